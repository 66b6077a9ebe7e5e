package com.tormelin.reader.credit.listener;

/** Outcome of exchanging points for goods: whether it worked, whether the points changed, and the message. */
public interface CreditChangeListener {
    void onExchangeResult(boolean success, boolean changed, String message);
}
