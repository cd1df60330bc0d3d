/*
 * Holds one catalog entry, with a name, a numeric id, an alias and an optional nested bean of
 * limits and explanatory texts. Every accessor stores or returns its field directly, with no
 * validation, defaults or derived values. Both classes implement Serializable, so a Catalog whose
 * integralExplain is set can be written with Java serialization as a whole graph.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

import java.io.Serializable;

public class Catalog implements Serializable {
    private String name;
    private int id;
    private String alias;
    /**
     * Stays null until setIntegralExplain is called, so callers reading limits through it must
     * check for null first.
     */
    private Catalog.IntegralExplainBean integralExplain;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Catalog.IntegralExplainBean getIntegralExplain() {
        return integralExplain;
    }

    public void setIntegralExplain(Catalog.IntegralExplainBean integralExplain) {
        this.integralExplain = integralExplain;
    }

    /**
     * The class is static, so it can be created and deserialized without an enclosing Catalog. It
     * must itself be Serializable, or serializing a Catalog that holds one would throw
     * NotSerializableException.
     */
    public static class IntegralExplainBean implements Serializable {
        private String comment;
        private String audit;
        /**
         * The int limits in this bean default to 0 when never set, so an unset limit cannot be
         * told apart from an explicit zero.
         */
        private int tipTextLimit;
        /**
         * This limit is kept as a String, unlike its int neighbours. Numeric use needs parsing,
         * and Integer.parseInt throws on null or non-numeric text.
         */
        private String addTipoffMaxNum;
        private int tipImageNumLimit;
        private String gtaddTipoffMaxNumMessage;
        private String tipExplain;
        private int tipVideoSizeLimit;
        private int tipVideoNumLimit;
        private int tipImageSizeLimit;

        /**
         * Like every accessor here, this passes the stored reference through unchanged and returns
         * null if the value was never set.
         */
        public String getGtaddTipoffMaxNumMessage() {
            return gtaddTipoffMaxNumMessage;
        }

        public void setGtaddTipoffMaxNumMessage(String gtaddTipoffMaxNumMessage) {
            this.gtaddTipoffMaxNumMessage = gtaddTipoffMaxNumMessage;
        }

        public String getTipExplain() {
            return tipExplain;
        }

        public void setTipExplain(String tipExplain) {
            this.tipExplain = tipExplain;
        }

        public int getTipTextLimit() {
            return tipTextLimit;
        }

        public void setTipTextLimit(int tipTextLimit) {
            this.tipTextLimit = tipTextLimit;
        }

        public int getTipImageSizeLimit() {
            return tipImageSizeLimit;
        }

        public void setTipImageSizeLimit(int tipImageSizeLimit) {
            this.tipImageSizeLimit = tipImageSizeLimit;
        }

        public int getTipVideoNumLimit() {
            return tipVideoNumLimit;
        }

        public void setTipVideoNumLimit(int tipVideoNumLimit) {
            this.tipVideoNumLimit = tipVideoNumLimit;
        }

        public int getTipVideoSizeLimit() {
            return tipVideoSizeLimit;
        }

        public void setTipVideoSizeLimit(int tipVideoSizeLimit) {
            this.tipVideoSizeLimit = tipVideoSizeLimit;
        }

        public String getAudit() {
            return audit;
        }

        public void setAudit(String audit) {
            this.audit = audit;
        }

        public String getAddTipoffMaxNum() {
            return addTipoffMaxNum;
        }

        public void setAddTipoffMaxNum(String addTipoffMaxNum) {
            this.addTipoffMaxNum = addTipoffMaxNum;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getTipImageNumLimit() {
            return tipImageNumLimit;
        }

        public void setTipImageNumLimit(int tipImageNumLimit) {
            this.tipImageNumLimit = tipImageNumLimit;
        }
    }
}
