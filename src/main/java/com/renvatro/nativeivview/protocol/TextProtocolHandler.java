/*
 * Passes each received message string unchanged to the subclass's handleText.
 */
package com.renvatro.nativeivview.protocol;

public abstract class TextProtocolHandler extends BaseProtocolHandler{
    @Override
    protected void onMessage(final String text) {
        handleText(text);
    }

    protected abstract void handleText(String text);
}
