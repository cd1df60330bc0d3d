/*
 * Carries the error part of a response, made of a numeric code, a second numeric code in hd_code
 * and a text description, each with a getter and setter.
 */
package com.elrevan.daily.bean;

public class XError {

        private int code;
        private int hd_code;
        private String description;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getHd_code() {
            return hd_code;
        }

        public void setHd_code(int hd_code) {
            this.hd_code = hd_code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
}
