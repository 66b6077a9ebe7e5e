/*
 * Shows a star rating dialog that collects feedback tags and text for a low score, offers a praise
 * action for a high score, and then posts the result. initView binds ScoreViews and wires the
 * listeners, bindData fills the initial tags and resets to the unrated state, and star clicks
 * drive updateScoreViews and updateButtonState. Send and skip both go through submitScore, whose
 * callback can dismiss the dialog. loadTags fetches further tag pages into pageResponse, while
 * selectedTagIds keeps chosen tag ids across pages so bindTags can reselect them. onRecycle clears
 * the views field, which is why most methods check it for null.
 */
package com.tormelin.score;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.score.EvaluateTag;
import com.tormelin.beandata.score.Response_10008;
import com.tormelin.beandata.score.Response_100081;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.view.ReadViewUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.common.view.ViewHolderRecycler;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.IntentUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.inflate.ClosableViewStubHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.net.RequestUrlBuilder;

/**
 * Holder for the rating dialog content, typed on Response_10008, which supplies the initial tags,
 * the paging index, the refresh flag and an optional extra bonus. It is also the click listener
 * for the content, send and skip views.
 */
public class AppScoreDialogViewHolder extends ClosableViewStubHolder<Response_10008> implements View.OnClickListener {

    /**
     * Last tag page received by loadTags. It is null until the first refresh succeeds, and once
     * set it switches loadTags from the initial index to next-page parameters.
     */
    private Response_100081 pageResponse;
    /**
     * Created in the constructor and set to null in onRecycle, so each later access checks it for
     * null.
     */
    private ScoreViews views;
    /**
     * When true, initView, updateButtonState and updateScoreViews follow the reader's day/night
     * setting; when false the send button keeps day styling. It is only read, so set it before
     * initView for the initial theme to apply.
     */
    private boolean dayNightWork = false;
    private FragmentActivity activity;

    /**
     * Ids of tags the user has toggled on, kept apart from the adapter so bindTags can restore
     * selections after a new tag page replaces the list.
     */
    private HashSet<Long> selectedTagIds = new HashSet<>();

    public AppScoreDialogViewHolder(FragmentActivity activity) {
        super(activity, R.layout.layout_app_score);
        this.activity = activity;
        this.views = createViews();
    }

    /**
     * Five-star row in which every star up to the selected score is drawn active; the adapter's
     * selection holds a single value, which is the score itself.
     */
    public static class StarAdapter extends AbsRecycleViewAdapter<Integer, StarAdapter.ViewHolder> {
        private boolean dayMode;

        public StarAdapter(Context context) {
            super(context);
        }

        public void setDayMode(boolean value) {
            this.dayMode = value;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Integer item = getItem(position);
            List<Integer> selected = getSelectedItems();

            // Example: with score 3 selected, items 1 to 3 use the active drawable and items 4 and
            // 5 use star_on. With nothing selected, every star uses star_on.
            boolean notSelected = selected.size() == 0 || item > selected.get(0);

            ImageView imageView = ((ImageView) holder.itemView);
            imageView.setImageResource(notSelected ? dayMode ? R.drawable.star_on_day : R.drawable.star_on_night : dayMode ? R.drawable.star_active_day : R.drawable.star_active_night);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();

            ImageView imageView = new ImageView(context);
            // Fixed 36 by 34 dp cells; the gaps between stars come from the item decorator added
            // in ScoreViews.bind.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DimenUtils.dpToPx(36), DimenUtils.dpToPx(34));
            imageView.setLayoutParams(layoutParams);

            return new ViewHolder(imageView);
        }

        public class ViewHolder extends AbsRecycleViewHolder<Integer> {
            public ViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindItem(Integer data, int position) {

            }
        }
    }

    /**
     * Tag chips laid out by ScoreViews; the first chip can carry a refresh icon that requests
     * another tag page.
     */
    public static class TagAdapter extends AbsRecycleViewAdapter<EvaluateTag, TagAdapter.TextViewHolder> {
        /**
         * The TextViewHolder constructor reads this for the chip background, and bindItem reads it
         * for the text color and icon. A change therefore reaches backgrounds only in holders
         * created afterwards.
         */
        private boolean dayMode;

        public TagAdapter(Context context) {
            super(context);
        }

        public void setDayMode(boolean value) {
            this.dayMode = value;
        }

        /**
         * Attached to each refresh icon when its holder is created, so holders created before it
         * is set keep the earlier listener.
         */
        private View.OnClickListener clickListener;

        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_app_score_tag, null);

            TextViewHolder textViewHolder = new TextViewHolder(view, this);

            textViewHolder.refreshIcon.setOnClickListener(this.clickListener);

            ThemeTagApplier.applyDayNightMode(textViewHolder.itemView, dayMode);

            return textViewHolder;
        }

        @Override
        public void onBindViewHolder(TextViewHolder viewHolder, int i) {
            super.onBindViewHolder(viewHolder, i);
        }

        public void setOnTagClickListener(View.OnClickListener value) {
            clickListener = value;
        }

        /**
         * Checked together with the position in bindItem: only the chip at position 0 shows the
         * refresh icon, and only while this is true.
         */
        private boolean showRefresh = false;

        public void setShowRefresh(boolean value) {
            showRefresh = value;
        }

        public static class TextViewHolder extends ViewHolder {
            public TextView nameView;
            public ImageView refreshIcon;
            private TagAdapter adapter;

            public TextViewHolder(View itemView, TagAdapter adapter) {
                super(itemView);
                this.adapter = adapter;

                Context context = itemView.getContext();

                nameView = (TextView) itemView.findViewById(R.id.tag_name);
                refreshIcon = (ImageView) itemView.findViewById(R.id.icon_refresh);

                boolean dayMode = adapter.dayMode;

                // Normal state: a transparent fill with a 1 dp stroke and 4 dp corners, the stroke
                // color chosen by day mode.
                GradientDrawable drawableNormal = DrawableUtils.createStrokeDrawable(
                        context,
                        Color.TRANSPARENT,
                        Color.parseColor(dayMode ? "#ededed" : "#4d4d4d"),
                        DimenUtils.dpToPx(1),
                        DimenUtils.dpToPx(4)
                );

                GradientDrawable drawableSelected = DrawableUtils.createStrokeDrawable(
                        context,
                        Color.parseColor(dayMode ? "#fff4f4" : "#333333"),
                        Color.parseColor(dayMode ? "#ff2122" : "#d22a2a"),
                        DimenUtils.dpToPx(1),
                        DimenUtils.dpToPx(4)
                );

                // The selector switches to the selected drawable when bindItem calls
                // nameView.setSelected(true).
                Drawable drawable = DrawableUtils.createSelector(drawableNormal, drawableSelected);

                nameView.setBackground(drawable);
            }

            @Override
            public void bindItem(EvaluateTag tag, int position) {
                nameView.setText(tag.name);

                // The icon is hidden on every other row, so a recycled holder does not keep a
                // visible icon.
                refreshIcon.setVisibility(position == 0 && adapter.showRefresh ? View.VISIBLE : View.GONE);

                refreshIcon.setImageResource(adapter.dayMode ? R.drawable.icon_refresh_day : R.drawable.icon_refresh_night);

                // Selection state comes from the adapter, which the tag click listener toggles;
                // the text color follows it within the day or night palette.
                boolean isSelected = adapter.isSelected(tag);
                nameView.setSelected(isSelected);
                nameView.setTextColor(Color.parseColor(adapter.dayMode ? isSelected ? "#ff2122" : "#999999" : isSelected ? "#d22a2a" : "#61ffffff"));

                // Attaches click-tracking data built from the tag id under
                // style_click_track_position for the analytics layer.
                nameView.setTag(R.id.style_click_track_position, TrackUtils.buildPositionJsonValues(70070400L, "type", String.valueOf(tag.id)));
            }
        }

        public abstract static class ViewHolder extends AbsRecycleViewHolder<EvaluateTag> {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Finds and styles the dialog's views once bind has run. Its fields stay null before that, so
     * applyDayNight must not be called earlier.
     */
    public static class ScoreViews implements AbsPopupWindow.ContentHolder {
        private View contentView;
        private View rootView;
        private TextView titleView;
        private TextView subTitleView;

        private RecyclerView starList;
        StarAdapter starAdapter;

        private RecyclerView tagList;
        private TagAdapter tagAdapter;
        private EditText inputEdit;
        private View groupEditHint;

        private View skipView;
        private TextView sendButton;
        private TextView bonusView;

        /**
         * Looks up the views, builds both lists with their adapters and layouts, then applies day
         * styling as the default; initView may restyle for night mode afterwards.
         */
        @Override
        public void bind(View content) {
            contentView = content;

            Context context = content.getContext();

            titleView = (TextView) content.findViewById(R.id.title);
            subTitleView = (TextView) content.findViewById(R.id.sub_title);
            groupEditHint = content.findViewById(R.id.group_edit_hint);

            inputEdit = (EditText) content.findViewById(R.id.edit);

            tagList = (RecyclerView) content.findViewById(R.id.tags);
            tagAdapter = new TagAdapter(context);
            tagList.setAdapter(tagAdapter);
            // Two horizontal rows in a staggered grid let chips of different widths pack side by
            // side; the override makes new items wrap their content.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            };

            tagList.setLayoutManager(layoutManager);

            starList = (RecyclerView) content.findViewById(R.id.stars);
            starAdapter = new StarAdapter(context);
            // The star values 1 to 5 are also the score that submitScore sends.
            starAdapter.setDataArray(new Integer[] {1, 2, 3, 4, 5});
            starList.setAdapter(starAdapter);
            starList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            starList.addItemDecoration(new SimpleHGapItemDecorator(DimenUtils.dpToPx(23), DimenUtils.dpToPx(20), DimenUtils.dpToPx(24)));

            bonusView = (TextView) content.findViewById(R.id.bonus);

            skipView = content.findViewById(R.id.skip);

            rootView = content.findViewById(R.id.root);
            sendButton = (TextView) content.findViewById(R.id.send);

            applyDayNight(true);
        }

        /**
         * Restyles the backgrounds for the given mode and passes the mode to both adapters. The
         * adapters are not notified here, so rows already bound change only when they are next
         * rebound.
         */
        public void applyDayNight(boolean dayMode) {
            Context context = contentView.getContext();

            rootView.setBackground(
                    DrawableUtils.createRoundDrawable(
                            context,
                            dayMode ? Color.WHITE : Color.parseColor("#3b3b3b"),
                            DimenUtils.dpToPx(20)
                    )
            );

            //bonusView - round corners except bottom-left.

            int radius = DimenUtils.dpToPx(10);

            GradientDrawable drawable = DrawableUtils.createGradientDrawable(
                    context,
                    new int[] {Color.parseColor(dayMode ? "#ffe3b9" : "#b29f81"), Color.parseColor(dayMode ? "#ffc684" : "#b28a5c")},
                    GradientDrawable.Orientation.TL_BR);

            drawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, 0, 0});

            bonusView.setBackground(drawable);

            inputEdit.setBackground(DrawableUtils.createRoundDrawable(
                    context,
                    Color.parseColor(dayMode ? "#fafafa" : "#333333"),
                    DimenUtils.dpToPx(4)
            ));

            //sendButton

            ReadViewUtils.applyDayNightStyle(sendButton, dayMode, DimenUtils.dpToPx(20));

            // The shared theme helper styles the tagged views under contentView that are not set
            // individually above.
            ThemeTagApplier.applyDayNightMode(contentView, dayMode);

            tagAdapter.setDayMode(dayMode);

            starAdapter.setDayMode(dayMode);
        }
    }

    /**
     * Builds the query parameters and sends request 10009. Tag ids are joined in list order with
     * commas, so tags with ids 7 and 12 give tagIds=7,12. A null or empty list adds no tagIds, and
     * content is added whenever it is non-null, including an empty string.
     */
    private void submitScore(int score, List<EvaluateTag> tagList, String content, final boolean pressSkip) {
        RequestUrlBuilder requestBuilder = new RequestUrlBuilder();

        requestBuilder.putParam("score", score);

        if (content != null) {
            requestBuilder.putParam("content", content);
        }

        if (tagList != null && tagList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            int size = tagList.size();
            for (int i = 0; i < size; i++) {
                builder.append(tagList.get(i).id);

                if (i < size - 1) {
                    builder.append(",");
                }
            }
            requestBuilder.putParam("tagIds", builder.toString());
        }

        String url = requestBuilder.buildUrlForTag(10009);

        // A weak reference keeps the pending request from holding the holder reachable; both
        // callbacks return early once it has been collected.
        final WeakReference<AppScoreDialogViewHolder> holderRef = new WeakReference<AppScoreDialogViewHolder>(this);
        HttpHelper.Companion
                .getClient()
                .newBuilder()
                .responseType(Void.class)
                .ignoreCache(true)
                .requestCode(10009)
                .url(url)
                .callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        AppScoreDialogViewHolder holder = holderRef.get();
                        if (holder == null) {
                            return;
                        }

                        // A skip closes the dialog whatever the server answers, on both success
                        // and error.
                        if (pressSkip) {
                            holder.dismiss();
                            return;
                        }

                        if (ndData == null) {
                            return;
                        }

                        // For a send, the dialog closes only when StatusCode equals 10000, while
                        // any non-empty Description is shown as a toast in either case.
                        if (ndData.StatusCode == 10000) {
                            holder.dismiss();
                        }

                        if (!StringUtils.isEmpty(ndData.Description)) {
                            Toaster.postLongText(ndData.Description);
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {
                        AppScoreDialogViewHolder holder = holderRef.get();
                        if (holder == null) {
                            return;
                        }

                        if (pressSkip) {
                            holder.dismiss();
                            return;
                        }
                    }
                })
                .request();
    }

    /**
     * Shows the tag list only for a non-empty list, replaces the adapter data, then reselects the
     * tags whose ids are in selectedTagIds. It returns without change when no Response_10008 is
     * bound or the views are gone.
     */
    private void bindTags(List<EvaluateTag> tags) {
        if (data == null) {
            return;
        }

        ScoreViews views = getViews();

        if (views == null) {
            return;
        }

        boolean hasTags = tags != null && tags.size() > 0;

        views.tagList.setVisibility(hasTags ? View.VISIBLE : View.GONE);

        if (hasTags) {
            views.tagAdapter.setShowRefresh(data.hasRefresh);

            List<EvaluateTag> selectedTags = new ArrayList<>();

            views.tagAdapter.setDataList(tags);

            // 根据之前的选中缓存的标签 id, 再次选中
            for (EvaluateTag tag : tags) {
                if (selectedTagIds.contains(tag.id)) {
                    selectedTags.add(tag);
                }
            }

            views.tagAdapter.setSelectedItems(selectedTags);
        }
    }

    private ScoreViews getViews() {
        return views;
    }

    /**
     * Protected factory called from the constructor, so a subclass override runs before that
     * subclass's own field initializers.
     */
    protected ScoreViews createViews() {
        return new ScoreViews();
    }

    public void setDayNightWork(boolean value) {
        dayNightWork = value;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Send and skip are dispatched only inside this branch. A click on the content itself
        // falls into the empty branch and has no effect, and both paths report the click to the
        // analytics helper.
        if (ReaderUtils.isRepeatedAction(view.getId(), 800)) {
            int id = view.getId();

            if (id == R.id.content) {
                //lock it.
            } else if (id == R.id.skip) {
                onSkipClick();
            } else if (id == R.id.send) {
                onSendClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Needs a selected star and bound data. Scores 1 to 3 require at least one tag or non-empty
     * text and send both; scores 4 and 5 first run the extra bonus action, or open the share URL
     * when there is none, and send the score alone. Example: score 2 with one tag and empty text
     * sends score=2, that tagIds and an empty content.
     */
    private void onSendClick() {
        ScoreViews views = getViews();

        if (views == null) {
            return;
        }

        List<Integer> selected = views.starAdapter.getSelectedItems();

        if (selected.size() == 0) {
            return;
        }

        // The star adapter holds a single selected item, which is the score.
        int score = selected.get(0);

        if (data == null) {
            return;
        }

        List<EvaluateTag> tagList = null;
        String content = null;

        if (score < 4) {
            tagList = views.tagAdapter.getSelectedItems();
            content = views.inputEdit.getText().toString();
            if (tagList.size() == 0 && StringUtils.isEmpty(content)) {
                // nothing to submit.
                return;
            }

        } else if (data.extraBonus != null) {
            ActionClickHelper.executeAction(views.rootView, data.extraBonus.ndaction);
        } else {
            IntentUtils.openUrl(activity, activity.getString(R.string.share_base_url));
        }

        submitScore(score, tagList, content, false);
    }

    /**
     * Dismisses directly when no data is bound or no star is chosen. Otherwise it still submits
     * the current score, with tags and text for scores below 4, and submitScore dismisses on any
     * response.
     */
    private void onSkipClick() {
        ScoreViews views = getViews();
        if (views == null) {
            return;
        }

        if (data == null) {
            dismiss();
            return;
        }

        List<Integer> selected = views.starAdapter.getSelectedItems();

        if (selected.size() == 0) {
            dismiss();
            return;
        }

        int score = selected.get(0);

        if (data.extraBonus != null) {
            StringUtils.isEmpty(data.extraBonus.btnStr);
        }

        String content = null;
        List<EvaluateTag> tagList = null;

        if (score < 4) {
            tagList = views.tagAdapter.getSelectedItems();
            content = views.inputEdit.getText().toString();
        }

        submitScore(score, tagList, content, true);
    }

    /**
     * If views is null after onRecycle, the resulting exception is caught and printed instead of
     * propagating.
     */
    private void hideKeyboard() {
        try {
            ReaderUtils.hideKeyboard(getViews().inputEdit);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the tags from the initial response, then resets to the unrated state. Because
     * updateScoreViews(0, 0) sets the tag list to GONE, tags bound here stay hidden until a score
     * of 1 to 3 is chosen.
     */
    @Override
    protected void bindData(View content, Response_10008 data) {
        ScoreViews views = getViews();
        if (views == null) {
            return;
        }

        //初始化， 需要刷新标签数据
        bindTags(data == null ? null : data.tagList);
        updateScoreViews(0, 0);
    }

    /**
     * Requests tag page 100081. The first call sends only data.index; once a page is stored, it
     * sends that page's index, pi as pageIndex plus one and ps as pageSize, so pageIndex 2 with
     * pageSize 10 gives pi=3 and ps=10. Network errors are ignored, and a status other than 10000
     * only shows Description.
     */
    private void loadTags() {
        if (data == null) {
            return;
        }

        ScoreViews views = getViews();
        if (views == null) {
            return;
        }

        RequestUrlBuilder requestBuilder = new RequestUrlBuilder();

        if (pageResponse == null) {
            requestBuilder.putParam("index", data.index);
        } else {
            requestBuilder.putParam("index", pageResponse.index);
            requestBuilder.putParam("pi", pageResponse.pageinfo.pageIndex + 1);
            requestBuilder.putParam("ps", pageResponse.pageinfo.pageSize);
        }

        String url = requestBuilder.buildUrlForTag(100081);

        final WeakReference<AppScoreDialogViewHolder> holderRef = new WeakReference<>(this);
        HttpHelper.Companion.getClient()
                .newBuilder()
                .responseType(Response_100081.class)
                .requestCode(100081)
                .url(url)
                .ignoreCache(true)
                .callback(new HttpCallback<BaseData<Response_100081>>() {
                    @Override
                    public void onPulled(BaseData<Response_100081> ndData) {
                        if (ndData == null || ndData.get() == null) {
                            return;
                        }

                        AppScoreDialogViewHolder holder = holderRef.get();
                        if (holder == null) {
                            return;
                        }

                        if (ndData.StatusCode == 10000) {
                            holder.applyPageData(ndData.get());
                        } else {
                            Toaster.postLongText(ndData.Description);
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {

                    }
                })
                .request();
    }

    /**
     * Queues an idle handler on the calling thread's Looper that runs readSelectedStar once the
     * queue is idle. Returning false removes the handler after that single run, so each call adds
     * exactly one run.
     */
    private void scheduleUpdate() {
        final WeakReference<AppScoreDialogViewHolder> holderRef = new WeakReference<>(this);
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                AppScoreDialogViewHolder holder = holderRef.get();
                if (holder != null) {
                    holder.readSelectedStar();
                }
                return false;
            }
        });
    }

    /**
     * Resolves the current score, using 0 when no star is chosen.
     */
    private void readSelectedStar() {
        ScoreViews views = getViews();

        if (views == null) {
            return;
        }

        List<Integer> selected = views.starAdapter.getSelectedItems();

        int star = selected.size() == 0 ? 0 : selected.get(0);
    }

    /**
     * Restyles the send button from the current score, tag selection and text, and shows the edit
     * hint only for scores below 4 with empty text. It returns before any change when no star is
     * selected.
     */
    private void updateButtonState() {
        ScoreViews views = getViews();
        if (views == null) {
            return;
        }

        List<Integer> selected = views.starAdapter.getSelectedItems();

        if (selected.size() == 0) {
            return;
        }

        int star = selected.get(0);

        boolean dayMode = ReadSettings.getInstance().isDayMode();

        if (star < 4) {
            List<EvaluateTag> tagList = views.tagAdapter.getSelectedItems();
            String content = views.inputEdit.getText().toString();

            // For a low score with nothing to send, the button gets the shape_cecece_y20
            // background. When following the theme in night mode, that is replaced by
            // shape_505050_y20 with a different text color. onSendClick refuses to submit in this
            // state.
            if (tagList.size() == 0 && StringUtils.isEmpty(content)) {

                views.sendButton.setBackgroundResource(R.drawable.shape_cecece_y20);

                if (dayNightWork) {
                    if (!dayMode) {
                        views.sendButton.setTextColor(Color.parseColor("#61ffffff"));
                        views.sendButton.setBackgroundResource(R.drawable.shape_505050_y20);
                    }
                }
            } else if (dayNightWork) {
                ReadViewUtils.applyDayNightStyle(views.sendButton, dayMode, DimenUtils.dpToPx(20));
            } else {
                // When not following the theme, day styling is forced whatever the reader's mode
                // is.
                ReadViewUtils.applyDayNightStyle(views.sendButton, true, DimenUtils.dpToPx(20));
            }
        } else if (dayNightWork) {
            ReadViewUtils.applyDayNightStyle(views.sendButton, dayMode, DimenUtils.dpToPx(20));
        } else {
            ReadViewUtils.applyDayNightStyle(views.sendButton, true, DimenUtils.dpToPx(20));
        }

        boolean hasContent = !StringUtils.isEmpty(views.inputEdit.getText().toString());

        views.groupEditHint.setVisibility(star < 4 && !hasContent ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the page first so the next loadTags asks for the page after it, rebinds the tags with
     * saved selections restored, then refreshes the button, since restored selections may now
     * allow sending.
     */
    private void applyPageData(Response_100081 pageData) {
        if (pageData == null) {
            return;
        }

        ScoreViews views = getViews();

        if (views == null) {
            return;
        }

        pageResponse = pageData;

        bindTags(pageData.tagList);

        scheduleUpdate();
        updateButtonState();
    }

    /**
     * Resets the title, subtitle and button text to their defaults and starts each optional view
     * as GONE, then opens views by score. A score of 4 or 5 shows the praise layout with the send
     * button; 1 to 3 shows the text input, tags, hint and send button. Any other score, such as
     * the 0 from bindData, leaves only the title and the default subtitle.
     */
    private void updateScoreViews(int score, int lastScore) {
        ScoreViews views = getViews();

        if (views == null) {
            return;
        }

        views.titleView.setText(R.string.fivestar_score_title);

        views.subTitleView.setText(R.string.fivestar_score_star_info);

        String desc = ResourceExtractor.getString(R.string.fivestar_score_star_info);

        views.sendButton.setText(R.string.fivestar_score_praise_button);

        int editVisible = View.GONE;
        int tagVisible = View.GONE;
        int sendVisible = View.GONE;
        int groupEditHintVisible = View.GONE;
        int bonusVisible = View.GONE;

        if (score <= 5 && score >= 1) {
            if (lastScore > 0 && data != null && data.extraBonus != null) {
                StringUtils.isEmpty(data.extraBonus.btnStr);
            }

            if (score >= 4) {
                //发表五星好评届面

                //hide keyboard.
                hideKeyboard();

                views.titleView.setText(R.string.fivestar_score_praise);
                desc = ResourceExtractor.getString(R.string.fivestar_score_praise_subtitle);

                if (data != null) {

                    boolean hasBtnInfo = false;

                    if (data.extraBonus != null) {
                        if (!StringUtils.isEmpty(data.extraBonus.btnStr)) {
                            hasBtnInfo = true;
                        }
                    }

                    // Coins text is considered only when button text exists, so a bonus with coins
                    // but no button text shows neither the bonus view nor the custom button label.
                    boolean hasCoinsInfo = false;

                    if (hasBtnInfo) {
                        if (!StringUtils.isEmpty(data.extraBonus.coinsStr)) {
                            hasCoinsInfo = true;
                        }
                    }

                    if (hasCoinsInfo) {
                        bonusVisible = View.VISIBLE;
                    } else {
                        bonusVisible = View.GONE;
                    }

                    if (hasBtnInfo) {
                        views.sendButton.setText(data.extraBonus.btnStr);

                        if (hasCoinsInfo) {
                            views.bonusView.setText(ReadViewUtils.highlightNumbers(
                                    activity,
                                    data.extraBonus.coinsStr,
                                    0, 0,
                                    false,
                                    true
                            ));
                            views.bonusView.setTextColor(Color.parseColor("#8e5800"));

                            if (dayNightWork) {
                                boolean dayMode = ReadSettings.getInstance().isDayMode();
                                if (!dayMode) {
                                    views.bonusView.setText(ReadViewUtils.highlightNumbers(
                                            activity,
                                            data.extraBonus.coinsStr,
                                            0, 0,
                                            false,
                                            true
                                    ));
                                    views.bonusView.setTextColor(Color.parseColor("#633e00"));
                                }
                            }
                        }

                        // With button info present, the subtitle becomes the bonus tips; an empty
                        // tips string hides the subtitle further down.
                        desc = data.extraBonus.tips;
                    }
                }

                sendVisible = View.VISIBLE;
            } else if (score > 0) {
                // Queues one idle run of readSelectedStar after switching to the feedback layout.
                scheduleUpdate();
                views.sendButton.setText(R.string.fivestar_score_bad_feedback);
                views.titleView.setText(R.string.fivestar_score_bad);
                editVisible = View.VISIBLE;
                tagVisible = View.VISIBLE;
                sendVisible = View.VISIBLE;
                groupEditHintVisible = View.VISIBLE;
            }
        }

        if (editVisible != views.inputEdit.getVisibility()) {
            views.inputEdit.setVisibility(editVisible);
        }

        if (tagVisible != views.tagList.getVisibility()) {
            views.tagList.setVisibility(tagVisible);
        }

        if (groupEditHintVisible != views.groupEditHint.getVisibility()) {
            views.groupEditHint.setVisibility(groupEditHintVisible);
        }

        if (bonusVisible != views.bonusView.getVisibility()) {
            views.bonusView.setVisibility(bonusVisible);
        }

        if (sendVisible != views.sendButton.getVisibility()) {
            views.sendButton.setVisibility(sendVisible);
        }

        boolean descVisible = !StringUtils.isEmpty(desc);

        views.subTitleView.setVisibility(descVisible ? View.VISIBLE : View.GONE);

        if (descVisible) {
            views.subTitleView.setText(desc);
        }
    }

    /**
     * views is created only in the constructor, so after this, initView and each guarded method do
     * nothing.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();

        this.views = null;
    }

    /**
     * Binds ScoreViews to the inflated content and applies night styling when following the theme,
     * then wires the touch, click, star, tag, refresh, text and scroll listeners to the methods
     * above.
     */
    @Override
    protected void initView(@NonNull View content) {
        if (this.views == null) {
            return;
        }

        views.bind(content);

        if (dayNightWork) {
            views.applyDayNight(ReadSettings.getInstance().isDayMode());
        }

        // Touches outside rootView's bounds close the keyboard; returning false lets the same
        // touch go on to the click handling on contentView.
        views.contentView.setOnTouchListener(new View.OnTouchListener() {
            Rect rect = new Rect();
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (views == null || views.rootView == null) {
                    return false;
                }

                // The bounds come from getX and getY plus the size, so any translation of rootView
                // is included.
                rect.set(
                        (int) views.rootView.getX(),
                        (int) views.rootView.getY(),
                        (int) (views.rootView.getX() + views.rootView.getWidth()),
                        (int) (views.rootView.getY() + views.rootView.getHeight())
                );

                if (!rect.contains((int) event.getX(), (int) event.getY())) {
                    hideKeyboard();
                }

                return false;
            }
        });

        views.contentView.setOnClickListener(this);
        views.sendButton.setOnClickListener(this);
        views.skipView.setOnClickListener(this);

        views.starAdapter.setItemClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                ScoreViews views = getViews();

                if (views == null || views.rootView == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // The star value comes from the adapter's click data under style_click_wrap_data;
                // a click without an Integer there only reports to analytics.
                Object clickWrapData = view.getTag(R.id.style_click_wrap_data);
                if (clickWrapData instanceof Integer) {
                    Integer rate = (Integer) clickWrapData;

                    List<Integer> selected = views.starAdapter.getSelectedItems();

                    int lastStars = (selected.size() == 0) ? 0 : selected.get(0);

                    boolean isTheSame = lastStars == rate;

                    // Clicking the current score again changes nothing.
                    if (isTheSame) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }

                    views.starAdapter.setSelectedItem(rate);
                    // All star rows are rebound because each star's highlight depends on the new
                    // score.
                    views.starAdapter.notifyDataSetChanged();

                    // The layout switches first, then the button style is computed from the new
                    // selection.
                    updateScoreViews(rate, lastStars);
                    updateButtonState();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        views.tagAdapter.setItemClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                Object clickWrapData = view.getTag(R.id.style_click_wrap_data);
                if (clickWrapData instanceof EvaluateTag) {
                    EvaluateTag tag = (EvaluateTag) clickWrapData;
                    // Selection state is read before toggling so that selectedTagIds can mirror
                    // the change and stay in step with the adapter across page reloads.
                    boolean isSelected = views.tagAdapter.getSelectedItems().contains(tag);
                    views.tagAdapter.toggleSelected(tag);

                    if (isSelected) {
                        selectedTagIds.remove(tag.id);
                    } else {
                        selectedTagIds.add(tag.id);
                    }

                    // Visible chips are rebound to show the new selection and colors.
                    ViewHolderRecycler.refreshVisibleHolders(views.tagList);
                    updateButtonState();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Fires from the refresh icon on the first chip and loads the next tag page.
        views.tagAdapter.setOnTagClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                loadTags();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        views.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restyles the send button and toggles the edit hint.
                updateButtonState();
            }
        });

        views.tagList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Each time tag scrolling stops, one idle run of readSelectedStar is queued.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleUpdate();
                }
            }
        });
    }
}
