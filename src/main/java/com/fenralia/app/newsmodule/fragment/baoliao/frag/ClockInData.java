package com.fenralia.app.newsmodule.fragment.baoliao.frag;

/**
 * Answer of a clock-in: on success the days clocked in so far (accumulate) and the user's place
 * among today's clock-ins (sequence); otherwise description says why.
 */
public class ClockInData {
    private boolean success;
    private String description;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int accumulate;
        private int sequence;

        public int getAccumulate() {
            return accumulate;
        }

        public void setAccumulate(int accumulate) {
            this.accumulate = accumulate;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }
    }
}
