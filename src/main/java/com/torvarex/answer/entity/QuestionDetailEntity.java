package com.torvarex.answer.entity;

/** Answer of api/question-answer/question/{id}: the question in result.data. */
public class QuestionDetailEntity {
    public ResultBean result;

    public static class ResultBean {
        public DataBean data;

        /** One question (userId: who asked it); isConcern is the reader's own follow state. */
        public static class DataBean {
            public long id;
            public String userId;
            public String title;
            public String textContent;
            public String praiseCount_format;
            public String commentCount_format;
            public String hitCount_format;
            public String concernNumber_format;
            public String replayNumber_format;
            public boolean isConcern;
        }
    }
}
