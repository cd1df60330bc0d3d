/*
 * Jackson 1 response model for military selection options, ignoring unknown properties. Its data
 * holds two lists of code and name pairs: military services, each with its own nested list of
 * military units, and theater commands, which have no children. Each level is Serializable, so the
 * whole tree can travel as one object.
 */
package com.fenralia.app.newsmodule.drama;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MilitarySelections implements Serializable {
    public int state;
    public DataBean data;
    public String message;
    public boolean success;

    public static class DataBean implements Serializable{
        public List<MilitaryServicesBean> militaryServices;
        public List<TheaterCommandsBean> theaterCommands;

        public static class MilitaryServicesBean implements Serializable {
            public String code;
            public String name;
            public List<MilitaryUnitsBean> militaryUnits;

            public static class MilitaryUnitsBean implements Serializable {
                public String code;
                public String name;
            }

        }

        public static class TheaterCommandsBean implements Serializable{
            public String code;
            public String name;
        }
    }
}
