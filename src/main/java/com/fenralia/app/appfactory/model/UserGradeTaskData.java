package com.fenralia.app.appfactory.model;

import java.util.List;

/**
 * One points/growth task of the user's grade page: its action code (1 = daily sign-in), name,
 * reward, icon, description lines, the days signed in a row, and how far it is done.
 */
public class UserGradeTaskData {
    private int action;
    private String name;
    private int score;
    private String icon;
    private List<String> detail;
    private int finished_count;
    private UserGradeTaskRuleData status_detail;

    /** Progress of a task: complete_rules done out of limit_count. */
    public static class UserGradeTaskRuleData {
        private int complete_rules;
        private int limit_count;

        public int getComplete_rules() { return complete_rules; }
        public int getLimit_count() { return limit_count; }
    }

    public int getAction() { return action; }
    public String getName() { return name; }
    public int getScore() { return score; }
    public String getIcon() { return icon; }
    public List<String> getDetail() { return detail; }
    public int getFinished_count() { return finished_count; }
    public UserGradeTaskRuleData getStatus_detail() { return status_detail; }
}
