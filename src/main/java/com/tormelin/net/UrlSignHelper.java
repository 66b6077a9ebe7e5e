/*
 * Reduces a URL to a decimal String.hashCode of its query parameters only. Names are sorted by a
 * TreeMap, any sign and exact nickname names are left out, and each kept pair is written as
 * key=value followed by a comma and space. hash and sign both return this same value.
 */
package com.tormelin.net;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 只计算链接中的参数
 */
public class UrlSignHelper
{
    /** The same hash under the names some callers use for a url's cache file name. */
    public static String hash(String url)
    {
        return getParamsHash(url);
    }

    public static String sign(String url)
    {
        return getParamsHash(url);
    }

    public static String getParamsHash(String url)
    {
        try
        {
            StringBuilder buffer = new StringBuilder();
            if (!TextUtils.isEmpty(url))
            {
                Uri uri = Uri.parse(url);

                Set<String> paramSet = uri.getQueryParameterNames();

                TreeMap<String, String> treeMap = new TreeMap<>();
                for (String key : paramSet)
                {
                    // sign is skipped in any letter case, e.g. SIGN or Sign.
                    if (!TextUtils.isEmpty(key) && !key.equalsIgnoreCase("sign"))
                    {
                        // For a repeated name only the first value is kept, decoded, as Android's
                        // getQueryParameter returns it.
                        treeMap.put(key, uri.getQueryParameter(key));
                    }
                }

                if (treeMap.size() > 0)
                {
                    Set<Map.Entry<String, String>> entrySet = treeMap.entrySet();
                    for (Map.Entry<String, String> entry : entrySet)
                    {
                        if (entry != null)
                        {
                            String key = entry.getKey();
                            Object val = entry.getValue();
                            // nickname is matched case-sensitively, unlike sign; null values are
                            // skipped.
                            if (!TextUtils.isEmpty(key) && !key.equals("nickname") && val != null)
                            {
                                buffer.append(key);
                                buffer.append("=");
                                buffer.append(val);
                                buffer.append(", ");
                            }
                        }
                    }

                    // Example: ?b=2&a=1&sign=x builds "a=1, b=2, " and returns its hashCode as
                    // text, which may be negative.
                    return String.valueOf(buffer.toString().hashCode());
                }
            }
        }
        catch (Exception e)
        {

        }

        // Null for an empty url, a URL without named parameters, or any exception while parsing.
        return null;
    }

}
