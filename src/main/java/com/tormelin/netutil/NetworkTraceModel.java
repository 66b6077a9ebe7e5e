package com.tormelin.netutil;

import java.util.HashMap;
import java.util.Map;

/**
 * One traced call: its id, start time, URL and the elapsed-realtime timestamp of each OkHttp event
 * (NetworkTraceListener saves them), turned into phase durations for the report.
 */
public class NetworkTraceModel {
    public static final String CALL_START = "callStart";
    public static final String CALL_END = "callEnd";
    public static final String DNS_START = "dnsStart";
    public static final String DNS_END = "dnsEnd";
    public static final String CONNECT_START = "connectStart";
    public static final String CONNECT_END = "connectEnd";
    public static final String SECURE_CONNECT_START = "secureConnectStart";
    public static final String SECURE_CONNECT_END = "secureConnectEnd";
    public static final String CONNECTION_ACQUIRED = "connectionAcquired";
    public static final String CONNECTION_RELEASED = "connectionReleased";
    public static final String REQUEST_HEADERS_START = "requestHeadersStart";
    public static final String REQUEST_HEADERS_END = "requestHeadersEnd";
    public static final String REQUEST_BODY_START = "requestBodyStart";
    public static final String REQUEST_BODY_END = "requestBodyEnd";
    public static final String RESPONSE_HEADERS_START = "responseHeadersStart";
    public static final String RESPONSE_HEADERS_END = "responseHeadersEnd";
    public static final String RESPONSE_BODY_START = "responseBodyStart";
    public static final String RESPONSE_BODY_END = "responseBodyEnd";

    private final Map<String, Long> networkEventsMap = new HashMap<>();
    private String id;
    private long timestamp;
    private String url;

    public Map<String, Long> getNetworkEventsMap() {
        return networkEventsMap;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Empty unless both callStart and callEnd were seen. Each phase is its end minus its start in
     * milliseconds, listed only when both events happened (a reused connection has no DNS or
     * connect phase); a GET sends no body, so it has no request-body phase.
     */
    public Map<String, Object> generateTraceItemMap(boolean isGet) {
        Map<String, Object> map = new HashMap<>();
        Long start = networkEventsMap.get(CALL_START);
        Long end = networkEventsMap.get(CALL_END);
        if (start == null || end == null) {
            return map;
        }
        map.put("Id", id);
        map.put("Timestamp", timestamp);
        map.put("Url", url);
        map.put("Method", isGet ? "GET" : "POST");
        map.put("TotalTime", end - start);
        putPhase(map, "DnsTime", DNS_START, DNS_END);
        putPhase(map, "ConnectTime", CONNECT_START, CONNECT_END);
        putPhase(map, "SecureConnectTime", SECURE_CONNECT_START, SECURE_CONNECT_END);
        putPhase(map, "RequestHeaderTime", REQUEST_HEADERS_START, REQUEST_HEADERS_END);
        if (!isGet) {
            putPhase(map, "RequestBodyTime", REQUEST_BODY_START, REQUEST_BODY_END);
        }
        putPhase(map, "ResponseHeaderTime", RESPONSE_HEADERS_START, RESPONSE_HEADERS_END);
        putPhase(map, "ResponseBodyTime", RESPONSE_BODY_START, RESPONSE_BODY_END);
        return map;
    }

    private void putPhase(Map<String, Object> map, String name, String startEvent, String endEvent) {
        Long s = networkEventsMap.get(startEvent);
        Long e = networkEventsMap.get(endEvent);
        if (s != null && e != null) {
            map.put(name, e - s);
        }
    }
}
