/*
 * Turns the query string of a URL into a JSON object string holding a fixed set of recognised
 * parameters plus the current time in milliseconds; every other parameter is dropped.
 */
package com.tormelin.download;

import android.net.Uri;

import org.json.JSONObject;

public class UrlChecker {

    private UrlChecker() {

    }

    /**
     * Returns an empty string when the URL has no query or when anything throws, since result is
     * only replaced after the JSON is fully built. Example: the query
     * "SW=720&foo=1&sysreleasever=10" yields {"sw":"720","osver":"10","timestamp":now}.
     */
    public static String getHeadProperties(String url) {
        String result = "";
        try {
            String query = Uri.parse(url).getQuery();
            if (query == null) {
                return "";
            }

            JSONObject properties = null;
            String[] keyValuePairs = query.split("&");
            properties = new JSONObject();

            final char equalDelimeter = '=';
            for (final String keyValuePair : keyValuePairs) {
                if (keyValuePair != null) {
                    // Splits on every '='. Because String.split drops trailing empty strings,
                    // "sw=" gives one element and is skipped, and "mt=a=b" keeps only "a" as the
                    // value.
                    String[] strs = keyValuePair.split(equalDelimeter + "");
                    String key;
                    if (strs.length > 1) {
                        // Keys match case-insensitively and are stored lowercased; a repeated key
                        // overwrites the earlier value in the JSONObject.
                        key = strs[0].toLowerCase();

                        if ("sw".equalsIgnoreCase(key)
                                || "sh".equalsIgnoreCase(key)
                                || "appver".equalsIgnoreCase(key)
                                || "corever".equalsIgnoreCase(key)
                                || "mt".equalsIgnoreCase(key)
                                || "x".equalsIgnoreCase(key)
                                || "appid".equalsIgnoreCase(key)
                                || "langid".equalsIgnoreCase(key)
                                || "chl".equalsIgnoreCase(key)
                                || "sid".equalsIgnoreCase(key)
                                || "guid".equalsIgnoreCase(key)
                                || "userid".equalsIgnoreCase(key)
                                || "device".equalsIgnoreCase(key)
                                || "utcoffset".equalsIgnoreCase(key)) {
                            properties.put(key.toLowerCase(), strs[1]);
                        }

                        // os_ver
                        if ("sysreleasever".equalsIgnoreCase(key)) {
                            // These two parameters are stored under other names, osver and
                            // androidid, instead of their query keys.
                            properties.put("osver", strs[1]);
                        }

                        // android_id
                        if ("AndroidIdForDeviceGUID".equalsIgnoreCase(key)) {
                            properties.put("androidid", strs[1]);
                        }
                    }
                }
            }

            // Added after the loop, so whenever a query exists the result has at least this one
            // field.
            properties.put("timestamp", System.currentTimeMillis());

            result = properties.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }
}
