/*
 * Stores six display switches as the strings received and reports each one as a boolean that is
 * true only for "1".
 */
package com.fenralia.app.model.news;

public class ElementShowSwitch implements java.io.Serializable {
	
	private String show_switch;
	private String show_hit_count;
	private String show_interaction_count;
	private String show_publish_date;
	private String show_source;
	private String show_comment;

	public boolean getShow_switch() {
		// Throws NullPointerException if show_switch was never set; any value other than "1", such
		// as "0", "true" or " 1", gives false.
		return show_switch.equals("1");
	}

	/**
	 * Stores the raw string, and the conversion to boolean happens only in the getter.
	 */
	public void setShow_switch(String show_switch) {
		this.show_switch = show_switch;
	}

	public boolean getShow_hit_count() {
		return show_hit_count.equals("1");
	}

	public void setShow_hit_count(String show_hit_count) {
		this.show_hit_count = show_hit_count;
	}

	public boolean getShow_interaction_count() {
		return show_interaction_count.equals("1");
	}

	public void setShow_interaction_count(String show_interaction_count) {
		this.show_interaction_count = show_interaction_count;
	}

	public boolean getShow_publish_date() {
		return show_publish_date.equals("1");
	}

	public void setShow_publish_date(String show_publish_date) {
		this.show_publish_date = show_publish_date;
	}

	public boolean getShow_source() {
		return show_source.equals("1");
	}

	public void setShow_source(String show_source) {
		this.show_source = show_source;
	}

	public boolean getShow_comment() {
		// Same rule as the other getters: an unset field throws, and only "1" is true.
		return show_comment.equals("1");
	}

	public void setShow_comment(String show_comment) {
		this.show_comment = show_comment;
	}
}
