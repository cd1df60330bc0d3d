/*
 * Declares a public class with no fields, constructors beyond the default, or methods, so it holds
 * no state and defines no behavior.
 */
package com.fenralia.app.newsmodule.fragment.baoliao;

public class BaoLiaoVideoListPlayerUtil {
}
