package com.tormelin.bookread.book;

import com.tormelin.commonlib.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The "info" file kept beside a downloaded book's chapter files: the book's id and the id of the
 * site it came from, as key=value lines (id, siteId).
 */
public class Book {
    private final String id;
    private final String siteId;

    private Book(String id, String siteId) {
        this.id = id;
        this.siteId = siteId;
    }

    /** The book described by the info file, or null when there is no readable file. */
    public static Book load(File infoFile) {
        if (infoFile == null || !infoFile.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(infoFile)) {
            p.load(in);
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
        return new Book(p.getProperty("id"), p.getProperty("siteId"));
    }

    public static Book fromFile(File infoFile) {
        return load(infoFile);
    }

    public String getId() {
        return id;
    }

    public String getSiteId() {
        return siteId;
    }
}
