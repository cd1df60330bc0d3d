/*
 * Serializable wrapper around a list of ticket entries, each holding one string value; both levels
 * override toString, the outer one relying on the list's own toString to print each entry.
 */
package com.fenralia.app.appfactory.utils.tencentface.bean;

import java.io.Serializable;
import java.util.List;

public class SIGNTicket implements Serializable {

    /**
     * May be null, in which case toString prints "tickets=null" through string concatenation.
     */
    public List<TicketsBean> tickets;

    public static class TicketsBean implements Serializable {

        public String value;

        @Override
        public String toString() {
            return "TicketsBean{" +
                    "value='" + value + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SIGNTicket{" +
                "tickets=" + tickets +
                '}';
    }
}
