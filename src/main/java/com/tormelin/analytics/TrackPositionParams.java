package com.tormelin.analytics;

/**
 * The track position ("tp") that ndaction links carry among their parameters.
 */
public class TrackPositionParams {

    private static final String TRACK_PARAM = "tp=";

    /** The position a link's TrackPosition parameter holds, or 0 when it holds no number. */
    public static long parsePosition(String position) {
        try {
            return Long.parseLong(position.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Splits an ndaction's parameters into {the parameters without tp, the tp value ("" if none)}. */
    public static String[] splitTrackPosition(String params) {
        StringBuilder rest = new StringBuilder();
        String position = "";
        for (String param : params.split("&", -1)) {
            if (param.startsWith(TRACK_PARAM)) {
                position = param.substring(TRACK_PARAM.length());
                continue;
            }
            if (rest.length() > 0) {
                rest.append('&');
            }
            rest.append(param);
        }
        return new String[]{rest.toString(), position};
    }
}
