/*
 * Empty class with no fields, methods or behavior.
 */
package com.fenralia.app.appfactory.dexapplication;

public class SophixStubApplication {
}
