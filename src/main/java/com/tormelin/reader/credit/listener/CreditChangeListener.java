package com.tormelin.reader.credit.listener;

/** An exchange of credits ended: whether it succeeded, whether the balance changed, the message. */
public interface CreditChangeListener {
    void onExchangeResult(boolean success, boolean changed, String message);
}
