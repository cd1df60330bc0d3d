package com.fenralia.app.assembly.adapter;

/**
 * An item that shows under a title, such as a channel in the channel strip.
 */
public interface IAdapterTitle {
    CharSequence getTitle();
}
