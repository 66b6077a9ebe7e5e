package com.tormelin.reader.bookstore;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the text of a book's first chapter for the store's reading preview: the chapter comes as
 * a ZIP whose first entry is the text; its non-blank lines, trimmed, are the result.
 */
public class ChapterTextTask extends AsyncTask<Void, Void, ArrayList<String>> {

    public interface ChapterTextCallback {
        void onTextLoaded(ArrayList<String> textList);

        void onLoadFailed();
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String chapterUrl;
    private final ChapterTextCallback callback;

    /** The book's name, id and the chapter's name name the chapter; its text comes from chapterUrl. */
    public ChapterTextTask(String bookName, String bookId, String chapterName, String chapterUrl, ChapterTextCallback callback) {
        this.chapterUrl = chapterUrl;
        this.callback = callback;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        if (TextUtils.isEmpty(chapterUrl)) return null;
        Request request = new Request.Builder().url(chapterUrl).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            ZipInputStream zip = new ZipInputStream(response.body().byteStream());
            if (zip.getNextEntry() == null) return null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(zip, StandardCharsets.UTF_8));
            ArrayList<String> lines = new ArrayList<>();
            String line;
            while (!isCancelled() && (line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) lines.add(line);
            }
            return lines;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> lines) {
        if (callback == null) return;
        if (lines == null || lines.isEmpty()) {
            callback.onLoadFailed();
        } else {
            callback.onTextLoaded(lines);
        }
    }
}
