/*
 * Declares an empty class with no fields or methods.
 */
package com.elrevan.daily.bean;

public class XPoint {
}
