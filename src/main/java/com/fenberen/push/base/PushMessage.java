package com.fenberen.push.base;

/**
 * One push message, as the push services deliver it (and as it is kept as JSON until the app
 * opens): the ndaction it runs (act), its title and text (newMsg before msg), its id and the
 * launcher badge count.
 */
public class PushMessage {
    public String msgId;
    public String title;
    public String msg;
    public String newMsg;
    public String act;
    public int badgeCount;

    public int getBadgeCount() {
        return badgeCount;
    }
}
