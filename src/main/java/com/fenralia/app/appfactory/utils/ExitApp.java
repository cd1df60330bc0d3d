/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.fenralia.app.appfactory.utils;

public class ExitApp
{
}
