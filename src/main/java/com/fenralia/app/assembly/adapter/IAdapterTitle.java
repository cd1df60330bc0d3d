package com.fenralia.app.assembly.adapter;

/**
 * An item that shows a title in a tab strip or list adapter.
 */
public interface IAdapterTitle {
    CharSequence getTitle();
}
