/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.fenralia.app.newsmodule.adaptor.component;

public class Component6Holder {
}
