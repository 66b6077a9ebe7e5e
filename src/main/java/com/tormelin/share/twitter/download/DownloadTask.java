/*
 * Fetches the first URL passed to execute with a plain GET. The file is written only on HTTP 200.
 * Any exception deletes the file, so no half-written download is left behind.
 */
package com.tormelin.share.twitter.download;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the URL given to execute into the file; the result says whether it succeeded. */
public class DownloadTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Held weakly so a long download does not keep a closed activity in memory; the getter can
     * return a cleared reference.
     */
    private final WeakReference<Activity> activityRef;
    private final File file;

    public DownloadTask(Activity activity, File file) {
        this.activityRef = new WeakReference<>(activity);
        this.file = file;
    }

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            File dir = file.getParentFile();
            // Creates any missing parent folders, since FileOutputStream cannot.
            if (dir != null && !dir.exists()) dir.mkdirs();
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Any other status, redirects included, fails without creating the file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            // Also removes a file cut off part-way by a read or write error.
            file.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
