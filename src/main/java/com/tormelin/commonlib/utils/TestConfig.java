/*
 * Loads test switches from C2_TEST_CONFIG.json in the storage root directory into a
 * TestConfigFlags object, first in the singleton's constructor, and copies isDebug into
 * AppConfig.debug. A missing or unreadable file is reported and parsing then runs on an empty
 * string, which fails and is logged, so the flags keep their values, false and 0 on a first load.
 * getInstance creates the instance under a class lock, and the accessors only read flags.
 */
package com.tormelin.commonlib.utils;

import com.tormelin.common.AppConfig;
import com.tormelin.commonlib.storage.StorageUtils;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class TestConfig {

	private static TestConfig instance;



	private TestConfig() {
		loadConfig();
	}

	public static TestConfig getInstance() {
		synchronized (TestConfig.class) {
			if (instance == null) {
				instance = new TestConfig();
			}
		}
		return instance;
	}


    /**
	 * 加载配制文件
	 */
	public void loadConfig() {

		String temp = "";

		try {
			File configFile = new File(
					StorageUtils.getInstance().getRootDir(),
					"C2_TEST_CONFIG.json");

			temp = FileUtils.readString(new FileInputStream(configFile));
		} catch (Throwable e) {
			CrashReporter.report(e);
		}
		try {
			JSONObject object = new JSONObject(temp);

			// optBoolean and optLong give false and 0 for absent keys, so a later call to
			// loadConfig resets any switch the file leaves out.
			flags.urlForceRetry = object.optBoolean("urlForceRetry");
			flags.forceRetry = object.optBoolean("forceRetry");
			flags.forceNotConsume = object.optBoolean("forceNotConsume");
			flags.writeLog = object.optBoolean("writeLog");
			flags.maxAdShowTime = object.optLong("maxAdShowTime");
			flags.isDebug = object.optBoolean("isDebug");
			flags.firstNew = object.optBoolean("firstNew");
			flags.userCancelPay = object.optBoolean("userCancelPay");
			flags.clearNetRetry = object.optBoolean("clearNetRetry");
			// The JSON key is all lower case, unlike the field name.
			flags.ignoreDowngrade = object.optBoolean("ignoredowngrade");
			flags.adDisabled = object.optBoolean("adDisabled");
			flags.adRestricted = object.optBoolean("adRestricted");
			flags.adEnabled = object.optBoolean("adEnabled");
		} catch (Throwable e) {
			LogUtils.logError(e);
		}

		// Runs even when reading or parsing failed, so AppConfig.debug mirrors flags.isDebug after
		// every load.
		AppConfig.debug = flags.isDebug;
	}

	/**
	 * Instance field initializers run before the constructor body, so flags exists when the
	 * constructor calls loadConfig even though it is declared below.
	 */
	private TestConfigFlags flags = new TestConfigFlags();

	public boolean isDefaultFlag() {
		// loadConfig never sets defaultFlag from the file, so this returns false unless code
		// changes it through getFlags.
		return flags.defaultFlag;
	}

	public boolean isClearNetRetry() {
		return flags.clearNetRetry;
	}

	public boolean isFirstNew() {
		return flags.firstNew;
	}

	public boolean isForceNotConsume() {
		return flags.forceNotConsume;
	}

	public boolean isForceRetry() {
		return flags.forceRetry;
	}

	public boolean isUrlForceRetry() {
		return flags.urlForceRetry;
	}

	/**
	 * Returns the live flags object, so changes made through it show up in every accessor here.
	 */
	public TestConfig.TestConfigFlags getFlags() {
		return flags;
	}

	public long getMaxAdShowTime() {
		return flags.maxAdShowTime;
	}

	public boolean isIgnoreDowngrade() {

		return flags.ignoreDowngrade;
	}

	public boolean isDebug() {
		return flags.isDebug;
	}

	public boolean isUserCancelPay() {
		return flags.userCancelPay;
	}

    public boolean isWriteLog() {
        return flags.writeLog;
    }

    public static class TestConfigFlags {
        public boolean defaultFlag;
    
        public boolean urlForceRetry;
        public boolean forceRetry;
        public boolean forceNotConsume;
        public boolean writeLog;
        public long maxAdShowTime;
        public boolean isDebug;
        public boolean firstNew;
        private boolean ignoreDowngrade;
        public boolean userCancelPay;
        public boolean clearNetRetry;
        public boolean adDisabled;
        public boolean adRestricted;
        public boolean adEnabled;
    }
   
}
