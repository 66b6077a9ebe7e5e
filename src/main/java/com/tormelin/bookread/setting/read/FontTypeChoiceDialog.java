/*
 * Shows the reader's font choices in a bottom sheet list and applies a tapped font. setFontList
 * puts a built-in default entry first, then downloaded local font files, then the caller's
 * entries, and marks the one matching the saved font name. A tap on a usable entry saves its name
 * in ReadSettings, calls the listener's onFontChanged, moves the selection flag to that entry and
 * queues a TipTask report through scheduleTip.
 */
package com.tormelin.bookread.setting.read;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.color.FontManager;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.content.adapter.FontListAdapter;
import com.tormelin.content.response.GetFontInfoResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class FontTypeChoiceDialog extends BaseBottomSheetDialog<FontTypeChoiceDialog.FontTypeHolder> {
    /**
     * Last TipTask posted by scheduleTip, kept so a pending one of the same type can be removed
     * from the list view's queue.
     */
    private TipTask lastUseTime;
    private FontListAdapter fontListAdapter;
    private FontChoiceListener listener;

    public FontTypeChoiceDialog(final Context context) {
        super(context);
        fontListAdapter = new FontListAdapter(context);
        // getContentHolder() is used straight after super(), so the base constructor must already
        // have created and bound the holder.
        getContentHolder().listView.setAdapter(fontListAdapter);
        getContentHolder().listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Rows carry their FontInfo as a view tag; a row without one only reaches the
                // tracking call.
                final Object tag = view.getTag(R.id.adapter_date_tag);
                if (tag instanceof GetFontInfoResponse.FontInfo) {
                    GetFontInfoResponse.FontInfo fontInfo = (GetFontInfoResponse.FontInfo) tag;
                    String fileName = fontInfo.fontName;
                    // A font is applied only if its file is downloaded, its name equals the
                    // default-scheme label ignoring case, or it is the built-in entry; taps on
                    // other fonts change nothing here.
                    if (FontManager.isFontDownloaded(fileName) || fileName.equalsIgnoreCase(context.getString(R.string.otherSetting_label_defaultScheme))
                            || fontInfo.isSysDefault) {
                        //选中字体
                        scheduleTip(fileName, "3", 0);
                        ReadSettings.getInstance().setFontName(fileName);
                        if (null != FontTypeChoiceDialog.this.listener )
                            FontTypeChoiceDialog.this.listener.onFontChanged();

                        for (GetFontInfoResponse.FontInfo info : FontTypeChoiceDialog.this.fontListAdapter.getDataList()) {
                            // Compares by reference, so only the tapped object is selected even if
                            // another entry has the same font name.
                            info.isSel = info == tag;
                        }
                        fontListAdapter.notifyDataSetChanged();
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, pos);
            }
        });
    }

    /**
     * Changes the list passed in: entries are inserted and their download and isSel flags set,
     * then that same list becomes the adapter data.
     */
    public void setFontList(ArrayList<GetFontInfoResponse.FontInfo> fontList) {
        GetFontInfoResponse.FontInfo fontInfo2 = new GetFontInfoResponse.FontInfo();
        fontInfo2.showName = context.getString(R.string.default_font_name_1);
        fontInfo2.fontName = FontManager.defaultFontName;
        fontInfo2.isSysDefault = true;
        fontList.add(0,fontInfo2);

        String selFontName = ReadSettings.getInstance().getFontName();
        boolean hasSel = false;
        for (String fontName : ActivityUtils.getFontFileNames()) {
            boolean isDownloaded = FontManager.isFontDownloaded(fontName);
            if (!isDownloaded) continue;
            Resources resources = context.getResources();
            //前面添加 去后缀名
            String displayText = fontName.split("\\.")[0];
            GetFontInfoResponse.FontInfo fontInfo1 = new GetFontInfoResponse.FontInfo();
            fontInfo1.fontName = fontName;
            fontInfo1.showName = displayText;
            // Looks up a drawable named after the lowercased display name plus _day or _night;
            // getIdentifier returns 0 when none exists.
            fontInfo1.localRes = resources.getIdentifier(displayText.toLowerCase() + (ReadSettings.getInstance().isDayMode() ? "_day" : "_night"), "drawable", context.getPackageName());
            // Each file is inserted at index 1, so local fonts land in reverse order right after
            // the default: files A, B give default, B, A, then the caller's entries.
            fontList.add(1,fontInfo1);
        }

        for (int i = 0; i < fontList.size(); ++i) {
            GetFontInfoResponse.FontInfo fontInfo = fontList.get(i);
            exit:
            {
                // download is recomputed for every entry; the default name always counts as
                // downloaded.
                fontInfo.download = FontManager.isFontDownloaded(fontInfo.fontName);
                if (fontInfo.fontName.equalsIgnoreCase(FontManager.defaultFontName)) {
                    fontInfo.download = true;
                }

                // The saved name selects an entry only if it is the default or downloaded; the
                // labelled break just skips the second check. Flags are only set, never cleared.
                if (fontInfo.fontName.equalsIgnoreCase(selFontName) && fontInfo.fontName.equalsIgnoreCase(FontManager.defaultFontName)) {
                    fontInfo.isSel = true;
                    break exit;
                }

                if (fontInfo.fontName.equalsIgnoreCase(selFontName) && fontInfo.download) {
                    fontInfo.isSel = true;
                }
            }
        }

        for (int i = 0; i < fontList.size(); ++i) {
            if (fontList.get(i).isSel) {
                hasSel = true;
                break;
            }
        }
        // Fallback when the saved font matched nothing usable, e.g. its file was deleted: the
        // default entry is selected.
        if (!hasSel) {
            fontInfo2.isSel = true;
        }

        this.fontListAdapter.setDataList(fontList);
    }

    public static class FontTypeHolder extends ReadSettingBaseHolder {
        ListView listView;
        TextView titleView;

        @Override
        public void bindView(View rootView) {
            super.bindView(rootView);
            boolean isDayMode = ReadSettings.getInstance().isDayMode();
            listView = (ListView) rootView.findViewById(R.id.font_type_list);
            titleView = (TextView) rootView.findViewById(R.id.title_font_style);
            titleView.setTextColor(isDayMode ? ResourceExtractor.getColor5(R.color.uniform_text_1) : ColorUtils.applyAlpha(-1, 0.87f));
        }
    }

    @Override
    protected FontTypeHolder createViewHolder() {
        return new FontTypeHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.font_type_choice_layout, null);
    }

    /**
     * Kept for onFontChanged in the click handler and also handed to the adapter through
     * setFontChoiceListener.
     */
    public void setListener(FontChoiceListener listener) {
        this.listener = listener;
        if (null != this.fontListAdapter) {
            this.fontListAdapter.setFontChoiceListener(listener);
        }
    }

    public interface FontChoiceListener {

        void onFontChanged();

        void onFontAction(GetFontInfoResponse.FontInfo fontInfo);
    }

    /**
     * Posts a TipTask with key as its value after delayMillis. A still-pending task of the same
     * type is removed first, so quick repeated picks report only the last one.
     */
    public void scheduleTip(String key, String type, long delayMillis) {
        if (null != lastUseTime && lastUseTime.type.equalsIgnoreCase(type))
            getContentHolder().listView.removeCallbacks(lastUseTime);
        lastUseTime = new TipTask(key, "70030000", type);
        if (getContentHolder().listView != null) {
            getContentHolder().listView.postDelayed(lastUseTime, delayMillis);
        }

    }
}
