/*
 * Collects a user's synced profile data in four parts and reports when all four have arrived.
 * Parts one and three each add a count to medal_num and append text to user_medal. Part two stores
 * level, equity and growth, and part four stores points. Each part setter raises its own flag, and
 * the flags can be raised in any order. The plain field setters store values without touching any
 * flag.
 */
package com.data;

/**
 * 同步用户信息
 */

public class SyncUserInfo {
    //第一部分
    private String user_medal = "";
    /**
     * Running total: parts one and three add to it rather than replace it, so calling either of
     * them twice counts its data twice.
     */
    private int medal_num;
    //第二部分
    private String user_level;
    //授予
    private String grade_equity;
    private String user_growth;
    private String collection_number;
    private String attention_number;
    private String comment_number;
    //第四部分
    private String user_points;
    /**
     * Each flag is raised only by its part setter and is never cleared in this class.
     */
    private boolean partOne;
    private boolean partTwo;
    private boolean partThree;
    private boolean partFour;

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getGrade_equity() {
        return grade_equity;
    }

    public void setGrade_equity(String grade_equity) {
        this.grade_equity = grade_equity;
    }

    public String getUser_growth() {
        return user_growth;
    }

    public void setUser_growth(String user_growth) {
        this.user_growth = user_growth;
    }

    public int getMedal_num() {
        return medal_num;
    }

    public void setMedal_num(int medal_num) {
        this.medal_num = medal_num;
    }

    public String getUser_medal() {
        return user_medal;
    }

    public String getUser_points() {
        return user_points;
    }

    public void setUser_points(String user_points) {
        this.user_points = user_points;
    }


    public boolean isPartOne() {
        return partOne;
    }

    public void setPartOne(int dataSize, String textStr) {
        // Example: starting empty, setPartOne(2, "A") then setPartThree(1, "B") leaves medal_num
        // at 3 and user_medal as "A;B". No separator goes before the first entry because
        // user_medal starts as an empty string.
        medal_num = medal_num + dataSize;
        //勋章之间用；隔开
        this.user_medal = user_medal + (user_medal.isEmpty() ? textStr : (";" + textStr));
        this.partOne = true;
    }

    public boolean isPartTwo() {
        return partTwo;
    }

    public void setPartTwo(String user_level, String grade_equity, String user_growth) {
        this.user_level = user_level;
        this.grade_equity = grade_equity;
        this.user_growth = user_growth;
        this.partTwo = true;
    }

    public boolean isPartThree() {
        return partThree;
    }

    public void setPartThree(int dataSize, String textStr ) {
        // Same accumulation as setPartOne, so both parts add to one shared medal count and one
        // shared medal list.
        medal_num = medal_num + dataSize;
        //勋章之间用；隔开
        this.user_medal = user_medal + (user_medal.isEmpty() ? textStr : (";" + textStr));
        this.partThree = true;
    }
    //全部部分处理完后才返回 true
    public boolean isComplate() {
        // No flag is ever reset, so once this returns true it stays true for the life of the
        // object.
        if (partOne && partTwo && partThree && partFour) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Unlike setUser_points, this also marks part four as done.
     */
    public void setPartFour(String user_points) {
        this.user_points = user_points;
        this.partFour = true;
    }

    public String getAttention_number() {
        return attention_number;
    }

    public void setAttention_number(String attention_number) {
        this.attention_number = attention_number;
    }

    public String getCollection_number() {
        return collection_number;
    }

    public void setCollection_number(String collection_number) {
        this.collection_number = collection_number;
    }

    public String getComment_number() {
        return comment_number;
    }

    public void setComment_number(String comment_number) {
        this.comment_number = comment_number;
    }

}
