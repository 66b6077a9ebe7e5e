/*
 * Mutable holder for an error's code, message and extra text, all public fields.
 */
package sync;

public class ErrorDetail {
    public int code;
    public String message;
    public String extra;
}
