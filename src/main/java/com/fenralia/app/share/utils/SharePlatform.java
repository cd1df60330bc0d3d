/*
 * Marks a parameter as a share platform code; with SOURCE retention the mark is dropped when
 * compiled.
 */
package com.fenralia.app.share.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface SharePlatform {

}
