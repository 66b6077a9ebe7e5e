package com.tormelin.bookread.common;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.tormelin.bookread.setting.ReadSettings;

/**
 * The reader's screen: window brightness (the reading setting or the system's), full screen, and
 * the brightness slider panel shown at a touch on the page. Brightness values are 0..255; below 0
 * means the system's.
 */
public class BookReadCommon {

    public interface MenuListener {
        void onPanelClosed(View anchor);

        void onPanelOpened(View anchor);

        void onSliderProgress(View anchor, int value);

        void onSliderReset();

        void onSliderTouch(View anchor);
    }

    private final Activity activity;
    private final ViewGroup container;
    private MenuListener listener;
    private PopupWindow panel;
    private boolean menuEnabled = true;

    private BookReadCommon(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public static BookReadCommon create(Activity activity, ViewGroup container) {
        return new BookReadCommon(activity, container);
    }

    /** Sets the window brightness to value (below 0: the system's). */
    public static void applyScreenBrightness(Activity activity, int value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(1, Math.min(255, value)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /** Shows value unless the reader follows the system brightness. */
    public static void setScreenBrightness(Activity activity, int value) {
        applyScreenBrightness(activity, ReadSettings.getInstance().isSysBrightnessEnabled() ? -1 : value);
    }

    /** Back to the reading setting's brightness (after a dimmed screen or a preview). */
    public static void restoreScreen(Activity activity) {
        setScreenBrightness(activity, ReadSettings.getInstance().getBrightness());
    }

    /** On resume: the reader's brightness comes back once the device is unlocked. */
    public static void checkKeyguard(Activity activity) {
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null || !km.isKeyguardLocked()) {
            restoreScreen(activity);
        }
    }

    /** Full screen (no status bar) as the reading setting says. */
    public static void refreshImmersive(Activity activity) {
        if (ReadSettings.getInstance().isFullScreen()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setMenuListener(MenuListener listener) {
        this.listener = listener;
    }

    public void setMenuEnabled(boolean enabled) {
        menuEnabled = enabled;
        if (!enabled) {
            dismiss();
        }
    }

    public boolean isShowing() {
        return panel != null && panel.isShowing();
    }

    /** Opens the slider at the touch (screen coordinates). */
    public void showAt(PointF point) {
        if (!menuEnabled || isShowing() || container == null || container.getWindowToken() == null) {
            return;
        }
        SeekBar slider = new SeekBar(activity);
        slider.setMax(255);
        slider.setProgress(Math.max(0, getBrightness()));
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) previewProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onSliderTouch(container);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                commitProgress(seekBar.getProgress());
            }
        });
        panel = new PopupWindow(slider, container.getWidth() * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        panel.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                panel = null;
                if (listener != null) listener.onPanelClosed(container);
            }
        });
        panel.showAtLocation(container, Gravity.NO_GRAVITY, (int) (container.getWidth() / 6f), (int) point.y);
        if (listener != null) listener.onPanelOpened(container);
    }

    public void dismiss() {
        if (panel != null) {
            panel.dismiss();
        }
    }

    public void hide() {
        dismiss();
    }

    public void pause() {
        dismiss();
    }

    /** Shows a brightness while the slider moves, without saving it. */
    public void previewProgress(int value) {
        applyScreenBrightness(activity, value);
        if (listener != null) listener.onSliderProgress(container, value);
    }

    /** Keeps the slider's brightness as the reading setting (this turns system brightness off). */
    public void commitProgress(int value) {
        saveBrightness(value);
        setBrightness(value);
    }

    public int getBrightness() {
        return ReadSettings.getInstance().getBrightness();
    }

    public void setBrightness(int value) {
        applyScreenBrightness(activity, value);
    }

    public void saveBrightness(int value) {
        ReadSettings.getInstance().setBrightness(value, true);
    }

    public void setFollowSystem(boolean followSystem) {
        ReadSettings.getInstance().setAutoBrightness(followSystem);
        restoreScreen(activity);
        if (followSystem && listener != null) listener.onSliderReset();
    }

    public void setUseSysBrightness(boolean enable) {
        setFollowSystem(enable);
    }

    public void release() {
        listener = null;
        dismiss();
    }
}
