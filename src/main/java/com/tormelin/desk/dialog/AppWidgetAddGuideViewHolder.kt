/*
 * Binds the widget-guide layout that ClosableViewStubHolder inflates: the close button dismisses
 * through closeListener, and the add button asks the system to pin BookShelfAppWidgetProvider and
 * then dismisses. Inside the reading screen it re-themes the layout to match the reader's night
 * setting.
 */
package com.tormelin.desk.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.tormelin.bookread.setting.ReadSettings
import com.tormelin.bookread.text.TextViewerActivity
import com.tormelin.common.ThemeTagApplier
import com.tormelin.config.ComponentsGuideVo
import com.tormelin.desk.BookShelfAppWidgetProvider
import com.tormelin.desk.appwidget.AppWidgetApi
import com.tormelin.frame.inflate.ClosableViewStubHolder
import com.jr.cdxs.ereader.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import reader.changdu.com.reader.databinding.DialogBookShelfAppWidgetAddGuideBinding

class AppWidgetAddGuideViewHolder(
    val activity : FragmentActivity
) : ClosableViewStubHolder<ComponentsGuideVo>(
    activity, R.layout.dialog_book_shelf_app_widget_add_guide
) {

    private lateinit var layoutBinding: DialogBookShelfAppWidgetAddGuideBinding

    override fun initView(view: View) {
        this.layoutBinding = DialogBookShelfAppWidgetAddGuideBinding.bind(view)
        this.layoutBinding.ivClose.setOnClickListener { clicked: View? ->
            this.onCloseClick(
                clicked
            )
        }
        this.layoutBinding.tvAdd.setOnClickListener { clicked: View? ->
            this.onAddClick(
                clicked
            )
        }
        // Only inside TextViewerActivity, the theme is re-applied recursively with state 1 when
        // night mode is off and 0 when it is on.
        if (activity is TextViewerActivity) {
            val state: Int = if (!ReadSettings.getInstance().isNightMode) 1 else 0
            ThemeTagApplier.applyThemeRecursive(view, state)
        }
    }

    @SensorsDataInstrumented
    private fun onCloseClick(view: View?) {
        closeListener?.onClose()
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private fun onAddClick(view: View?) {
        // With no context, the click is only tracked; no pin request is made and the dialog stays
        // open.
        if (getContext2() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return
        }

        // Uses the application context and does not wait for a result, so the dialog closes
        // whether or not the user accepts the system pin prompt.
        AppWidgetApi.requestPinWidget(
            activity.applicationContext,
            BookShelfAppWidgetProvider::class.java
        );
        closeListener?.onClose()
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The bound data is not used, so the layout shows only its static content.
     */
    override fun bindData(view: View?, data: ComponentsGuideVo?) {

    }

}
