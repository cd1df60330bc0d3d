package com.renvatro.ivview;

/**
 * Handler of gestures on the clickable views, handed to IView.setGestureHandler. The views
 * handle their gestures themselves; no member is asked of it yet.
 */
public interface GestureHandler {
}
