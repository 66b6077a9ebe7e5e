/*
 * Callback with two error forms: a full ErrorDetail object, or a code with description.
 */
package sync;

public interface ErrorCallback {

    void onErrorDetail(ErrorDetail errorDetail);

    void onError(int code, String desc);
}
