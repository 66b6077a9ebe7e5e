/*
 * Binds the shelf's task card. bindVideoTask stores the task link, and a click on the card's root
 * runs it through NdActionRunner with taskHandler as the callback. A reward or close message from
 * that run calls the retry listener. release clears the listener, drops pending messages and
 * removes the click handler.
 */
package com.tormelin.reader.shelf;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.beandata.shelf.Response_9071;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionRunner;

import reader.changdu.com.reader.databinding.ShelfAdLayoutBinding;

/**
 * The shelf's video task card: tapping it runs the task's link (watch a video for a reward); when
 * the video was watched or closed, the retry listener reloads the shelf's promotion.
 */
public class ShelfAdViewHolder {

    public interface AdRetryListener {
        void onRetry();
    }

    private final ShelfAdLayoutBinding binding;
    private AdRetryListener retryListener;
    private String taskAction;

    private final NdActionHandler taskHandler = new NdActionHandler() {
        @Override
        public void handleMessage(Message msg) {
            // retryListener is checked on every message because release may have cleared it before
            // the message arrives; other messages skip the retry but still reach the base handler.
            if ((msg.what == WHAT_AD_REWARD || msg.what == WHAT_AD_CLOSE) && retryListener != null) {
                retryListener.onRetry();
            }
            super.handleMessage(msg);
        }
    };

    public ShelfAdViewHolder(ShelfAdLayoutBinding binding) {
        this.binding = binding;
        binding.getRoot().setOnClickListener(this::onTaskClick);
    }

    public void setRetryListener(AdRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void bindVideoTask(Response_9071 data) {
        // Null data clears the task, so a later click does nothing.
        taskAction = data == null ? null : data.videoTaskInfo;
    }

    private void onTaskClick(View v) {
        if (!TextUtils.isEmpty(taskAction)) {
            NdActionRunner.from(v.getContext()).handleUrlWithCallback(null, taskAction, null, taskHandler);
        }
    }

    public void release() {
        retryListener = null;
        taskHandler.removeCallbacksAndMessages(null);
        binding.getRoot().setOnClickListener(null);
    }
}
