/*
 * Traces each OkHttp call to analytics, but only when the request URL contains one of the hosts in
 * the cached trace config. The factory creates one listener per call, and the constructor decides
 * once whether that call is recorded. When it is, each lifecycle callback stores a timestamp in
 * the trace model, appends an offset to an optional detail log, and captures header and body byte
 * counts or the resolved IP. On callEnd everything is gathered into a map and reported. A static
 * host-to-IP map shared by all listeners supplies the IP when this call's own dnsEnd did not set
 * it.
 */
package com.tormelin.netutil;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.common.ResponseCache;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import annotations.NotNull;
import annotations.Nullable;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkTraceListener extends EventListener implements Serializable {
    /**
     * 缓存接口/端点域名和服务ip的键值对
     */
    private static final ConcurrentHashMap<String, String> cachedServerIpMap = new ConcurrentHashMap<>();

    /**
     * Decided only in the constructor; every callback returns early while it is false, so
     * unmatched calls cost almost nothing.
     */
    private Boolean mNeedRecord;
    private Boolean mNeedDetail;
    /**
     * Passed to generateTraceItemMap, which builds the reported map from the model's saved events.
     */
    private Boolean mIsGet;
    private String mRequestUrl;
    /**
     * Comes from this call's dnsEnd, or from the shared cache at report time; it can end up null
     * if the cache has no entry for the host.
     */
    private String mServerIp;
    /**
     * These four byte counts stay 0 when their matching event never fires, such as a request with
     * no body.
     */
    private long mRequestHeaderLength;
    private long mRequestBodyLength;
    private long mResponseHeaderLength;
    private long mResponseBodyLength;
    /**
     * Set in callStart and used as the zero point for every detail-log offset, so callStart must
     * run before any other recorded event.
     */
    private long mCallStartNanos;
    private NetworkTraceModel mNetworkTraceModel;
    private StringBuilder mDetailLogBuilder;

    /**
     * 请求id
     */
    private String mRequestId;

    private static final String TAG = "NetworkTraceListener";

    /**
     * Shared by all listeners and only incremented for recorded calls, since callStart reads it
     * after the record guard.
     */
    private static AtomicInteger mNextRequestId = new AtomicInteger(0);

    /**
     * Builds a fresh listener per call, because each instance holds state for a single call.
     */
    public static final Factory FACTORY = new Factory() {
        @Override
        public EventListener create(Call call) {
            return new NetworkTraceListener(call.request().url());
        }
    };

    private void generateTraceData() {
        Map<String, Object> map = mNetworkTraceModel.generateTraceItemMap(mIsGet);
        // An empty map means the model produced nothing to report, so no event is sent.
        if (map.isEmpty()) {
            return;
        }
        // The cache fallback is needed when no DNS lookup happened during this call, which leaves
        // mServerIp empty.
        if (TextUtils.isEmpty(mServerIp) && !TextUtils.isEmpty(mRequestUrl)) {
            //获取服务ip
            String host = Uri.parse(mRequestUrl).getHost();
            mServerIp = getServerIp(host);
        }
        map.put("IP", mServerIp);
        map.put("RequestHeaderLength", mRequestHeaderLength);
        map.put("RequestBodyLength", mRequestBodyLength);
        map.put("ResponseHeaderLength", mResponseHeaderLength);
        map.put("ResponseBodyLength", mResponseBodyLength);

        // Unboxes mNeedDetail, which the constructor always sets to a non-null value.
        if (mNeedDetail) {
            map.put("DetailLog", mDetailLogBuilder.toString());
        }

        AnalyticsReporter.reportEvent("apiNetworkTrace", map);
    }

    /**
     * 根据域名取缓存的服务ip
     */
    private synchronized String getServerIp(String host) {
        // If getHost returned null, ConcurrentHashMap.get throws on the null key; the catch turns
        // that into an empty string.
        try {
            return cachedServerIpMap.get(host);
        } catch (Exception ignore) {
        }
        return "";
    }

    private void recordDetailLog(String event) {
        // Example: 12,345,678 ns after callStart, with Locale.US, appends "12.346-" followed by
        // the event name and ";".
        long stageCostNanos = System.nanoTime() - mCallStartNanos;
        mDetailLogBuilder.append(String.format(Locale.US, "%.3f-%s", stageCostNanos / 1e6, event)).append(";");
    }

    private void saveEvent(String event) {
        // Keyed by event name, so if an event fires twice the later time replaces the earlier one.
        mNetworkTraceModel.getNetworkEventsMap().put(event, SystemClock.elapsedRealtime());
        recordDetailLog(event);
    }

    /**
     * 缓存服务ip
     */
    private synchronized void setServerIp(String host, String serverIp) {
        // ConcurrentHashMap rejects null values, so a null address is skipped rather than stored.
        if (serverIp == null) {
            return;
        }

        cachedServerIpMap.put(host, serverIp);
    }

    @Override
    public void callEnd(@NotNull Call call) {
        super.callEnd(call);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.CALL_END);
        generateTraceData();
    }

    @Override
    public void callFailed(@NotNull Call call, @NotNull IOException ioe) {
        super.callFailed(call, ioe);
        if (!mNeedRecord) return;

    }

    @Override
    public void callStart(@NotNull Call call) {
        super.callStart(call);
        if (!mNeedRecord) return;

        //请求id
        mRequestId = String.valueOf(mNextRequestId.getAndIncrement());
        mCallStartNanos = System.nanoTime();
        // An exact, case-sensitive match on the method string decides which item map the model
        // builds.
        mIsGet = call.request().method().equals("GET");
        mNetworkTraceModel.setId(mRequestId);
        mNetworkTraceModel.setTimestamp(System.currentTimeMillis());
        mNetworkTraceModel.setUrl(mRequestUrl);

        saveEvent(NetworkTraceModel.CALL_START);
    }

    @Override
    public void connectEnd(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.CONNECT_END);
    }

    @Override
    public void connectFailed(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol, @NotNull IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        if (!mNeedRecord) return;

        // A failed attempt is stored under the CONNECT_END key, so a later successful connect on a
        // retried route overwrites its time.
        saveEvent(NetworkTraceModel.CONNECT_END);
    }

    @Override
    public void connectStart(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.CONNECT_START);
    }

    @Override
    public void connectionAcquired(@NonNull Call call, @NonNull Connection connection) {
        super.connectionAcquired(call, connection);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.CONNECTION_ACQUIRED);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.CONNECTION_RELEASED);
    }

    @Override
    public void dnsEnd(@NotNull Call call, @NotNull String domainName, @NotNull List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.DNS_END);
        try {
            // Only the first resolved address is kept, and it is cached under the request URL's
            // host rather than the domainName argument.
            if (inetAddressList.size() > 0) {
                mServerIp = inetAddressList.get(0).getHostAddress();
                // Updates the shared cache so later calls to the same host can report this IP even
                // without their own DNS lookup.
                setServerIp(call.request().url().host(), mServerIp);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void dnsStart(@NotNull Call call, @NotNull String domainName) {
        super.dnsStart(call, domainName);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.DNS_START);
    }

    @Override
    public void requestBodyEnd(@NotNull Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.REQUEST_BODY_END);
        mRequestBodyLength = byteCount;
    }

    @Override
    public void requestBodyStart(@NotNull Call call) {
        super.requestBodyStart(call);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.REQUEST_BODY_START);
    }

    @Override
    public void requestHeadersEnd(@NotNull Call call, @NotNull Request request) {
        super.requestHeadersEnd(call, request);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.REQUEST_HEADERS_END);
        // Headers.byteCount gives the encoded size of the header block, not counting the body.
        mRequestHeaderLength = request.headers().byteCount();
    }

    @Override
    public void requestHeadersStart(@NotNull Call call) {
        super.requestHeadersStart(call);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.REQUEST_HEADERS_START);
    }

    @Override
    public void responseBodyEnd(@NotNull Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.RESPONSE_BODY_END);
        mResponseBodyLength = byteCount;
    }

    @Override
    public void responseBodyStart(@NotNull Call call) {
        super.responseBodyStart(call);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.RESPONSE_BODY_START);
    }

    @Override
    public void responseHeadersEnd(@NotNull Call call, @NotNull Response response) {
        super.responseHeadersEnd(call, response);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.RESPONSE_HEADERS_END);
        mResponseHeaderLength = response.headers().byteCount();
    }

    @Override
    public void responseHeadersStart(@NotNull Call call) {
        super.responseHeadersStart(call);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.RESPONSE_HEADERS_START);
    }

    @Override
    public void secureConnectEnd(@NotNull Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.SECURE_CONNECT_END);
    }

    @Override
    public void secureConnectStart(@NotNull Call call) {
        super.secureConnectStart(call);
        if (!mNeedRecord) return;

        saveEvent(NetworkTraceModel.SECURE_CONNECT_START);
    }

    private NetworkTraceListener(HttpUrl requestUrl) {
        mNeedRecord = false;
        mNeedDetail = false;
        mIsGet = false;
        mRequestUrl = "";
        mServerIp = "";
        mRequestHeaderLength = 0;
        mRequestBodyLength = 0;
        mResponseHeaderLength = 0;
        mResponseBodyLength = 0;
        mNetworkTraceModel = new NetworkTraceModel();
        mRequestId = "";
        // Overwrites the empty default above; the full URL string is what the host check below
        // searches.
        mRequestUrl = requestUrl.toString();
        mDetailLogBuilder = new StringBuilder();
        Response_12041.ApiNetworkTrace apiNetworkTrace = ResponseCache.getInstance().getApiNetworkTrace();
        // With no cached config, or with tracing disabled, the call stays unrecorded.
        if (apiNetworkTrace != null && apiNetworkTrace.enable) {
            for (String s : apiNetworkTrace.hostList) {
                // This is a plain substring test on the whole URL, so an entry also matches if it
                // appears in the path or query.
                if (mRequestUrl.contains(s)) {
                    mNeedRecord = true;
                    mNeedDetail = apiNetworkTrace.needDetail;
                    // The first matching entry wins, and only the switch to true and the detail
                    // flag are taken from the config.
                    break;
                }
            }
        }
    }
}
