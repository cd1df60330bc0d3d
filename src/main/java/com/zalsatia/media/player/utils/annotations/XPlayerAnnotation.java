/*
 * Holds two marker annotations with SOURCE retention, so the compiler discards them and reflection
 * cannot read them at runtime.
 */
package com.zalsatia.media.player.utils.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class XPlayerAnnotation {

    @Retention(RetentionPolicy.SOURCE)
    public @interface XPlayerType {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface XPlayerControllerType {

    }
}
