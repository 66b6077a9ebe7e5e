package com.tormelin.bookread.lib.readfile;

/** What a chapter carries beside its text: the author's word and links to other chapters. */
public interface ChapterExtraInfo {

    class AuthorWord {
        public String title;
        public String authorName;
        public String avatarUrl;
        public String content;
        public String shortContent;
        public String message;
        public String link;

        @Override
        public String toString() {
            return title + ": " + content;
        }
    }

    class ChapterLink {
        public String title;
        public String target;
    }
}
