/*
 * On the main thread, stores the new response on the chapter, sets newResponseUpdate and passes
 * the chapter to the activity. It does nothing once the activity reference has been cleared.
 */
package com.tormelin.bookread.text;

class ScoreChapterUpdateRunnable implements Runnable {
    final ScoreChapterUpdateCheck check;

    @Override
    public void run() {
        TextViewerActivity activity = (TextViewerActivity) check.activityRef.get();
        if (activity == null) return;
        check.chapterInfo.response9085Data = check.response;
        check.chapterInfo.newResponseUpdate = true;
        activity.updateChapterInfo(check.chapterInfo);
    }

    ScoreChapterUpdateRunnable(ScoreChapterUpdateCheck check) {
        this.check = check;
    }
}
