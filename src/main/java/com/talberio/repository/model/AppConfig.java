/*
 * Holds two immutable value groups, a Theme and a Host. Every field is final and set once in a
 * constructor, so a built AppConfig never changes and can be handed around as is.
 */
package com.talberio.repository.model;

/**
 * The writing module's settings: theme colours and service hosts.
 */
public class AppConfig {
    private final Theme theme;
    private final Host host;

    public AppConfig(Theme theme, Host host) {
        this.theme = theme;
        this.host = host;
    }

    public Theme getTheme() {
        return theme;
    }

    public Host getHost() {
        return host;
    }

    /**
     * The constructor stores both colour strings as given and checks no format, so any validation
     * or defaulting has to happen before a Theme is built.
     */
    public static class Theme {
        /** Top bar and status bar colour, #RRGGBB. */
        private final String color;
        /** Text and icon colour on the top bar, #RRGGBB. */
        private final String topbarColor;

        public Theme(String color, String topbarColor) {
            this.color = color;
            this.topbarColor = topbarColor;
        }

        public String getColor() {
            return color;
        }

        public String getTopbarColor() {
            return topbarColor;
        }
    }

    /**
     * The api, spider and vms strings pass through unchanged, and nothing here checks that they
     * are well-formed hosts.
     */
    public static class Host {
        private final String api;
        private final String spider;
        private final String vms;

        public Host(String api, String spider, String vms) {
            this.api = api;
            this.spider = spider;
            this.vms = vms;
        }

        public String getApi() {
            return api;
        }

        public String getSpider() {
            return spider;
        }

        public String getVms() {
            return vms;
        }
    }
}
