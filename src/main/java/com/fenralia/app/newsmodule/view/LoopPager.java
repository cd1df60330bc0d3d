/*
 * Declares an empty public class in the view package, with no members.
 */
package com.fenralia.app.newsmodule.view;

public class LoopPager {
}
