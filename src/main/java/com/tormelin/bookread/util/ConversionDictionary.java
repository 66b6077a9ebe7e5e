package com.tormelin.bookread.util;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The simplified/traditional tables ChineseConverter looks up. Each table is read on first use
 * from the asset of its name if the app ships one (lines "from&lt;TAB&gt;to"); without it the table
 * is empty and text stays as it is.
 */
public class ConversionDictionary {
    private static ConversionDictionary instance;

    private HashMap<String, String> simplifiedWords, simplifiedChars, traditionalWords, traditionalChars;

    public static synchronized ConversionDictionary getInstance() {
        if (instance == null) {
            instance = new ConversionDictionary();
        }
        return instance;
    }

    /** Drops the loaded tables; the next getInstance() reads them again. */
    public static synchronized void releaseDictionary() {
        instance = null;
    }

    public synchronized HashMap<String, String> getSimplifiedWords() {
        return simplifiedWords != null ? simplifiedWords : (simplifiedWords = load("t2s_words.txt"));
    }

    public synchronized HashMap<String, String> getSimplifiedChars() {
        return simplifiedChars != null ? simplifiedChars : (simplifiedChars = load("t2s_chars.txt"));
    }

    public synchronized HashMap<String, String> getTraditionalWords() {
        return traditionalWords != null ? traditionalWords : (traditionalWords = load("s2t_words.txt"));
    }

    public synchronized HashMap<String, String> getTraditionalChars() {
        return traditionalChars != null ? traditionalChars : (traditionalChars = load("s2t_chars.txt"));
    }

    private static HashMap<String, String> load(String asset) {
        HashMap<String, String> map = new HashMap<>();
        try (InputStream in = AppContext.getContext().getAssets().open(asset);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    map.put(line.substring(0, tab), line.substring(tab + 1));
                }
            }
        } catch (FileNotFoundException e) {
            // no table shipped: nothing converts
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return map;
    }
}
