/*
 * One-method callback; implementers start their animation when startAnimation is called.
 */
package com.fenralia.app.newsmodule.adaptor.component;

public interface ScrollExposure {
    public void startAnimation();
}
