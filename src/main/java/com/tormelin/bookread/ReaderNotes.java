package com.tormelin.bookread;

import android.app.Activity;

import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.note.db.entry.NoteEntry;
import com.tormelin.bookread.note.db.execute.NoteDbExecutor;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

import java.util.ArrayList;
import java.util.List;

/** The note the reader is marking or has selected, the chapter it is in, and the chapters' saved notes. */
public final class ReaderNotes {
    /** Colour new notes are marked in (translucent yellow). */
    public static int noteColor = 0x66ffc107;
    public static String currentChapterId;
    private static BookNote currentNote;
    private static BookChapterInfo currentChapter;

    private ReaderNotes() {
    }

    public static synchronized void setCurrentNote(BookNote note, BookChapterInfo chapter) {
        currentNote = note;
        currentChapter = chapter;
        currentChapterId = chapter == null ? null : chapter.getChapterId();
    }

    public static void updateBookState(BookNote note, BookChapterInfo chapter) {
        setCurrentNote(note, chapter);
    }

    public static synchronized BookNote getCurrentNote() { return currentNote; }
    public static BookNote getSelectedNote() { return getCurrentNote(); }
    public static BookNote getNoteBean() { return getCurrentNote(); }
    public static synchronized BookChapterInfo getCurrentChapter() { return currentChapter; }

    /** The notes saved in the chapter, read from the note store. */
    public static List<BookNote> loadBookNotes(BookChapterInfo chapter) {
        List<BookNote> notes = new ArrayList<>();
        for (NoteEntry e : NoteDbExecutor.getInstance().queryNotes(chapter.bookId, chapter.getChapterId())) {
            BookNote note = new BookNote();
            note.id = e.id;
            note.chapterId = e.chapterId;
            note.start = e.noteBeginLocation;
            note.end = e.noteEndLocation;
            note.content = e.noteContent;
            note.color = e.color;
            notes.add(note);
        }
        return notes;
    }

    /** The reading screen is gone: nothing is selected any more. */
    public static void onReaderDestroyed(Activity reader) {
        setCurrentNote(null, null);
    }
}
