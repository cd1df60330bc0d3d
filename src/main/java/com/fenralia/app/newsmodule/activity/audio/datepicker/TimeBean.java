/*
 * Holds a year and a month as public string fields.
 */
package com.fenralia.app.newsmodule.activity.audio.datepicker;

public class TimeBean {

	public String year;
	public String month;

}
