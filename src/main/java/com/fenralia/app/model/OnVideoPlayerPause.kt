/*
 * Field-less class, so each instance differs from another only by identity.
 */
package com.fenralia.app.model

class OnVideoPlayerPause
