package listener;

/** Told when a view or dialog closes; source is what closed. */
public interface OnDismissListener {
    void onDismiss(Object source);
}
