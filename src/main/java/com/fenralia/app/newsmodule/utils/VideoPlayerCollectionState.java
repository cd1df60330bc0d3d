/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.fenralia.app.newsmodule.utils;

public class VideoPlayerCollectionState {

}
