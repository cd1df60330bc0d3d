package com.torvarex.answer.entity;

import java.util.List;

/** One page of a list of questions: the items in data.meta. */
public class AnswerEntityResult {
    public boolean state;
    public Data data;

    public static class Data {
        public List<AnswerEntity> meta;
    }
}
