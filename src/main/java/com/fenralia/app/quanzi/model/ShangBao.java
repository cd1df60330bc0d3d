/*
 * Holds nine string fields that are filled through the one all-argument constructor or through
 * setters. Implementing Serializable lets the whole object go through Java serialization, and
 * every field is a String, so nothing nested needs its own handling.
 */
package com.fenralia.app.quanzi.model;

import java.io.Serializable;

public class ShangBao implements Serializable {
    /**
     * Capitalized, unlike the other fields; getTitle, setTitle and the constructor's title
     * parameter all map to it, and serialization stores it under this exact name.
     */
    private String Title;
    private String type;
    private String tipPhone;
    private String tipAddress;
    private String tipUsername;
    private String tipPerson;
    private String addTime;
    private String tipUserId;
    private String schedule;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTipPhone() {
        return tipPhone;
    }

    public void setTipPhone(String tipPhone) {
        this.tipPhone = tipPhone;
    }

    public String getTipAddress() {
        return tipAddress;
    }

    public void setTipAddress(String tipAddress) {
        this.tipAddress = tipAddress;
    }

    public String getTipUsername() {
        return tipUsername;
    }

    public void setTipUsername(String tipUsername) {
        this.tipUsername = tipUsername;
    }

    public String getTipPerson() {
        return tipPerson;
    }

    public void setTipPerson(String tipPerson) {
        this.tipPerson = tipPerson;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getTipUserId() {
        return tipUserId;
    }

    public void setTipUserId(String tipUserId) {
        this.tipUserId = tipUserId;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    /**
     * The only constructor takes every field in declaration order, so callers must pass all nine
     * values, using null for any they lack. Java deserialization does not call this constructor:
     * the nearest non-serializable superclass is Object, and its no-argument constructor is used
     * instead.
     */
    public ShangBao(String title, String type, String tipPhone, String tipAddress, String tipUsername, String tipPerson, String addTime, String tipUserId, String schedule) {
        Title = title;
        this.type = type;
        this.tipPhone = tipPhone;
        this.tipAddress = tipAddress;
        this.tipUsername = tipUsername;
        this.tipPerson = tipPerson;
        this.addTime = addTime;
        this.tipUserId = tipUserId;
        this.schedule = schedule;
    }
}
