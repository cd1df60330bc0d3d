package com.fenralia.app.model.view;

/**
 * Event ("WebViewVideoPlay" on LiveEventBus): a web page started playing a video on a user's tap,
 * so the screen's own player pauses.
 */
public class WebViewVideoPlay {
}
