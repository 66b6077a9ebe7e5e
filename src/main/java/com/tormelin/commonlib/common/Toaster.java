/*
 * Shows toasts from any thread by packing text, a string resource id or a custom view, with
 * duration, gravity, offsets and margins, into a Message for a ToastHandler bound to the main
 * looper, which builds and shows the Toast there. The public show and post methods funnel into
 * postText, postResource, postFormatted or one of the three WithParams methods, each of which
 * first asks the handler to remove pending messages of the same what code and object. showShort,
 * showLong and the resource variants render text through showStyledText as a dark, centered
 * TextView instead of a system text toast. The context comes from setContext or lazily from
 * AppContext.context.
 */
package com.tormelin.commonlib.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;

import java.lang.reflect.Field;

public class Toaster {

    /**
     * Runs on the main looper, so every Toast is created and shown on the main thread whatever
     * thread the caller is on.
     */
    private static final class ToastHandler extends Handler {
        /**
         * Puts duration in arg1 and gravity in arg2 for MSG_TEXT and MSG_RES_ID; the WithParams
         * methods send a ToastConfig through sendMessage and leave the args unused.
         */
        public final boolean sendToast(Message msg, int duration, int gravity) {
            if (msg != null) {
                msg.arg1 = duration;
                msg.arg2 = gravity;
            }

            return this.sendMessage(msg);
        }

        public ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Toaster.context is filled lazily here from AppContext.context when setContext was
            // never called.
            if (context == null) {
                context = AppContext.context;
            }
            super.handleMessage(msg);

            Toast toast = null;

            // A null or empty text message is dropped without a toast.
            if (MSG_TEXT == msg.what
                    && !TextUtils.isEmpty((String) msg.obj)) {
                toast = Toast.makeText(context, (String) msg.obj, msg.arg1);
                if (msg.arg2 != Gravity.NO_GRAVITY) {
                    toast.setGravity(msg.arg2, 0, 0);
                }
            } else if (MSG_RES_ID == msg.what) {
                // The boxed id unboxes to the int overload of makeText, which loads the string
                // resource.
                toast = Toast.makeText(context, (Integer) msg.obj, msg.arg1);
                if (msg.arg2 != Gravity.NO_GRAVITY) {
                    toast.setGravity(msg.arg2, 0, 0);
                }
            } else if (MSG_VIEW == msg.what && msg.obj != null) {
                // Only this custom-view case positions the toast with gravity and offsets; the
                // resource and text config cases below keep makeText's default position.
                ToastConfig config = (ToastConfig) msg.obj;
                toast = new Toast(context);
                toast.setView(config.getView());
                toast.setDuration(config.getDuration());
                if (config.getGravity() != Gravity.NO_GRAVITY) {
                    toast.setGravity(config.getGravity(), config.getXOffset(),
                            config.getYOffset());
                }
                toast.setMargin(config.getHorizontalMargin(),
                        config.getVerticalMargin());
            } else if (MSG_VIEW_RES == msg.what && msg.obj != null) {
                ToastConfig config = (ToastConfig) msg.obj;
                toast = Toast.makeText(context, config.getResId(),
                        config.getDuration());
                toast.setMargin(config.getHorizontalMargin(),
                        config.getVerticalMargin());
            } else if (MSG_VIEW_TEXT == msg.what && msg.obj != null) {
                ToastConfig config = (ToastConfig) msg.obj;
                toast = Toast.makeText(context, config.getText(),
                        config.getDuration());

                toast.setMargin(config.getHorizontalMargin(),
                        config.getVerticalMargin());
            }

            // An unknown what code or a missing payload leaves toast null, so nothing shows.
            if (toast != null) {
                // Only on API level 25 is the toast's internal handler wrapped before show.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    hookToast(toast);
                }
                toast.show();
            }
        }

    }

    /**
     * Inflates with the application context and shows the view centered for the short duration;
     * layoutId must name a layout resource.
     */
    public static void showLayout(int layoutId) {
        View v = View.inflate(AppContext.context, layoutId, null);
        showViewWithParams(v, Gravity.CENTER, 0, 0, 0.0f, 0.0f, Toast.LENGTH_SHORT);
    }

    public static void showLongLayout(int layoutId) {
        View v = View.inflate(AppContext.context, layoutId, null);
        showViewWithParams(v, Gravity.CENTER, 0, 0, 0.0f, 0.0f, Toast.LENGTH_LONG);
    }

    // -1000
    private static int MSG_TEXT = -1000;

    // -1010
    private static int MSG_RES_ID = MSG_TEXT - 10;

    // -1020
    private static int MSG_VIEW = MSG_TEXT - 20;

    // -1030
    private static int MSG_VIEW_RES = MSG_TEXT - 30;

    // -1040
    private static int MSG_VIEW_TEXT = MSG_TEXT - 40;

    /**
     * Created lazily by getHandler. Callers call getHandler first, and Java evaluates that
     * receiver before the handler.obtainMessage argument, so the field is set when it is read
     * there.
     */
    private static ToastHandler handler;

    /**
     * Shared by the handler and postFormatted; stays null until setContext or first use, then
     * falls back to AppContext.context.
     */
    private static Context context;

    public static void setContext(Context context) {
        Toaster.context = context;
    }

    /**
     * Creates the main-looper handler eagerly; getHandler also creates it on demand.
     */
    public static void init() {
        getHandler();
    }

    /**
     * synchronized so concurrent first calls from different threads create only one handler.
     */
    private static synchronized ToastHandler getHandler() {
        if (handler == null) {
            handler = new ToastHandler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Caches one Integer object per resource id. Handler.removeMessages matches a pending
     * message's obj by reference, so reusing one box lets a second post of the same id remove the
     * first while it is still queued.
     */
    private static final SparseArray<Integer> boxedResIds = new SparseArray<>();

    private static synchronized Integer boxResId(int resId) {
        Integer boxed = boxedResIds.get(resId);
        if (boxed == null) {
            boxed = resId;
            boxedResIds.put(resId, boxed);
        }
        return boxed;
    }

    /**
     * Drops any still-pending toast for the same resource id before queueing the new one, so rapid
     * repeats collapse into one.
     */
    private static void postResource(int resId, int duration, int gravity) {
        Integer boxed = boxResId(resId);
        getHandler().removeMessages(MSG_RES_ID, boxed);

        getHandler().sendToast(
                handler.obtainMessage(MSG_RES_ID, boxed),
                duration, gravity);
    }

    /**
     * The string is formatted on the caller's thread from Toaster.context with
     * StringUtils.formatString and posted as plain text with no gravity; note duration comes first
     * here.
     */
    private static void postFormatted(int duration, int resId, Object... args) {
        if (context == null) {
            context = AppContext.context;
        }

        String str = StringUtils.formatString(context.getString(resId), args);

        getHandler().removeMessages(MSG_TEXT, str);
        getHandler().sendToast(handler.obtainMessage(MSG_TEXT, str),
                duration, Gravity.NO_GRAVITY);
    }

    /**
     * A system text toast: NO_GRAVITY keeps the system default position, and any other gravity is
     * applied with zero offsets.
     */
    private static void postText(String s, int duration, int gravity) {
        getHandler().removeMessages(MSG_TEXT, s);

        getHandler().sendToast(handler.obtainMessage(MSG_TEXT, s),
                duration, gravity);
    }

    /**
     * Styled centered toast rather than a system text toast; null or empty text shows nothing.
     */
    public static void showShort(String msg) {
        showStyledText(msg, Toast.LENGTH_SHORT);
    }

    public static void showShortRes(int resId) {
        showTextRes(resId, Toast.LENGTH_SHORT);
    }

    // The short toast under the names other callers use.
    public static void showText(String msg) {
        showShort(msg);
    }

    public static void showToast(String msg) {
        showShort(msg);
    }

    public static void showToast(int resId) {
        showShortRes(resId);
    }

    public static void showMessage(String msg) {
        showShort(msg);
    }

    public static void toastShort(String msg) {
        showShort(msg);
    }

    public static void showToastRes(int resId) {
        showShortRes(resId);
    }

    public static void showCustomView(View v) {
        showShortView(v);
    }

    public static void showShortFormat(int resId, Object... args) {
        postFormatted(Toast.LENGTH_SHORT, resId, args);
    }

    public static void showShortView(View v) {
        showViewGravity(v, Gravity.NO_GRAVITY, Toast.LENGTH_SHORT);
    }

    public static void postShortText(String s) {
        postText(s, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void postShortRes(int resId) {
        postResource(resId, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void postShortTextCenter(String s) {
        postText(s, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void postShortResCenter(int resId) {
        postResource(resId, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showShortViewCenter(View v) {
        showViewGravity(v, Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        showStyledText(msg, Toast.LENGTH_LONG);
    }

    public static void showLongRes(int resId) {
        showTextRes(resId, Toast.LENGTH_LONG);
    }

    public static void showLongFormat(int resId, Object... args) {
        postFormatted(Toast.LENGTH_LONG, resId, args);
    }

    public static void showLongView(View v) {
        showViewGravity(v, Gravity.NO_GRAVITY, Toast.LENGTH_LONG);
    }

    public static void postLongRes(int resId) {
        postResource(resId, Toast.LENGTH_LONG, Gravity.NO_GRAVITY);
    }

    public static void postLongText(String s) {
        postText(s, Toast.LENGTH_LONG, Gravity.NO_GRAVITY);
    }

    public static void postLongResCenter(int resId) {
        postResource(resId, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    public static void postLongTextCenter(String s) {
        postText(s, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    public static void showLongViewCenter(View v) {
        showViewGravity(v, Gravity.CENTER, Toast.LENGTH_LONG);
    }

    /**
     * Looks the string up with AppContext.context on the caller's thread; any exception, such as a
     * missing resource, is swallowed and no toast appears.
     */
    public static void showTextRes(int resId, int duration) {
        try {
            String s = AppContext.context.getString(resId);
            showStyledText(s, duration);
        } catch (Exception e) {
        }
    }

    public static void showTextGravity(String text, int gravity, int duration) {
        showTextWithParams(text, gravity, 0, 0, 0.0f, 0.0f, duration);
    }

    public static void showResGravity(int resId, int gravity, int duration) {
        showResWithParams(resId, gravity, 0, 0, 0.0f, 0.0f, duration);
    }

    public static void showViewGravity(View v, int gravity, int duration) {
        showViewWithParams(v, gravity, 0, 0, 0.0f, 0.0f, duration);
    }

    /**
     * Builds the view on the caller's thread with fixed styling: 16sp white text, 15px padding, an
     * RGB 68, 68, 68 background, always centered. Null or empty text returns early.
     */
    public static void showStyledText(String s, int duration) {
        if (TextUtils.isEmpty(s)) {
            return;
        }

        TextView toastTv = new TextView(AppContext.context);
        toastTv.setText(s);
        toastTv.setTextSize(16.0f);
        toastTv.setPadding(15, 15, 15, 15);
        toastTv.setBackgroundColor(Color.rgb(68, 68, 68));
        toastTv.setTextColor(Color.WHITE);

        showViewWithParams(toastTv, Gravity.CENTER, 0, 0, 0.0f, 0.0f, duration);
    }

    public static void showTextWithParams(String text, int gravity,
                                          int xOffset, int yOffset, float horizontalMargin,
                                          float verticalMargin, int duration) {

        getHandler().removeMessages(MSG_VIEW_TEXT, text);
        // All settings travel inside a new ToastConfig as the message obj.
        ToastConfig config = new ToastConfig();
        config.setText(text);
        config.setGravity(gravity);
        config.setXOffset(xOffset);
        config.setYOffset(yOffset);
        config.setHorizontalMargin(horizontalMargin);
        config.setVerticalMargin(verticalMargin);
        config.setDuration(duration);
        getHandler().sendMessage(
                handler.obtainMessage(MSG_VIEW_TEXT, config));
    }

    public static void showResWithParams(int resId, int gravity, int xOffset,
                                         int yOffset, float horizontalMargin, float verticalMargin,
                                         int duration) {

        getHandler().removeMessages(MSG_VIEW_RES, resId);
        ToastConfig config = new ToastConfig();
        config.setResId(resId);
        config.setGravity(gravity);
        config.setXOffset(xOffset);
        config.setYOffset(yOffset);
        config.setHorizontalMargin(horizontalMargin);
        config.setVerticalMargin(verticalMargin);
        config.setDuration(duration);
        getHandler().sendMessage(
                handler.obtainMessage(MSG_VIEW_RES, config));
    }

    /**
     * Every view toast, including styled text and inflated layouts, ends here as a MSG_VIEW
     * message carrying a new ToastConfig.
     */
    public static void showViewWithParams(View v, int gravity, int xOffset,
                                          int yOffset, float horizontalMargin, float verticalMargin,
                                          int duration) {

        getHandler().removeMessages(MSG_VIEW, v);
        ToastConfig config = new ToastConfig();
        config.setView(v);
        config.setGravity(gravity);
        config.setXOffset(xOffset);
        config.setYOffset(yOffset);
        config.setHorizontalMargin(horizontalMargin);
        config.setVerticalMargin(verticalMargin);
        config.setDuration(duration);
        getHandler()
                .sendMessage(handler.obtainMessage(MSG_VIEW, config));
    }

    /**
     * Carries every toast setting to the main thread as Message.obj. The handler reads view, text
     * or resId, duration and margins, and for views also gravity and offsets.
     */
    public static final class ToastConfig {

        /**
         * Defaults to 0, the value of Toast.LENGTH_SHORT.
         */
        private int duration;

        private String text;

        private int resId;

        private View view;

        /**
         * Defaults to 0, the value of Gravity.NO_GRAVITY, so an unset gravity leaves the toast at
         * its default position.
         */
        private int gravity;

        private int xOffset;

        private int yOffset;

        private float horizontalMargin;

        private float verticalMargin;

        protected int getDuration() {
            return duration;
        }

        public int getGravity() {
            return gravity;
        }

        public float getHorizontalMargin() {
            return horizontalMargin;
        }

        protected int getResId() {
            return resId;
        }

        protected String getText() {
            return text;
        }

        public float getVerticalMargin() {
            return verticalMargin;
        }

        public View getView() {
            return view;
        }

        public int getXOffset() {
            return xOffset;
        }

        public int getYOffset() {
            return yOffset;
        }

        protected void setDuration(int duration) {
            this.duration = duration;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setHorizontalMargin(float horizontalMargin) {
            this.horizontalMargin = horizontalMargin;
        }

        protected void setResId(int resId) {
            this.resId = resId;
        }

        protected void setText(String text) {
            this.text = text;
        }

        public void setVerticalMargin(float verticalMargin) {
            this.verticalMargin = verticalMargin;
        }

        public void setView(View view) {
            this.view = view;
        }

        public void setXOffset(int offset) {
            xOffset = offset;
        }

        public void setYOffset(int offset) {
            yOffset = offset;
        }

    }

    /**
     * 包装Toast内部Handler,忽略BadTokenException
     */
    private static class SafeHandler extends Handler {

        /**
         * The toast's original internal handler; every message is delegated to it.
         */
        private Handler target;

        /**
         * The no-argument Handler constructor binds to the creating thread's looper, which is the
         * main looper when hookToast runs from ToastHandler.
         */
        public SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only BadTokenException is dropped; any other exception still propagates.
            try {
                target.handleMessage(msg);
            } catch (WindowManager.BadTokenException ignored) {
            }
        }
    }

    /**
     * Reaches Toast's private mTN object by reflection and replaces its mHandler with a
     * SafeHandler wrapping the original. Any failure is logged, and the caller then shows the
     * toast unwrapped.
     */
    public static void hookToast(Toast toast) {
        try {
            Field field = Toast.class.getDeclaredField("mTN");
            field.setAccessible(true);
            Object tn = field.get(toast);
            Field fieldHandler = tn.getClass().getDeclaredField("mHandler");
            fieldHandler.setAccessible(true);
            fieldHandler.set(tn, new SafeHandler((Handler) fieldHandler.get(tn)));
        } catch (NoSuchFieldException e) {
            LogUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            LogUtils.printStackTrace(e);
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }
}
