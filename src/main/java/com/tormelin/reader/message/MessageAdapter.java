/*
 * Turns a list of TalkEntry chat records into rows of a message list, in reverse of the stored
 * order so the last entry is shown at position 0. getItemViewType maps each entry's
 * msgTrans.messageType to its index in TalkHelper.MESSAGE_TYPES, and createViewHolder maps that
 * index back to pick a layout and a holder class. Setters store the listeners and the current
 * user's entry in fields, and each holder receives those values when it is created, so they must
 * be set before rows are built. The nested holders bind the shared parts of a row: click-track
 * tag, time label, avatars, bubble side, resend state and title.
 */
package com.tormelin.reader.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.message.TalkHelper;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.message.adapter.BookCardHolder;
import com.tormelin.reader.message.adapter.CommentHolder;
import com.tormelin.reader.message.adapter.ImageMessageHolder;
import com.tormelin.reader.message.adapter.MessageImageHolder;
import com.tormelin.reader.message.adapter.VoteMessageHolder;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends ListAdapter<TalkEntry, MessageAdapter.BaseMessageHolder> {

    /**
     * Fallback view-type index, returned when an entry is null, has no msgTrans, or has a
     * messageType not found in TalkHelper.MESSAGE_TYPES.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_TITLE = 3;
    //消息上下文
    private Activity activity;
    //数据源
    private List<TalkEntry> entries;
    /**
     * Listener fields are read only when a holder is created, so a setter called after rows exist
     * does not reach those rows.
     */
    private View.OnClickListener optionClickListener;
    private View.OnFocusChangeListener focusChangeListener;
    private View.OnClickListener avatarClickListener;
    private View.OnClickListener contentClickListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener resendClickListener;
    private MessageContentListener contentListener;
    private ImageLoader drawablePullover;
    /**
     * Passed to holders as their myEntry when they are created; ChatMessageHolder.bind reads its
     * headUrl, so it must be set and non-null before such rows are bound.
     */
    private TalkEntry currentEntry;

    private int scrollState;

    private final float contentWidth;

    public MessageAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        contentWidth = wm.getDefaultDisplay().getWidth() - DimenUtils.dp2px(46.0F)
                - activity.getResources().getDimensionPixelSize(R.dimen.size_sms_avatar)
                - 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Linear search for the first slot of MESSAGE_TYPES equal to the entry's messageType; for
        // example, if slot 2 holds that value the method returns 2.
        TalkEntry entry = getItem(position);
        int messageType = TYPE_TEXT;
        if (entry != null) {
            TalkEntry.MsgTransform transform = entry.msgTrans;
            if (transform != null) {
                for (int i = 0; i < TalkHelper.MESSAGE_TYPES.length; ++i) {
                    if (TalkHelper.MESSAGE_TYPES[i] == transform.messageType) {
                        messageType = i;
                        break;
                    }
                }
            }
        }
        return messageType;
    }

    @Override
    protected BaseMessageHolder createViewHolder(ViewGroup parent, int position) {
        // Recomputes the index for this position and looks up the raw message type stored there;
        // an entry whose type was not found gets TYPE_TEXT and so the raw value at slot 0.
        int type = getItemViewType(position);
        int messageType = TalkHelper.MESSAGE_TYPES[type];
        BaseMessageHolder messageHolder;
        View convertView = null;
        // Type 104 uses its own standalone layout instead of the shared root row, so it gets no
        // root click listener and no avatar or bubble wiring; it takes the option, focus and
        // content listeners instead.
        if (104 == messageType) {
            convertView = inflateView(R.layout.sms_detail_msg_type_104, null);
            return new CommentHolder(convertView, optionClickListener, focusChangeListener, contentListener);
        }
        // Every other type starts from the shared root row, and the type-specific layout is
        // inflated with its msg_content container passed as the parent.
        convertView = View.inflate(activity, R.layout.list_item_msg_root, null);
        convertView.setOnClickListener(clickListener);
        ViewGroup container = convertView.findViewById(R.id.msg_content);
        switch (messageType) {
            case 0:
            case 3:
                inflateView(R.layout.sms_detail_original_type, container);
                messageHolder = new MessageImageHolder(convertView, currentEntry, avatarClickListener, clickListener,
                        longClickListener, resendClickListener, contentClickListener);
                return messageHolder;
            case 1:
                inflateView(R.layout.sms_detail_img_type, container);
                messageHolder = new ImageMessageHolder(convertView, currentEntry, avatarClickListener, clickListener,
                        longClickListener, resendClickListener, contentClickListener);
                return messageHolder;
            case 2:
                inflateView(R.layout.sms_detail_book_type, container);
                messageHolder = new BookCardHolder(convertView, currentEntry, avatarClickListener, clickListener,
                        longClickListener, resendClickListener);
                return messageHolder;
            case 100:
            case 101:
            case 102:
            case 103:
            case 105:
                // A failed inflation of the vote layout is only logged; the holder is still built
                // on the root row, so its content area may be empty.
                try {
                    inflateView(R.layout.sms_detail_msg_type_100, container);
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
                messageHolder = new VoteMessageHolder(convertView, currentEntry, avatarClickListener, clickListener,
                        longClickListener, resendClickListener, contentClickListener);
                return messageHolder;
            default:
                // Unlisted types replace the root row built above with the system-note layout,
                // which gets no click listener.
                convertView = View.inflate(activity, R.layout.list_item_msg_system_note, null);
                return new TitleMessageHolder(convertView);
        }
    }

    /**
     * The first call copies the given list; later calls refill that same copy, so later changes to
     * the caller's list are not seen. A null argument throws. Views are not refreshed here.
     */
    public void setEntries(List<TalkEntry> entries) {
        if (this.entries == null) {
            this.entries = new ArrayList<>(entries);
        } else {
            this.entries.clear();
            this.entries.addAll(entries);
        }
    }

    public void setContentClickListener(View.OnClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setContentListener(MessageContentListener contentListener) {
        this.contentListener = contentListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setResendClickListener(View.OnClickListener resendClickListener) {
        this.resendClickListener = resendClickListener;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public int getCount() {
        // Zero until setEntries has been called.
        return this.entries != null ? this.entries.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are display positions, so an entry's id shifts when entries are added.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per slot of MESSAGE_TYPES, matching the index range 0 to length-1 that
        // getItemViewType returns.
        return TalkHelper.MESSAGE_TYPES.length;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is enabled as a whole; taps go through listeners set on the root row and its
        // child views.
        return false;
    }

    @Override
    public TalkEntry getItem(int position) {
        // Reads the stored list back to front: with 5 entries, position 0 gives index 4 and
        // position 4 gives index 0. Only valid for positions below getCount().
        return entries.get(getCount() - 1 - position);
    }

    public void setOptionClickListener(View.OnClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    public void setDrawablePullover(ImageLoader drawablePullover) {
        this.drawablePullover = drawablePullover;
    }

    public void setCurrentEntry(TalkEntry currentEntry) {
        this.currentEntry = currentEntry;
    }

    private View.OnClickListener clickTracker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtils.isValidClick(v.hashCode(), 1000)) {
                return;
            }
            int id = v.getId();
            if (id == R.id.mine_avatar || id == R.id.other_avatar) {
                String uid = (String) v.getTag();
            }
        }
    };

    /**
     * Base of every holder in this adapter; the subclasses shown here call super.bind first, so
     * the click-track tag is set before their own binding.
     */
    public abstract static class BaseMessageHolder extends ListAdapter.ListItemHolder<TalkEntry> {

        public BaseMessageHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void bind(TalkEntry item) {
            // When the entry has an action string, its TrackPosition parameter is stored on the
            // row under style_click_track_position; if the act string, the parsed action or the
            // parameter is missing, no tag is written and a recycled row keeps its earlier tag.
            if (item != null && !TextUtils.isEmpty(item.act)) {
                NdAction.ActionEntity action = NdAction.ActionEntity.parse(item.act);
                if (action != null) {
                    String position = action.getParam("TrackPosition");
                    if (!StringUtils.isEmpty(position)) {
                        itemView.setTag(R.id.style_click_track_position, position);
                    }
                }
            }
        }

        /**
         * Hides the time view for a null entry or when showTime is false; otherwise it shows ts
         * formatted by ServerDateUtils.
         */
        public void bindTime(TalkEntry item, TextView timeView) {
            if (item == null || !item.showTime) {
                timeView.setVisibility(View.GONE);
            } else {
                String time = ServerDateUtils.formatTime(item.ts);
                timeView.setText(time);
                timeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the entry whose content was acted on; the adapter hands it to CommentHolder when
     * that holder is created.
     */
    public interface MessageContentListener {
        void onContentClick(TalkEntry entry);
    }

    /**
     * Callback that takes a chat holder together with the entry it shows.
     */
    public interface HolderActionListener {

        void onHolderAction(ChatMessageHolder holder, TalkEntry entry);

    }

    /**
     * Holder for the system-note row, which shows only the entry's title on a grey rounded
     * background.
     */
    public static class TitleMessageHolder extends BaseMessageHolder {

        public int viewType;
        TextView titleView;

        public TitleMessageHolder(View convertView) {
            super(convertView);
            titleView = convertView.findViewById(R.id.content);
            ViewCompat.setBackground(titleView, DrawableUtils.createRoundDrawable(convertView.getContext(), Color.parseColor("#e2e2e2"), DimenUtils.dp2px(3.0F)));
        }

        @Override
        protected void bind(TalkEntry item) {
            super.bind(item);
            // item is dereferenced here, so it must be non-null; with a null msgTrans the method
            // returns early, and the title keeps the visibility and text the recycled view last
            // had.
            TalkEntry.MsgTransform transform = item.msgTrans;
            if (transform == null) return;
            boolean isVisible = !TextUtils.isEmpty(transform.title);
            titleView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (isVisible) {
                titleView.setText(item.msgTrans.title);
            }
        }
    }

    /**
     * Shared holder for chat bubbles: it finds the common root-row views, wires the avatar, bubble
     * and resend listeners once, and in bind lays the row out as an own reply on the right or a
     * received message on the left.
     */
    public static abstract class ChatMessageHolder extends BaseMessageHolder {

        private final View panelChats;

        public int layoutType;

        public LinearLayout msgContentPanel;
        public TextView msgTitle;
        public TextView invTime;
        public UserHeadView mineAvatar;
        public UserHeadView otherAvatar;
        public TalkEntry entry;
        public View btnSend;

        public View msgContent;
        public View msgBackground;

        /**
         * The current user's entry given by the adapter; bind reads its headUrl, so it must be
         * non-null.
         */
        private TalkEntry myEntry;

        public ChatMessageHolder(View convertView, TalkEntry myEntry, View.OnClickListener avatarClickListener, View.OnClickListener contentClickListener, View.OnLongClickListener contentLongClickListener, View.OnClickListener resendClickListener) {
            super(convertView);
            panelChats = convertView.findViewById(R.id.panel_chats);
            msgContentPanel = convertView.findViewById(R.id.panel_msg_content);
            msgBackground = convertView.findViewById(R.id.msg_background);
            msgContent = convertView.findViewById(R.id.msg_content);
            msgTitle = convertView.findViewById(R.id.msg_title);
            otherAvatar = convertView.findViewById(R.id.other_avatar);
            this.myEntry = myEntry;
            // Both avatars share one listener; the style_click_wrap_data tags set in bind carry
            // the entry each avatar stands for.
            otherAvatar.setOnClickListener(avatarClickListener);
            msgBackground.setOnClickListener(contentClickListener);
            msgBackground.setOnLongClickListener(contentLongClickListener);
            mineAvatar = convertView.findViewById(R.id.mine_avatar);
            mineAvatar.setOnClickListener(avatarClickListener);
            invTime = convertView.findViewById(R.id.inv_time);
            btnSend = convertView.findViewById(R.id.btn_send);
            btnSend.setOnClickListener(resendClickListener);
            {
                // dp15 holds 7dp and sharp holds 2dp, both in pixels. In each eight-value radius
                // array one corner pair uses the small radius and the rest use 7dp, and that pair
                // sits at a different place in the two arrays, so the tight corner differs by
                // side.
                float dp15 = DimenUtils.dp2px(7.0F);
                float sharp = DimenUtils.dp2px(2.0F);
                GradientDrawable meDrawable = DrawableUtils.createCornerDrawable(getContext(), Color.parseColor("#ff2122"),
                        0, 0, new float[]{dp15, dp15, sharp, sharp, dp15, dp15, dp15, dp15});
                GradientDrawable youDrawable = DrawableUtils.createCornerDrawable(getContext(), Color.parseColor("#f5f5f5"),
                        0, 0, new float[]{sharp, sharp, dp15, dp15, dp15, dp15, dp15, dp15});
                // One selector holds both bubble shapes, and bind switches between them through
                // msgBackground.setSelected(item.isReply).
                Drawable backgroundDrawable = DrawableUtils.createSelectorDrawable(youDrawable, meDrawable);
                ViewCompat.setBackground(msgBackground, backgroundDrawable);
            }

        }

        @Override
        protected void bind(TalkEntry item) {
            super.bind(item);
            bindTime(item, invTime);
            // INVISIBLE rather than GONE keeps the hidden avatar's space in the layout.
            mineAvatar.setVisibility(item.isReply ? View.VISIBLE : View.INVISIBLE);
            otherAvatar.setVisibility(item.isReply ? View.INVISIBLE : View.VISIBLE);
            mineAvatar.setHeadUrl(myEntry.headUrl);
            UserInfoData info = UserManager.getInstance().getUserInfo();
            // The own avatar's frame and tag are set only when user info is available; otherwise
            // the recycled view keeps its earlier values.
            if (info != null) {
                mineAvatar.setHeadFrame(info.isVip, info.headFrameUrl);
                mineAvatar.setTag(R.id.style_click_wrap_data, myEntry);
            }

            // Stops any spin left from a recycled row before the state is chosen. sendSuccess 1
            // hides the button; -1 shows it spinning without end; any other value shows it still.
            // When shown, it is tagged with the entry for the resend listener.
            btnSend.clearAnimation();
            if (item.sendSuccess == 1) {
                btnSend.setVisibility(View.GONE);
            } else {
                btnSend.setVisibility(View.VISIBLE);
                btnSend.setTag(R.id.style_click_wrap_data, item);
                if (item.sendSuccess == -1) {
                    Animation rotateAnimation = AnimationUtils.loadAnimation(btnSend.getContext(), R.anim.full_rotate);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    btnSend.startAnimation(rotateAnimation);
                }
            }
            otherAvatar.setHeadUrl(item.headUrl);
            // Here isVip is compared with 1, while the own avatar takes the boolean from
            // UserInfoData.
            otherAvatar.setHeadFrame(item.isVip == 1, item.headFrameUrl);
            otherAvatar.setTag(R.id.style_click_wrap_data, item);

            msgBackground.setTag(item);
            msgBackground.setSelected(item.isReply);
            // Replies align to the right and other messages to the left.
            msgContentPanel.setGravity(item.isReply ? Gravity.RIGHT : Gravity.LEFT);

            boolean messageTitleVisible = item.msgTrans != null && !TextUtils.isEmpty(item.msgTrans.title);
            msgTitle.setVisibility(messageTitleVisible ? View.VISIBLE : View.GONE);
            if (messageTitleVisible) {
                msgTitle.setText(item.msgTrans.title);
                // The title background is rebuilt on every bind in which the title is shown.
                GradientDrawable drawable = DrawableUtils.createRoundDrawable(getContext(), Color.parseColor("#e2e2e2"), DimenUtils.dp2px(3.0F));
                ViewUtils.setBackground(msgTitle, drawable);
            }


            // The chat panel is shown when msgTrans has type 0 or 3, or has a picture, content,
            // reply link, book name or link; an entry with no msgTrans shows it only when msg has
            // text. For example, type 100 with all of those fields empty hides the panel.
            boolean isVisible = false;

            TalkEntry.MsgTransform transform = item.msgTrans;
            if (transform != null) {
                // 除了普通消息及系统消息还有其他类型
                isVisible = transform.messageType == 0 || transform.messageType == 3
                        || !TextUtils.isEmpty(transform.picture)
                        || !TextUtils.isEmpty(item.msgTrans.content)
                        || !TextUtils.isEmpty(item.msgTrans.replyLinkUrl)
                        || !TextUtils.isEmpty(item.msgTrans.bookName)
                        || !TextUtils.isEmpty(item.msgTrans.linkUrl);
            }
            if (item.msgTrans == null && TextUtils.isEmpty(item.msg) == false) {
                isVisible = true;
            }
            panelChats.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

}
