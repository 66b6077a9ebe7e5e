/*
 * Fetches a URL with an HTTP GET through the shared OkHttp client. The response can go to a file
 * at the path StorageUtils derives from a name, into an in-memory byte array, or only be checked
 * for a 200 answer. download turns the outcome of downloadFile into a ResultMessage code.
 * downloadFile reports any I/O failure or non-200 status by throwing IllegalStateException.
 */
package com.tormelin.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadFactory.DownloadUtils;
import com.tormelin.commonlib.storage.StorageUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public final class HttpGetDownloadUtils extends DownloadFactory.DownloadUtils {

    private Context context;

    protected HttpGetDownloadUtils(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public ResultMessage download(String url, String fileName, boolean load) {

        // Starts at -90. It becomes -9 for an empty URL and 0 after a finished transfer; a failed
        // or non-200 transfer keeps -90.
        ResultMessage result = new ResultMessage(-90);
        StringBuilder urlBuilder = new StringBuilder();

        if (TextUtils.isEmpty(url)) {
            Log.e("HttpGetDownloadUtils", "URL is null");
            result.setResultCode(-9);
        } else {

            // The file name is resolved through StorageUtils, not against the external storage
            // root as the POST helper does.
            String filePath = StorageUtils.getFilePath(fileName);

            File file = new File(filePath);
            // Parent directories are created only when the file does not exist yet. An existing
            // file is overwritten by the FileOutputStream.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                downloadFile(filePath, url);
            } catch (IllegalStateException e) {
                // Only IllegalStateException is caught. Other runtime errors, such as an
                // IllegalArgumentException from Request.Builder for a malformed URL, propagate to
                // the caller.
                return result;
            }
            result.setResultCode(DownloadUtils.CONNECT_STATUS_SUCCESS);

        }
        return result;
    }

    private void downloadFile(String filePath, String url) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            Request request = new Request.Builder()
                    .get()
                    .addHeader("clientinfo", UrlChecker.getHeadProperties(url))
                    .url(url)
                    .build();

            Response response = OkhttpManager.getInstance().getOkHttpClient().newCall(request).execute();
            // Only an exact 200 counts as success. A 204 or 206 takes the else branch and fails
            // the download.
            if (200 == response.code()) {
                is = new BufferedInputStream(response.body().byteStream());
                fos = new FileOutputStream(filePath);
                // Copies the body in 4096-byte chunks, writing only the len bytes each read
                // returned.
                byte[] data = new byte[1024 * 4];
                int len;
                while ((len = is.read(data)) != -1) {
                    fos.write(data, 0, len);
                }
                fos.flush();
            } else {
                // Closes the response to release the connection before reporting the status as an
                // IOException.
                response.close();
                throw new IOException("HTTP " + response.code());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Wraps the error in one unchecked type, so download needs a single catch.
            throw new IllegalStateException(e);
        } finally {
            // Closes the output stream before the input stream. Each close swallows its own error,
            // so both are always attempted.
            closeOs(fos);
            closeIs(is);
        }

    }

    /**
     * Returns the whole response body as bytes. It returns null on a non-200 status or an
     * IOException, so callers must check for null. The full body is held in memory.
     */
    public byte[] getByteArrays(String url) {
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            Request request = new Request.Builder()
                    .get()
                    .addHeader("clientinfo", UrlChecker.getHeadProperties(url))
                    .url(url)
                    .build();

            Response response = OkhttpManager.getInstance().getOkHttpClient().newCall(request).execute();
            if (200 == response.code()) {
                is = new BufferedInputStream(response.body().byteStream());
                os = new ByteArrayOutputStream();
                byte[] data = new byte[1024 * 4];
                int len;
                while ((len = is.read(data)) != -1) {
                    os.write(data, 0, len);
                }
                os.flush();
                // The finally block still runs after this return and closes both streams.
                return os.toByteArray();
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeOs(os);
            closeIs(is);
        }
        return null;
    }

    /**
     * Returns 200 only when the server answers exactly 200, and -1 otherwise. For example, a 404
     * or a network error gives -1. Unlike the other requests, no clientinfo header is sent.
     */
    public int getConnectData(String url) {
        int status = -1;
        try {
            Response response = OkhttpManager.getInstance().getOkHttpClient().newCall(new Request.Builder()
                    .get()
                    .url(url)
                    .build()).execute();
            if (200 == response.code()) {
                status = 200;
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }
}
