/*
 * Entry point that stores the application context and a data-resolver class in the shared
 * NetConfig and starts network monitoring on an IO coroutine, then offers typed lookups over that
 * config.
 */
package com.tormelin.net.app

import android.content.Context
import com.tormelin.extend.Utils
import com.tormelin.net.retrofit.RestCreator
import com.tormelin.net.utils.NetworkListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NetInit {

    fun init(context: Context, dataResolver: Class<*>): NetConfig {
        val config = config()
        config.getValues()[ConfigKeys.APPLICATION_CONTEXT] = context.applicationContext
        config.getValues()[ConfigKeys.DATA_RESOLVER] = dataResolver
        //初始化网络观察
        Utils.getGlobalScope().launch(Dispatchers.IO) {
            NetworkListener.instance.register(context.applicationContext)
        }
        return config
    }

    private fun config(): NetConfig {
        return NetConfig.getInstance()
    }

    fun getApiHost(): String {
        return config().requireValue<String>(ConfigKeys.API_HOST)
    }

    fun getApplicationContext(): Context? {
        return getConfigValue<Context>(ConfigKeys.APPLICATION_CONTEXT)
    }

    /**
     * Turns any failure from requireValue, including a config not yet marked ready or a missing
     * key, into null; isDebug then falls back to false.
     */
    fun <T> getConfigValue(key: Any): T? {
        return try{
            config().requireValue<T>(key)
        }catch (e:Exception){
            null
        }
    }


    fun getDataResolver(): Class<*>? {
        return getConfigValue<Class<*>>(ConfigKeys.DATA_RESOLVER)
    }

    fun isDebug(): Boolean {
        return getConfigValue<Boolean>(ConfigKeys.DEBUG)?:false
    }

    /**
     * Only forwards to RestCreator; the DEBUG entry in the config is left unchanged.
     */
    fun setDebug(debug: Boolean) {
        RestCreator.setDebug(debug)
    }
}
