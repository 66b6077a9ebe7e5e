/*
 * Wraps a content view in a start-side DrawerLayout whose menu comes from a DrawerMenuViewHolder.
 * createDrawer must run first: it inflates the layout, binds the holder to the drawer frame,
 * places the content in the container and wires the listeners. The other methods act on the
 * drawerLayout it stores. The drawer starts locked closed and is unlocked only while open, so it
 * is opened through openMenu rather than by a swipe, and it locks again once closed. Scrim
 * darkness follows day or night mode.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ColorUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DrawerMenuController {

    private BaseActivity activity;

    DrawerLayout drawerLayout = null;

    private DrawerMenuViewHolder menuHolder = null;

    public DrawerMenuController(final BaseActivity activity) {
        this.activity = activity;
    }

    public View createDrawer(View content, DrawerMenuViewHolder menuHolder, float scrimAlpha) {
        drawerLayout = (DrawerLayout) LayoutInflater.from(activity).inflate(R.layout.textbrowser_drawer, null);
        // The scrim is built by passing opaque black and the given alpha to ColorUtils.applyAlpha.
        drawerLayout.setScrimColor(ColorUtils.applyAlpha(0xFF000000, scrimAlpha));

        this.menuHolder = menuHolder;

        FrameLayout container = (FrameLayout) drawerLayout.findViewById(R.id.container);
        FrameLayout drawer = (FrameLayout) drawerLayout.findViewById(R.id.drawer);

        menuHolder.bind(drawerLayout, drawer);

        container.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The user listener is read when the drawer opens, so setDrawerListener may be
                // called before or after createDrawer.
                if (DrawerMenuController.this.userDrawerListener != null) {
                    DrawerMenuController.this.userDrawerListener.onDrawerOpened(drawerView);
                }
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView);
            }
        });

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Relocking on close restores the state set at creation, so the next open again
                // has to go through openMenu.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                if (DrawerMenuController.this.menuHolder != null) {
                    DrawerMenuController.this.menuHolder.onMenuClose(false);
                }
                SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (DrawerMenuController.this.menuHolder != null) {
                    DrawerMenuController.this.menuHolder.onMenuOpen(false);
                }
                // Unlocking while open lets the user swipe or tap the scrim to close the drawer.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView);
            }
        });
        return drawerLayout;
    }

    /**
     * Does nothing until a holder is attached, and the holder may build the menu view before
     * opening.
     */
    public void openMenu(Runnable callback) {
        if (menuHolder != null) {
            menuHolder.openMenu(callback);
        }
    }

    public void updateScrimColor(boolean dayMode) {
        if (drawerLayout != null) {
            // Night mode uses a darker scrim, 0.8 alpha against 0.6 in day mode. Does nothing
            // before createDrawer.
            float alpha = dayMode ? 0.6F : 0.8F;
            drawerLayout.setScrimColor(ColorUtils.applyAlpha(0xFF000000, alpha));
        }
    }

    public void closeDrawer() {
        // Needs createDrawer to have run, because drawerLayout is null before that.
        drawerLayout.closeDrawer(Gravity.START);
    }

    public View attachMenu(View content, final View menuView) {
        return attachMenuWithAlpha(content, menuView, 0.8F);
    }

    /**
     * Wraps an already built menu view in a holder whose createMenuView returns it as it is.
     */
    public View attachMenuWithAlpha(View content, final View menuView, float scrimAlpha) {
        return createDrawer(content, new DrawerMenuViewHolder() {

            @Override
            public View createMenuView(Context context) {
                return menuView;
            }
        }, scrimAlpha);
    }

    public View attachMenuHolder(View content, DrawerMenuViewHolder menuHolder) {
        return createDrawer(content, menuHolder, 0.8F);
    }

    public boolean hasDrawer() {
        return drawerLayout != null;
    }

    public void release() {
    }

    public void setDrawerListener(DrawerLayout.SimpleDrawerListener userDrawerListener) {
        this.userDrawerListener = userDrawerListener;
    }

    private DrawerLayout.SimpleDrawerListener userDrawerListener;

    public void refreshScrim() {
        updateScrimColor(ReadSettings.getInstance().isDayMode());
    }
}
