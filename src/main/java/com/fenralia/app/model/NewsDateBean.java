/*
 * Holds one date entry: display strings, a search key, and today and checked flags.
 */
package com.fenralia.app.model;

public class NewsDateBean {

    public String showTime;
    public String weekDay;
    public boolean isToday;
    public String searchTime;
    public boolean isChecked;
}
