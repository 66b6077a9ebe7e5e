/*
 * Clickable span whose URL, colour and listener are fixed at construction. Drawing sets the colour
 * and turns the underline off, and a click forwards the URL and the clicked view to the listener.
 */
package com.tormelin.commonlib.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Link in a text: drawn in its colour without underline; a click reports its URL.
 */
public class LinkSpan extends ClickableSpan {
    public interface OnLinkClickListener {
        void onLinkClick(String url, View widget);
    }

    private final String url;
    private final int color;
    private final OnLinkClickListener listener;

    public LinkSpan(String url, int color, OnLinkClickListener listener) {
        this.url = url;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The listener may be null; the click then does nothing, but the text still draws as a
        // link.
        if (listener != null) {
            listener.onLinkClick(url, widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
