package com.fenralia.app.quanzi.model;

/**
 * One reason a user can pick when reporting content: its id (sent as the report type) and name.
 */
public class ReportReasonData {
    private int id;
    private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
