package com.torvarex.answer.entity;

import java.util.ArrayList;

/**
 * Answer of api/question-answer/answer/{id}: meta[0] is the asked answer, meta[1] (when there is
 * one) the answer that follows it in the question.
 */
public class AnswerDetailEntityResult {
    public boolean state;
    public Data data;

    public static class Data {
        public ArrayList<AnswerDetailEntity> meta;
    }
}
