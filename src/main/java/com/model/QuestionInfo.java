package com.model;

import java.util.List;

/**
 * The daily quiz question as getQuestionInfo answers it: the subject, its answers and, once the
 * user has answered, the user's result.
 */
public class QuestionInfo {
    public DataDTO data;

    public static class DataDTO {
        public SubjectDTO subject;
        public List<AnswersDTO> answers;
        /**
         * Null (or with an empty answer) until the user has answered.
         */
        public AnswerResultDTO answer_result;

        public static class SubjectDTO {
            public String id;
            public String sub_title;
            /**
             * The explanation (HTML) shown with the result.
             */
            public String sub_text;
        }

        public static class AnswersDTO {
            public String answer_key;
            public String answer_val;
            /**
             * 1 for the right answer.
             */
            public int is_right;
        }

        public static class AnswerResultDTO {
            /**
             * The key of the answer the user gave.
             */
            public String answer;
            /**
             * 1 when that answer was right.
             */
            public int is_correct;
            /**
             * The points the answer earned: ways "up" adds number points (and as much growth).
             */
            public IntegralDTO integral;

            public static class IntegralDTO {
                public String ways;
                public String number;
            }
        }
    }
}
