/*
 * Exposes the MMKV instance from MmkvProvider.getMmkv() through one shared MmkvStore, so callers
 * can test, read and write boolean, int and String values by key. Each method asks the provider
 * for the instance on every call. When the provider returns null, reads give back the caller's
 * default, hasKey gives false, and writes do nothing, so a value written then is not kept.
 */
package com.tormelin.storage;

import com.tormelin.commonlib.MmkvProvider;
import com.tencent.mmkv.MMKV;

public class MmkvStore {

    /**
     * Created once when the class loads; getInstance always returns this same object.
     */
    static MmkvStore INSTANCE = new MmkvStore();

    public boolean hasKey(String key) {
        MMKV mmkv = MmkvProvider.getMmkv();
        if (mmkv != null) {
            return mmkv.contains(key);
        } else {
            return false;
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        MMKV mmkv = MmkvProvider.getMmkv();
        if (mmkv != null) {
            return mmkv.getBoolean(key, defValue);
        } else {
            return defValue;
        }
    }

    public int getInt(String key, int defValue) {
        MMKV mmkv = MmkvProvider.getMmkv();
        if (mmkv != null) {
            return mmkv.getInt(key, defValue);
        }
        return defValue;
    }

    public String getString(String key, String defValue) {
        MMKV mmkv = MmkvProvider.getMmkv();
        if (mmkv != null) {
            return mmkv.getString(key, defValue);
        } else {
            return defValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        MMKV mmkv = MmkvProvider.getMmkv();
        if (mmkv != null) {
            mmkv.putBoolean(key, value);
        }
    }

    public void putInt(String key, int value) {
        MMKV mmkv = MmkvProvider.getMmkv();
        if (mmkv != null) {
            mmkv.putInt(key, value);
        }
    }

    public void putString(String key, String value) {
        MMKV mmkv = MmkvProvider.getMmkv();
        if (mmkv != null) {
            mmkv.putString(key, value);
        }
    }

    public static MmkvStore getInstance() {
        return INSTANCE;
    }
}
