/*
 * Downloads a URL to a file under the external storage root, or posts the upload bytes and returns
 * the reply, through the shared OkHttp client. download maps the file transfer to a ResultMessage
 * code. downloadFile sends a GET and throws IllegalStateException on any I/O error or unsuccessful
 * status. getByteArrays sends getUploadBytesData as a form-encoded POST body and buffers the whole
 * reply in memory.
 */
package com.tormelin.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadFactory.DownloadUtils;
import com.tormelin.commonlib.storage.StorageUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpPostDownloadUtils extends DownloadFactory.DownloadUtils {

    private Context context;

    protected HttpPostDownloadUtils(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public ResultMessage download(String url, String fileName, boolean load) {

        // -90 stays in place as the failure code unless the transfer completes.
        ResultMessage result = new ResultMessage(-90);
        StringBuilder urlBuilder = new StringBuilder();

        // An empty URL returns a result carrying the -9 code.
        if (TextUtils.isEmpty(url)) {
            result.setResultCode(-9);
            return result;
        }
        // The path is placed under the external storage root. No parent directories are created,
        // so a missing one makes FileOutputStream throw an IOException, which leaves the error code in the result.
        String filePath = Environment.getExternalStorageDirectory()
                + File.separator
                + StorageUtils.getFilePath(fileName);
        try {
            downloadFile(filePath, url);
        } catch (IllegalStateException e) {
            return result;
        }
        // Reached only when downloadFile returned without throwing.
        result.setResultCode(DownloadUtils.CONNECT_STATUS_SUCCESS);
        return result;
    }

    private void downloadFile(String filePath, String url) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {

            OkHttpClient okHttpClient = OkhttpManager.getInstance().getOkHttpClient();
            Request request = new Request.Builder()
                    .get()
                    .addHeader("clientinfo", UrlChecker.getHeadProperties(url))
                    .url(url)
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            // isSuccessful accepts any status from 200 to 299, unlike the GET helper's exact 200
            // check. For example, a 204 goes on and writes an empty file.
            if (!response.isSuccessful()) {
                // Closes the body to free the connection before the failure is raised as an
                // IOException.
                response.body().close();
                throw new IOException("HTTP " + response.code());
            }

            is = new BufferedInputStream(response.body().byteStream());
            fos = new FileOutputStream(filePath);
            byte[] data = new byte[1024 * 4];
            int len;
            while ((len = is.read(data)) != -1) {
                fos.write(data, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Converted to an unchecked exception, which download catches to return the failure
            // code.
            throw new IllegalStateException(e);
        } finally {
            closeOs(fos);
            closeIs(is);
        }
    }

    public byte[] getByteArrays(String url) {
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            OkHttpClient okHttpClient = OkhttpManager.getInstance().getOkHttpClient();
            RequestBody requestBody = RequestBody
                    .create(MediaType.parse("application/x-www-form-urlencoded"), getUploadBytesData() == null ? "".getBytes() : getUploadBytesData());
            Request request = new Request.Builder()
                    .post(requestBody)
                    .addHeader("clientinfo", UrlChecker.getHeadProperties(url))
                    .url(url)
                    .build();
            // No status check is made, so the body of any response, such as a 404 or 500, is read
            // and returned.
            Response response = okHttpClient.newCall(request).execute();

            is = new BufferedInputStream(response.body().byteStream());
            os = new ByteArrayOutputStream();
            byte[] data = new byte[1024 * 4];
            int len;
            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
            }
            os.flush();
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeOs(os);
            closeIs(is);
        }

        // Reached only after an IOException. Both streams have already been closed by the finally
        // block.
        return null;
    }

}
