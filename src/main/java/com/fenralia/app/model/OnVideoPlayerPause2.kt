/*
 * Empty class with no properties, carrying meaning only through its type.
 */
package com.fenralia.app.model

class OnVideoPlayerPause2
