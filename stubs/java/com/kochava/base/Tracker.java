// Stand-in for Kochava's Tracker (attribution SDK, not served here): configuration, identity
// links and events are accepted; there is no attribution service to send them to.
package com.kochava.base;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Tracker {
    private Tracker() {
    }

    public static void configure(Configuration configuration) {
    }

    public static void setIdentityLink(IdentityLink identityLink) {
    }

    public static void sendEvent(Event event) {
    }

    public static final class Configuration {
        private String appGuid;
        private int logLevel;

        /**
         * The context is ignored here, whereas the SDK's Configuration keeps it.
         */
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static final class IdentityLink {
        private final Map<String, String> values = new LinkedHashMap<>();

        public IdentityLink add(String key, String value) {
            values.put(key, value);
            return this;
        }
    }

    public static final class Event {
        private final int type;
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Event(int type) {
            this.type = type;
        }

        public Event setPrice(double price) {
            values.put("price", price);
            return this;
        }

        public Event setCurrency(String currency) {
            values.put("currency", currency);
            return this;
        }

        public Event setName(String name) {
            values.put("name", name);
            return this;
        }

        public Event setUserId(String userId) {
            values.put("user_id", userId);
            return this;
        }

        /**
         * The signature is dropped here, whereas the SDK puts it in the receipt with the purchase
         * data.
         */
        public Event setGooglePlayReceipt(String purchaseData, String signature) {
            values.put("receipt", purchaseData);
            return this;
        }
    }
}
