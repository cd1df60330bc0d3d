/*
 * Groups one day's programs with a weekday label, a date and a title, and treats two items with
 * the same non-empty date as equal.
 */
package com.fenralia.app.newsmodule.model;

import android.text.TextUtils;

import com.fenralia.app.model.news.ProgramListItem;

import java.util.List;
import java.util.Objects;

public class ProgramWeekItem implements java.io.Serializable {
    protected  String week; // 周一等
    protected  String date; // 3 - 14
    protected  String title; // 节目标题
    public List<ProgramListItem> programList;

    @Override
    public String toString() {
        return "ProgramWeekItem{" +
                "week='" + week + '\'' +
                ", date='" + date + '\'' +
                ", title='" + title + '\'' +
                ", programList=" + programList +
                '}';
    }

    @Override
    public boolean equals(@androidx.annotation.Nullable Object obj) {
    	if ( obj instanceof  ProgramWeekItem) {
            if (!TextUtils.isEmpty(date)) {
                if (date.equals(((ProgramWeekItem) obj).date)) {
                    return true;
                }
            }
        }
        return super.equals(obj);
    }
    @Override
    public int hashCode() {
        return Objects.hash(date);
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ProgramListItem> getProgramList() {
        return programList;
    }

    public void setProgramList(List<ProgramListItem> programList) {
        this.programList = programList;
    }
}
