/*
 * Drives one chat screen between the local user and a single peer. The conversation is kept in a
 * local talk store and exposed through LiveData, while server requests handle sending, refreshing,
 * voting, feedback, and the official chat's welcome text and host problems. Most server replies
 * pass through HTTP callbacks into a handler that writes to the store, and a store query then
 * republishes the list through handleTalkList. Sends work differently: the entry is inserted
 * first, then marked sent or failed, and a refresh follows. A timer posts a refresh trigger every
 * refreshInterval milliseconds until onCleared cancels it, and the talk store, message list and
 * offset counter are shared across these paths.
 */
package com.tormelin.reader.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.message.GetHostProblemResponse;
import com.tormelin.beandata.message.WelcomeWordResponse;
import com.tormelin.bookread.common.BitmapUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.db.execute.TalkExecutor;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.data.HttpParamUtils;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.message.data.MsgDataHelper;
import com.tormelin.reader.net.response.Response_3011;
import com.tormelin.reader.net.response.SendMessageResponse;
import com.tormelin.reader.utils.DateUtils;
import app.message.TalkHelper;
import app.net.RequestUrlBuilder;
import app.net.call.DurationListener;
import msgconvert.MsgInfoConverter;
import prefs.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageViewModel extends BaseViewModel {

    /**
     * Refresh period in milliseconds, so the trigger fires every 20 seconds.
     */
    public final int refreshInterval = 20000;

    /**
     * The local user; its uid keys the talk store, here and again in resetConversation.
     */
    private TalkEntry myEntry;
    /**
     * The peer of this chat; its uid, nickname, avatar and flags are copied into every entry built
     * here, and it selects the rows the store queries or removes.
     */
    private TalkEntry toEntry;
    private TalkExecutor talkStore;
    private Timer refreshTimer;

    private MutableLiveData<Boolean> refreshTrigger;
    private MutableLiveData<String> hintText;
    private MutableLiveData<GetHostProblemResponse> hostProblem;
    private MutableLiveData<List<TalkEntry>> messages;
    private MutableLiveData<List<TalkEntry>> loadMoreMessages;

    private MutableLiveData<Boolean> customerServiceFlag;

    /**
     * Running paging cursor, advanced by nextOffset on every loadTalks call, including the reloads
     * after a refresh.
     */
    private int offset = 0;
    private int pageSize = 20;

    /**
     * Makes reportAnalytics fire once per view model, even though handleMsgListRefresh runs many
     * times.
     */
    private boolean analyticsReported = false;

    /**
     * Reads the first batch of stored history at once, then starts the timer with no initial
     * delay. The first trigger is therefore posted almost immediately and then every 20000 ms.
     */
    public MessageViewModel(TalkEntry myTalkEntry, TalkEntry toTalkEntry) {
        this.myEntry = myTalkEntry;
        this.toEntry = toTalkEntry;
        talkStore = new TalkExecutor(myEntry.uid);
        loadTalks(false);

        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so postValue is used; setValue must
                // only be called on the main thread.
                getRefreshTrigger().postValue(true);
            }
        }, 0, refreshInterval);
    }

    /**
     * Does nothing for a null or empty message list. Otherwise the converted messages are
     * bulk-inserted, and only after the insert completes does loadTalks(false) reload, so the new
     * rows are included.
     */
    private void handleMsgList(Response_3011 ndData) {
        final WeakReference<MessageViewModel> ref = new WeakReference<>(this);
        if (ndData != null && ndData.msgList != null && ndData.msgList.size() > 0) {
            talkStore.insertAll(new QueryCallback<Integer>() {
                @Override
                public void onComplete(Integer data) {
                    // The callback reaches the view model only through the weak reference and
                    // drops the result if it has been cleared; the other callbacks in this class
                    // follow the same pattern.
                    MessageViewModel model = ref.get();
                    if (model == null) return;
                    model.loadTalks(false);
                }
            }, MsgInfoConverter.convert(ndData.msgList));
        }
    }

    private void handleDeleteResult(BaseData<Void> ndData) {
        // 10000 is the success status checked by every handler in this class. A successful clear
        // also turns the customer service flag off. The talk's stored rows go first, so the reload
        // after the refresh shows the cleared chat, not the old rows with the new ones.
        if (10000 == ndData.StatusCode) {
            talkStore.removeTalk(toEntry, null);
            handleMsgListRefresh();
            getCustomerServiceFlag().setValue(Boolean.FALSE);
        } else {
            Toaster.postShortText(ndData.Description);
        }
    }

    /**
     * Called with the reply to submitFeedback. On success, the formatted note text goes into the
     * entry's note tag and the vote tag is set to 1. The entry is then saved and the list
     * re-posted so observers redraw it; any other status only shows the server's description.
     */
    private void handleVoteNoteResult(BaseData<Void> ndData, TalkEntry entry, String typeName) {
        if (ndData == null) return;

        if (10000 == ndData.StatusCode) {
            String text = StringUtils.formatString(ResourceExtractor.getResString(R.string.format_comment_official), typeName);
            MsgDataHelper.addOrUpdateVoteNoteTag(entry, text);
            MsgDataHelper.addOrUpdateVoteTag(entry, 1);
            saveEntry(entry);
            notifyListChanged();
        } else {
            Toaster.postShortText(ndData.Description);
        }
    }

    /**
     * On success, the vote tag becomes 1 for an up vote and -1 for a down vote, and that tag is
     * what voteMessage checks to refuse a second vote. The unchanged list object is set again so
     * observers redraw. Other statuses are ignored silently.
     */
    private void handleVoteResult(BaseData<Void> ndData, TalkEntry entity, boolean isUp) {
        if (10000 == ndData.StatusCode) {
            MsgDataHelper.addOrUpdateVoteTag(entity, isUp ? 1 : -1);
            saveEntry(entity);
            Toaster.postShortRes(isUp ? R.string.up_vote_message : R.string.down_vote_message);
            List<TalkEntry> value = getMessages().getValue();
            getMessages().setValue(value);
        }
    }

    private void handleHostProblem(BaseData<GetHostProblemResponse> ndData) {
        if (ndData.StatusCode == 10000) {
            GetHostProblemResponse response = ndData.get();
            getHostProblem().setValue(response);
        }
    }

    /**
     * Covers network failure for text and image sends alike: the toast is shown, the entry is
     * stored with sendSuccess 0, and the list is redrawn so the entry shows as failed.
     */
    private void handleSendError(TalkEntry entry) {
        Toaster.postShortText(ResourceExtractor.getResString(R.string.no_net_toast));
        entry.sendSuccess = 0;
        talkStore.update(entry);
        notifyListChanged();
    }

    /**
     * On success, the two newest stored rows of this talk are fetched before the entry is
     * finished, because handleSendSuccess needs the stored id and the previous message's time. A
     * null reply is dropped, and any other status marks the entry failed.
     */
    private void handleSendResponse(SendMessageResponse ndData, TalkEntry entry) {
        if (ndData == null) return;
        if (ndData.resultState == 10000) {
            WeakReference<MessageViewModel> ref = new WeakReference<>(this);
            talkStore.queryLatest(toEntry, 2, new QueryCallback<List<TalkEntry>>() {
                @Override
                public void onComplete(List<TalkEntry> data) {
                    MessageViewModel model = ref.get();
                    if (model == null) return;
                    model.handleSendSuccess(data, ndData, entry);
                }
            });
        } else {
            entry.sendSuccess = 0;
            talkStore.update(entry);
            notifyListChanged();
        }
    }

    /**
     * Publishes a page of stored talks to messages, or to loadMoreMessages when more is true. The
     * last entry of a non-empty page always gets showTime set. Index 0 is the end where this class
     * inserts new entries, and its message-type tag updates the customer service flag.
     */
    private void handleTalkList(List<TalkEntry> data, boolean more) {
        if (data == null) return;
        TalkHelper.updateMessages(data);
        if (data.size() > 0) {
            TalkEntry lastMsg = data.get(data.size() - 1);
            if (lastMsg != null) {
                lastMsg.showTime = true;
            }

            TalkEntry firstMsg = data.get(0);
            // Type 103, the type addWelcomeEntry writes, turns the flag on only when msgId_s is
            // positive. The welcome entry built here sets msgId_s to 0, so it never turns the flag
            // on by itself.
            if (firstMsg != null
                    && firstMsg.msg.contains(MsgDataHelper.getFullTagString("MessageType", 103))
                    && firstMsg.msgId_s > 0) {
                getCustomerServiceFlag().setValue(Boolean.TRUE);
            }

            // Checked after the 103 case, so an entry whose text carries both tags leaves the flag
            // off.
            if (firstMsg != null
                    && firstMsg.msg.contains(MsgDataHelper.getFullTagString("MessageType", 104))) {
                getCustomerServiceFlag().setValue(Boolean.FALSE);
            }
        }
        if (more) {
            getLoadMoreMessages().setValue(data);
        } else {
            getMessages().setValue(data);
        }
    }

    /**
     * data holds up to two newest stored rows. data[0] gives the entry its msgId, and data[1]
     * decides showTime: the time is shown when the reply's ts is more than five minutes after that
     * row, and also when there is no second row. An empty or unparsable reply ts counts as no gap.
     */
    private void handleSendSuccess(List<TalkEntry> data, SendMessageResponse ndData, TalkEntry entry) {
        boolean showTime = true;
        if (data != null) {
            if (data.size() > 1) {
                TalkEntry t = data.get(1);
                showTime = isTimeGapExceeded(t, ndData.ts);
            }
            if (data.size() > 0) {
                entry.msgId = data.get(0).msgId;
            }
        }
        entry.showTime = showTime;

        // Without a server time string, the current server-adjusted time is formatted instead, so
        // entry.ts is never left empty.
        if (TextUtils.isEmpty(ndData.ts)) {
            entry.ts = DateUtils.DEFAULT_FORMAT.format(new Date(getServerTime()));
        } else {
            entry.ts = ndData.ts;
        }
        entry.ts_long = DateUtils.parseTime(entry.ts, TalkHelper.DATE_FORMAT);
        // A server ts2 wins; otherwise the entry is placed one past the newest stored ts2. For
        // example, a newest ts2 of 5000 gives ts2 5001 and ts_long 5000. In both branches ts_long
        // ends up exactly ts2 - 1.
        if (ndData.ts2 > 0) {
            entry.ts2 = ndData.ts2;
            entry.ts_long = ndData.ts2 - 1;
        } else if (data != null && !data.isEmpty()) {
            entry.ts2 = data.get(0).ts2 + 1;
            entry.ts_long = entry.ts2 - 1;
        }
        entry.sendSuccess = 1;
        talkStore.update(entry);
        notifyListChanged();

        // A refresh follows every successful send, so replies that arrived meanwhile are fetched
        // and stored.
        handleMsgListRefresh();
    }

    /**
     * On success, the welcome entry is added first, and then the flag is set from the same
     * response, overriding whatever handleTalkList set from stored rows.
     */
    private void handleWelcomeWord(BaseData<WelcomeWordResponse> ndData) {
        if (ndData.StatusCode == 10000) {
            WelcomeWordResponse response = ndData.get();
            addWelcomeEntry(response);
            getCustomerServiceFlag().setValue(response.isOnCustomerService);
        }
    }

    /**
     * For an image send, Message is empty and the encoded bytes become the POST body. For text,
     * any HTML is stripped from the entry's message, and the body is null.
     */
    private void sendMessage(final TalkEntry entry, final byte[] image) {
        RequestUrlBuilder url = new RequestUrlBuilder(false);
        url.putParam("ToUserId", toEntry.uid);
        url.putParam("Message", image == null ? Html.fromHtml(entry.msg)
                .toString() : "");
        url.putParam("ClientId", AppPrefs.getUuid());
        if (entry.msgTrans != null && !TextUtils.isEmpty(entry.msgTrans.chatGuid)) {
            url.putParam("ChatGuid", entry.msgTrans.chatGuid);
        }

        // DayFirst is 1 on the first send of a calendar day, judged by the date stored under
        // "sendDate". The stored default is "", so the very first send on a device also counts.
        // Any preference failure is logged and leaves the flag at 0.
        String nowday = new SimpleDateFormat("yyyy-MM-dd")
                .format(Calendar.getInstance().getTime());
        boolean isFirst = false;
        try {
            SharedPreferences sp = AppPreferences.INSTANCE.getSharedPreferences("sms", Context.MODE_PRIVATE);
            String lastdate = sp.getString("sendDate", "");
            isFirst = lastdate != null && !lastdate.equalsIgnoreCase(nowday);
            if (isFirst) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("sendDate", nowday);
                edit.apply();
            }
        } catch (Throwable e) {
            LogUtils.printException(e);
        }

        url.putParam("DayFirst", isFirst ? 1 : 0);
        String request = url.buildUrlForTag(41000);

        // Only entries with no stored id are inserted, so a resend of a stored entry is updated
        // later rather than duplicated.
        if (entry.msgId <= 0) {
            talkStore.insert(entry);
        }
        WeakReference<MessageViewModel> ref = new WeakReference<>(this);
        httpHelper
                .newRequest()
                .setDataClass(SendMessageResponse.class).setRequestCode(41000).setUrl(request)
                .setPostData(image).setResolver(ByteResolver.class)
                .setCallback(new HttpCallback<SendMessageResponse>() {
                    @Override
                    public void onPulled(SendMessageResponse ndData) {
                        MessageViewModel model = ref.get();
                        if (model == null) return;
                        model.handleSendResponse(ndData, entry);

                    }

                    @Override
                    public void onError(int i, @Nullable Throwable e) {
                        MessageViewModel model = ref.get();
                        if (model == null) return;
                        model.handleSendError(entry);
                    }
                }).post();
    }

    /**
     * Only a path naming an existing file takes the image route; any other message, including the
     * plain text from sendText, goes straight to sendMessage with no body.
     */
    private synchronized void sendImageMessage(final TalkEntry entry) {
        final String imagePath = entry.msg;
        File file = new File(imagePath);
        if (file.isFile()) {
            // 需要传文件
            WeakReference<MessageViewModel> ref = new WeakReference<>(this);
            // Decoding and compressing the bitmap runs on the network executor. The result is
            // handed back to the UI thread, because the failure path and sendMessage update
            // LiveData with setValue.
            NetExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    byte[] bytes = null;
                    try {
                        try (InputStream in = AppContext.context.getContentResolver().openInputStream(Uri
                                .fromFile(new File(imagePath)))) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }

                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        // Re-encodes at JPEG quality 100 and wraps the bytes as the "Image"
                        // request parameter. If decodeStream returned null, this call throws and
                        // is caught below.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        bytes = os.toByteArray();
                        bytes = HttpParamUtils.encodeParamsVarargs
                                (new HttpParamUtils.RequestParam("Image", bytes));
                    } catch (FileNotFoundException e) {
                        LogUtils.printException(e);
                    } catch (Exception e) {
                        LogUtils.printException(e);
                    } finally {
                        BitmapUtils.recycleBitmap(bitmap);
                    }
                    // If reading or encoding fails, bytes stays null and the entry is marked as
                    // failed instead of being sent.
                    byte[] finalBytes = bytes;
                    com.tormelin.commonlib.AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageViewModel model = ref.get();
                            if (model == null) return;
                            if (finalBytes == null) {
                                entry.sendSuccess = 0;
                                // An entry that was never stored is inserted as failed, so it
                                // still appears in history; a stored one is only updated.
                                if (entry.msgId <= 0) {
                                    model.talkStore.insert(entry);
                                } else {
                                    model.talkStore.update(entry);
                                }
                                model.notifyListChanged();
                                return;
                            }
                            model.sendMessage(entry, finalBytes);
                        }
                    });
                }
            });
            return;
        }

        sendMessage(entry, null);
    }

    /**
     * Only the first call per view model reports; later refresh durations are dropped. The event
     * id depends on whether this is the official chat.
     */
    private void reportAnalytics(long duration) {
        if (analyticsReported) return;
        analyticsReported = true;
        AnalyticsBuilder analyticsBuilder = AnalyticsBuilder.create()
                .setId(3011);
        AnalyticsReporter.reportDurationWithParams(isOfficialChat() ? 40000015L : 40000016L,
                8, duration, analyticsBuilder.build());
    }

    /**
     * Builds the official chat's welcome entry. Nothing is added when the response is null, when
     * the user is already with customer service, or when the word is empty. Time defaults to the
     * server-adjusted clock, with ts2 parsed from that string, and is overridden by any non-empty
     * ts or positive ts2 in the response.
     */
    private void addWelcomeEntry(WelcomeWordResponse welcomeWordResponse) {
        String welcomeStr = "";
        String systemMsgStr = "";
        String ts = DateUtils.DEFAULT_FORMAT.format(new Date(getServerTime()));
        long ts2 = DateUtils.parseWithFormat(ts, DateUtils.DEFAULT_FORMAT);
        if (welcomeWordResponse != null) {
            welcomeStr = welcomeWordResponse.isOnCustomerService ? "" : welcomeWordResponse.word;
            systemMsgStr = welcomeWordResponse.customerServiceWord;
            if (!TextUtils.isEmpty(welcomeWordResponse.ts)) {
                ts = welcomeWordResponse.ts;
            }
            if (welcomeWordResponse.ts2 > 0) {
                ts2 = welcomeWordResponse.ts2;
            }
        }

        if (!TextUtils.isEmpty(welcomeStr)) {
            List<TalkEntry> value = getMessages().getValue();
            TalkEntry lastMsg = null;
            if (value != null && value.size() != 0) {
                lastMsg = value.get(0);
            }
            // If the entry at index 0 is within five minutes of the welcome time, no new welcome
            // is added. When the gap is larger and that entry is an older welcome of type 103, the
            // old one is removed from both the store and the list before the new one is prepended.
            if (lastMsg != null) {
                boolean beyondGap = isTimeGapExceeded(lastMsg, ts);
                if (!beyondGap) return;
                MsgDataHelper.updateXmlMsgTransform(Xml.newPullParser(), lastMsg);
                if (lastMsg.msgTrans.messageType == 103) {
                    talkStore.delete(lastMsg, null);
                    value.remove(lastMsg);
                }
            }

            TalkEntry entry = new TalkEntry();
            entry.uid = toEntry.uid;
            entry.nickName = toEntry.nickName;
            entry.headUrl = toEntry.headUrl;
            entry.isRead = true;
            entry.isReply = false;
            MsgDataHelper.addOrUpdateTitleTag(entry, welcomeStr);
            if (!com.tormelin.commonlib.utils.StringUtils.isEmpty(systemMsgStr)) {
                MsgDataHelper.addOrUpdateContentTag(entry, systemMsgStr);
            }
            // Type 103 is the marker checked when the list is loaded and when the next welcome is
            // added.
            MsgDataHelper.addOrUpdateMessageTypeTag(entry, 103);
            entry.sendSuccess = 1;
            entry.showTime = true;
            entry.ts = ts;
            entry.ts2 = ts2;
            // Same rule as sent messages: ts_long is kept one below ts2.
            entry.ts_long = ts2 - 1;
            entry.msgId_s = 0;
            talkStore.insert(entry);
            prependEntry(entry);
        }
    }

    /**
     * Inserts at index 0 and re-posts the same list. It does nothing while messages has no value,
     * so an entry sent before the first load is not shown until a reload.
     */
    private void prependEntry(TalkEntry talkEntry) {
        List<TalkEntry> value = getMessages().getValue();
        if (value != null) {
            value.add(0, talkEntry);
            TalkHelper.updateMessages(value);
            getMessages().setValue(value);
        }
    }

    /**
     * Returns true only when timeStr is more than 300000 ms (five minutes) after the target's ts,
     * both parsed with the default format. For example, 12:00:00 to 12:05:01 is true, while
     * exactly five minutes, a negative gap or an unparsable time is false.
     */
    public boolean isTimeGapExceeded(TalkEntry target, String timeStr) {
        try {
            String hisTime = target.ts;
            long before = DateUtils.DEFAULT_FORMAT.parse(hisTime).getTime();
            long current = DateUtils.DEFAULT_FORMAT.parse(timeStr).getTime();
            long distance = current - before;
            if (distance > 300_000) {
                return true;
            }
        } catch (Exception e) {
            // an unparsable time counts as no gap
        }

        return false;
    }

    /**
     * Both checks compare the peer uid without regard to case and return false when there is no
     * peer.
     */
    public boolean isAssistantChat() {
        boolean isAssistantChat = false;
        if (toEntry != null) {
            isAssistantChat = toEntry.uid.equalsIgnoreCase(TalkHelper.APP_ID);
        }
        return isAssistantChat;
    }

    public boolean isOfficialChat() {
        boolean isOfficialChat = false;
        if (toEntry != null) {
            isOfficialChat = toEntry.uid.equalsIgnoreCase(TalkHelper.SERVICE_UID);
        }
        return isOfficialChat;
    }

    /**
     * Results are cached by the request layer, and failures are ignored without a toast.
     */
    public void fetchHostProblem() {
        String url = new RequestUrlBuilder().buildUrlForTag(41005);
        WeakReference<MessageViewModel> ref = new WeakReference<>(this);
        httpHelper
                .newRequest()
                .setDataClass(GetHostProblemResponse.class)
                .setUrl(url)
                .setRequestCode(41005)
                .setCacheable(true)
                .setCallback(new HttpCallback<BaseData<GetHostProblemResponse>>() {
                    @Override
                    public void onPulled(BaseData<GetHostProblemResponse> ndData) {
                        MessageViewModel model = ref.get();
                        if (model == null) return;
                        model.handleHostProblem(ndData);
                    }

                    @Override
                    public void onError(int i, @Nullable Throwable e) {
                    }
                }).get();
    }

    /**
     * Only the official chat shows the hint and fetches host problems and the welcome word; other
     * chats are left unchanged.
     */
    public void initOfficialChat() {
        if (toEntry != null && toEntry.uid.equalsIgnoreCase(TalkHelper.SERVICE_UID)) {
            getHintText().setValue(ResourceExtractor.getResString(R.string.official_hint));
            fetchHostProblem();
            fetchWelcomeWord();
        }
    }

    /**
     * Fetches the message list from the server. The duration listener feeds reportAnalytics, which
     * reports only the first completed request, and a successful reply is stored and reloaded
     * through handleMsgList. Errors are ignored, so the next timer trigger is the retry.
     */
    public void handleMsgListRefresh() {
        String url = new RequestUrlBuilder(false).buildUrlForTag(3011);
        WeakReference<MessageViewModel> ref = new WeakReference<>(this);
        httpHelper
                .newRequest()
                .setDataClass(Response_3011.class).setUrl(url).setRequestCode(3011)
                .setCacheable(true).setResolver(ByteResolver.class)
                .setDurationListener(new DurationListener() {
                    @Override
                    public void onStart(long duration) {
                    }

                    @Override
                    public void onEnd(long duration) {
                        MessageViewModel model = ref.get();
                        if (model == null) return;
                        model.reportAnalytics(duration);
                    }
                })
                .setCallback(new HttpCallback<Response_3011>() {
                    @Override
                    public void onPulled(Response_3011 ndData) {
                        MessageViewModel model = ref.get();
                        if (model == null) return;
                        model.handleMsgList(ndData);
                    }

                    @Override
                    public void onError(int i, @Nullable Throwable t) {

                    }
                }).get();
    }

    /**
     * Every call advances the shared offset through nextOffset before querying, whether or not
     * more is set.
     */
    public void loadTalks(final boolean more) {
        WeakReference<MessageViewModel> ref = new WeakReference<>(this);
        talkStore.queryHistory(toEntry, nextOffset(), new QueryCallback<List<TalkEntry>>() {
            @Override
            public void onComplete(List<TalkEntry> data) {
                MessageViewModel model = ref.get();
                if (model == null) return;
                model.handleTalkList(data, more);
            }
        });
    }

    public void fetchWelcomeWord() {
        String url = new RequestUrlBuilder().buildUrlForTag(41006);
        WeakReference<MessageViewModel> ref = new WeakReference<>(this);
        httpHelper
                .newRequest()
                .setDataClass(WelcomeWordResponse.class)
                .setUrl(url)
                .setRequestCode(41006)
                .setCacheable(true)
                .setCallback(new HttpCallback<BaseData<WelcomeWordResponse>>() {
                    @Override
                    public void onPulled(BaseData<WelcomeWordResponse> ndData) {
                        MessageViewModel model = ref.get();
                        if (model == null) return;
                        model.handleWelcomeWord(ndData);
                    }

                    @Override
                    public void onError(int i, @Nullable Throwable e) {
                        Toaster.postShortText(ResourceExtractor.getResString(R.string.no_net_toast));
                    }
                }).get();
    }

    /**
     * Re-sets the current list object so observers fire after entries were changed in place. It
     * uses setValue, so it must run on the main thread.
     */
    public void notifyListChanged() {
        List<TalkEntry> value = getMessages().getValue();
        getMessages().setValue(value);
    }

    /**
     * The entry is shown at index 0 before any network call and carries sendSuccess 1 until the
     * reply arrives. msgId 0 makes sendMessage insert it into the store. msgId_s is copied from
     * the peer's msgId.
     */
    public void sendText(String content) {
        String ts = DateUtils.DEFAULT_FORMAT.format(new Date(getServerTime()));
        TalkEntry talkEntry = new TalkEntry();
        talkEntry.uid = toEntry.uid;
        talkEntry.nickName = toEntry.nickName;
        talkEntry.headUrl = toEntry.headUrl;
        talkEntry.isRead = true;
        talkEntry.isReply = true;
        talkEntry.msg = content;
        talkEntry.sendSuccess = 1;
        talkEntry.showTime = false;
        talkEntry.ts = ts;
        talkEntry.ts_long = DateUtils.parseWithFormat(ts, DateUtils.DEFAULT_FORMAT);
        // Keeps ts2 one above ts_long, the same ordering used by the welcome and sent entries.
        talkEntry.ts2 = talkEntry.ts_long + 1;

        prependEntry(talkEntry);

        talkEntry.act = toEntry.act;
        talkEntry.type = toEntry.type;
        talkEntry.msgId = 0;
        talkEntry.msgId_s = toEntry.msgId;
        talkEntry.isVip = toEntry.isVip;
        sendImageMessage(talkEntry);
    }

    /**
     * Writes the entry in place and returns without effect when no store exists.
     */
    public void saveEntry(TalkEntry talkEntry) {
        if (talkStore == null) return;
        talkStore.update(talkEntry);
    }

    /**
     * Swaps in a fresh store for the same user and reloads. offset is not reset, so the reload
     * keeps counting from where the old one stopped.
     */
    public void resetConversation() {
        talkStore = new TalkExecutor(myEntry.uid);
        loadTalks(false);
    }

    @Override
    protected void onCleared() {
        // Cancelling stops further refresh triggers, since the task would otherwise keep posting
        // after the view model is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onCleared();
    }

    /**
     * Asks the server to clear this chat. On success, handleDeleteResult also removes the local
     * rows and refreshes; a network error only shows a toast.
     */
    public void clearHistory() {
        String url = new RequestUrlBuilder().buildUrlForTag(41008);
        WeakReference<MessageViewModel> ref = new WeakReference<>(this);
        httpHelper
                .newRequest()
                .setDataClass(Void.class).setUrl(url)
                .setRequestCode(41008).setCacheable(true)
                .setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        MessageViewModel model = ref.get();
                        if (model == null) return;
                        model.handleDeleteResult(ndData);
                    }

                    @Override
                    public void onError(int i, @Nullable Throwable e) {
                        Toaster.postShortText(ResourceExtractor.getResString(R.string.no_net_toast));
                    }
                }).get();
    }

    /**
     * A message with any non-zero vote tag is skipped, so each message can be voted only once. The
     * server receives IsUp as 1 or 0, while the local tag becomes 1 or -1.
     */
    public void voteMessage(TalkEntry entity, boolean isUp) {
        if (entity.msgTrans.vote != 0) {
            return;
        }
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("replyId", entity.msgTrans.replyId);
        builder.putParam("IsUp", isUp ? 1 : 0);
        String url = builder.buildUrlForTag(41007);

        WeakReference<MessageViewModel> ref = new WeakReference<>(this);
        httpHelper
                .newRequest()
                .setDataClass(Void.class)
                .setUrl(url)
                .setRequestCode(41007)
                .setCacheable(true)
                .setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        MessageViewModel model = ref.get();
                        if (model == null) return;
                        model.handleVoteResult(ndData, entity, isUp);
                    }

                    @Override
                    public void onError(int i, @Nullable Throwable e) {
                        Toaster.postShortText(ResourceExtractor.getResString(R.string.no_net_toast));
                    }
                }).get();
    }

    /**
     * Sends the entry's time string to identify the message, along with the chosen type, tags and
     * free text. Failures are ignored, while replies go to handleVoteNoteResult.
     */
    public void submitFeedback(int type, String typeName, String tags, String word, TalkEntry entry) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("time", entry.ts);
        builder.putParam("remark", word);
        builder.putParam("tagStr", tags);
        builder.putParam("type", type);
        String url = builder.buildUrlForTag(41009);
        WeakReference<MessageViewModel> ref = new WeakReference<>(this);
        httpHelper
                .newRequest()
                .setDataClass(Void.class)
                .setUrl(url)
                .setRequestCode(41009)
                .setCacheable(true)
                .setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        MessageViewModel model = ref.get();
                        if (model == null) return;
                        model.handleVoteNoteResult(ndData, entry, typeName);
                    }

                    @Override
                    public void onError(int i, @Nullable Throwable e) {

                    }
                }).get();
    }

    /**
     * All LiveData getters create their holder on first use and return the same instance
     * afterward, so observers and setters always share it.
     */
    public MutableLiveData<Boolean> getCustomerServiceFlag() {
        if (customerServiceFlag == null) {
            customerServiceFlag = new MutableLiveData<>();
        }
        return customerServiceFlag;
    }

    /**
     * When the resource flag is set, the offset in seconds is subtracted. For example, an offset
     * of 3600 moves the clock back by 3600000 ms; without the flag the device time is returned
     * unchanged.
     */
    public long getServerTime() {
        long timeMills = 0;
        boolean isUTC = ResourceExtractor.getBoolean(R.bool.is_use_utc_time_zone);
        if (isUTC) {
            timeMills = ClickUtils.getTimeOffset() * 1000L;
        }
        return System.currentTimeMillis() - timeMills;
    }

    public MutableLiveData<String> getHintText() {
        if (hintText == null) {
            hintText = new MutableLiveData<>();
        }
        return hintText;
    }

    public MutableLiveData<GetHostProblemResponse> getHostProblem() {
        if (hostProblem == null) {
            hostProblem = new MutableLiveData<>();
        }
        return hostProblem;
    }

    public MutableLiveData<Boolean> getRefreshTrigger() {
        if (refreshTrigger == null) {
            refreshTrigger = new MutableLiveData<>();
        }
        return refreshTrigger;
    }

    public MutableLiveData<List<TalkEntry>> getMessages() {
        if (messages == null) {
            messages = new MutableLiveData<>();
        }
        return messages;
    }

    public MutableLiveData<List<TalkEntry>> getLoadMoreMessages() {
        if (loadMoreMessages == null) {
            loadMoreMessages = new MutableLiveData<>();
        }
        return loadMoreMessages;
    }

    /**
     * Removes this chat's local rows only; unlike clearHistory, the server is not contacted.
     */
    public void removeTalk(QueryCallback<Integer> callback) {
        talkStore.removeTalk(toEntry, callback);
    }

    public void queryTalks(QueryCallback<List<TalkEntry>> callback) {
        talkStore.queryTalks(callback);
    }

    public void sendImage(TalkEntry msg) {
        sendImageMessage(msg);
    }

    /**
     * Clears this talk's local rows through the store and reports no result.
     */
    public void clearTalks() {
        talkStore.clearTalks(toEntry);
    }

    /**
     * Adds pageSize before returning, so the first call gives 20, the second 40, and so on.
     */
    public int nextOffset() {
        offset += pageSize;
        return offset;
    }


}
