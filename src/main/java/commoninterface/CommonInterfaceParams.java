package commoninterface;

/**
 * The in/out values of a common-interface request. Handlers read data (the input: a parameter
 * map, an activity) and extra (a second input, e.g. a protocol tag or callback, replaced by the
 * result). Callers fill and read the same two slots under their own names: params, paramMap,
 * activity, context and owner are data; value, tag, result, callback, bookId and observer are extra. The manager
 * gathers them before the handler runs and writes the result back to every extra name after.
 */
public class CommonInterfaceParams {
    public Object data;
    public Object extra;

    public Object params;
    public Object paramMap;
    public Object activity;
    public Object context;
    public Object owner;
    public Object value;
    public Object tag;
    public Object result;
    public Object callback;
    public Object bookId;
    public Object observer;

    private static Object first(Object... values) {
        for (Object v : values) if (v != null) return v;
        return null;
    }

    /** Fills data and extra from the caller's names when they are not set directly. */
    public void gather() {
        if (data == null) data = first(params, paramMap, activity, context, owner);
        if (extra == null) extra = first(value, tag, result, callback, bookId, observer);
    }

    /** Writes the handler's extra back under the caller's result names. */
    public void spread() {
        value = tag = result = callback = bookId = observer = extra;
    }
}
