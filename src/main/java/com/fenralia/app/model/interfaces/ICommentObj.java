/*
 * Read-only accessors for a commentable item's catalog id, URL, id, title and content.
 */
package com.fenralia.app.model.interfaces;

public interface ICommentObj {
	public int getCatalogId();
	public String getUrl();
	public long getId() ;
	public String getTitle();
	public String getContent();
}
