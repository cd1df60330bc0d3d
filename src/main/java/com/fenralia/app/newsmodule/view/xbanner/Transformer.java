/*
 * Lists the page transition styles that a banner can be set to.
 */
package com.fenralia.app.newsmodule.view.xbanner;

public enum Transformer {
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom,
    Scale,
    OverLap
}
