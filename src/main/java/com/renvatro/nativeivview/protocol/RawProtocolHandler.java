/*
 * Passes each received message string to handleText unchanged, for subclasses that parse it
 * themselves.
 */
package com.renvatro.nativeivview.protocol;

public abstract class RawProtocolHandler extends BaseProtocolHandler{
    @Override
    protected void onMessage(final String text) {
        handleText(text);
    }

    protected abstract void handleText(String text);
}
