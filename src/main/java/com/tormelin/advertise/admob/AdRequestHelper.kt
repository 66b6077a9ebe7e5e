/*
 * Copies an optional content URL from a caller's Bundle onto an AdMob request builder.
 */
package com.tormelin.advertise.admob

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.tormelin.common.AppConfig
import com.google.android.gms.ads.AbstractAdRequestBuilder

class AdRequestHelper {

    companion object {
        // 封装自定义 ContentUrl
        fun <T : AbstractAdRequestBuilder<T>>  applyContentUrl(context: Context?, adRequestBuilder : AbstractAdRequestBuilder<T>, data: Bundle?) {
            // Ignore
            if (context == null) {
                return
            }

            if (data == null) {
                return
            }

            var contentUrl = data.getString("AD_CONTENT_URL") ?: return

            if (AppConfig.debug) {
                adRequestBuilder.toString()
                Toast.makeText(context, "contentUrl:$contentUrl", Toast.LENGTH_LONG).show()
            }

            // Ignore
            if (contentUrl.isEmpty()) {
                return
            }

            // Any Throwable from setContentUrl is swallowed.
            try {
                adRequestBuilder.setContentUrl(contentUrl)
            } catch (e:Throwable) {
            }
        }
    }
}
