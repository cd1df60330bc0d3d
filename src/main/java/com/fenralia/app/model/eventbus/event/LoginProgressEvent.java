package com.fenralia.app.model.eventbus.event;

/**
 * Marker event without fields, used only as a signal type.
 */
public class LoginProgressEvent {
}
