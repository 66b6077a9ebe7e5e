package com.tormelin.message;

/** Which push SDK a MessageApi runs on (MessageApi.getSdk); no caller reads it yet. */
public class MessageSdk {
}
