/*
 * Input callback: the change hook is optional, the finish hook required.
 */
package com.github.belnonor.verifyedittextlibrary;

public abstract class OnPutListener {
    public void onInputChanged(String s){};

    public abstract void onInputFinished(String s);
}
