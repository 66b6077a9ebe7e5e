/*
 * Holds the state of automatic scrolling: an on/off flag, a book state value, a stored Message
 * with its code, a scroll offset and a pixel threshold worked out from 40dp. The message code
 * doubles as an idle marker. ONLINE_INIT means no message code is set, and isIdle() tests for it.
 * reset() puts the code and offset back to that idle state. It leaves the flags, book state and
 * stored Message as they were.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;

/**
 * 自动滚屏控制器
 */
public class AutoPlayController {

    // 未设置消息时的初始值
    private static final int ONLINE_INIT = -1001;

    private static int DEFAULT_SIZE_DP = 40;
    private Message onlineMessage;
    private boolean autoScroll;
    private int autoPlayBookState;
    private int messageCode = ONLINE_INIT;
    private int offset = 0;
    private int thresholdPx = 0;
    private boolean showChapterName;

    public AutoPlayController(Context context) {
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float density = metrics.density;
            // Converts dp to pixels, rounding to the nearest whole pixel: at density 2.625, 40 *
            // 2.625 = 105, plus 0.5 gives 105.5, which truncates to 105.
            thresholdPx = (int) (DEFAULT_SIZE_DP * density + 0.5f);
        } else {
            // With no Context there is no density, so the 40 is used as raw pixels, the same as
            // density 1.
            thresholdPx = DEFAULT_SIZE_DP;
        }
    }

    /**
     * Only the message code and offset return to their start values; autoScroll,
     * autoPlayBookState, onlineMessage and showChapterName keep their values.
     */
    public void reset(){
        messageCode = ONLINE_INIT;
        offset = 0;
    }

    /////////////////////////////////////////////////////////////////////////////////////

    public int getAutoPlayBookState() {
        return autoPlayBookState;
    }

    public boolean isAutoScroll(){
        return autoScroll;
    }

    public int getThreshold() {
        return thresholdPx;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public int getOffset() {
        return offset;
    }

    public Message getOnlineMessage() {
        return onlineMessage;
    }

    public boolean isShowChapterName() {
        return showChapterName;
    }

    /**
     * True until setMessageCode stores another value; a code of -1001 set from outside also reads
     * as idle.
     */
    public boolean isIdle(){
        return messageCode == ONLINE_INIT;
    }

    /**
     * 获取常量0
     */
    public int getNone(){
        return 0;
    }

    public void setAutoPlayBookState(int autoPlayBookState) {
        this.autoPlayBookState = autoPlayBookState;
    }
    public void setAutoScroll(boolean autoScroll){
        this.autoScroll = autoScroll;
    }

    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnlineMessage(Message onlineMessage) {
        this.onlineMessage = onlineMessage;
    }

    public void setShowChapterName(boolean showChapterName) {
        this.showChapterName = showChapterName;
    }
}
