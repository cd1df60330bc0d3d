package com.torvarex.answer.entity;

import java.util.List;

/** One page of the member's own question-and-answer activity: the items in data.meta. */
public class ZhuHuEntityResult {
    public boolean state;
    public Data data;

    public static class Data {
        public List<ZhiHuEntity> meta;
    }
}
