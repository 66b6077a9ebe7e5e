/*
 * Receives a SyncResult on success, or an int code with extra text on failure.
 */
package sync;

public interface ResultListener {
    void onResult(SyncResult result);

    void onError(int code, String extra);
}
