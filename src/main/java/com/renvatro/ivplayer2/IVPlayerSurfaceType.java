/*
 * Two choices of video surface: a texture view or a surface view.
 */
package com.renvatro.ivplayer2;

public enum IVPlayerSurfaceType{
    TEXTURE_VIEW,
    SURFACE_VIEW;
}
