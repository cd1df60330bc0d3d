package com.fenralia.app.model.interfaces;

/**
 * Something that inflates its view from one layout resource.
 */
public interface InterfaceLayout {
    int getLayoutResID();
}
