package com.tormelin.commonlib.db.entry;

import java.util.Date;

/** The user stored for start-up before the server answers. */
public class UserEntry {
    /** The stored user record. */
    public String key;
    public String value;
    public int resultState;
    public boolean hasRealName;
    public boolean signedIn;
    public Date signInTime;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
