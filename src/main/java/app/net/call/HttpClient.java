/*
 * Declares six request methods that share one shape: url, headers, a body, syncMode, and then the
 * three callbacks. The body varies by method: a params map, a JSON string, raw bytes, params with
 * a file under a field name, or a target filePath with enqueueFlag for download. T types only the
 * RequestCallback, and the synchronous result is the untyped SynResponseData.
 */
package app.net.call;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * The engine that HttpHelper sends its requests through. Each method returns the response when
 * syncMode is true; otherwise it returns null and reports through callback.
 */
public interface HttpClient {

    <T> SynResponseData get(String url, HashMap<String, String> headers, HashMap<String, Object> params,
            Boolean syncMode, RequestCallback<T> callback, CallListener callListener, DurationListener durationListener);

    <T> SynResponseData post(String url, HashMap<String, String> headers, HashMap<String, Object> params,
            Boolean syncMode, RequestCallback<T> callback, CallListener callListener, DurationListener durationListener);

    <T> SynResponseData postJson(String url, HashMap<String, String> headers, String json,
            Boolean syncMode, RequestCallback<T> callback, CallListener callListener, DurationListener durationListener);

    <T> SynResponseData postByteArray(String url, HashMap<String, String> headers, byte[] body,
            Boolean syncMode, RequestCallback<T> callback, CallListener callListener, DurationListener durationListener);

    <T> SynResponseData upload(String url, HashMap<String, String> headers, HashMap<String, Object> params,
            Boolean syncMode, String fileFieldName, File uploadFile, RequestCallback<T> callback,
            CallListener callListener, DurationListener durationListener);

    <T> SynResponseData download(String url, HashMap<String, String> headers, String filePath, Boolean enqueueFlag,
            Boolean syncMode, RequestCallback<T> callback, CallListener callListener, DurationListener durationListener);

    /**
     * Returns the OkHttpClient behind the engine; no request method takes or returns an OkHttp
     * type.
     */
    OkHttpClient getClient();
}
