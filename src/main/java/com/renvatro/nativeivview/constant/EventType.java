/*
 * Lists the component types with the lowercase key each has in the protocol JSON, so a parsed
 * component is matched by comparing its type string with getType rather than with the constant's
 * name.
 */
package com.renvatro.nativeivview.constant;

/**
 * Component types of the protocol (EventComponent.type); EventComponentManager builds one
 * component class per type.
 */
public enum EventType {
    CLICK("click"),
    SELECT("select"),
    PASSIVITY("passivity"),
    RAPIDCLICK("rapidclick"),
    LONGPRESS("longpress"),
    DRAG("drag"),
    GROUPDRAG("groupdrag"),
    GROUPCLICK("groupclick"),
    SLIDE("slide"),
    IMAGE("image"),
    TEXT("text"),
    PROGRESS("progress"),
    TIMESERIEFRAME("timeserieframe"),
    ENDED("ended"),
    FORMS("forms"),
    NUMVAL("numval"),
    SPEECHRECOGN("speechrecogn"),
    GESTURE("gesture");

    private final String type;

    EventType(String type) {
        this.type = type;
    }

    /**
     * The key as written in the JSON, for example SPEECHRECOGN gives "speechrecogn".
     */
    public String getType() {
        return type;
    }
}
