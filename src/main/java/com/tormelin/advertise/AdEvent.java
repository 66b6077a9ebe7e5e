package com.tormelin.advertise;

/** An event of an ad's life that an AdListener hears besides load, show, click, reward and close. */
public class AdEvent {
}
