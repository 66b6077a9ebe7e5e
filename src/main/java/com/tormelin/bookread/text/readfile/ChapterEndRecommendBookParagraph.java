/*
 * Renders a recommended-book card as a paragraph at the end of a chapter, built from an
 * EndChapterPushDto and a view inflated from a layout. bindView creates the inner BookCardHolder
 * on the first call and fills it. prepareView then loads the cover image asynchronously and pushes
 * it into that holder, so a cover loads only after a bind. The holder stores the data object on
 * the root view as a tag, and onClick reads that tag to dispatch the link. Exposure is reported on
 * each refresh, and clicks are reported through the same trackExposure helper with its flag false.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.text.textpanel.UpdateListener;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.common.view.ViewHolderRecycler;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.reader.view.ConnerMarkView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.io.File;
import java.lang.ref.WeakReference;

import imagecallback.ImageLoadCallbackDefaults;
import imagecallback.ImageLoadCallback;
import imageloader.ImageLoader;

/**
 * 章末推荐书籍段落
 */
public class ChapterEndRecommendBookParagraph extends ClippedPageView<View> implements ParagraphRenderer, ParagraphTouchListener, View.OnClickListener {
    public static final String CHAPTER_END_BOOK = "ChapterEndBook";

    private BookCardHolder cardHolder;
    private EndChapterPushDto pushData;

    /**
     * Only the data object is kept here; the holder is created later by bindView. The text buffer
     * and the panel width go to the base class.
     */
    public ChapterEndRecommendBookParagraph(Context context, StringBuffer text, EndChapterPushDto pushData, TextPanel textPanel) {
        super(context, text, textPanel.getWidth());
        this.pushData = pushData;
    }

    /**
     * Shares rather than copies the source's holder and data references, so both instances drive
     * the same card views.
     */
    public ChapterEndRecommendBookParagraph(ChapterEndRecommendBookParagraph copyData) {
        super(copyData);
        this.cardHolder = copyData.cardHolder;
        this.pushData = copyData.pushData;
    }

    @Override
    View createView(Context context) {
        // Inflated without a parent, so the root's layout parameters from the XML are not resolved
        // at this point.
        return LayoutInflater.from(context).inflate(R.layout.layout_paragraph_chapter_end_book, null);
    }

    /**
     * Reports either an exposure (flag true, from onRefresh) or a click (flag false, from
     * onClick). The element report goes through ExposureReporter with the flag passed on. When
     * localTrackPosition holds JSON, that object is sent as well. Nothing is sent without data or
     * an inflated view.
     */
    private void trackExposure(boolean expose) {
        if (pushData == null)
            return;

        if (view == null)
            return;

        ExposureReporter.reportElementExposure(view, chapterInfo, 0, null, pushData.sensorsData, TrackConstants.CHAPTER_END.adId, expose);

        if (!StringUtils.isEmpty(pushData.localTrackPosition)) {
            // Any failure while parsing the href or the JSON, or while reporting, is caught here,
            // so tracking cannot break refresh or click handling.
            try {
                NdAction.ActionEntity actionUrl = null;

                if (!StringUtils.isEmpty(pushData.href))
                    actionUrl = NdAction.ActionEntity.fromUrl(pushData.href);

                // When the href yields a non-empty sendid parameter, it is added to the parsed
                // params; an empty href or a missing parameter leaves them unchanged.
                String sendid = actionUrl == null ? "" : actionUrl.getParam("sendid");
                JSONObject params = JSON.parseObject(pushData.localTrackPosition);
                if (!StringUtils.isEmpty(sendid))
                    params.put("sendid", sendid);

                if (expose)
                    AnalyticsReporter.reportExposureByKey(params.toJSONString(), null);
                else
                    AnalyticsReporter.reportClickPosition(params.toJSONString());
            } catch (Throwable e) {
            }
        }
    }

    @Override
    void bindView(View valueVu) {
        if (cardHolder == null) {
            cardHolder = new BookCardHolder(valueVu);
            cardHolder.rootView.setOnClickListener(this);
        }

        cardHolder.bind(pushData);
    }

    @Override
    public void refreshLayer() {
        super.refreshLayer();

        if (cardHolder != null)
            cardHolder.refreshTheme();
    }

    @Override
    public void onRefresh() {
        // Every refresh counts as an exposure, so a card that stays visible across several
        // refreshes is reported each time.
        super.onRefresh();
        trackExposure(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The data comes from the root view's tag, which BookCardHolder.bind sets. A click on a
        // view without that tag dispatches nothing and reports only the autotrack call.
        Object tag = v.getTag(R.id.style_click_wrap_data);
        if (tag instanceof EndChapterPushDto) {
            EndChapterPushDto pushDto = (EndChapterPushDto) tag;

            if (!StringUtils.isEmpty(pushDto.href))
                ActionClickHelper.dispatch(v, pushDto.href);

            trackExposure(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void prepareView(ViewGroup parentView) {
        super.prepareView(parentView);

        if (parentView == null)
            return;

        if (pushData == null)
            return;

        if (cardHolder == null)
            return;

        final WeakReference<ChapterEndRecommendBookParagraph> paragraphRef = new WeakReference<>(this);

        ImageLoader.getInstance().getBitmap(parentView.getContext(), pushData.img, new ImageLoadCallback() {
            @Override
            public void onFailed() {
                ChapterEndRecommendBookParagraph paragraph = paragraphRef.get();
                if (paragraph == null)
                    return;

                // A failed load clears the cover image.
                paragraph.setCoverBitmap(null);
            }

            @Override
            public void onLoaded(String url, Bitmap bitmap) {
                ChapterEndRecommendBookParagraph paragraph = paragraphRef.get();
                if (paragraph == null)
                    return;

                paragraph.setCoverBitmap(bitmap);
            }

            @Override
            public void onFileLoaded(File file, Bitmap bitmap) {
                ImageLoadCallbackDefaults.onFileLoaded(this, file, bitmap);
            }
        });
    }

    /**
     * A result that arrives while the holder or its cover view is absent is dropped.
     */
    private void setCoverBitmap(Bitmap bitmap) {
        if (cardHolder == null || cardHolder.coverView == null)
            return;

        cardHolder.coverView.setImageBitmap(bitmap);
        interruptGroup(true);
    }

    /**
     * Looks up the card's child views once and keeps them. bind fills them from a push object, and
     * refreshTheme restyles them; the constructor also calls refreshTheme so the first draw
     * matches the current setting.
     */
    private class BookCardHolder {
        private View rootView;
        private View bgView;
        private TextView titleView;
        private TextView bookNameView;
        private TextView bookDescView;
        private TextView readButton;
        private RecyclerView tagList;
        private TagAdapter tagAdapter;
        private ImageView coverView;
        private ConnerMarkView markView;

        public BookCardHolder(View view) {
            rootView = view;
            Context context = view.getContext();

            bgView = view.findViewById(R.id.bg_view);
            titleView = view.findViewById(R.id.title);
            bookNameView = view.findViewById(R.id.book_name);
            bookDescView = view.findViewById(R.id.book_desc);
            tagList = view.findViewById(R.id.tag_list);
            readButton = view.findViewById(R.id.read);
            coverView = view.findViewById(R.id.cover);
            markView = view.findViewById(R.id.mark_view);

            // The read button gets a filled rounded background with 12dp corners, built in code
            // rather than taken from a resource.
            readButton.setBackground(DrawableUtils.createRoundRect(context, Color.parseColor("#19bb6024"), ReaderUtils.dpToPx(12.0F)));

            // Tags wrap left-aligned across lines, with auto-measure enabled so the list's height
            // follows its content, and a decoration given a 6dp gap spaces them.
            FlowLayoutManager manager = new FlowLayoutManager(1).setAlignment(Alignment.LEFT);
            manager.setAutoMeasureEnabled(true);
            tagList.setLayoutManager(manager);
            tagList.addItemDecoration(new SimpleHGapItemDecorator(0, ReaderUtils.dpToPxRounded(6.0F), 0));
            tagAdapter = new TagAdapter(view.getContext());
            tagList.setAdapter(tagAdapter);

            refreshTheme();
        }

        void bind(EndChapterPushDto pushDto) {
            if (pushDto == null)
                return;

            titleView.setText(pushDto.title);
            bookNameView.setText(pushDto.bookName);
            bookDescView.setText(pushDto.introduce);
            readButton.setText(pushDto.buttonText);
            tagAdapter.setDataList(pushDto.tags);
            // The push object is stored on the root as a tag; onClick reads it back from there
            // rather than from the pushData field.
            rootView.setTag(R.id.style_click_wrap_data, pushDto);

            markView.setCornerMark(pushDto.cornerMark);
        }

        public void refreshTheme() {
            if (rootView == null)
                return;

            ReadSettings readSettings = ReadSettings.getInstance();
            // The flag from isDayMode selects theme index 0 when true and 1 otherwise. It also
            // picks the background and the cover foreground below.
            boolean night = readSettings.isDayMode();

            ThemeTagApplier.applyThemeRecursive(view, night ? 0 : 1);
            ViewHolderRecycler.releaseChildViewHolders(tagList);

            Context context = rootView.getContext();

            bgView.setBackground(DrawableUtils.createRoundRect(context, night ? Color.parseColor("#05000000") : Color.parseColor("#66333333"), ReaderUtils.dpToPx(8.0F)));
            // When the flag is true the cover has no foreground; otherwise a rounded overlay with
            // 6dp corners is drawn over it.
            coverView.setForeground(night ? null : DrawableUtils.createRoundRect(context, Color.parseColor("#33000000"), ReaderUtils.dpToPx(6.0F)));
        }
    }

    /**
     * Tag chips are plain TextViews created in code with a fixed 18dp height. Their width wraps
     * the text, with 10dp side padding and 2dp top and bottom padding.
     */
    public static class TagAdapter extends AbsRecycleViewAdapter<EndChapterPushDto.TagInfo, TagAdapter.ViewHolder> {
        public int tagHeight;

        public TagAdapter(Context context) {
            super(context);
            tagHeight = ReaderUtils.dpToPx(18.0F);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tagView = new TextView(parent.getContext());
            int hPadding = ReaderUtils.dpToPx(10.0F);
            int vPadding = ReaderUtils.dpToPx(2.0F);
            tagView.setPadding(hPadding, vPadding, hPadding, vPadding);
            tagView.setTextColor(Color.parseColor("#666666"));
            tagView.setGravity(Gravity.CENTER);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceExtractor.getTextSize(R.dimen.text_size_10));

            tagView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight));

            return new ViewHolder(tagView);
        }

        /**
         * Styles itself once in the constructor and again whenever onUpdate is called through
         * UpdateListener. bindData only sets the text, so a theme change needs onUpdate, not a
         * rebind.
         */
        public static class ViewHolder extends AbsRecycleViewHolder<EndChapterPushDto.TagInfo> implements UpdateListener {
            public TextView tagView;

            public ViewHolder(View itemView) {
                super(itemView);

                this.tagView = (TextView) itemView;
                onUpdate();
            }

            @Override
            public void onUpdate() {
                if (itemView == null)
                    return;

                ReadSettings readSettings = ReadSettings.getInstance();
                boolean night = readSettings.isDayMode();

                // Both the text color and the chip's 13dp rounded background switch on the
                // isDayMode flag.
                tagView.setTextColor(Color.parseColor(night ? "#666666" : "#5effffff"));
                GradientDrawable drawable = DrawableUtils.createRoundRect(itemView.getContext(), Color.parseColor(night ? "#59ffffff" : "#0dffffff"), ReaderUtils.dpToPx(13.0F));
                itemView.setBackground(drawable);
            }

            @Override
            public void bindData(EndChapterPushDto.TagInfo item, int position) {
                // Expects a non-null item.
                tagView.setText(item.tagName);
            }
        }
    }
}
