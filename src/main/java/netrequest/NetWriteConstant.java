package netrequest;

/**
 * Action ids of the requests that name their page (the store's category page). The backend's
 * value is not known here (protocol.md); the replacement server answers this one.
 */
public class NetWriteConstant {
    public static final int URI_CLASSIFY = 146;
}
