package com.fenralia.app.assembly.util;

/**
 * A piece of code handed to Utility.awaitUpdateUi to run later on the main thread.
 */
public interface CodeSnippet {
    void code(Object obj);
}
