/*
 * A single hook with no arguments, onExecutePrepareAnimator, for implementers to act on.
 */
package com.zalsatia.media.player.controller

interface IExecutePrepareAnimatorCallback {
    fun onExecutePrepareAnimator()
}
