/*
 * Holds a shared delay constant of 60000 milliseconds.
 */
package com.fenralia.app.model.utils;

public class FacadeUtils {
	// 延迟时间：60秒
	public static final long delayTime = 60000;
}
