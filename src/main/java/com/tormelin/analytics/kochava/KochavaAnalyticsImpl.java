/*
 * Sends analytics to the Kochava Tracker. init reads the app GUID and a user id from string
 * resources and configures the Tracker with the GUID. The two-argument logEvent turns an
 * "IdentityLink" string into identity fields. The map form handles a subscriber identity and two
 * kinds of purchase event that carry a Play receipt. Any other event id, plus the single-argument
 * logEvent and onEvent, sends nothing.
 */
package com.tormelin.analytics.kochava;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.StringResolver;
import com.tormelin.analytics.AnalyticsApiAdapter;
import com.kochava.base.ReferralReceiver;
import com.kochava.base.Tracker;

import java.util.Map;

public class KochavaAnalyticsImpl extends AnalyticsApiAdapter {

	private static final String USER_ID_PREFIX = "kochava_";

	private String appGuid;
	private String userid;

	@Override
	public void init(Context context) {
		context = context.getApplicationContext();
		appGuid = StringResolver.getString(context, "KOCHAVA_APP_GUID");

		userid = StringResolver.getString(context, "KOCHAVA_ID");

		// Strips the "kochava_" prefix, so "kochava_123" becomes "123"; an id without the prefix
		// is kept as it is.
		if(userid != null && userid.startsWith(USER_ID_PREFIX)) {
			userid = userid.substring(USER_ID_PREFIX.length());
		}

		Tracker.configure(new Tracker.Configuration(context.getApplicationContext())
				.setAppGuid(appGuid) // set Kochava AppGUID from the Kochava Interface.
				.setLogLevel(4)); // set the Log Level.
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A new ReferralReceiver is made for each referral intent and receives it directly.
		ReferralReceiver referral = new ReferralReceiver();
		referral.onReceive(context, intent);
	}

	@Override
	public void onEvent(Context context, String eventId, Bundle params) {
	}

	@Override
	public void logEvent(String eventId) {
	}

	@Override
	public void logEvent(String eventId, String str) {
		switch (eventId) {
			case "IdentityLink":
				try {
					// str is comma separated as user id, login and an optional device id; for
					// example, "42,me,d9" sends all three. Fields past the third are ignored, a
					// single field sends nothing, and a null str throws inside the try and is only
					// printed.
					String[] sourcecArray = str.split(",");

					if(sourcecArray.length > 2) {
						Tracker.setIdentityLink(new Tracker.IdentityLink()
								.add("User ID", sourcecArray[0])
								.add("Login", sourcecArray[1])
								.add("deviceId", sourcecArray[2])
						);
					}else if(sourcecArray.length > 1) {
						Tracker.setIdentityLink(new Tracker.IdentityLink()
								.add("User ID", sourcecArray[0])
								.add("Login", sourcecArray[1])
						);
					}

				}catch (Throwable e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void logEvent(Context context, String eventId, Map<String, String> params) {
		// Switching on a null eventId throws, so callers must pass a non-null id and a non-null
		// params map.
		switch (eventId) {
			case "IDENTITY_SUBSCRIBE":
				// A missing subscriber_id is sent as a null value.
				String subscriber_id = params.get("subscriber_id");
				Tracker.setIdentityLink(new Tracker.IdentityLink()
						.add("Subscriber ID", subscriber_id)
				);
				break;
			case "TYPE_PURCHASE_SUBSCRIBE":
			{
				String userId = params.get("userId");
				String name = params.get("name");
				String currency = params.get("currency");
				String priceStr = params.get("price");
				String josnInAppPurchaseData = params.get("purchaseOriginJson");
				String sign = params.get("signature");
				// price stays 0 when "price" is missing or not a number; for example, "4.99" gives
				// 4.99 and "abc" gives 0.
				double price = 0;
				try {
					price = Double.valueOf(priceStr);
				} catch (NumberFormatException | NullPointerException e) {
					e.printStackTrace();
				}
				// A subscription purchase also carries the userId, which the in-app event below
				// leaves out.
				Tracker.sendEvent(new Tracker.Event(19)
						.setPrice(price)
						.setCurrency(currency)
						.setName(name)
						.setUserId(userId)
						.setGooglePlayReceipt(josnInAppPurchaseData, sign));
			}

			break;
			case "TYPE_PURCHASE_INAPP":
			{
				String name = params.get("name");
				String currency = params.get("currency");
				String priceStr = params.get("price");
				String josnInAppPurchaseData = params.get("purchaseOriginJson");
				String sign = params.get("signature");
				double price = 0;
				try {
					price = Double.valueOf(priceStr);
				} catch (NumberFormatException | NullPointerException e) {
					e.printStackTrace();
				}
				// The in-app case is the last case in the switch, so it needs no break.
				Tracker.sendEvent(new Tracker.Event(6)
						.setPrice(price)
						.setCurrency(currency)
						.setName(name)
						.setGooglePlayReceipt(josnInAppPurchaseData, sign));
			}
		}
	}
}
