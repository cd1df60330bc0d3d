package com.torvarex.answer.entity;

import java.util.List;

/** One page of a list of answers: the items in data.meta. */
public class AnswerListEntityResult {
    public boolean state;
    public Data data;

    public static class Data {
        public List<AnswerListEntity> meta;
    }
}
