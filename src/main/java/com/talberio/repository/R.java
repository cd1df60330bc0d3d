package com.talberio.repository;

/**
 * Global R class
 * Contains string and xml
 */
public final class R {
    private R() {
    }

    /**
     * Global string resources
     */
    public static final class string {
        public static final int app_name = 2131951830;
        private string() {
        }
    }

    /**
     * Global xml resources
     */
    public static final class xml {
        public static final int network_security_config = 2132148233;

        private xml() {
        }
    }
}
