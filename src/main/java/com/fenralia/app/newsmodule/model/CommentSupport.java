/*
 * An empty class with no fields or methods.
 */
package com.fenralia.app.newsmodule.model;

public class CommentSupport {
}
