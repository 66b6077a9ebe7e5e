/*
 * Supplies and lazily builds the menu content for a drawer, then opens the drawer. bind stores the
 * DrawerLayout and the frame that holds the menu. If that frame already has a child, openMenu
 * opens at once. Otherwise it builds the view through createMenuView on the NetExecutors executor,
 * then adds the view and opens the drawer on the main thread. reset clears both references, after
 * which openMenu and any pending build do nothing.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.net.utils.NetExecutors;

public abstract class DrawerMenuViewHolder {
    private final static String TAG = "DrawerMenuViewHolder";

    protected ViewGroup menuContainer;

    protected DrawerLayout drawerLayout;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    @UiThread
    public void reset() {
        this.drawerLayout = null;
        this.menuContainer = null;
    }

    public abstract View createMenuView(Context context);

    /**
     * The menu view is the container's first child, and this returns null when unbound or empty.
     */
    public View getMenuView() {
        if (null != menuContainer) {
            try {
                return menuContainer.getChildAt(0);
            } catch (Exception ignore) {
            }
        }

        return null;
    }

    public void bind(DrawerLayout drawerLayout, ViewGroup menuContainer) {
        this.drawerLayout = drawerLayout;
        this.menuContainer = menuContainer;
    }

    /**
     * Hooks that DrawerMenuController calls with false when the drawer opens and closes; by
     * default they do nothing.
     */
    protected void onMenuOpen(boolean isStartedByUser) {

    }

    protected void onMenuClose(boolean isStartedByUser) {

    }

    @UiThread
    public void openMenu(final Runnable callback) {
        if (null == drawerLayout || null == menuContainer) {// 已经释放
            return;
        }

        View menuView = getMenuView();
        if (null != menuView) {
            drawerLayout.openDrawer(Gravity.START);
            // The callback runs right after the drawer opens, on both the ready and the built
            // path, so it must not be null.
            callback.run();
            return;
        }

        NetExecutors.getExecutor().execute(
            new Runnable() {
                @Override
                public void run() {
                    // Any exception while building ends the attempt quietly: the drawer stays
                    // closed and the callback is not run.
                    try {
                        // The context comes from the drawer, and the build is skipped when
                        // ActivityUtils reports it destroyed.
                        Context context = drawerLayout != null ? drawerLayout.getContext() : null;
                        if (ActivityUtils.isContextDestroyed(context)) {
                            return;
                        }

                        long time = System.currentTimeMillis();
                        final View menuView = createMenuView(context);
                        mainHandler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Rechecked on the main thread because reset or a destroyed
                                    // activity may occur while the view is built.
                                    if (null == drawerLayout || null == menuContainer) {
                                        return;
                                    }

                                    if (ActivityUtils.isContextDestroyed(drawerLayout.getContext())) {
                                        return;
                                    }

                                    // The elapsed time spans building the view and waiting for the
                                    // main-thread post.
                                    long during = System.currentTimeMillis() - time;
                                    reportLoadTime(during);

                                    // The view is added only if the container is still empty, so
                                    // two overlapping opens do not add two menu views.
                                    if (null == getMenuView()) {
                                        try {
                                            menuContainer.addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                        } catch (Exception ignore) {

                                        }
                                    }
                                    drawerLayout.openDrawer(Gravity.START);

                                    callback.run();
                                }
                            }
                        );
                    } catch (Exception e) {
                    }

                }
            }
        );
    }

    /**
     * 统计菜单加载时长
     *
     * @param time 加载耗时（毫秒）
     */
    protected void reportLoadTime(long time) {
        AnalyticsReporter.reportDuration(60000013L, 7, time);
    }
}
