/*
 * Checks that ChapterFileReader splits a UTF-8 chapter into paragraphs and byte offsets, whether
 * it is a plain .txt or a zip holding that text. The first test loads the file, appends an end
 * item and walks forward one paragraph per call until null, then steps back and seeks. The second
 * test reads the same text as a zip entry and as a plain file and expects the same offsets and
 * size.
 */
package com.tormelin.bookread.lib.readfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChapterFileReaderTest {
    /**
     * The rule gives each test its own folder for its files and deletes it after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Mixes CRLF and LF line ends with empty lines; the test expects exactly three paragraphs from
     * it, so empty lines yield none.
     */
    private static final String TEXT = "第一章\r\n\r\n　　他走了。\nSecond line\n\n";

    @Test
    public void txtChapterIsReadIntoParagraphsAndEndItems() throws Exception {
        File f = tmp.newFile("c.txt");
        Files.write(f.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
        ChapterFileReader r = new ChapterFileReader(f.getPath(), 0);
        r.load();
        // Set after load(); the item with type 10 is read after the last text paragraph, and only
        // then does getParagraphData return null.
        r.setChapterEndItems(Collections.singletonList(new ChapterFileReader.ReadItem(10, "--END--", null)));
        assertEquals(3, r.getParagraphOffsets().length);
        assertEquals("第一章", r.getParagraphData().getContent());
        ParagraphData second = r.readParagraphData();
        assertEquals("　　他走了。", second.getContent());
        // Maps a byte offset back to its paragraph's index: the second paragraph is index 1.
        assertEquals(1, r.getParagraphIndex(second.offset));
        // Each of these characters is three bytes in UTF-8: the third starts 6 bytes in.
        assertEquals(second.offset + 6, second.getOffset(2));
        assertEquals("Second line", r.getParagraphData().getText());
        ParagraphData end = r.getParagraphData();
        assertEquals(10, end.type);
        assertNull(r.getParagraphData());

        // Back from the end item to the last paragraph, and a seek into the middle of one.
        r.prevParagraph();
        r.prevParagraph();
        assertEquals("Second line", r.getParagraphData().getText());
        // Offset + 4 falls inside the paragraph's second three-byte character; one prevParagraph
        // after it must land on the paragraph's own start.
        r.seek(second.offset + 4, true);
        r.prevParagraph();
        assertEquals(second.offset, r.getLocation());
    }

    @Test
    public void chapterZipIsReadLikeItsTextEntry() throws Exception {
        File z = tmp.newFile("c.zip");
        // The try block closes the zip, which finishes the entry before the reader opens the file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(z))) {
            out.putNextEntry(new ZipEntry("c.txt"));
            out.write(TEXT.getBytes(StandardCharsets.UTF_8));
        }
        ChapterFileReader r = new ChapterFileReader(z.getPath(), 0);
        r.open();
        File t = tmp.newFile("d.txt");
        Files.write(t.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
        ChapterFileReader plain = new ChapterFileReader(t.getPath(), 0);
        plain.open();
        // Equal offsets mean the zip's text entry is indexed byte for byte like the plain file.
        assertArrayEquals(plain.getParagraphOffsets(), r.getParagraphOffsets());
        assertEquals(plain.getSize(), r.getSize());
    }
}
