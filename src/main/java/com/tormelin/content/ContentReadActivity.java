/*
 * Shows a book's chapters in a single-choice ListView fed by ChapterViewModel's chapter LiveData,
 * with the starting chapter checked and scrolled to. Tapping a row asks the view model to load
 * that chapter. When its ReadTarget arrives, a caller that passed fromRead gets it back as a
 * result bundle; otherwise the reader is opened. The screen finishes either way. Book name, author
 * and cover travel as extras and are handed to the view model.
 */
package com.tormelin.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.viewmodel.ChapterViewModel;

import java.util.ArrayList;
import java.util.List;

import reading.ReadTarget;

/**
 * A book's table of contents as its own screen (where the reader has no catalogue drawer, and from
 * the book detail): the chapter list, scrolled to the given chapter. A picked chapter is opened in
 * the reader; when the reader asked for it (fromRead), the chapter goes back to it as the result.
 */
public class ContentReadActivity extends BaseActivity {
    private static final String KEY_CHAPTER_INDEX = "chapterIndex";
    private static final String KEY_BOOK_ID = "bookId";
    private static final String KEY_FROM_READ = "fromRead";

    /**
     * Mirrors the adapter's rows so a click position maps to its chapter object. It is refilled on
     * each chapter list emission.
     */
    private final List<ContentResponse.PandaChapterInfoForBinary> chapters = new ArrayList<>();

    public static void start(Activity activity, int chapterIndex, String bookId, String bookName, String author, String cover) {
        activity.startActivity(intent(activity, chapterIndex, bookId, bookName, author, cover));
    }

    public static void start(Activity activity, int requestCode, int chapterIndex, String bookId, String bookName, String author, String cover, boolean fromRead) {
        // Only this variant brings the chapter back to the caller's onActivityResult under
        // requestCode; the other start opens the reader directly.
        activity.startActivityForResult(intent(activity, chapterIndex, bookId, bookName, author, cover).putExtra(KEY_FROM_READ, fromRead), requestCode);
    }

    private static Intent intent(Activity activity, int chapterIndex, String bookId, String bookName, String author, String cover) {
        return new Intent(activity, ContentReadActivity.class).putExtra(KEY_CHAPTER_INDEX, chapterIndex).putExtra(KEY_BOOK_ID, bookId)
                .putExtra("bookName", bookName).putExtra("author", author).putExtra("cover", cover);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent in = getIntent();
        setTitle(in.getStringExtra("bookName"));
        ListView list = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        setContentView(list);

        ChapterViewModel viewModel = new ViewModelProvider(this).get(ChapterViewModel.class);
        viewModel.setBookInfo(in.getStringExtra("bookName"), in.getStringExtra("author"), in.getStringExtra("cover"));
        int current = in.getIntExtra(KEY_CHAPTER_INDEX, 0);
        viewModel.getChapters().observe(this, loaded -> {
            chapters.clear();
            adapter.clear();
            if (loaded != null) {
                chapters.addAll(loaded);
                for (ContentResponse.PandaChapterInfoForBinary c : loaded) adapter.add(c.name);
            }
            // Checked on every emission. An index past the list, or any index while the list is
            // empty, checks nothing, and the default 0 is the first chapter.
            if (current >= 0 && current < chapters.size()) {
                list.setItemChecked(current, true);
                list.setSelection(current);
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            viewModel.loadChapter(chapters.get(position), position);
            // Dropping earlier observers first keeps a single observer however many rows are
            // tapped, so one ready chapter calls onChapterReady once.
            viewModel.getChapterData().removeObservers(this);
            viewModel.getChapterData().observe(this, this::onChapterReady);
        });
        // Starts the load whose chapters arrive through the getChapters observer above.
        viewModel.loadBookPage(in.getStringExtra(KEY_BOOK_ID), false);
    }

    private void onChapterReady(ReadTarget target) {
        // A null target leaves the screen open.
        if (target == null) return;
        if (getIntent().getBooleanExtra(KEY_FROM_READ, false)) {
            // The reader that asked starts the chapter itself (onActivityResult, initFromIntent).
            Bundle bundle = new Bundle();
            bundle.putString("from", "filebrowser");
            bundle.putString("absolutePath", target.absolutePath);
            bundle.putString("chapterName", target.chapterName);
            bundle.putString("bookId", target.bookId);
            bundle.putInt("chapterIndex", target.chapterIndex);
            // The bundle carries sectOffset as an int.
            bundle.putInt("sectOffset", (int) target.sectOffset);
            bundle.putInt("source", target.source);
            bundle.putString("chapterId", target.chapterId);
            bundle.putString("directionaltask", target.directionalTask);
            bundle.putBoolean("history_key", target.fromHistory);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
        } else {
            TextViewerActivity.openTextViewer(this, target, false);
        }
        // Finishes in both branches; setResult comes before it so the result is delivered.
        finish();
    }
}
