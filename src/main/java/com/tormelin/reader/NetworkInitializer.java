package com.tormelin.reader;

import android.app.Application;

import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonBaseDataResolver;
import com.tormelin.net.app.NetInit;
import com.tormelin.net.retrofit.RetrofitHttpEngine;

import request.cache.RequestInterceptor;

/**
 * Starts the request layer that every HttpHelper call goes through: the net config (app context,
 * JSON resolver, API host from AppConfig's host_url setting, the cache/retry interceptor) and the
 * shared client. initApp calls it after AppConfig is loaded and the network hosts are set.
 */
public final class NetworkInitializer {

    private NetworkInitializer() {
    }

    public static void init(Application app) {
        NetInit.INSTANCE.init(app, JsonBaseDataResolver.class)
                .setApiHost(AppConfig.hostUrl + "/")
                .setInterceptor(new RequestInterceptor())
                .markReady();
        HttpHelper.Companion.setClient(new RetrofitHttpEngine());
    }
}
