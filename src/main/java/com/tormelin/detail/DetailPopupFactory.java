/*
 * Adapts a DetailPopupController to PopupWindowProvider's creator interface. create builds the
 * popup through the controller's static createPopup, and window configuration goes to
 * PopupWindowUtils with this factory passed in.
 */
package com.tormelin.detail;

import android.content.Context;
import android.widget.PopupWindow;

import com.tormelin.commonlib.common.PopupWindowProvider;
import com.tormelin.commonlib.common.PopupWindowUtils;

public final class DetailPopupFactory implements PopupWindowProvider.PopupWindowCreator {
    public final DetailPopupController controller;

    public DetailPopupFactory(DetailPopupController controller) {
        this.controller = controller;
    }

    @Override
    public void configureWindow(PopupWindow popupWindow) {
        PopupWindowUtils.configureWindow(this, popupWindow);
    }

    @Override
    public final PopupWindow create(Context context) {
        return DetailPopupController.createPopup(this.controller, context);
    }
}
