/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenralia.app.newsmodule.fragment;

public class BaseNewsListFragment24 {

}
