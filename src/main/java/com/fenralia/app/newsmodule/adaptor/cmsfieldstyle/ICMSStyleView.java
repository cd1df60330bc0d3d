package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

/**
 * A CMS field style's view: getView looks its child views up (once, after inflating), destroy
 * releases them.
 */
public interface ICMSStyleView {
    void getView();

    void destroy();
}
