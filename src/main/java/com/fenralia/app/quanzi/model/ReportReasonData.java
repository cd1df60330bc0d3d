package com.fenralia.app.quanzi.model;

/**
 * One report reason of the reason list (api: reportList): its id is sent as the report type, its
 * name shown and sent as the description.
 */
public class ReportReasonData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
