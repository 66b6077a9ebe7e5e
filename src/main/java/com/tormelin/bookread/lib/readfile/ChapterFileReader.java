package com.tormelin.bookread.lib.readfile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a chapter's text file (UTF-8 .txt, or the chapter ZIP holding one text entry) paragraph
 * by paragraph. A paragraph is a non-blank line; the location is a byte offset in the text, so
 * it can be stored and sought again. After the text come the chapter-end items (author's word,
 * links, ads ...), one location each.
 */
public class ChapterFileReader implements ReadableFile {
    /** Typeset mode 3 lays out Chinese text with its own indent, so leading spaces are dropped. */
    private static int typesetMode = 4;

    /** A paragraph that is no text from the file: its type, its text and its extra object. */
    public static class ReadItem {
        public final int type;
        public final String text;
        public final Object extra;

        public ReadItem(int type, String text, Object extra) {
            this.type = type;
            this.text = text;
            this.extra = extra;
        }
    }

    private final String fileName;
    private long location;
    private byte[] data;
    private long[] offsets;
    private List<ReadItem> endItems = new ArrayList<>();

    public ChapterFileReader(String fileName, long location) {
        this.fileName = fileName;
        this.location = location;
    }

    public static void setTypesetMode(int mode) {
        typesetMode = mode;
    }

    public String getFileName() {
        return fileName;
    }

    public void open() throws IOException {
        load();
    }

    public void prepare() throws IOException {
        load();
    }

    /** Reads the file (or the first entry of a ZIP) and finds where each paragraph starts. */
    public synchronized void load() throws IOException {
        if (data != null) {
            return;
        }
        byte[] bytes;
        try (InputStream in = new FileInputStream(new File(fileName))) {
            bytes = readAll(in);
        }
        if (bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(bytes))) {
                ZipEntry entry = zip.getNextEntry();
                while (entry != null && entry.isDirectory()) {
                    entry = zip.getNextEntry();
                }
                if (entry == null) {
                    throw new IOException("empty chapter zip: " + fileName);
                }
                bytes = readAll(zip);
            }
        }
        int skip = bytes.length >= 3 && (bytes[0] & 0xff) == 0xef && (bytes[1] & 0xff) == 0xbb
                && (bytes[2] & 0xff) == 0xbf ? 3 : 0;
        List<Long> starts = new ArrayList<>();
        int lineStart = skip;
        for (int i = skip; i <= bytes.length; i++) {
            if (i == bytes.length || bytes[i] == '\n') {
                if (!isBlank(bytes, lineStart, i)) {
                    starts.add((long) lineStart);
                }
                lineStart = i + 1;
            }
        }
        long[] result = new long[starts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = starts.get(i);
        }
        data = bytes;
        offsets = result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean isBlank(byte[] b, int from, int to) {
        for (int i = from; i < to; i++) {
            if (b[i] != ' ' && b[i] != '\t' && b[i] != '\r') {
                // U+3000 (ideographic space) is E3 80 80 in UTF-8.
                if ((b[i] & 0xff) == 0xe3 && i + 2 < to && (b[i + 1] & 0xff) == 0x80 && (b[i + 2] & 0xff) == 0x80) {
                    i += 2;
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    public void close() {
        release();
    }

    public synchronized void release() {
        data = null;
        offsets = null;
    }

    /** The chapter-end items, read after the last paragraph of the text. */
    public void setChapterEndItems(List<ReadItem> items) {
        endItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    private int textLength() {
        return data == null ? 0 : data.length;
    }

    /** The text's length in bytes plus one location for each chapter-end item. */
    public long getSize() {
        return textLength() + endItems.size();
    }

    @Override
    public long getLocation() {
        return location;
    }

    public void seek(long position, boolean clamp) {
        location = clamp ? Math.max(0, Math.min(position, getSize())) : position;
    }

    public long[] getParagraphOffsets() {
        return offsets == null ? new long[0] : offsets.clone();
    }

    /** Index of the paragraph holding the location (chapter-end items follow the last one). */
    public int getParagraphIndex(long position) {
        if (offsets == null) {
            return -1;
        }
        if (position >= textLength()) {
            return offsets.length + (int) (position - textLength());
        }
        int lo = 0, hi = offsets.length - 1, found = 0;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (offsets[mid] <= position) {
                found = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return found;
    }

    /** Moves to the start of the next paragraph (or item), or to the end. */
    public void nextParagraph() {
        if (location >= textLength()) {
            location = Math.min(location + 1, getSize());
            return;
        }
        int i = getParagraphIndex(location);
        location = i + 1 < offsets.length ? offsets[i + 1] : textLength();
    }

    /** Moves to the start of the paragraph before the location. */
    public void prevParagraph() {
        if (location > textLength()) {
            location--;
            return;
        }
        if (offsets == null || offsets.length == 0) {
            location = 0;
            return;
        }
        int i = getParagraphIndex(location - 1);
        location = location - 1 < offsets[0] ? 0 : offsets[Math.max(i, 0)];
    }

    /** Reads the paragraph at the location and moves past it; null at the end of the chapter. */
    public ParagraphData getParagraphData() throws IOException {
        load();
        long start = location;
        if (start >= getSize()) {
            return null;
        }
        ParagraphData p = new ParagraphData();
        if (start >= textLength()) {
            p.setStart(start);
            ReadItem item = endItems.get((int) (start - textLength()));
            p.setType(item.type);
            p.setContent(item.text);
            p.extra = item.extra;
            location = start + 1;
            return p;
        }
        int from = (int) start;
        int i = getParagraphIndex(start);
        if (offsets.length > 0 && from < offsets[0]) {
            from = (int) offsets[0];
        }
        int end = from;
        while (end < data.length && data[end] != '\n') {
            end++;
        }
        String text = new String(data, from, end - from, StandardCharsets.UTF_8);
        text = text.replaceAll("[\\r\\s]+$", "");
        if (typesetMode == 3) {
            String trimmed = text.replaceAll("^[\\s\u3000]+", "");
            from += text.substring(0, text.length() - trimmed.length()).getBytes(StandardCharsets.UTF_8).length;
            text = trimmed;
        }
        p.setStart(from);
        p.setContent(text);
        location = i + 1 < offsets.length && offsets[i + 1] > start ? offsets[i + 1] : textLength();
        return p;
    }

    /** The chapter's text between two file offsets (a note's range), clamped to the text. */
    public String readText(long start, long end) throws IOException {
        load();
        int from = (int) Math.max(0, Math.min(start, textLength()));
        int to = (int) Math.max(from, Math.min(end, textLength()));
        return new String(data, from, to - from, StandardCharsets.UTF_8);
    }

    public ParagraphData readParagraphData() throws IOException {
        return getParagraphData();
    }
}
