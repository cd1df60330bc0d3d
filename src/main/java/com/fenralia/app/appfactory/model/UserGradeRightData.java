/*
 * Holds one grade right as a plain mutable bean. Each getter and setter reads or writes its field
 * directly, with no validation or conversion, and nothing in the class ties the fields to one
 * another.
 */
package com.fenralia.app.appfactory.model;

public class UserGradeRightData {

    private String message;
    private String name;
    private String rightCode;
    private String rightIcon;
    /**
     * Kept as a long like rankId, while order, rankLevel and rightStatus are ints; all of these
     * are primitives, so none of them can be null.
     */
    private long id;
    private int order;
    private long rankId;
    private int rankLevel;
    private int rightStatus;
    private String rightValue;
    private String rightValueContent;

    /**
     * Leaves every String field null and every numeric field zero until the setters fill them.
     */
    public UserGradeRightData() {
    }

    /**
     * Sets only the four text fields; id, order, rankId, rankLevel and rightStatus stay zero, and
     * rightValue and rightValueContent stay null.
     */
    public UserGradeRightData(String name, String message, String rightCode, String rightIcon) {
        this.name = name;
        this.message = message;
        this.rightCode = rightCode;
        this.rightIcon = rightIcon;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getRankId() {
        return rankId;
    }

    public void setRankId(long rankId) {
        this.rankId = rankId;
    }

    public int getRankLevel() {
        return rankLevel;
    }

    public void setRankLevel(int rankLevel) {
        this.rankLevel = rankLevel;
    }

    public String getRightCode() {
        return rightCode;
    }

    public void setRightCode(String rightCode) {
        this.rightCode = rightCode;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public int getRightStatus() {
        return rightStatus;
    }

    public void setRightStatus(int rightStatus) {
        this.rightStatus = rightStatus;
    }

    public String getRightValue() {
        return rightValue;
    }

    public void setRightValue(String rightValue) {
        this.rightValue = rightValue;
    }

    public String getRightValueContent() {
        return rightValueContent;
    }

    public void setRightValueContent(String rightValueContent) {
        this.rightValueContent = rightValueContent;
    }
}
