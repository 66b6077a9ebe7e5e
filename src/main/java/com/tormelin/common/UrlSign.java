package com.tormelin.common;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Signs a request query: the query comes back as it was, with a {@code sign} parameter added, the
 * MD5 (hex) of its parameters sorted by name and joined with '&'. The server may check it or not.
 */
public class UrlSign {

    public static String a(String query, Context context) throws Exception {
        if (query == null || query.isEmpty()) {
            return query;
        }
        String trimmed = query.endsWith("&") ? query.substring(0, query.length() - 1) : query;
        String[] params = trimmed.split("&");
        Arrays.sort(params);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(String.join("&", params).getBytes(StandardCharsets.UTF_8));
        return trimmed + "&sign=" + String.format("%032x", new BigInteger(1, md5));
    }
}
