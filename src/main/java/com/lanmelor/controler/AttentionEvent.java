package com.lanmelor.controler;

/**
 * EventBus event: the follow state of some self-media account changed (a follow, an unfollow, a
 * sign-in or sign-out), so follow buttons and subscription lists redraw.
 */
public class AttentionEvent {
}
