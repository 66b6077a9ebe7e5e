package com.tormelin.bookread.text.scorechapter;

import java.util.ArrayList;
import java.util.List;

/** One score a reader can give a chapter, its description and the comment tags offered with it. */
public class ScoreChapterData {
    public String Score;
    public String Description;
    public List<Tag> Tags = new ArrayList<>();

    public static class Tag {
        public int id;
        public String title;
        public boolean IsSelected;
    }
}
