/*
 * LogDelegate whose debug flag comes from TestConfig and whose timeout is a long read from shared
 * preferences. The other members defer to LogDelegateDefaults, passing this object.
 */
package com.tormelin.net;

import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.extend.data.LogDelegate;
import com.tormelin.extend.data.LogDelegateDefaults;

public class NetConfig implements LogDelegate
{
    @Override
    public boolean isEnabled()
    {
        return LogDelegateDefaults.defaultDebugMode(this);
    }

    @Override
    public boolean isDebugMode()
    {
        return TestConfig.getInstance().isDebug();
    }

    @Override
    public String lookupValue(String obj)
    {
        return LogDelegateDefaults.defaultLookupValue(this, obj);
    }

    @Override
    public String resolveHost(String obj)
    {
        return LogDelegateDefaults.defaultResolveHost(this, obj);
    }

    @Override
    public boolean isTestMode()
    {
        return LogDelegateDefaults.defaultTestMode(this);
    }

    @Override
    public void logError(String obj, Throwable throwable)
    {
        LogDelegateDefaults.defaultLogError(this, obj, throwable);
    }

    @Override
    public long getTimeout()
    {
        // Returns the long stored under this preference key, or -1 when none is stored.
        return Preferences.getSharedPreferences().getLong("LAST_LANGUAGE_CHANGE_TIME", -1L);
    }
}
