/*
 * Provides one screen for writing either a rated comment on a book or a reply to an existing
 * comment, and it returns -1 to the caller after a successful post. Callers use startComment or
 * startReply, which run the login flow first when needed and then launch the screen with either a
 * book id or a comment id. initView reads those extras into the hasBookId and hasCommentId flags,
 * which decide the controls shown, the request sent and the draft restored. The send button is
 * enabled only while the trimmed text is non-empty. finish stores unsent text as a single JSON
 * draft in SharedPreferences, and loadDraft consumes that draft on the next open, restoring it
 * only when its ids match.
 */
package com.tormelin.reader.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.comment.CommentLastData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.common.LoginUtils;
import com.tormelin.reader.utils.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import app.net.RequestUrlBuilder;

import prefs.AppPreferences;

import reader.changdu.com.reader.databinding.ActCommentWtiterLayoutBinding;

public class CommentActivity extends BaseViewModelActivity<ActCommentWtiterLayoutBinding> implements View.OnClickListener {
    /**
     * Shares its value with BookCommentActivity.REQUEST_CODE. Both start methods launch with it,
     * so the caller's onActivityResult sees -1 here after a successful post.
     */
    public static int requestCode = BookCommentActivity.REQUEST_CODE;

    /**
     * The first four keys name the intent extras that initView reads back. The last two name the
     * preferences file and the one key that hold the single draft slot, shared by finish and
     * loadDraft.
     */
    private static String bookIdExtra = "book_id";
    private static String commentIdExtra = "comment_id";
    private static String replyIdExtra = "reply_id";
    private static String replyNameExtra = "reply_name";
    private static String commentSpName = "comment_sp";
    private static String commentLastKey = "comment_last";

    private String bookId;
    /**
     * These flags are set in initView when the matching extra is non-empty. They select the
     * book-comment or reply mode for the layout, for sending and for draft matching.
     */
    private boolean hasBookId = false;
    private String commentId;
    private boolean hasCommentId = false;

    private String replyId;
    private String replyName;

    /**
     * Tags passed to RequestUrlBuilder.buildUrlForTag when building the book-comment and reply
     * request URLs.
     */
    private int bookCommentRequestCode = 30001;
    private int replyRequestCode = 30004;

    private HttpHelper httpHelper;

    /**
     * A character limit, because it is compared with the Editable length. It is enforced in three
     * places: truncation in afterTextChanged, the counter in updateWordCount and the smiley
     * panel's setMaxLength.
     */
    private int maxWordCount = 300;

    // 启动活动
    public static void startComment(final FragmentActivity activity, final String bookId) {
        // When the user is not logged in, the screen is launched only from onSuccess and a cancel
        // does nothing. The return stops the direct launch below from also running.
        if (!LoginUtils.isLoggedIn(activity)) {
            LoginUtils.login(activity, new LoginUtils.LoginCallback() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(activity, CommentActivity.class);
                    intent.putExtra(bookIdExtra, bookId);
                    activity.startActivityForResult(intent, requestCode);
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra(bookIdExtra, bookId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * replyId and replyName may be empty when the reply targets the comment itself. submitReply
     * and loadDraft both branch on whether replyId is empty.
     */
    public static void startReply(final FragmentActivity activity, final String commentId, final String replyId, final String replyName) {
        if (!LoginUtils.isLoggedIn(activity)) {
            LoginUtils.login(activity, new LoginUtils.LoginCallback() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(activity, CommentActivity.class);
                    intent.putExtra(commentIdExtra, commentId);
                    intent.putExtra(replyIdExtra, replyId);
                    intent.putExtra(replyNameExtra, replyName);
                    activity.startActivityForResult(intent, requestCode);
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra(commentIdExtra, commentId);
        intent.putExtra(replyIdExtra, replyId);
        intent.putExtra(replyNameExtra, replyName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_comment_wtiter_layout;
    }

    @Override
    public void initView() {
        // This client is kept for both submit methods and cancelled in onDestroy.
        httpHelper = HttpHelper.Companion.getClient();
        ImmersionBar.with(this).keyboardEnable(true).init();
        bookId = getIntent().getStringExtra(bookIdExtra);
        if (!TextUtils.isEmpty(bookId)) {
            hasBookId = true;
        }
        commentId = getIntent().getStringExtra(commentIdExtra);
        if (!TextUtils.isEmpty(commentId)) {
            hasCommentId = true;
        }
        replyId = getIntent().getStringExtra(replyIdExtra);
        replyName = getIntent().getStringExtra(replyNameExtra);
        // With a reply target, the hint is the reply prefix string followed directly by replyName.
        // Otherwise the generic comment hint is used.
        if (!TextUtils.isEmpty(replyName)) {
            String text = getString(R.string.replay_comment) + replyName;
            binding.smsEdit.setHint(text);
        } else {
            binding.smsEdit.setHint(ResourceExtractor.getString(R.string.comment_hint));
        }
        initSmileyView();
        float r15 = DimenUtils.dp2px(15.0F);
        float r30 = 0;
        // Four 15dp values followed by four zeros, read in GradientDrawable's x/y corner order
        // starting top-left, round only the two top corners of the panel.
        GradientDrawable mainGroupDrawable = DrawableUtils.createDrawable(this, Color.WHITE, new float[]{r15, r15, r15, r15, r30, r30, r30, r30});
        ViewUtils.setBackground(binding.mainGroup, mainGroupDrawable);

        int selectedColor = ResourceExtractor.getColor(R.color.main_color);
        int normalColor = Color.parseColor("#80999999");
        ColorStateList colors = ColorUtils.createColorStateList(normalColor, selectedColor);
        binding.sendBtn.setTextColor(colors);
        // The button starts disabled, and the text watcher below enables it once there is
        // non-blank text.
        binding.sendBtn.setEnabled(false);

        // Focus and the soft keyboard are requested 200ms later, after the view is laid out. Any
        // exception is only logged.
        binding.smsEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    binding.smsEdit.requestFocus();
                    KeyboardUtils.showSoftInput(binding.smsEdit);
                } catch (Exception ex) {
                    LogUtils.logError(ex);
                }
            }
        }, 200L);

        // The rating bar and its score label appear only in book mode, and reply mode hides both.
        binding.rating.setVisibility(hasBookId ? View.VISIBLE : View.GONE);
        binding.scoreTv.setVisibility(hasBookId ? View.VISIBLE : View.GONE);
        binding.rating.setProgressDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.rating_star));
        binding.rating.setOnRatingChangeListener((ratingBar, rating) -> onRatingChanged(ratingBar, rating));

        binding.smsEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Whitespace-only input keeps the send button disabled, because the text is
                // trimmed before its length is checked.
                if (s.toString().trim().length() > 0) {
                    binding.sendBtn.setEnabled(true);
                } else {
                    binding.sendBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // On a 320-character paste, setText keeps the first 300 characters and re-enters
                // this watcher, which shows 300/300. The outer call then runs
                // updateWordCount(320), and the >= branch also shows 300/300.
                int l = s.length();
                if (l > maxWordCount) {
                    binding.smsEdit.setText(s.subSequence(0, maxWordCount));
                }
                updateWordCount(l);
            }
        });

        // Starts the counter at 0. loadDraft runs after the watcher is registered, so restored
        // text updates both the counter and the send button.
        updateWordCount(0);
        loadDraft();

        binding.close.setOnClickListener(this);
        binding.sendBtn.setOnClickListener(this);
        binding.imgSmiley.setOnClickListener(this);
        binding.rating.setOnClickListener(this);
        binding.wordCount.setOnClickListener(this);
        binding.smsEdit.setOnClickListener(this);
        binding.commentMain.setOnClickListener(this);

        // Without either id there is nothing to post to, so the screen closes right after setup.
        if (!hasCommentId && !hasBookId) {
            finish();
        }

    }

    /**
     * Raises the keyboard, then 32ms later hides the smiley panel and restores the smiley icon if
     * the panel is still open. The binding null check guards a callback that fires after teardown.
     */
    public void showKeyboard() {
        KeyboardUtils.showSoftInput(binding.smsEdit);
        binding.smileyView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (binding != null && binding.smileyView.isShow()) {
                    binding.imgSmiley.setImageResource(com.jr.cdxs.ereader.R.drawable.icon_smiley_catch);
                    binding.smileyView.setShow(false);
                }
            }
        }, 32L);
    }

    /**
     * Hides the keyboard first and shows the panel 100ms later, so the two do not overlap while
     * the keyboard collapses.
     */
    public void showSmileyPanel() {
        KeyboardUtils.hideSoftInput(binding.smsEdit);
        binding.smsEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    binding.imgSmiley.setImageResource(R.drawable.icon_key_catch);
                    binding.smileyView.setShow(true);
                } catch (Exception ex) {
                    LogUtils.logError(ex);
                }
            }
        }, 100L);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each click passes through ClickUtils.canClick with the view id and 1000.
        // trackViewOnClick runs at the end whether or not the click was handled.
        if (ClickUtils.canClick(v.getId(), 1000)) {
            switch (v.getId()) {
                // Both the close button and a tap on the outer container close the screen, which
                // goes through finish and so saves any draft.
                case R.id.close:
                case com.jr.cdxs.ereader.R.id.comment_main:
                    finish();
                    break;
                case com.jr.cdxs.ereader.R.id.img_smiley:
                    if (binding != null) {
                        if (binding.smileyView.isShow()) {
                            showKeyboard();
                        } else {
                            showSmileyPanel();
                        }
                    }
                    break;
                case com.jr.cdxs.ereader.R.id.send_btn:
                    // When the user is not logged in, submission waits for the login onSuccess
                    // callback. The click is tracked before the early return, so it is recorded
                    // exactly once on either path.
                    KeyboardUtils.hideSoftInput(binding.smsEdit);
                    if (!LoginUtils.isLoggedIn(this)) {
                        LoginUtils.login(this, new LoginUtils.LoginCallback() {
                            @Override
                            public void onSuccess() {
                                if (hasBookId) {
                                    submitBookComment();
                                }
                                if (hasCommentId) {
                                    submitReply();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The mode flags decide the request. If both ids were supplied, both requests
                    // would be sent.
                    if (hasBookId) {
                        submitBookComment();
                    }
                    if (hasCommentId) {
                        submitReply();
                    }
                    break;
                case com.jr.cdxs.ereader.R.id.sms_edit:
                    showKeyboard();
                    break;
                default:
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void finish() {
        try {
            // Clears the container background before the keyboard hides and the activity closes.
            binding.commentMain.setBackgroundColor(Color.parseColor("#00000000"));
            KeyboardUtils.hideSoftInput(binding.smsEdit);
            String content = binding.smsEdit.getText().toString();
            // Only non-empty text is saved, and it overwrites the single draft slot, so only the
            // most recent unsent text survives. Catching Throwable ensures super.finish always
            // runs.
            if (!TextUtils.isEmpty(content)) {
                // 保存未发送的内容作为草稿
                SharedPreferences smsDraft = AppPreferences.INSTANCE.getPreferences(commentSpName, 0);
                CommentLastData data = new CommentLastData();
                data.bookId = bookId;
                data.commentId = commentId;
                data.replyId = replyId;
                data.content = binding.smsEdit.getText().toString();
                smsDraft.edit().putString(commentLastKey, JSON.toJSONString(data)).apply();
            }
        } catch (Throwable ex) {
            Logger.error(ex);
        }
        super.finish();
    }

    /**
     * For l=120 the text is "120/300". For any l of 300 or more it is clamped to "300/300", and
     * the first three characters, the length of "300", are coloured red.
     */
    void updateWordCount(int l) {
        String text = l + "/" + maxWordCount;
        if (l >= maxWordCount) {
            text = maxWordCount + "/" + maxWordCount;
            SpannableString styledText = new SpannableString(text);
            String targetString = String.valueOf(maxWordCount);
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff2122")), 0, targetString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.wordCount.setText(styledText);
        } else {
            binding.wordCount.setText(text);
        }
    }

    private void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
        // Shows the raw float, so a rating of 4 displays as "4.0".
        binding.scoreTv.setText(String.valueOf(rating));
    }

    /**
     * Posts bookId, the current text and an integer score. The score is truncated by intValue, so
     * 3.5 is sent as 3, and it is left out if reading the rating throws.
     */
    private void submitBookComment() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("bookId", bookId);
        builder.putParam("content", binding.smsEdit.getText().toString());
        try {
            Float score = binding.rating.getRating();
            builder.putParam("score", score.intValue());
        } catch (Throwable th) {

        }
        String url = builder.buildUrlForTag(bookCommentRequestCode);
        httpHelper.newBuilder().responseType(Void.class).url(url).withFlag(true).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                // Responses that arrive after the activity is destroyed are ignored. A null
                // response shows the no-network toast and leaves the screen open.
                if (ActivityUtils.isDestroyed(CommentActivity.this)) return;
                if (ndData == null) {
                    Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
                    return;
                }
                // On status 10000 the text is cleared before finish, so no draft is stored. On any
                // other status the server's description is shown, and finish then keeps the text
                // as a draft.
                if (ndData.StatusCode == 10000) {
                    binding.smsEdit.setText("");
                    Toaster.postShortRes(R.string.comment_success);
                    setResult(-1);
                } else {
                    Toaster.postShortText(ndData.Description);
                }
                finish();
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
            }
        }).execute();
    }

    /**
     * ReplyId and toName are added only when replying to a specific reply. commentId and content
     * are always sent.
     */
    private void submitReply() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String content = binding.smsEdit.getText().toString();
        if (!TextUtils.isEmpty(replyId)) {
            builder.putParam("ReplyId", replyId);
            builder.putParam("toName", replyName);
        }
        builder.putParam("commentId", commentId);
        builder.putParam("content", content);

        String url = builder.buildUrlForTag(replyRequestCode);
        httpHelper.newBuilder().responseType(Void.class).url(url).withFlag(true).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                // The screen closes only on status 10000. Otherwise it stays open with the text
                // intact.
                if (ndData != null && ndData.StatusCode == 10000) {
                    binding.smsEdit.setText("");
                    Toaster.postShortRes(R.string.comment_success);
                    setResult(-1);
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
            }
        }).execute();
    }

    /**
     * Binds the smiley panel to the edit box, starts it hidden and gives it the same character
     * limit as the text watcher.
     */
    private void initSmileyView() {
        binding.smileyView.setParam(binding.smsEdit);
        binding.smileyView.setMode(1);
        binding.smileyView.setShow(false);
        binding.smileyView.setIsShowSmileyFunc(false);
        binding.smileyView.setMaxLength(maxWordCount);
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests made through httpHelper before the activity is torn down.
        if (httpHelper != null) {
            httpHelper.cancelAll();
        }
        super.onDestroy();
    }

    // 恢复与当前书籍或评论对应的草稿，读取后清空
    private void loadDraft() {
        // A book draft is restored only when its bookId matches, ignoring case. A reply draft
        // needs a matching commentId and either matching replyIds or an empty replyId on both
        // sides. For example, a draft for comment c1 with no replyId is not restored when replying
        // to reply r2 on c1.
        SharedPreferences smsDraft = AppPreferences.INSTANCE.getPreferences(commentSpName, 0);
        String draft = smsDraft.getString(commentLastKey, "");
        if (!TextUtils.isEmpty(draft)) {
            try {
                CommentLastData data = JSON.parseObject(draft, CommentLastData.class);
                if (hasBookId && bookId.equalsIgnoreCase(data.bookId)) {
                    binding.smsEdit.setText(Smileyhelper.getInstance().toSmileyText(data.content));
                    // The cursor is placed using the stored content length.
                    binding.smsEdit.setSelection(data.content.length());
                }
                if (hasCommentId && commentId.equalsIgnoreCase(data.commentId)) {
                    if (!TextUtils.isEmpty(replyId)) {
                        if (replyId.equalsIgnoreCase(data.replyId)) {
                            binding.smsEdit.setText(Smileyhelper.getInstance().toSmileyText(data.content));
                            binding.smsEdit.setSelection(data.content.length());
                        }
                    } else if (TextUtils.isEmpty(replyId) && TextUtils.isEmpty(data.replyId)) {
                        binding.smsEdit.setText(Smileyhelper.getInstance().toSmileyText(data.content));
                        binding.smsEdit.setSelection(data.content.length());
                    }
                }
            } catch (Throwable ex) {
                LogUtils.logError(ex);
            }
        }
        // The slot is cleared after every read, matched or not and even after a parse error, so a
        // draft for a different book or comment is discarded.
        smsDraft.edit().putString(commentLastKey, "").apply();
    }

}
