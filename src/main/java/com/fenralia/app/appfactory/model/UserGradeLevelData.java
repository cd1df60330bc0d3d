/*
 * Plain holder for a user's grade and rank: an id and share link, rank icon, background and title,
 * and rank level with its growth values. It also holds the relegation fields, growth and integral
 * totals, medal and right counts, a status string and a list of level rights. Every field is
 * private and reached through a matching getter and setter, and no method computes or checks
 * anything.
 */
package com.fenralia.app.appfactory.model;

import java.util.List;

public class UserGradeLevelData {

    /**
     * id is a long, while the counters below are ints.
     */
    private long id;
    private String shareUrl;
    private String rankIcon;
    private String backGround;
    private String rankTitle;
    /**
     * rankLevel and the growth values that follow are ints, so each one reads 0 until it is set.
     */
    private int rankLevel;
    private int rankGrowthValue;
    private int nextRankGrowthValue;
    /**
     * relegateTime is kept as an unparsed String, while relegateLimit and relegateDecrease are
     * ints.
     */
    private String relegateTime;
    private int relegateLimit;
    private int relegateDecrease;
    /**
     * totalGrowthValue is a float while growthValue and levelGrowthValue are ints, so arithmetic
     * that mixes them produces a float; 10.5f plus 3 gives 13.5f.
     */
    private float totalGrowthValue;
    private int growthValue;
    private int levelGrowthValue;
    /**
     * totalIntegral is also a float, so fractional values are kept here but are truncated if cast
     * to int: 7.9f becomes 7.
     */
    private float totalIntegral;
    private int medalNum;
    private int rightNum;
    private String status;
    /**
     * Stays null until setLevelRights is called; getLevelRights returns this same list object, so
     * a caller's changes to it are visible here.
     */
    private List<UserGradeRightData> levelRights;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getRankIcon() {
        return rankIcon;
    }

    public void setRankIcon(String rankIcon) {
        this.rankIcon = rankIcon;
    }

    public String getBackGround() {
        return backGround;
    }

    public void setBackGround(String backGround) {
        this.backGround = backGround;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public int getRankLevel() {
        return rankLevel;
    }

    public void setRankLevel(int rankLevel) {
        this.rankLevel = rankLevel;
    }

    public int getRankGrowthValue() {
        return rankGrowthValue;
    }

    public void setRankGrowthValue(int rankGrowthValue) {
        this.rankGrowthValue = rankGrowthValue;
    }

    public int getNextRankGrowthValue() {
        return nextRankGrowthValue;
    }

    public void setNextRankGrowthValue(int nextRankGrowthValue) {
        this.nextRankGrowthValue = nextRankGrowthValue;
    }

    public String getRelegateTime() {
        return relegateTime;
    }

    public void setRelegateTime(String relegateTime) {
        this.relegateTime = relegateTime;
    }

    public int getRelegateLimit() {
        return relegateLimit;
    }

    public void setRelegateLimit(int relegateLimit) {
        this.relegateLimit = relegateLimit;
    }

    public int getRelegateDecrease() {
        return relegateDecrease;
    }

    public void setRelegateDecrease(int relegateDecrease) {
        this.relegateDecrease = relegateDecrease;
    }

    public float getTotalGrowthValue() {
        return totalGrowthValue;
    }

    public void setTotalGrowthValue(float totalGrowthValue) {
        this.totalGrowthValue = totalGrowthValue;
    }

    public int getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }

    public int getLevelGrowthValue() {
        return levelGrowthValue;
    }

    public void setLevelGrowthValue(int levelGrowthValue) {
        this.levelGrowthValue = levelGrowthValue;
    }

    public float getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(float totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public int getMedalNum() {
        return medalNum;
    }

    public void setMedalNum(int medalNum) {
        this.medalNum = medalNum;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<UserGradeRightData> getLevelRights() {
        return levelRights;
    }

    /**
     * Keeps the reference it is given without copying it, so later changes to the caller's list
     * show up here.
     */
    public void setLevelRights(List<UserGradeRightData> levelRights) {
        this.levelRights = levelRights;
    }

}
