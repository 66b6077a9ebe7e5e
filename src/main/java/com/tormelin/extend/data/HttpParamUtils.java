/*
 * Builds request data. encodeParams and encodeParamsVarargs turn RequestParam pairs into a
 * form-style "key=value&key=value" byte body. buildDeviceInfo copies selected query values of a
 * URL into a JSON string with some device fields. defaultHeaders supplies a keep-alive header map,
 * and ensureFile prepares a file path. Both encoders apply the same rules to each value: a String
 * is written as plain UTF-8, while a byte array or a file's content is Base64-encoded and then
 * URL-encoded.
 */
package com.tormelin.extend.data;

import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.tormelin.net.utils.FileUtils;
import com.tormelin.net.utils.TimeZoneUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HttpParamUtils {
    public static final String DEFAULT_CHARSET = "UTF-8";
    public static final int DEFAULT_FLAGS = 0;
    /**
     * A missing file only gets its parent directories created, not the file itself. An existing
     * file is replaced by an empty one when recreate is true and is left alone otherwise.
     */
    public static void ensureFile(String path, boolean recreate) {
        File file = new File(path);
        boolean exists = file.exists();
        if (!exists) {
            file.getParentFile().mkdirs();
            return;
        }
        if (recreate) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty array for a null or empty list. Null list elements are skipped and do not
     * count toward the separator.
     */
    public static byte[] encodeParams(List<RequestParam> list) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (list != null) {
            try {
                if (list.size() > 0) {
                    String str = "";
                    int i = 0;
                    for (RequestParam next : list) {
                        if (next != null) {
                            // The separator is empty for the first counted pair and "&" for every
                            // later one. For example, string pairs a="1" and b="2" encode as
                            // a=1&b=2.
                            if (i > 0) {
                                str = "&";
                            }
                            i++;
                            Object value = next.getValue();
                            if (value != null) {
                                if (value instanceof String) {
                                    byteArrayOutputStream.write((str + RequestParam.keyOf(next) + "=").getBytes("UTF-8"));
                                    // String values are written as UTF-8 bytes without
                                    // URL-encoding, unlike byte arrays and files.
                                    byteArrayOutputStream.write(((String) value).getBytes("UTF-8"));
                                } else if (value instanceof byte[]) {
                                    byteArrayOutputStream.write((str + RequestParam.keyOf(next) + "=").getBytes("UTF-8"));
                                    // Base64 flag 2 is NO_WRAP, so no line breaks are added. The
                                    // text is then URL-encoded because Base64 can contain +, / and
                                    // =. For example, bytes 0xFB 0xFF become "+/8=" and then
                                    // "%2B%2F8%3D".
                                    byteArrayOutputStream.write(URLEncoder.encode(new String(Base64.encode((byte[]) value, 2), "UTF-8"), "UTF-8").getBytes("UTF-8"));
                                } else if (value instanceof File) {
                                    byteArrayOutputStream.write((str + RequestParam.keyOf(next) + "=").getBytes("UTF-8"));
                                    try {
                                        try {
                                            // If the file cannot be read, the error is passed on
                                            // to the caller instead of sending the pair with an
                                            // empty value.
                                            byte[] fileBytes = FileUtils.readFileBytes((File) value);
                                            byteArrayOutputStream.write(URLEncoder.encode(new String(Base64.encode(fileBytes, 2), "UTF-8"), "UTF-8").getBytes("UTF-8"));
                                        } catch (Exception e) {
                                            throw e;
                                        }
                                    } catch (Throwable th) {
                                        throw th;
                                    }
                                } else {
                                    // A value of any other type writes nothing, not even its key.
                                    continue;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
                // The exception is rethrown after finally has closed the stream. This includes a
                // file read error from the branch above.
                throw e;
            } finally {
                // Closing a ByteArrayOutputStream has no effect, so the flush and toByteArray
                // below still work after it.
                byteArrayOutputStream.close();
            }
        }
        byteArrayOutputStream.flush();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Applies the same encoding rules as encodeParams, but takes the pairs as varargs. A null or
     * empty array gives an empty result.
     */
    public static byte[] encodeParamsVarargs(RequestParam... requestParams) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (requestParams != null) {
            try {
                if (requestParams.length > 0) {
                    String str = "";
                    int i = 0;
                    for (RequestParam requestParam : requestParams) {
                        if (requestParam != null) {
                            if (i > 0) {
                                str = "&";
                            }
                            i++;
                            Object value = requestParam.getValue();
                            if (value != null) {
                                if (value instanceof String) {
                                    byteArrayOutputStream.write((str + RequestParam.keyOf(requestParam) + "=").getBytes("UTF-8"));
                                    byteArrayOutputStream.write(((String) value).getBytes("UTF-8"));
                                } else if (value instanceof byte[]) {
                                    byteArrayOutputStream.write((str + RequestParam.keyOf(requestParam) + "=").getBytes("UTF-8"));
                                    byteArrayOutputStream.write(URLEncoder.encode(new String(Base64.encode((byte[]) value, 2), "UTF-8"), "UTF-8").getBytes("UTF-8"));
                                } else if (value instanceof File) {
                                    byteArrayOutputStream.write((str + RequestParam.keyOf(requestParam) + "=").getBytes("UTF-8"));
                                    try {
                                        try {
                                            byte[] fileBytes = FileUtils.readFileBytes((File) value);
                                            byteArrayOutputStream.write(URLEncoder.encode(new String(Base64.encode(fileBytes, 2), "UTF-8"), "UTF-8").getBytes("UTF-8"));
                                        } catch (Exception e) {
                                            throw e;
                                        }
                                    } catch (Throwable th) {
                                        throw th;
                                    }
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
                throw e;
            } finally {
                byteArrayOutputStream.close();
            }
        }
        byteArrayOutputStream.flush();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Returns "" when the URL has no query or when anything throws. Otherwise it returns a JSON
     * object with the allowed query values plus the current time in milliseconds, the UTC offset,
     * the URL-encoded Build.DEVICE and Build.ID.
     */
    public static String buildDeviceInfo(String url) {
        try {
            String query = Uri.parse(url).getQuery();
            if (query == null) {
                return "";
            }
            String[] pairs = query.split("&");
            JSONObject json = new JSONObject();
            for (String pair : pairs) {
                if (pair != null) {
                    // Only the first two pieces of the split are used, so "k=a=b" stores "a".
                    // Pairs without a value, such as "k=" or "k", are dropped, because split
                    // removes trailing empty strings.
                    String[] keyValue = pair.split("=");
                    if (keyValue.length > 1) {
                        // The key is lowercased, so listed names match in any case and are stored
                        // in lowercase. For example, LangId=2 becomes "langid":"2".
                        String key = keyValue[0].toLowerCase();
                        if ("sw".equalsIgnoreCase(key) || "sh".equalsIgnoreCase(key) || "appver".equalsIgnoreCase(key) || "corever".equalsIgnoreCase(key) || "mt".equalsIgnoreCase(key) || "x".equalsIgnoreCase(key) || "appid".equalsIgnoreCase(key) || "LangId".equalsIgnoreCase(key) || "chl".equalsIgnoreCase(key) || "sid".equalsIgnoreCase(key) || "guid".equalsIgnoreCase(key) || "userid".equalsIgnoreCase(key) || "device".equalsIgnoreCase(key) || "idfa".equalsIgnoreCase(key)) {
                            json.put(key.toLowerCase(), keyValue[1]);
                        }
                        // Three keys are stored under new names: sysreleasever as osver,
                        // AndroidIdForDeviceGUID as androidid and syslanguage as locale.
                        if ("sysreleasever".equalsIgnoreCase(key)) {
                            json.put("osver", keyValue[1]);
                        }
                        if ("AndroidIdForDeviceGUID".equalsIgnoreCase(key)) {
                            json.put("androidid", keyValue[1]);
                        }
                        if ("syslanguage".equalsIgnoreCase(key)) {
                            json.put("locale", keyValue[1]);
                        }
                    }
                }
            }
            json.put("timestamp", System.currentTimeMillis());
            json.put("utcoffset", TimeZoneUtils.getUtcOffset());
            try {
                // If encoding fails, only device2 is left out, and the rest of the JSON is still
                // returned.
                json.put("device2", URLEncoder.encode(Build.DEVICE, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            json.put("build", Build.ID);
            return json.toString();
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }

    /**
     * Builds a new map on each call, so a caller can add headers without affecting other callers.
     */
    public static HashMap<String, Object> defaultHeaders() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("Connection", "Keep-Alive");
        return hashMap;
    }

    /**
     * One key/value pair for the encoders, whose value may be a String, byte[] or File. The two
     * shorter constructors set charset to "UTF-8", and the four-argument one stores the charset it
     * is given. The encoders shown read only key and value.
     */
    public static class RequestParam {
        private String charset;
        private String extra;
        private String key;
        private Object value;

        public RequestParam(String key, Object value) {
            this.charset = "UTF-8";
            this.key = key;
            this.value = value;
        }

        public RequestParam(String key, String extra, Object value, String charset) {
            this.key = key;
            this.extra = extra;
            this.value = value;
            this.charset = charset;
        }

        public RequestParam(String key, String extra, Object value) {
            this.charset = "UTF-8";
            this.key = key;
            this.extra = extra;
            this.value = value;
        }

        public Object getValue() {
            return this.value;
        }

        public String getCharset() {
            return this.charset;
        }

        public String getExtra() {
            return this.extra;
        }

        public String getKey() {
            return this.key;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public void setCharset(String charset) {
            this.charset = charset;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Static accessor for the key, which the encoders use instead of getKey.
         */
        static String keyOf(RequestParam requestParam) {
            return requestParam.key;
        }
    }
}
