package com.torvarex.answer.entity;

/**
 * One answer as the answer-detail page shows it (relaId: its author, whom the reader can follow).
 * content is the answer's HTML; isPraise / isConcern are the reader's own agree and follow state.
 */
public class AnswerDetailEntity {
    public int id;
    public long relaId;
    public String nickName;
    public String avatar;
    public String content;
    public String praiseCount_format;
    public String commentCount_format;
    public boolean isPraise;
    public boolean isConcern;
}
