/*
 * Runs a chat screen that lists a conversation, sends typed text and picked images, and reacts to
 * taps on message bubbles, feedback options and quick-question chips. The intent extras pick the
 * peer. initViews builds a MessageViewModel from the current user and that peer, wires the list
 * and chip adapters, then subscribes to the view model's LiveData. Through those subscriptions,
 * new messages, older pages, refresh requests, the input hint, the quick-question list and the
 * close-service flag flow back into the views. User actions travel the other way as view model
 * calls such as sendText, loadTalks, voteMessage and submitFeedback. Many listeners reach the
 * activity through a WeakReference and return early once it is no longer valid.
 */
package com.tormelin.reader.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureTracker;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.message.GetHostProblemResponse;
import com.tormelin.beandata.message.HotProblemRepInfo;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.common.ImagePicker;
import com.tormelin.reader.glideimageload.GlideLoader;
import com.tormelin.reader.message.MessageAdapter;
import com.tormelin.reader.message.MessageCallback;
import com.tormelin.reader.message.adapter.SmsQuickTipAdapter;
import com.tormelin.reader.pop.PhotoChoicePopup;
import com.tormelin.reader.viewmodel.MessageViewModel;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.viewmodel.factory.MessageViewModelFactory;
import com.tormelin.reader.webview.WebBrowserLauncher;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import chapterad.PushContentNotifier;
import app.message.TalkHelper;

import reader.changdu.com.reader.databinding.ActMessageLayoutBinding;

/**
 * PermissionsDispatcher generates MessageActivityPermissionsDispatcher from this annotation;
 * onClick and onRequestPermissionsResult go through that class so requestCameraPermission runs
 * only once CAMERA is granted.
 */
@RuntimePermissions
public class MessageActivity extends BaseViewModelActivity<ActMessageLayoutBinding>
        implements MessageCallback, View.OnClickListener {
    /**
     * Extra key for the peer uid. startWithInfo writes it, and getEntryFromIntent, onCreate and
     * onResume read it; an empty or missing value opens the default service conversation.
     */
    public static String EXTRA_UID = "uid_key";
    public static String EXTRA_HEADER = "header_key";
    public static String EXTRA_NIKE = "nike_key";
    public static String EXTRA_HEAD_FRAME = "head_frame";
    /**
     * Set in onCreate only for the empty-uid, service or app conversations. onResume reports stay
     * time only while it is above zero.
     */
    private long startTime = 0;
    ListView messageListView;
    ImageView typeSelectedIcon;
    SmsQuickTipAdapter quickTipAdapter;
    private MessageViewModelFactory viewModelFactory;
    private MessageViewModel viewModel;
    private MessageAdapter chatAdapter;
    private ImagePicker mediaPicker;

    // 焦点延迟任务相关变量
    private Runnable focusRunnable;
    private boolean isFocusPending;

    /**
     * The input that most recently gained focus. requestInputFocus and showSmileyPanel fall back
     * to smsEdit when it is still null, so the smiley panel always has a target.
     */
    private EditText lastFocusedEdit = null;

    /**
     * Drives paging, adapter scroll state and exposure reporting for the message list.
     * handleMessageListUpdate detaches it once paging is exhausted.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 通知适配器滚动状态变化
            if (chatAdapter != null) {
                // The adapter is told about every state change, not only idle, so it can react
                // while the list is flinging.
                chatAdapter.setScrollState(scrollState);
            }

            // 处理加载更多历史消息
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && messageListView != null && messageListView.getFirstVisiblePosition() == 0) {
                // Being idle with the first row visible means the user reached the top, so older
                // messages are requested. The page comes back through getLoadMoreMessages into
                // handleMessageListUpdate.
                viewModel.loadTalks(true);
            }

            // 触发曝光埋点
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Exposure is posted only when scrolling stops. It uses trackPosition when that is
                // above zero and the fixed fallback position otherwise.
                ExposureTracker.postExposure(
                        messageListView,
                        TrackUtils.buildPositionModule(trackPosition > 0 ? trackPosition : 20010101L, "")
                );
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * onClick posts this with a 100 ms delay after asking for the keyboard to hide, and removes
     * any pending copy first, so repeated taps leave only one queued.
     */
    public Runnable showSmileyRunnable = new Runnable() {
        public void run() {
            if (binding != null)
                binding.smileyView.setShow(true);
        }
    };
    /**
     * Resend handler for failed bubbles. The TalkEntry is read from the style_click_wrap_data tag
     * set by the adapter.
     */
    private View.OnClickListener talkItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps on the same view within one second are dropped; the key is the view's hash
            // code, so each bubble has its own window.
            if (!ClickUtils.isClickAllowed(v.hashCode(),
                    1000)) {
                return;
            }
            TalkEntry wrapData = (TalkEntry) v.getTag(R.id.style_click_wrap_data);
            if (wrapData == null) {
                return;
            }
            // -1 marks a resend already in progress, so a second tap before the view model
            // finishes returns here instead of sending the entry twice.
            if (wrapData.sendSuccess == -1) {
                return;
            }
            // The flag is set before notifyDataSetChanged so the row redraws in its pending state
            // before resendMessage runs.
            wrapData.sendSuccess = -1;
            chatAdapter.notifyDataSetChanged();
            resendMessage(wrapData);
        }
    };
    /**
     * Shared tap handler for bubble content. The branch is chosen from the entry's
     * msgTrans.messageType.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Text rows carry the entry in the plain tag and image rows under
            // style_click_wrap_data, so the plain tag is tried first and the keyed tag second.
            Object tagObj = v.getTag();  //文字系列pPos
            if (tagObj == null) {
                tagObj = v.getTag(R.id.style_click_wrap_data);  //图片
            }
            if (tagObj != null && tagObj instanceof TalkEntry) {
                TalkEntry wd = (TalkEntry) tagObj;
                TalkEntry.MsgTransform msgTransform = wd.msgTrans;
                if (msgTransform == null) {
                    return;
                }
                // Types 1, 2 and 105 all open the entry's link. Type 100 carries helpful and
                // not-helpful buttons, and a tap anywhere else on it opens the link. Any other
                // type is ignored.
                switch (msgTransform.messageType) {
                    case 1: //图文
                    case 2: {
                        //跳转文字图片
                        executeNdAction(msgTransform.linkUrl);
                        break;
                    }
                    case 105: {
                        //跳转文字图片
                        executeNdAction(msgTransform.linkUrl);
                        break;
                    }
                    case 100: {
                        if (v.getId() == com.jr.cdxs.ereader.R.id.help) { //点击有用
                            viewModel.voteMessage(wd, true);
                        } else if (v.getId() == com.jr.cdxs.ereader.R.id.no_help) { //点击无用
                            viewModel.voteMessage(wd, false);
                        } else { //跳转手册
                            executeNdAction(wd.msgTrans.linkUrl);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else {
                // A tap on a view with no TalkEntry, for example outside any bubble, hides the
                // keyboard and closes the smiley panel if it is open.
                hideSmiley();
                resetSmileyIcon();
            }
        }
    };

    /**
     * Attaches the adapter callbacks and the push observer. initViews calls it after chatAdapter
     * and viewModel exist, because every callback here uses one or both.
     */
    private void bindListeners() {
        // One weak reference is shared by the callbacks below, so the adapter and the notifier
        // singleton do not keep the activity alive.
        WeakReference<MessageActivity> ref = new WeakReference<>(this);
        // 气泡条目获取焦点监听
        chatAdapter.setFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MessageActivity activity = ref.get();
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
                // Focus changes from inputs inside bubbles are routed to onEditFocusChanged, which
                // restores focus after a delay and records lastFocusedEdit.
                activity.onEditFocusChanged(v, hasFocus);
            }
        });

        // 评价选项点击
        chatAdapter.setOptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The one-second debounce is keyed by the option view's id, so all option rows
                // with the same id share one window.
                if (!ClickUtils.isClickAllowed(view.getId(), 1000))
                    return;
                try {
                    TalkEntry wd = (TalkEntry) view.getTag(R.id.style_click_wrap_data);
                    // evaluateTags is indexed by comment_tag to get a JSON object with Type and
                    // Name. A null entry, msgTrans or missing index throws and is caught below, so
                    // a bad row just drops the tap after logging.
                    JSONObject jsonObject = wd.msgTrans.evaluateTags.get(wd.msgTrans.comment_tag);
                    int type = jsonObject.optInt("Type");
                    String htype_val = jsonObject.optString("Name");
                    String tag = wd.msgTrans.comment_str;
                    // A null comment_content is sent as an empty string; type, name and
                    // comment_str are passed as read.
                    String content = wd.msgTrans.comment_content == null ? "" : wd.msgTrans.comment_content;
                    viewModel.submitFeedback(type, htype_val, tag, content, wd);
                } catch (Throwable ex) {
                    LogUtils.logError(ex);
                }
            }
        });

        chatAdapter.setClickListener(contentClickListener);

        // 图片预览
        chatAdapter.setContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TalkEntry wd = (TalkEntry) view.getTag(R.id.style_click_wrap_data);
                if (wd == null) {
                    return;
                }
                // 优先预览本地图片消息
                if (!TextUtils.isEmpty(wd.msg) && new File(wd.msg).exists()) {
                    ViewPictureActivity.start(MessageActivity.this, wd.msg, "chat");
                    return;
                }
                TalkEntry.MsgTransform msgTrans = wd.msgTrans;
                if (msgTrans == null) {
                    return;
                }
                // 消息携带跳转链接优先打开链接
                if (msgTrans.messageType == 1 && !TextUtils.isEmpty(msgTrans.linkUrl)) {
                    executeNdAction(wd.msgTrans.linkUrl);
                    return;
                }
                // 无大图直接返回
                if (TextUtils.isEmpty(wd.msgTrans.bigPicture)) {
                    return;
                }
                ViewPictureActivity.start(MessageActivity.this, wd.msgTrans.bigPicture, "chat");
            }
        });


        // Assistant conversations hide the whole bottom input panel, so the user cannot type or
        // pick images there.
        binding.panelBottom.setVisibility(viewModel.isAssistantChat() ? View.GONE : View.VISIBLE);
        // The observer is added to a process-wide singleton and removed in onDestroy. Each push
        // update triggers the same handleMsgListRefresh used by the refresh trigger in
        // observeViewModel.
        PushContentNotifier.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                MessageActivity activity = ref.get();
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
                activity.viewModel.handleMsgListRefresh();
            }
        });
    }

    /**
     * Copies the chosen image into the cache on a NetExecutors thread, shrinks it when it is over
     * 5 MB, then sends its path on the UI thread. showWait is shown until the UI-thread step calls
     * hideWait.
     */
    private void uploadImage(Uri data) {
        // The application context is captured for the background work so the copy does not depend
        // on the activity staying alive.
        Context appContext = getApplicationContext();
        showWait();
        WeakReference<MessageActivity> ref = new WeakReference<>(this);
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // 将 Uri 内容复制到缓存文件
                File file = new File(appContext.getExternalCacheDir(), String.valueOf(System.currentTimeMillis()));
                files.FileHelper.copyUriToFile(appContext, data, file.getPath());
                //如果相片大于5M，进行压缩
                if (file.length() > 5242880L) {
                    // The size-based factor is the number of whole 5 MB blocks plus one. For
                    // example, a 12 MB file gives 12 / 5 + 1 = 3.
                    int ratio = (int) (file.length() / 5242880L) + 1;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The first decode reads only width and height into opts, without allocating
                    // pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), opts);
                    int[] scales = {1440, 2560};
                    // The dimension-based factor averages how many times the width exceeds 1440
                    // and the height exceeds 2560, and the larger factor wins. For a 4000 x 3000
                    // photo that is (2 + 1) / 2 = 1, so the 12 MB example keeps 3.
                    ratio = Math.max(ratio, ((opts.outWidth / scales[0]) + (opts.outHeight / scales[1])) / 2);
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = ratio;
                    // A null bitmap means the file could not be decoded; the compression step is
                    // then skipped and the original copy is sent.
                    Bitmap pic = BitmapFactory.decodeFile(file.getPath(), opts);
                    if (pic != null) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        // The downsampled bitmap overwrites the same file as JPEG at quality 100,
                        // so the path sent later points at the smaller image.
                        pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (IOException e) {
                        LogUtils.logError(e);
                    } finally {
                        files.FileHelper.closeQuietly(fos);
                    }
                    }
                }
                String path = file.getPath();
                // The rest must touch views, so it moves to the UI thread and stops if the
                // activity has gone away meanwhile.
                AppContext.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        MessageActivity activity = ref.get();
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        hideWait();

                        // The file path is handed to onMessage, which passes it to
                        // viewModel.sendText.
                        onMessage(path);
                    }
                });
            }
        };
        // 后台线程中执行上述代码
        NetExecutors.getExecutor().execute(r);
    }

    /**
     * Builds the peer entry from the intent extras. It returns null when no uid was passed, and
     * initViews then uses TalkHelper.createTalkEntry.
     */
    private TalkEntry getEntryFromIntent() {
        String uid = getIntent().getStringExtra(EXTRA_UID);
        String header = getIntent().getStringExtra(EXTRA_HEADER);
        String nike = getIntent().getStringExtra(EXTRA_NIKE);
        String headframe = getIntent().getStringExtra(EXTRA_HEAD_FRAME);
        // Only uid is required; header, nickname and frame may be null and are copied as they are.
        if (!TextUtils.isEmpty(uid)) {
            TalkEntry talkEntry = new TalkEntry();
            talkEntry.uid = uid;
            talkEntry.headUrl = header;
            talkEntry.nickName = nike;
            talkEntry.headFrameUrl = headframe;
            return talkEntry;
        }

        return null;
    }

    /**
     * 控制“关闭客服”按钮显隐
     */
    private void updateServiceVisibility(Boolean atService) {
        // A null binding makes this a no-op, so late LiveData updates cannot reach missing views.
        if (binding != null) {
            binding.closeService.setVisibility(atService ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called for inputs inside bubbles. On gaining focus it schedules a delayed re-focus so the
     * view keeps focus after list relayouts.
     */
    private void onEditFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // Any earlier pending re-focus is cancelled, so only the most recently focused view is
            // restored.
            if (focusRunnable != null) {
                messageListView.removeCallbacks(focusRunnable);
            }
            WeakReference<View> ref = new WeakReference<>(v);
            focusRunnable = new Runnable() {
                @Override
                public void run() {
                    View v = ref.get();
                    // The view is held weakly; if it has been recycled or detached by the time the
                    // task runs, nothing happens.
                    if (ActivityUtils.isViewInvalid(v)) {
                        return;
                    }
                    v.requestFocus();
                    if (v instanceof EditText) {
                        ((EditText) v).setSelection(((EditText) v).getText().length());
                    }
                }
            };
            // The 500 ms delay is posted on the list view, so the task runs on the UI thread after
            // the list settles.
            messageListView.postDelayed(focusRunnable, 500);
            if (v instanceof EditText) {
                lastFocusedEdit = (EditText) v;
            }
        }
    }

    /**
     * 更新输入框提示文案
     */
    private void setSmsHint(String hint) {
        if (binding == null) return;
        binding.smsEdit.setHint(hint);
    }

    /**
     * 渲染底部快捷问题条
     */
    private void handleProblemList(GetHostProblemResponse ndData) {
        // A null response leaves the current chips unchanged. A response with a null problemList
        // is still passed to setDataList.
        if (ndData == null) {
            return;
        }
        if (ndData.problemList != null) {
            for (HotProblemRepInfo datum : ndData.problemList) {
                // A red badge stays only when the server flags it and AppPrefs has not recorded
                // that name as read; the chip click handler marks it read.
                datum.isRedNotice = !AppPrefs.getInstance().isNoticeRead(datum.name) && datum.isRedNotice;
            }
        }
        quickTipAdapter.setDataList(ndData.problemList);
    }

    /**
     * 同步历史消息列表到 Adapter
     */
    private void handleMessageListUpdate(List<TalkEntry> entries) {
        // A null page means no more history, so the scroll listener is removed and reaching the
        // top no longer triggers loadTalks.
        if (entries == null) {
            messageListView.setOnScrollListener(null);
            return;
        }
        int oldCount = chatAdapter.getCount();
        // A different size means older messages were prepended. For example, 20 rows growing to 35
        // selects row 15, which is the row that was on top before, so the view does not jump.
        if (oldCount != entries.size()) {
            chatAdapter.setEntries(entries);
            chatAdapter.notifyDataSetChanged();
            messageListView.setSelection(entries.size() - oldCount);
        } else {
            // Same size means the page added nothing, and paging stops the same way as for null.
            messageListView.setOnScrollListener(null);
        }
    }

    /**
     * 追加新消息并滚动到底部
     */
    private void appendMessages(List<TalkEntry> entries) {
        // setEntries receives the complete list, replacing rather than appending. An empty or null
        // list leaves the adapter untouched.
        if (entries == null) {
            return;
        }
        int count = entries.size();
        if (count > 0) {
            chatAdapter.setEntries(entries);
            chatAdapter.notifyDataSetChanged();
            // After a change the list jumps to the last row so the newest message is visible.
            messageListView.setSelection(count - 1);
        }
    }

    /**
     * 输入框文本变化时更新发送按钮状态
     */
    private void updateSendButton(CharSequence text) {
        // Text that is only whitespace keeps send disabled; the enabled-state selector set in
        // setupDrawables swaps the icon to match.
        if (text.toString().trim().length() > 0) {
            binding.btnSend.setEnabled(true);
        } else {
            binding.btnSend.setEnabled(false);
        }
    }

    /**
     * Only hides the soft keyboard, using smileyView as the anchor view; the smiley panel's own
     * state is changed by resetSmileyIcon.
     */
    private void hideSmiley() {
        if (binding == null)
            return;

        KeyboardUtils.hideKeyboard(binding.smileyView);
    }

    private void resetSmileyIcon() {
        if (binding == null) {
            return;
        }

        // Closes an open smiley panel and restores the smiley icon; when the panel is already
        // hidden the icon is left as is.
        if (binding.smileyView.isShow()) {
            typeSelectedIcon.setImageResource(com.jr.cdxs.ereader.R.drawable.icon_smiley_catch);
            binding.smileyView.setShow(false);
        }
    }

    /**
     * 初始化各类背景 Drawable
     */
    private void setupDrawables() {
        // The close-service button gets a white fill, a 1 dp pink stroke and 16 dp corners.
        GradientDrawable shape = DrawableUtils.createStrokeRoundDrawable(
                this,
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffcfcf"),
                DimenUtils.dp2px(1),
                DimenUtils.dp2px(16)
        );
        ViewUtils.setBackground(binding.closeService, shape);
        // The divider above the input fades from translucent gray at the bottom to transparent at
        // the top.
        shape = DrawableUtils.createGradientDrawable(
                this,
                new int[]{
                        Color.parseColor("#9fe5e5e5"),
                        Color.parseColor("#00000000")
                },
                GradientDrawable.Orientation.BOTTOM_TOP,
                0.2f,
                0.2f,
                0,
                0,
                0
        );
        ViewUtils.setBackground(binding.line, shape);
        // The input row behind the smiley icon gets an 18 dp rounded light gray background.
        shape = DrawableUtils.createRoundDrawable(this, Color.parseColor("#f5f5f5"), DimenUtils.dp2px(18));
        ViewCompat.setBackground(binding.chatLayoutTypeSelected, shape);
        // The send icon uses an enabled-state selector, so setEnabled in updateSendButton is
        // enough to switch between the two drawables.
        Drawable drawable = DrawableUtils.createEnabledSelector(
                ResourceExtractor.getDrawable(com.jr.cdxs.ereader.R.drawable.message_send_unenable),
                ResourceExtractor.getDrawable(com.jr.cdxs.ereader.R.drawable.message_send_enable)
        );
        binding.btnSend.setImageDrawable(drawable);
    }

    /**
     * Both gallery and camera results arrive in this callback, and uploadImage is called only
     * while the activity is still valid.
     */
    private void initImagePicker() {
        WeakReference<MessageActivity> ref = new WeakReference<>(this);
        mediaPicker = new ImagePicker(this, new ImagePicker.OnImageSelectedListener() {
            @Override
            public void onImageSelected(Uri uri) {
                MessageActivity activity = ref.get();
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
                uploadImage(uri);
            }
        }, false);
    }

    /**
     * Binds the smiley panel to smsEdit and starts it hidden.
     */
    private void initSmileyView() {
        binding.smileyView.setParam(binding.smsEdit);
        binding.smileyView.setMode(1);
        binding.smileyView.setShow(false);
        binding.smileyView.setIsShowSmileyFunc(false);
    }

    /**
     * The 100 ms delay lets the smiley panel close before focus returns and the keyboard is shown.
     */
    private void requestInputFocus() {
        if (lastFocusedEdit == null) {
            lastFocusedEdit = binding.smsEdit;
        }

        lastFocusedEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                lastFocusedEdit.requestFocus();
                KeyboardUtils.showKeyboard(lastFocusedEdit);
            }
        }, 100);
    }

    //启动聊天页面
    public static void start(final Activity act) {
        // No extras are added, so the screen opens the default service conversation.
        Intent intent = new Intent(act, MessageActivity.class);
        act.startActivity(intent);
    }

    /**
     * Sets all four extras read back by getEntryFromIntent; a non-empty uid makes that uid the
     * peer.
     */
    public static void startWithInfo(final Activity act, String uid, String portrait, String nikeName, String headFrame) {
        Intent intent = new Intent(act, MessageActivity.class);
        intent.putExtra(MessageActivity.EXTRA_NIKE, nikeName);
        intent.putExtra(MessageActivity.EXTRA_HEADER, portrait);
        intent.putExtra(MessageActivity.EXTRA_UID, uid);
        intent.putExtra(MessageActivity.EXTRA_HEAD_FRAME, headFrame);
        act.startActivity(intent);
    }

    /**
     * 绑定 LiveData 观察者，驱动 UI 响应
     */
    private void observeViewModel() {
        // Observers are bound to this activity's lifecycle. They use chatAdapter and
        // quickTipAdapter, so initViews calls this only after both exist.
        WeakReference<MessageActivity> ref = new WeakReference<>(this);
        viewModel.getMessages().observe(
                this,
                new androidx.lifecycle.Observer<List<TalkEntry>>() {
                    @Override
                    public void onChanged(List<TalkEntry> talkEntries) {
                        MessageActivity activity = ref.get();
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        // New messages replace the list and scroll to the bottom.
                        appendMessages(talkEntries);
                    }
                }
        );

        viewModel.getLoadMoreMessages().observe(
                this,
                new androidx.lifecycle.Observer<List<TalkEntry>>() {
                    @Override
                    public void onChanged(List<TalkEntry> talkEntries) {
                        MessageActivity activity = ref.get();
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        // History pages keep the old top row in place, and a null or unchanged
                        // page ends paging.
                        handleMessageListUpdate(talkEntries);
                    }
                }
        );
        viewModel.getRefreshTrigger().observe(
                this,
                new androidx.lifecycle.Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        MessageActivity activity = ref.get();
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        // A refresh request and a push notification both end in
                        // handleMsgListRefresh.
                        viewModel.handleMsgListRefresh();
                    }
                }
        );
        viewModel.getHintText().observe(
                this,
                new androidx.lifecycle.Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        MessageActivity activity = ref.get();
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        setSmsHint(s);
                    }
                }
        );
        viewModel.getHostProblem().observe(
                this,
                new androidx.lifecycle.Observer<GetHostProblemResponse>() {
                    @Override
                    public void onChanged(GetHostProblemResponse ndData) {
                        MessageActivity activity = ref.get();
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        handleProblemList(ndData);
                    }
                }
        );
        viewModel.getCustomerServiceFlag().observe(
                this,
                new androidx.lifecycle.Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean atService) {
                        MessageActivity activity = ref.get();
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        updateServiceVisibility(atService);
                    }
                }
        );
    }

    @Override
    public void initViews() {
        // ImmersionBar with keyboardEnable lets the layout react to the soft keyboard while the
        // immersive status bar is in use.
        ImmersionBar.with(this).keyboardEnable(true).init();
        TalkEntry talkEntry = getEntryFromIntent();
        // 设置页面标题
        String title = getString(R.string.server_nike);
        // The service title is the default and is replaced by the peer's nickname only when a uid
        // was passed that is not the service uid.
        if (talkEntry != null && !talkEntry.uid.equalsIgnoreCase(TalkHelper.SERVICE_UID)) {
            title = talkEntry.nickName;
        }
        messageListView = binding.lvMore;
        typeSelectedIcon = binding.chatImgTypeSelected;
        binding.navigationBar.setTitle(title);
        // Without a logged-in user the screen closes before viewModel is created. onPause and
        // onMessage check viewModel for null for this reason.
        UserInfoData value = ((UserViewModel) obtainViewModel(UserViewModel.class)).getUserLiveData().getValue();
        if (value == null) {
            finish();
            return;
        }
        // The factory is kept as a field because chatAdapter later reads the chosen peer entry
        // back from it.
        viewModelFactory = new MessageViewModelFactory(value, talkEntry == null ? TalkHelper.createTalkEntry() : talkEntry);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(MessageViewModel.class);
        // Earlier talks are cleared before the official chat is set up, so the new session starts
        // from an empty list.
        viewModel.clearTalks();
        // 在 Activity 创建时初始化
        viewModel.initOfficialChat();
        // Only the official chat gets the Help button in the navigation bar and the quick-question
        // chips.
        if (viewModel.isOfficialChat()) {
            binding.navigationBar.setRightText(ResourceExtractor.getString(R.string.help));
            binding.navigationBar.setUpRightViewTextColorRes(R.color.uniform_text_1);
            binding.navigationBar.setUpRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The debounce key is the constant 1001 rather than a view id.
                    if (!ClickUtils.isClickAllowed(1001, 1000)) {
                        return;
                    }
                    WebBrowserLauncher.open(MessageActivity.this,
                            AppConfig.helpUrl + "?client_proid=" + AppConfig.clientProId + "&mt=4");
                }
            });
        }
        chatAdapter = new MessageAdapter(this);
        chatAdapter.setDrawablePullover(GlideLoader.getInstance());
        // The adapter gets the peer entry the view model was built with, so both describe the same
        // conversation.
        chatAdapter.setCurrentEntry(viewModelFactory.getTalkEntry());

        chatAdapter.setResendClickListener(talkItemClickListener);
        messageListView.setAdapter(chatAdapter);
        messageListView.setSelector(getResources().getDrawable(R.color.transparent));
        messageListView.setDivider(getResources().getDrawable(R.color.transparent));
        messageListView.setFadingEdgeLength(0);
        messageListView.setFastScrollEnabled(false);
        messageListView.setCacheColorHint(0);
        // This null divider replaces the transparent divider set a few calls earlier.
        messageListView.setDivider(null);
        messageListView.setOnScrollListener(scrollListener);
        messageListView.setHeaderDividersEnabled(true);
        messageListView.setVisibility(View.VISIBLE);
        // Sets the send button's initial state from whatever text the field already holds.
        updateSendButton(binding.smsEdit.getText().toString());

        WeakReference<MessageActivity> ref = new WeakReference<>(this);
        binding.smsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MessageActivity activity = ref.get();
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
                updateSendButton(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Must follow the adapter setup above, because bindListeners registers callbacks on
        // chatAdapter and reads viewModel.
        bindListeners();
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ((LinearLayoutManager) layoutManager).offsetChildrenHorizontal(DimenUtils.dp2px(10));
        binding.quickTips.setLayoutManager(layoutManager);
        quickTipAdapter = new SmsQuickTipAdapter(this);
        binding.quickTips.setAdapter(quickTipAdapter);
        quickTipAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotProblemRepInfo tag = (HotProblemRepInfo) v.getTag(R.id.style_click_wrap_data);
                if (tag == null) {
                    return;
                }
                if (tag.isRedNotice) {
                    tag.isRedNotice = false;
                    // The read mark is stored by chip name, so chips with the same name share one
                    // read state.
                    AppPrefs.getInstance().markNoticeRead(tag.name);
                    if (quickTipAdapter != null) {
                        quickTipAdapter.notifyDataSetChanged();
                    }
                }
                // A chip tap sends its name as an ordinary text message.
                viewModel.sendText(tag.name);
            }
        });
        binding.quickTips.setVisibility(
                viewModel.isOfficialChat() ? View.VISIBLE : View.GONE
        );
        // Runs after both adapters exist, so the first LiveData values have somewhere to go.
        observeViewModel();
        initSmileyView();
        initImagePicker();
        setupDrawables();
        // All of these views share the onClick handler below and its 1.5 s debounce.
        binding.btnSend.setOnClickListener(this);
        binding.tvHelpInfo.setOnClickListener(this);
        binding.closeService.setOnClickListener(this);
        binding.chatImgTypeSelected.setOnClickListener(this);
        binding.smsEdit.setOnClickListener(this);
        binding.imagePick.setOnClickListener(this);
    }

    /**
     * 点击底部输入区域以外时收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Only ACTION_DOWN is checked, so one gesture hides the keyboard at most once.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (binding != null && binding.panelBottom != null) {
                    if (isTouchOutside(binding.panelBottom, ev)) {
                        KeyboardUtils.hideKeyboard(binding.panelBottom);
                    }
                }
            }
        } catch (Exception e) {
            // If the check throws, the screen is closed; a failure while closing is only logged.
            try {
                this.finish();
            } catch (Exception ex) {
                LogUtils.logError(ex);
            }
        }
        // Dispatch then follows the normal path: the window first, then onTouchEvent when no view
        // consumed the event.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void finish() {
        // The keyboard is hidden while smsEdit is still attached, before super.finish starts
        // tearing the screen down.
        if (binding != null && binding.smsEdit != null) {
            KeyboardUtils.hideKeyboard(binding.smsEdit);
        }
        super.finish();
    }

    /**
     * 将消息交给 ViewModel 发送
     */
    @Override
    public void onMessage(final String msg) {
        // viewModel is null when initViews finished early for lack of a user, and the message is
        // then dropped.
        if (viewModel != null)
            viewModel.sendText(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results reach the picker, so cancelled picks never start an upload.
        if (resultCode == Activity.RESULT_OK) {
            if (mediaPicker != null) {
                mediaPicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open smiley panel first; only a second press leaves the screen.
        if (binding != null && binding.smileyView.isShow()) {
            binding.smileyView.setShow(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Every button routed here shares a 1.5 s debounce keyed by its view id.
        if (!ClickUtils.isClickAllowed(v.getId(), 1500)) {
            return;
        }
        switch (v.getId()) {
            case com.jr.cdxs.ereader.R.id.image_pick:
                PhotoChoicePopup phoneChoicePopup = new PhotoChoicePopup(getActivity(), ResourceExtractor.getString(R.string.title_send_picture));
                // The popup is shown only while the activity is alive; the listener below is
                // attached right after showing it.
                if (!isFinishing() && !isDestroyed())
                    phoneChoicePopup.showPopup();
                phoneChoicePopup.setChoiceListener(new PhotoChoicePopup.PhotoChoiceListener() {
                    @Override
                    public void onChoice(int choice) {
                        if (choice == PhotoChoicePopup.FROM_ALBUM)
                            mediaPicker.openGalleryPicker();
                        // The camera path goes through the generated dispatcher, which asks for
                        // CAMERA when needed before requestCameraPermission runs.
                        if (choice == PhotoChoicePopup.FROM_PHOTO)
                            MessageActivityPermissionsDispatcher
                                    .requestCameraPermissionWithCheck(MessageActivity.this);
                        // The popup is dismissed after any choice, including one that matches
                        // neither option.
                        phoneChoicePopup.dismiss();
                    }
                });
                break;

            case com.jr.cdxs.ereader.R.id.btn_send: {
                sendMessage();
                break;
            }

            case com.jr.cdxs.ereader.R.id.sms_edit: {
                if (binding.smileyView.isShow()) {
                    typeSelectedIcon.setImageResource(com.jr.cdxs.ereader.R.drawable.icon_smiley_catch);
                    binding.smileyView.setShow(false);
                }
                break;
            }

            case com.jr.cdxs.ereader.R.id.chat_img_type_selected: {
                // 是否显示表情按钮
                if (binding.smileyView.isShow()) {
                    typeSelectedIcon.setImageResource(com.jr.cdxs.ereader.R.drawable.icon_smiley_catch);
                    requestInputFocus();
                    binding.smileyView.setShow(false);
                } else {
                    // 点击表情图标显示表情 并把图标修改为键盘图标
                    typeSelectedIcon.setImageResource(R.drawable.icon_key_catch);
                    // Opening the panel switches to the keyboard icon, hides the keyboard, points
                    // the panel at lastFocusedEdit, and shows it after 100 ms.
                    hideSmiley();

                    showSmileyPanel();
                    v.removeCallbacks(showSmileyRunnable);
                    v.postDelayed(showSmileyRunnable, 100);
                }
                break;
            }

            case com.jr.cdxs.ereader.R.id.close_service: {
                // The close-service button asks the view model to clear the history.
                viewModel.clearHistory();
                break;
            }

            case com.jr.cdxs.ereader.R.id.tv_help_info:
                openHelpPage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start time is taken before super.onCreate and only for empty, service or app uids;
        // other peers are never timed.
        String uid = getIntent().getStringExtra(EXTRA_UID);
        if (TextUtils.isEmpty(uid) || TalkHelper.SERVICE_UID.equalsIgnoreCase(uid) || TalkHelper.APP_ID.equalsIgnoreCase(uid)) {
            startTime = System.currentTimeMillis();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears all observers on the shared PushContentNotifier, including any registered
        // outside this activity.
        PushContentNotifier.getInstance().deleteObservers();
    }

    @Override
    protected void onPause() {
        // Talks are cleared whenever the screen is paused, and not only when it is finishing.
        if (viewModel != null)
            viewModel.clearTalks();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher matches the request code and calls requestCameraPermission when
        // CAMERA was granted.
        MessageActivityPermissionsDispatcher.onRequestPermissionsResult(MessageActivity.this, requestCode, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The picker restores its saved state before super, which mirrors onSaveInstanceState
        // saving before super.
        if (mediaPicker != null)
            mediaPicker.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported at most once per instance, because isUpLoadTime is set on the first report. The
        // value is the time from onCreate to the first resume.
        if (startTime > 0 && !isUpLoadTime) {
            isUpLoadTime = true;
            long stayTime = System.currentTimeMillis() - startTime;
            String uid = getIntent().getStringExtra(EXTRA_UID);
            // An empty or service uid reports under the first event id; the app uid, the only
            // other timed case, reports under the second.
            AnalyticsReporter.reportDuration(
                    TextUtils.isEmpty(uid) || TalkHelper.SERVICE_UID.equalsIgnoreCase(uid) ? 40000015 : 40000016,
                    7,
                    stayTime
            );
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mediaPicker != null)
            mediaPicker.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns false for a null view or any view that is not a LinearLayout, so the keyboard is
     * then never hidden by dispatchTouchEvent.
     */
    public boolean isTouchOutside(View view, MotionEvent ev) {
        boolean outside = false;
        if (view != null && view instanceof LinearLayout) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // Edges count as outside because the checks are strict. For a 1080 x 200 panel at
            // window y 1800, a tap at y 1900 is inside and one at y 1700 is outside.
            outside = !(((ev.getX() > left) && (ev.getX() < right)) && ((ev.getY() > top) && (ev.getY() < bottom)));
        }
        return outside;
    }

    /**
     * Sends smiley input to the last focused field, falling back to smsEdit when no bubble input
     * has been focused.
     */
    public void showSmileyPanel() {
        if (lastFocusedEdit == null) {
            lastFocusedEdit = binding.smsEdit;
        }
        if (binding != null)
            binding.smileyView.setTargetEdit(lastFocusedEdit);
    }

    public void sendMessage() {
        // The raw text is sent untrimmed. Clearing the field first also disables send through the
        // text watcher.
        final String txt = binding.smsEdit.getText().toString();
        binding.smsEdit.setText("");
        viewModel.sendText(txt);
    }

    /**
     * 重发消息
     */
    public void resendMessage(TalkEntry talkEntry) {
        // The stored entry is passed as is to sendImage.
        if (viewModel != null) {
            viewModel.sendImage(talkEntry);
        }
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_message_layout;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected ActMessageLayoutBinding bindView(final View view) {
        // Binds the inflated layout from getLayoutId to its generated binding class.
        return ActMessageLayoutBinding.bind(view);
    }

    /**
     * 获得相机权限后拍照选图
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    protected void requestCameraPermission() {
        // Reached only through the generated dispatcher after CAMERA is granted; the photo arrives
        // through the picker's listener and then uploadImage.
        mediaPicker.openCamera();
    }

    /**
     * 打开帮助H5
     */
    public void openHelpPage() {
        // Opens the same help URL as the navigation-bar Help button in the official chat.
        WebBrowserLauncher.open(
                this,
                AppConfig.helpUrl + "?client_proid=" + AppConfig.clientProId + "&mt=4"
        );
    }
}
