/*
 * A popup window lists the comments on one paragraph and sits just above or below a tapped anchor
 * point, with an arrow aimed at it. The constructor inflates the layout, binds the item's
 * preloaded comments and at once asks NoteApi for page 1. Later pages load when the user pulls up
 * on the SmartRefreshLayout. showAt records the anchor and places the window: getGravity picks a
 * side, updateIndicators and alignViews set the arrow, and updateHeight shrinks the window when
 * there are few comments. After any list change, showIfResized moves the window only if its height
 * changed. CommentAdapter draws the rows, and each row's ViewHolder also sends upvotes.
 */
package com.tormelin.bookread.note;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.beandata.note.Response_31003;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.BaseListAdapter;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;
import imageloader.ImageLoaderProvider;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ParagraphCommentPopup extends PopupWindow {
    /**
     * updateHeight measures rows and compresses the popup only when the item's reported comment
     * total is below this. Otherwise the popup takes the full height from getMaxHeight.
     */
    private static final int MAX_COMMENTS_UNTIL_RESIZE = 3;
    private String chapterId;
    private String paraStr;
    private String bookId;

    private Response_31002.Response_31002_Item item;

    /**
     * Index 0 is used as the screen width for horizontal centering, and index 1 as the parent
     * height in getGravity.
     */
    private int screenWH[];
    private Activity activity;

    private CommentAdapter adapter;
    /**
     * The page is numbered from 1. bindData resets it and load-more increments it before
     * loadComments. Page 1 replaces the list and any later page appends to it.
     */
    public int pageIndex = 1;
    private int paraIndex = 0;
    private int anchorX = 0, anchorY = 0;

    /**
     * This is the gap between the anchor and the popup. showAt sets it, but updateIndicators
     * resets it to basePadding in portrait and 0 in landscape, so the y offsets in showPopup use
     * that reset value.
     */
    private int verticalPadding = basePadding;


    private View mainLayout;
    private TextView indicatorTop;
    private TextView indicatorBottom;
    private SmartRefreshLayout refreshLayout;
    private TextView hintText;
    private ExpandableHeightListView listView;
    private View divider;

    private final static int basePadding = DimenUtils.dpToPx(15);
    private final static int smallPadding = DimenUtils.dpToPx(5);

    /**
     * Popup height in pixels. It starts as the measured layout height and is later set by
     * updateHeight. showPopup uses it to place the popup above the anchor and passes it to
     * update().
     */
    private int contentHeight;
    private List<Response_31002.PCommentEntity> comments;

    private final static int thresholdHeight = DimenUtils.dpToPx(200);
    private final static int headerHeight = DimenUtils.dpToPx(50);

    /**
     * This is the total the server reported for the item, not the adapter's row count. It only
     * decides whether updateHeight compresses the popup.
     */
    private int commentCount = 0;

    public static int DEFAULT_HEIGHT = 291;
    public static int DEFAULT_PADDING = 10;

    /**
     * Fixed when the popup is built: the screen width minus the reader's left and right text
     * margins, so the popup spans the text column.
     */
    private final int popupWidth = ReaderUtils.getScreenSize()[0]
            - LayoutConstants.marginLeft - LayoutConstants.marginRight;

    public ParagraphCommentPopup(Activity act, Response_31002.Response_31002_Item item, String bookId, String chapterId, int paraIndex, String paraStr, int[] screenWH) {
        super(act);
        this.item = item;
        activity = act;
        this.bookId = bookId;
        this.screenWH = screenWH;
        // The layout is measured once so the first contentHeight exists before updateHeight runs.
        View view = LayoutInflater.from(act).inflate(R.layout.paragraph_mark_show_layout, null);
        view.measure(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentHeight = view.getMeasuredHeight();
        this.setContentView(view);
        // initViews must run before bindData, because bindData uses the adapter and refreshLayout
        // that it creates.
        initViews(view);
        setFocusable(true);
        setWidth(popupWidth);
        // A non-null background lets setOutsideTouchable dismiss the popup when the user touches
        // outside it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);


        // The item's comments show at once. The page-1 response then replaces them through
        // setItems.
        bindData(item, chapterId, paraIndex, paraStr);
        loadComments();
    }


    /**
     * The background layer with id night is made fully opaque in night mode and fully transparent
     * in day mode. The arrows get matching day or night drawables.
     */
    private void applyTheme() {

        Drawable drawable = mainLayout.getBackground();
        Drawable backDrawable = null;

        if (drawable instanceof LayerDrawable) {
            backDrawable = ((LayerDrawable) drawable).findDrawableByLayerId(R.id.night);
        }


        boolean isDay = ReadSettings.getInstance().isDayMode();

        if (isDay) {
            indicatorBottom.setBackgroundResource(R.drawable.indicator_bottom);
            indicatorTop.setBackgroundResource(R.drawable.indicator_top);
            if (backDrawable != null) {
                backDrawable.setAlpha(0);
            }
        } else {
            indicatorBottom.setBackgroundResource(R.drawable.indicator_bottom_night);
            indicatorTop.setBackgroundResource(R.drawable.indicator_top_night);
            if (backDrawable != null) {
                backDrawable.setAlpha(255);
            }
        }

        divider.setBackgroundColor(isDay ? Color.parseColor("#e6e6e6") : ResourceExtractor.getColor5(R.color.uniform_text_1));

    }


    /**
     * The views are looked up once, and the fields set here are used by every later layout and
     * theme call.
     */
    private void initViews(View v) {
        listView = (ExpandableHeightListView) v.findViewById(R.id.list_mark);
        listView.setTouchable(true);
        hintText = (TextView) v.findViewById(R.id.text_hint);

        // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon's
        // intrinsic size is set first.
        Drawable drawable = ResourceExtractor.getDrawable4(ReadSettings.getInstance().isDayMode() ? R.drawable.para_edit_icon : R.drawable.para_edit_icon_night);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        hintText.setCompoundDrawables(drawable, null, null, null);
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.refreshGroup);
        indicatorTop = (TextView) v.findViewById(R.id.indicator_top);
        indicatorBottom = (TextView) v.findViewById(R.id.indicator_bottom);
        adapter = new CommentAdapter(activity);
        listView.setAdapter(adapter);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        // Auto load-more is off, so a new page loads only when the user drags up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number goes up before the request, and loadComments reads it when the
                // response arrives to choose between replace and append.
                pageIndex++;
                loadComments();
            }
        });
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the same view within 1000 ms are ignored.
                if (!ClickUtils.canTrigger(v.getId(), 1000)) {
                    return;
                }
                if (activity != null) {
                    ParagraphMarkActivity.openEditor(activity, paraStr, bookId, chapterId, paraIndex, DEFAULT_HEIGHT);
                }
            }
        });
        mainLayout = v.findViewById(R.id.main_layout);
        divider = v.findViewById(R.id.line);
    }

    /**
     * 根据需要调整的View的已经设定的宽度、指定对齐的锚点位置，来判断是居左还是居右显示，
     * 目前假定方向箭头在正中间，需要指定一下偏移量。
     *
     * @param anchorX    对齐锚点
     */
    private void alignViews(int anchorX, View... alignViews) {

        // This sets the arrow's left margin inside the popup. Example: screen 1080, popupWidth
        // 1000 and arrow width 40 give leftBoundary 40. With anchorX 500, 540 is not past 1040, so
        // offset is 460 and keyPadding 20, giving margin 440. The arrow then spans 480 to 520 on
        // screen, centered on 500. An anchor near the right edge pins the arrow to the popup's
        // right end, less smallPadding. This relies on lp.width being a fixed pixel width.
        for (int i = 0; i < alignViews.length; i++) {
            View v = alignViews[i];
            ViewGroup.LayoutParams lp = v.getLayoutParams();

            if (lp instanceof ViewGroup.MarginLayoutParams) {
                int width = lp.width;
                int keyPadding = 0;
                int offset = 0;

                int leftBoundary = (screenWH[0] - popupWidth) / 2;
                // 在右侧
                if (anchorX + lp.width > leftBoundary + popupWidth) {  // 屏幕居中
                    offset = popupWidth - width;
                    keyPadding = smallPadding;
                } else {
                    offset = anchorX - leftBoundary;
                    keyPadding = width / 2;
                }

                ((ViewGroup.MarginLayoutParams) lp).leftMargin = (leftBoundary < anchorX ? offset - keyPadding : width / 2 + leftBoundary);
            }
        }

    }

    private void showPopup() {
        // 锚点在上方还是下方
        int gravity = getGravity(screenWH[1], anchorY);
        // TOP gravity means the popup hangs below the anchor, so the arrow on its top edge points
        // up at it.
        boolean hasHeader = (gravity & Gravity.TOP) == Gravity.TOP;
        // This runs after getGravity and may reset verticalPadding, so the side choice and the y
        // offset can use different paddings.
        updateIndicators(hasHeader);

        alignIndicators(anchorX);

        View root = getRootContent();
        int x_position = (screenWH[0] - popupWidth) / 2;
        int y_position = 0;

        if (hasHeader) {
            setAnimationStyle(R.style.popwin_bottom_anim);
            y_position = anchorY + verticalPadding;
        } else {
            setAnimationStyle(R.style.popwin_down_to_up_anim);
            // Above the anchor, the popup's bottom edge sits verticalPadding above anchorY. For
            // that reason contentHeight must already be current.
            y_position = anchorY - verticalPadding - contentHeight;
        }

        try {
            // A finishing or destroyed activity has no usable window to show in, and any exception
            // is logged rather than thrown.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                showAtLocation(root, Gravity.LEFT | Gravity.TOP, x_position, y_position);
            }
            // When the popup is already showing, showAtLocation has no effect, and this call moves
            // and resizes it to the new values.
            update(x_position, y_position, popupWidth, contentHeight, true);
        } catch (Exception e) {
            LogUtil.d(e);
        }
    }

    /**
     * The popup is repositioned only when the height actually changed, so a list update without a
     * size change leaves it still.
     */
    private void showIfResized() {
        boolean resized = updateHeight();
        if (resized) {
            showPopup();
        }
    }

    public void addComment(Response_31002.PCommentEntity comment) {
        LogUtil.d("=======================add=");
        if (comment == null) {
            return;
        }

        // The new comment goes first, ahead of the fetched ones.
        adapter.getItems().add(0, comment);
        adapter.notifyDataSetChanged();

        showIfResized();
    }


    /*
      屏幕中箭头指示当前的锚点位置，用于指示自己的位置
     */
    void updateIndicators(boolean hasHeader) {

        // The top arrow belongs to a popup below the anchor, and the bottom arrow to a popup above
        // it.
        if (hasHeader) {
            indicatorBottom.setVisibility(View.GONE);
            indicatorTop.setVisibility(View.VISIBLE);
        } else {
            indicatorBottom.setVisibility(View.VISIBLE);
            indicatorTop.setVisibility(View.GONE);
        }

        // 横屏时不显示两个箭头
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            indicatorBottom.setVisibility(View.GONE);
            indicatorTop.setVisibility(View.GONE);
            verticalPadding = 0;
        } else {
            verticalPadding = basePadding;
        }
    }

    /**
     * This rebinds the popup to another item without rebuilding it. It resets paging and the
     * refresh layout's no-more-data state. The cast requires commentData to be an ArrayList.
     */
    public void bindData(Response_31002.Response_31002_Item item, String chapterId, int paraIndex, String paraStr) {
        this.commentCount = item.commentCount;
        this.pageIndex = 1;
        this.item = item;
        this.chapterId = chapterId;
        this.paraIndex = paraIndex;
        this.comments = item.commentData;
        this.paraStr = paraStr;
        // The item's list is handed straight to the adapter, so later adds go into whatever list
        // the adapter now holds.
        adapter.setItems((ArrayList<Response_31002.PCommentEntity>) this.comments);
        adapter.notifyDataSetChanged();
        refreshLayout.resetNoMoreData();

        updateHeight();
        onShown();
    }

    /**
     * The anchor is stored before showPopup, which reads it for the side, arrow and offsets.
     */
    public void showAt(int x, int y, int verticalPadding) {
        this.verticalPadding = verticalPadding;
        applyTheme();
        this.anchorX = x;
        this.anchorY = y;
        showPopup();
    }

    /**
     * 通过计算段评序号数量及内容决定显示的高度，段评少的情况下压缩view高度
     */
    boolean updateHeight() {
        // Example: max 900 px and commentCount 2. A 150 px header plus rows of 180 and 240 px
        // makes 570, so contentHeight becomes 570 and true is returned. Each row is measured from
        // a freshly inflated view, and the loop stops once the cap is reached.
        int dHeight = getMaxHeight();
        if (adapter != null && commentCount < MAX_COMMENTS_UNTIL_RESIZE) {
            int height = headerHeight;
            for (int i = 0; i < adapter.getCount(); i++) {
                View v = adapter.getView(i, null, null);
                v.measure(MeasureSpec.makeMeasureSpec(popupWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height += v.getMeasuredHeight();
                if (height >= dHeight) {
                    break;
                }
            }
            dHeight = Math.min(height, dHeight);
        }
        if (dHeight != contentHeight) {
            contentHeight = dHeight;
            return true;
        }
        return false;
    }


    private int getGravity(int parentHeight, int y) {
        // The popup goes below when the anchor plus the full max height and padding still fits.
        // Example: parent 2000, y 1500 and max 885 give 2430, which is not under 2000, so BOTTOM
        // is chosen and the popup sits above the anchor.
        boolean onTop = y + getMaxHeight() + verticalPadding < parentHeight;
        return onTop ? Gravity.TOP | Gravity.LEFT : Gravity.BOTTOM | Gravity.LEFT;
    }

    private int getMaxHeight() {
        // The cap is the smaller of 310dp and half the display height less 10dp and the padding.
        // At density 3 on a 1920 px display, that is min(930, 960 - 30 - 45) = 885.
        int dHeight = DimenUtils.dpToPx(310);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int maxHeight = display.getHeight();
        maxHeight = maxHeight / 2 - DimenUtils.dpToPx(10) - verticalPadding;
        return Math.min(dHeight, maxHeight);
    }


    private View getRootContent() {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }


    private void alignIndicators(int x) {
        alignViews(x, indicatorBottom, indicatorTop);
    }

    private void onShown() {

    }


    /**
     * This runs only when the server answers with status 10000.
     */
    public void loadComments() {
        NoteApi.fetchParagraphComments(bookId, chapterId, paraIndex, pageIndex, new NoteApi.CommentsCallback() {
            @Override
            public void onLoaded(Response_31003 data) {
                if (pageIndex == 1) {
                    adapter.setItems((ArrayList<Response_31002.PCommentEntity>) data.commentData);
                } else {
                    adapter.appendItems((ArrayList<Response_31002.PCommentEntity>) data.commentData);
                }

                adapter.notifyDataSetChanged();
                showIfResized();

                // An empty or missing page marks the end of the list, so the user can't pull for
                // more.
                if (data.commentData == null || data.commentData.isEmpty()) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                // The loading indicator is stopped whether or not more data remains.
                refreshLayout.finishLoadMore();
            }
        });
    }


    /**
     * 计算段评view的必要信息
     */
    public void setScreenSize(int[] screenWH) {
        // The new size applies from the next showPopup.
        this.screenWH = screenWH;
    }

    /**
     * Rows are built by inflating once per convertView and keeping a ViewHolder in its tag for
     * reuse.
     */
    static class CommentAdapter extends BaseListAdapter<Response_31002.PCommentEntity> {

        private Context inflateContext;

        public CommentAdapter(Context context) {
            super(context);
            inflateContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(inflateContext).inflate(R.layout.para_mark_show_item, null);
                holder = new ViewHolder();
                holder.init(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Colors are applied before binding, and the last row's divider is hidden on each bind
            // because recycled rows change position.
            holder.applyNightMode();
            holder.bind(getItem(position));
            holder.setLastItem(position == getCount() - 1);

            return convertView;
        }

        static class ViewHolder {
            private View itemView;
            private ImageLoader imageLoader = ImageLoaderProvider.get();

            private UserHeadView headView;
            private TextView nameText;
            private TextView timeText;
            private TextView contentText;
            private TextView upvoteCount;
            private ImageView secretIcon;
            private View upvoteWrapper;
            private ImageView upvoteIcon;
            private ImageView[] badgeIcons = new ImageView[4];

            private View divider;

            /**
             * This holds the ReadSettings isDayMode value last applied. Null means no colors have
             * been applied yet, so the first call always sets them. A true value picks the first
             * color of each pair below.
             */
            private Boolean isNight;

            /**
             * Each field of data must be non-null here, since upCount and IconList are
             * dereferenced without checks.
             */
            public void bind(Response_31002.PCommentEntity data) {
                headView.setHeadUrl(data.headImgUrl);
                timeText.setText(ServerDateUtils.formatTime(data.dateTimeStr));
                nameText.setText(data.nick);
                SpannableStringBuilder spannable = new SpannableStringBuilder(Html.fromHtml(data.content));
                contentText.setText(Smileyhelper.getInstance().convertSmileys(spannable));
                // Example: "100" has three characters and shows "99+", while "42" shows as is.
                if (data.upCount.trim().length() >= 3) {
                    upvoteCount.setText("99+");
                } else {
                    upvoteCount.setText(data.upCount);
                }

                upvoteWrapper.setSelected(data.hasUpVote == 1);
                // The tag lets the shared click listener find the comment for this row.
                upvoteWrapper.setTag(data);

                // Secret comments hide the upvote control and show the secret icon instead.
                if (data.IsSecret == 1) {
                    upvoteWrapper.setVisibility(View.GONE);
                    secretIcon.setVisibility(View.VISIBLE);
                } else {
                    upvoteWrapper.setVisibility(View.VISIBLE);
                    secretIcon.setVisibility(View.GONE);
                }

                headView.setVipFrame(data.IsVip == 1, data.headFrameUrl);

                // There are up to four badge slots. A slot with no list entry, a null entry or an
                // empty URL is hidden, so stale badges from a recycled row don't remain.
                for (int i = 0; i < badgeIcons.length; i++) {
                    if (i < data.IconList.size()) {
                        Response_31002.SingleStringList iconItem = data.IconList.get(i);
                        if (iconItem == null) {
                            badgeIcons[i].setVisibility(View.GONE);
                            continue;
                        }

                        if (!TextUtils.isEmpty(iconItem.IconUrl)) {
                            imageLoader.pullForImageView(iconItem.IconUrl, badgeIcons[i]);
                            badgeIcons[i].setVisibility(View.VISIBLE);
                        } else {
                            badgeIcons[i].setVisibility(View.GONE);
                        }


                    } else {
                        badgeIcons[i].setVisibility(View.GONE);
                    }
                }
            }

            public void init(View v) {
                itemView = v;

                headView = (UserHeadView) v.findViewById(R.id.header);
                timeText = (TextView) v.findViewById(R.id.time);
                nameText = (TextView) v.findViewById(R.id.name);
                upvoteCount = (TextView) v.findViewById(R.id.zan);
                contentText = (TextView) v.findViewById(R.id.content);
                secretIcon = (ImageView) v.findViewById(R.id.read_self);
                upvoteWrapper = v.findViewById(R.id.zan_wrapper);
                upvoteIcon = (ImageView) v.findViewById(R.id.zan_icon);

                for (int i = 0; i < 4; i++) {
                    // The four badge views are found by resource name, icon_1 to icon_4, when the
                    // row is created.
                    badgeIcons[i] = (ImageView) v.findViewById(v.getContext().getResources().getIdentifier("icon_" + (i + 1), "id", v.getContext().getPackageName()));
                }

                divider = v.findViewById(R.id.divider);
                upvoteWrapper.setOnClickListener(upvoteClickListener);
            }

            public int getColor4(int resId) {
                return itemView.getContext().getResources().getColor(resId);
            }

            public ColorStateList getColorStateList4(int resId) {
                return itemView.getContext().getResources().getColorStateList(resId);
            }

            /**
             * Each holder allows one upvote request at a time, cleared on response or error.
             * Holders are recycled across rows, so the flag follows the row view rather than the
             * comment.
             */
            private boolean isUpvoting = false;

            public void applyNightMode() {

                try {
                    if (isNight != null && isNight == ReadSettings.getInstance().isDayMode()) {
                        return;
                    }
                    isNight = ReadSettings.getInstance().isDayMode();
                    nameText.setTextColor(isNight ? getColor4(R.color.uniform_text_2) : Color.parseColor("#808080"));
                    timeText.setTextColor(isNight ? getColor4(R.color.uniform_text_21) : Color.parseColor("#595959"));
                    upvoteCount.setTextColor(getColorStateList4(isNight ? R.color.para_zan_color_selector : R.color.night_para_zan_color_selector));
                    upvoteIcon.setImageResource(isNight ? R.drawable.para_zan_selector : R.drawable.night_para_zan_selector);
                    contentText.setTextColor(getColor4(isNight ? R.color.uniform_text_1 : R.color.uniform_text_21));
                    divider.setBackgroundColor(Color.parseColor(isNight ? "#e5e5e5" : "#333333"));
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
            }

            public void setLastItem(boolean isLast) {
                if (isLast) {
                    // INVISIBLE keeps the divider's space, so the last row's height matches the
                    // others.
                    divider.setVisibility(View.INVISIBLE);
                } else if (divider.getVisibility() != View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                }
            }

            private View.OnClickListener upvoteClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!ClickUtils.canTrigger(v.getId(), 1000)) {
                        return;
                    }


                    if (v.getTag() instanceof Response_31002.PCommentEntity) {
                        // The wrapper's selected state mirrors hasUpVote, so a tap asks for the
                        // opposite state.
                        boolean upvote = !v.isSelected();
                        Response_31002.PCommentEntity comment = (Response_31002.PCommentEntity) v.getTag();
                        toggleUpvote(comment, upvote);
                    }
                }
            };

            /**
             * DoType 0 adds an upvote and 1 removes it. On success the local count and flag are
             * updated and the row is rebound. The server's description is toasted for any returned
             * status.
             */
            public void toggleUpvote(final Response_31002.PCommentEntity comment, final boolean upvote) {
                if (isUpvoting) {
                    return;
                }
                isUpvoting = true;

                app.net.RequestUrlBuilder builder = new app.net.RequestUrlBuilder();
                builder.putParam("CommentId", comment.pCommentId);
                builder.putParam("DoType", upvote ? 0 : 1);
                String requestUrl = builder.buildUrlForTag(31004);

                HttpHelper.Companion.getClient().newBuilder().setResponseType(Void.class)
                        .setUrl(requestUrl)
                        .setProtocol(31004)
                        .setFlag(true)
                        .setCallback(new HttpCallback<BaseData<Void>>() {
                            @Override
                            public void onPulled(BaseData<Void> ndData) {
                                isUpvoting = false;
                                if (ndData.StatusCode == 10000) {
                                    int count = 0;
                                    try {
                                        // A blank or non-numeric count parses as 0. For example,
                                        // "" becomes "1" after an upvote.
                                        count = Integer.valueOf(comment.upCount);
                                    } catch (Throwable e) {
                                        LogUtils.logError(e);
                                    }
                                    if (upvote) {
                                        comment.hasUpVote = 1;
                                        comment.upCount = (count + 1) + "";
                                    } else {
                                        comment.hasUpVote = 0;
                                        // Removing the last upvote leaves the count blank instead
                                        // of "0", and "5" becomes "4".
                                        if (count == 1) {
                                            comment.upCount = "";
                                        } else {
                                            // 取消，数量减1
                                            comment.upCount = (count - 1) + "";
                                        }
                                    }
                                    bind(comment);
                                }
                                Toaster.postShortText(ndData.Description);
                            }

                            @Override
                            public void onError(int errorCode, @Nullable Throwable t) {
                                isUpvoting = false;
                                Toaster.postShortText(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                            }
                        })
                        .get();
            }
        }
    }
}
