/*
 * Handles client-side payment work. It builds and signs order-creation requests and posts purchase
 * data back to a server for checking. It also reports order-fix events and keeps a pay-channel
 * configuration. The configuration comes from requestGetDynamicKey through decodeDynamicAppKey,
 * which caches a Base64 payload in a private file. From there it goes to decodeXMLConfig, which
 * rebuilds the merchandise list that the lookup methods read while holding the mMerchandiseList
 * lock. The key mLocalKey is set in getRandomKey during a dynamic-key request and is later
 * appended to the order signature in createOrder, so createOrder relies on that request having
 * run. Results reach callers through IPayCallback, IDynamicListener or OrderObservable.
 */
package com.fenberen.pay.base;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayHttpRespData;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.ResponseCache;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.PrefKeys;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.CrashReporter;
import com.tormelin.commonlib.utils.DeviceUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.JsonUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;
import com.tormelin.net.utils.NetExecutors;

import app.net.RequestUrlBuilder;
import codec.Base64Codec;
import crypto.CipherHelper;
import crypto.Digest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One shared instance, reached through getInstance, holds the per-process payment state used by
 * the instance methods.
 */
public class PayManager {
	
	/**
	 * createOrder only sends paySource as PackageId when it starts with this prefix, compared
	 * case-insensitively: "ps_home" is sent, while "home" sends an empty PackageId.
	 */
	private static final String REPORT_POSITION_PREFIX = "Ps_";
	/**
	 * Created lazily by getInstance on first use.
	 */
	private static PayManager mPayManager;
	
	/**
	 * Encrypted form of the random key sent in the dynamic-key URL; getRandomKey reuses it until
	 * it or mLocalKey is empty.
	 */
	private String mRandomKey = "";
	/**
	 * Plain form of the random key; it is the last piece of the createOrder signature input and of
	 * the dynamic-key md5 input.
	 */
	private String mLocalKey = "";
	/**
	 * SecureRandom created on first need in getRandomKey.
	 */
	private Random mRandom;
	/**
	 * Base64 configuration text last read from the cache file; getConfigBase64Content hashes it
	 * into the dynamic-key signature.
	 */
	private String mCachedPayConfigContent = "";
	public double mParserVer = 2;
	public int mSessionTime = 24;
	
	PayConfigs mPayConfigs = null;
	/**
	 * Serves both as the holder of parsed merchandise and as the lock that parsing and lookups
	 * share.
	 */
	public PayConfigs.MerchandiseList mMerchandiseList ;
	/**
	 * decodeXMLConfig clears and refills this list for every ChannelList it parses, so after a
	 * parse it holds only the categories of the last ChannelList.
	 */
	public List<PayConfigs.Category> categoryList;
	/**
	 * When set, createOrder sends this as UserID in place of the id from UserManager.
	 */
	private String mUserId = "";
	private String mUserAccount = "";
	
	/**
	 * Used both as the URL tag and as the action id of the order-record request.
	 */
	private static final int ACTION_ID_GOOGLE_ORDER_RECORD = 1022;
	/**
	 * Sent as the first element of the createOrder signature and as ActionID in its body; the two
	 * must match.
	 */
	private static final int ORDER_CREATE_ACTION = 120006;

	/**
	 * MerchandiseList is an inner class of PayConfigs, so it has to be created through an instance
	 * of PayConfigs.
	 */
	public PayManager() {
		mPayConfigs = new PayConfigs(); // 配置管理类
		mMerchandiseList = mPayConfigs.new MerchandiseList();
		categoryList =  new ArrayList<PayConfigs.Category>();
	}

	/**
	 * Every static and instance caller shares this object, so the configuration parsed into it is
	 * visible everywhere.
	 */
	public static PayManager getInstance() {
		if (mPayManager == null) {
			mPayManager = new PayManager();
		}
		return mPayManager;
	}

	/**
	 * 提交谷歌记录
	 */
	public static void commitGoogleOrderRecord(String PayInfo, String couponId) {
		// Fire-and-forget request: there is no callback, the Void response is discarded and the
		// cache is bypassed.
		RequestUrlBuilder builder = new RequestUrlBuilder();
		builder.putParam("PayInfo", PayInfo);
		builder.putParam("couponId", couponId);
		String url = builder.buildUrlForTag(ACTION_ID_GOOGLE_ORDER_RECORD);

		HttpHelper.Companion.getClient().newBuilder().setResponseType(Void.class).setResolver(JsonResolver.class).setUrl(url).setActionId(ACTION_ID_GOOGLE_ORDER_RECORD).setNoCache(true).execute();
	}
	
	/**
	 * Sends purchase data to an order-fix URL only when the cached order-fix settings are enabled
	 * and name a URL. It reports a start event, posts originData as the JSON body and, on a
	 * success reply, stores jsonData as the last fixed order. An end event is then reported for
	 * every reply.
	 */
	public static void commitHistoryData(
			final String originData, String packageName, final String packageId, final String jsonData, final String position
	) {
		Response_12041.OrderFixObject orderFixObject = ResponseCache.getInstance().getOrderFixObject();
		if(orderFixObject == null || !orderFixObject.enable || TextUtils.isEmpty(orderFixObject.url)) {
			return;
		}

		final UserInfoData userInfo = UserManager.getInstance().getUserInfo();
		// A missing user is only reported to analytics; no request is sent in that case.
		uploadUserNull(packageName,position,userInfo);
		if(userInfo != null) {
			final String userId = userInfo.userId + "";
			String urlTemp = orderFixObject.url;
			// The query is appended as-is. With url "U", packageName "InApp", packageId "7" and
			// position "3" the result is "U?PayType=InApp&PackageId=7&SourcePosition=3".
			String url = String.format(urlTemp+"?PayType=%s&PackageId=%s&SourcePosition=%s", packageName,packageId,position);
			final String finalUrl = new RequestUrlBuilder().buildUrlWithVersion(AppContext.getContext(), url);
			Map<String, Object> map = new HashMap<>();
			map.put("status", "start");
			map.put("jsonData", originData);
			map.put("type", packageName);
			map.put("url", finalUrl);
			map.put("SourcePosition",position);
			AnalyticsReporter.reportEvent("FixOrderEvent", map);
			final String finalPackageName = packageName;
			final String finalJsonData = jsonData;
			final String finalPosition= position;
			HttpHelper.Companion.getClient().newBuilder().setResponseType(String.class).setResolver(JsonResolver.class).setUrl(finalUrl).setJsonBody(originData).setCallback(new HttpCallback<String>() {
				@Override
				public void onPulled(@Nullable String response) {
					if(response != null) {
						// The reply is split on "|" and the first field is the status. "1|ok"
						// counts as success; a reply with no "|" still gives one field, so
						// status[0] always exists.
						String[] status = response.split("\\|");
						// 仅在服务端返回成功时保存
						if (status[0].equalsIgnoreCase("1") && Preferences.initialized) {
							boolean isInApp = "InApp".equalsIgnoreCase(finalPackageName);
							// InApp purchases and other purchases keep their last saved data under
							// separate keys.
							Preferences.getInstance().putString(isInApp ? PrefKeys.KEY_INAPP_ORDER_MD5 : PrefKeys.KEY_ORDER_MD5, finalJsonData);
						}
					}
					// Reported for every reply, including a null one, so each start event gets a
					// matching end event.
					Map<String, Object> map = new HashMap<>();
					map.put("status", "end");
					map.put("jsonData", originData);
					map.put("type", finalPackageName);
					map.put("url", finalUrl);
					map.put("response", response);
					map.put("SourcePosition",finalPosition);
					AnalyticsReporter.reportEvent("FixOrderEvent", map);
				}
				@Override
				public void onError(int errorReason, @Nullable Throwable callBackDataEntityInstance) {
					Map<String, Object> map = new HashMap<>();
					map.put("status", "end");
					map.put("jsonData", originData);
					map.put("type", finalPackageName);
					map.put("url", finalUrl);
					map.put("response", "网络报错");
					map.put("SourcePosition",finalPosition);
					AnalyticsReporter.reportEvent("FixOrderEvent",map);
				}
			}).startAsync();
		}
	}
	/**
	 * Records only that an order fix started without user info, together with the position and SKU
	 * type.
	 */
	private static void uploadUserNull(String packageName, String position, UserInfoData userInfo){
		if(userInfo == null){
			Map<String , Object> params =new HashMap<>();
			params.put("fixOrder", 1);
			params.put("position",99990092);
			params.put("fixStartPosition",position);
			params.put("skuType",packageName);
			params.put("userInfoIsNull",1);
			AnalyticsReporter.reportEvent("CdGooglePayPath", params);
		}
	}
	
	/**
	 * Runs on the network executor. Position "8" clears the local price cache and forces a reload
	 * of item ids. Positions "1" and "6" reload without clearing. The billing order service is
	 * then looked up through ARouter and asked to consume orders for this position.
	 */
	public static void orderFixService(final String position) {
		NetExecutors.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The price check has its own try block, so a failure there still lets order
				// consumption run below.
				try {
					boolean forceLoadItemIdList = TextUtils.equals(position, "8");
					if(forceLoadItemIdList)
						LocalPriceDataCheckHelper.INSTANCE.clearCache();

					if(forceLoadItemIdList
						|| TextUtils.equals(position, "1") || TextUtils.equals(position, "6"))
						LocalPriceDataCheckHelper.INSTANCE.checkAndLoadItemIds();
				} catch (Exception e) {	//这里捕获异常，保证不会崩溃
					CrashReporter.report(e);
				}
				try {
					Object gpayInit = ARouter.getInstance()
							.build("/cd_pay_play_billing/order_service")
							.navigation();
					// If the route is not registered or does not give an IPayInstance, nothing is
					// consumed.
					if (gpayInit instanceof IPayInstance) {
						((IPayInstance) gpayInit).orderConsume(position);
					}
				} catch (Exception e){
					LogUtils.printStackTrace(e);
					AnalyticsReporter.reportException(e);
				}
			}
		});
	}
	
	/**
	 * 提交数据给支付服务器
	 * 
	 * @param jumpUrl
	 *            服务器地址
	 * @param originData
	 *            原数据
	 * @param signature
	 *            signature
	 */
	public static void commitToBuyServer(
			final String jumpUrl, final String googleOrderId, final String cdOrderId, final String originData, final String signature, final IPayCallback callback
	) {
		// Delegates with isRetry set to false.
		commitToBuyServer(jumpUrl, googleOrderId, cdOrderId, originData, signature, callback, false);
	}

	/**
	 * Blocking call that sends the order id, the purchase data and the signature as query
	 * parameters. It returns 0 for "success" in any case, -2 when the reply contains
	 * "PurchaseStateError:4", and -1 for anything else, including a null or empty reply. Because
	 * setSync(true) blocks, this must not run on the main thread.
	 */
	public static int commitToBuyServerSync(String jumpUrl, String googleOrderId, String cdOrderId, String originData, String signature) {
		StringBuilder url = new StringBuilder(jumpUrl);
		// "?" is added only when the URL has none yet.
		if (!jumpUrl.contains("?")) {
			url.append("?");
		}
		url.append("OrderId=").append(cdOrderId).append("&GoogleData=").append(originData).append("&Signature=").append(signature);
		String result = (String) HttpHelper.Companion.getClient().newBuilder().setResponseType(String.class).setUrl(url.toString())
				.setResolver(JsonResolver.class)
				.setSync(true)
				.execute();
		if ("success".equalsIgnoreCase(result)) {
			return 0;
		} else if (!TextUtils.isEmpty(result) && result.contains("PurchaseStateError:4")) {
			return -2;
		}
		return -1;
	}

	public static void commitToBuyServer(
			final String jumpUrl, final String googleOrderId, final String cdOrderId, final String originData, final String signature, final IPayCallback callback, boolean isRetry
	) {
		// With an empty URL it returns without calling the callback at all.
		if (TextUtils.isEmpty(jumpUrl)) {
			return;
		}
		// executeOnExecutor puts the blocking commit on the shared network pool instead of
		// AsyncTask's serial executor.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return commitToBuyServerSync(jumpUrl, googleOrderId, cdOrderId, originData, signature);
			}

			@Override
			protected void onCancelled(Integer integer) {
				// Cancellation is passed to the callback as cancel, not as a failure.
				super.onCancelled(integer);
				if (null != callback) {
					callback.cancel();
				}
			}

			@Override
			protected void onPostExecute(final Integer result) {
				// Every finished commit is reported with its inputs and its result code.
				Map<String, Object> map = new HashMap<>();

				map.put("position", 99990070);
				map.put("cdOrderId", cdOrderId);
				map.put("jumpUrl", jumpUrl);
				map.put("originData", originData);
				map.put("signature", signature);
				map.put("result", result);
				AnalyticsReporter.reportEvent("CdGooglePayPath", map);

				if (null != callback) {
					// 0 maps to success; -1 and -2 are passed to failed as the code, with an empty
					// message.
					if (result == 0) {
						callback.success();
					} else {
						callback.failed(result, "");
					}
				}
			}

		}.executeOnExecutor(NetExecutors.getExecutor());
	}

	/**
	 * Returns the merchandise's own channel list, or a new empty list when the id is not found, so
	 * callers never get null.
	 */
	public ArrayList<PayConfigs.ChannelList> getCategoryListByMerchandiseId(long id) {
		PayConfigs.Merchandise merchandise = getMerchandiseById(id);
		if (merchandise == null) {
			return new ArrayList<PayConfigs.ChannelList>();
		}
		return merchandise.mlChannelList;
	}

	/**
	 * Looks in the MERCHANDISE_ID merchandise for the first category whose Code matches and that
	 * has a non-null Channels list. A subType in range picks that index: subType 2 with 3 channels
	 * gives index 2. Otherwise a single channel is returned, or else the first channel whose
	 * ViewType is not 4, or else channel 0. It returns null when nothing matches.
	 */
	public PayConfigs.Channel getPayChannelItemByPayCodeType(int payCodeType, int subType) {
		ArrayList<PayConfigs.ChannelList> list = getCategoryListByMerchandiseId(PayConstants.MERCHANDISE_ID);
		for (PayConfigs.ChannelList channelList : list) {
			if (channelList.mlCategoryList != null) {
				for (PayConfigs.Category category : channelList.mlCategoryList) {
					if (category.Code == payCodeType) {
						PayConfigs.Channel tempDefualt = null;
						if (category.Channels != null) {
							// subType 0 never selects by index; it falls through to the default
							// choice.
							if (subType > 0 && subType < category.Channels.size()) {
								return category.Channels.get(subType);
							} else if (category.Channels.size() == 1) {
								return category.Channels.get(0);
							} else {
								for (PayConfigs.Channel c : category.Channels) {
									if (c.ViewType != 4) {
										tempDefualt = c;
										break;
									}
								}
								if (null == tempDefualt) {
									return category.Channels.get(0);
								} else {
									return tempDefualt;
								}
							}

						}
					}
				}
			}
		}

		return null;
	}

	public PayConfigs.Merchandise getMerchandiseById(long id) {
		// Takes the same lock that decodeXMLConfig holds while replacing the list, so a lookup
		// never sees a half-replaced list.
		synchronized (mMerchandiseList) {
			if (mMerchandiseList.mlMerchandises.isEmpty()) {
				return null;
			}
			for (PayConfigs.Merchandise merchandise : mMerchandiseList.mlMerchandises) {
				if (merchandise.Id == id) {
					return merchandise;
				}
			}
		}
		return null;
	}

	/**
	 * 创建订单
	 */
	public void createOrder(
			int priceType, int payCodeType, int category, String customData, PayParameterData payParameterData, final int callerHashCode
	) {
		// Optional fields from payParameterData are added only when they are non-empty, so empty
		// values are left out of the request JSON.
		Map<String, Object> parameters = new HashMap<String, Object>();
		if (payParameterData != null) {
			if (!TextUtils.isEmpty(payParameterData.payConfigId))
				parameters.put("PayConfigId", payParameterData.payConfigId);
			if (!TextUtils.isEmpty(payParameterData.payMoney))
				parameters.put("OrderMoney", payParameterData.payMoney);
			if (!TextUtils.isEmpty(payParameterData.shopItemId))
				parameters.put("ShopItemId", payParameterData.shopItemId);
			if (!TextUtils.isEmpty(payParameterData.couponId))
				parameters.put("CouponId", payParameterData.couponId);
			if (!TextUtils.isEmpty(payParameterData.itemId))
				parameters.put("ItemId", payParameterData.itemId);
			
			if(!TextUtils.isEmpty(payParameterData.customData)) {
				parameters.put("customData", payParameterData.customData);
			}

			if (!TextUtils.isEmpty(payParameterData.UniqueGuid)) {
				parameters.put("UniqueGuid", payParameterData.UniqueGuid);
			}

			if (!TextUtils.isEmpty(payParameterData.AndroidIdForDeviceGUID)) {
				parameters.put("AndroidIdForDeviceGUID", payParameterData.AndroidIdForDeviceGUID);
			}
		}
		parameters.put("SessionID", "");
		parameters.put("PayType", payCodeType);
		parameters.put("PayId", category);
		String userId = this.mUserId;
		if (TextUtils.isEmpty(userId)) {
			UserInfoData userInfo = UserManager.getInstance().getUserInfo();
			if (userInfo != null) {
				userId = String.valueOf(userInfo.userId);
			}
		}
		// UserID may still be empty when neither mUserId nor UserManager gives one.
		parameters.put("UserID", userId);
		parameters.put("UserName", mUserAccount);
		// 商品ID
		parameters.put("MerchandiseID", PayConstants.MERCHANDISE_ID);
		parameters.put("MerchandiseName", "阅币充值"); // 商品名称
		// A new random serial is made on each call, so two calls never share a
		// CooperatorOrderSerial.
		parameters.put("CooperatorOrderSerial", UUID.randomUUID().toString());
		parameters.put("CardNumber", "");
		parameters.put("CardPassword", "");
		parameters.put("PhoneNumber", "");
		parameters.put("BankCode", 0);
		parameters.put("CheckPayPassword", 0);
		parameters.put("PayPassword", "");
		parameters.put("ReturnUrl", "");
		parameters.put("NotifyUrl", "");
		parameters.put("ExtInfo", customData);
		parameters.put("IPAddress", 19216801);
		parameters.put("Remark", "");
		
		parameters.put("PackageId",
				(payParameterData!=null&&(!TextUtils.isEmpty(payParameterData.paySource)&& payParameterData.paySource.toLowerCase().startsWith(REPORT_POSITION_PREFIX.toLowerCase()))) ? payParameterData.paySource: "");
		
		parameters.put("Core", 2);
		// The parameter map becomes the JSON content, which is signed and sent Base64-encoded.
		String strReq = JsonUtils.toJson(parameters).toString();

		Map<String, Object> parametersDeviceInfo = new HashMap<String, Object>();
		// 1
		parametersDeviceInfo.put("ScreenWidth", DimenUtils.getScreenWidth());
		// 2
		parametersDeviceInfo.put("ScreenHeight", DimenUtils.getScreenHeight());
		// 3
		parametersDeviceInfo.put("IMEI", "");
		// 4
		parametersDeviceInfo.put("LocalLanguage", DeviceUtils.getLanguage());
		// 5
		parametersDeviceInfo.put("PhoneModel", DeviceUtils.getPhoneModel().replace(" ", ""));
		// 6
		parametersDeviceInfo.put("SDKVersion", DeviceUtils.getSdkVersion());
		// 7
		parametersDeviceInfo.put("ReleaseVersion", DeviceUtils.getReleaseVersion());
		// 8
		parametersDeviceInfo.put("ServerId", 0);
		String strDeviceInfo = JsonUtils.toJson(parametersDeviceInfo).toString();
		// NO_WRAP keeps the Base64 text on a single line, as needed for the concatenated signature
		// and the form body.
		String base64StrReq = Base64.encodeToString(strReq.getBytes(), Base64.NO_WRAP);
		String base64StrDeviceInfo = Base64.encodeToString(strDeviceInfo.getBytes(), Base64.NO_WRAP);

		// The signature input is the fields concatenated with no separators. Its numeric values 4,
		// 1, 1, 1, 0, 0 match OsType, Format, ReturnFormat, SignType, HasCompress and IPAddress in
		// the body below, and mLocalKey comes last. Changing any element or its order changes the
		// digest.
		final StringBuilder unSignBuilder = new StringBuilder();
		unSignBuilder.append(ORDER_CREATE_ACTION); // 1
		unSignBuilder.append(PayConstants.MERCHANT_ID); // 2
		unSignBuilder.append(PayConstants.APP_ID); // 3
		unSignBuilder.append(PayConstants.VERSION); // 4
		unSignBuilder.append(4); // 5
		unSignBuilder.append(1); // 6
		unSignBuilder.append(1); // 7
		unSignBuilder.append(1); // 8
		unSignBuilder.append(0); // 9
		unSignBuilder.append(0); // 10
		String sessionId = PayConstants.SESSION_ID;
		unSignBuilder.append(sessionId); // 11
		unSignBuilder.append(base64StrReq); // 12
		unSignBuilder.append(base64StrDeviceInfo); // 13
		unSignBuilder.append(mLocalKey); // 14

		new StringBuilder().append("=====sign  unsign=").append(unSignBuilder.toString());

		Digest digest = new Digest();
		// The md5 of the unsigned string is the Sign value sent in the body.
		String md5Sign = digest.md5(unSignBuilder.toString());

		new StringBuilder().append("=====sign  result=").append(md5Sign);

		// The form body repeats the signed fields as name=value pairs, in the same order as the
		// signature input.
		final StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("ActionID=");
		requestBuilder.append(ORDER_CREATE_ACTION);
		requestBuilder.append("&MerchantID=");
		requestBuilder.append(PayConstants.MERCHANT_ID);
		requestBuilder.append("&AppID=");
		requestBuilder.append(PayConstants.APP_ID);
		requestBuilder.append("&Ver=");
		requestBuilder.append(PayConstants.VERSION);
		requestBuilder.append("&OsType=");
		requestBuilder.append(4);
		requestBuilder.append("&Format=");
		requestBuilder.append(1);
		requestBuilder.append("&ReturnFormat=");
		requestBuilder.append(1);
		requestBuilder.append("&SignType=");
		requestBuilder.append(1);
		requestBuilder.append("&HasCompress=0&IPAddress=0&SessionID=");
		requestBuilder.append(sessionId);

		requestBuilder.append("&Sign=");
		requestBuilder.append(md5Sign); // 签名

		String url = PayConstants.getPayCommonRequestUrl() + "showjson=1";
		url = new RequestUrlBuilder().buildUrl(AppContext.getContext(), url,false);
		// Content is placed before DeviceInfo; the else branch sends only DeviceInfo.
		if (base64StrReq != null) {
			requestBuilder.append("&Content=");
			// Escaping happens after signing, so the signature covers the unescaped Base64 text.
			requestBuilder.append(replaceMd5Data(base64StrReq));
			requestBuilder.append("&DeviceInfo=");
			requestBuilder.append(replaceMd5Data(base64StrDeviceInfo));
		} else {
			requestBuilder.append("&DeviceInfo=");
			requestBuilder.append(replaceMd5Data(base64StrDeviceInfo));
		}

		// The result is not returned to the caller; it reaches OrderObservable subscribers on both
		// success and failure.
		HttpHelper.Companion.getClient().newBuilder().setResponseType(String.class).setResolver(JsonResolver.class).setUrl(url).setBody(requestBuilder.toString().getBytes()).setResolver(JsonResolver.class).setNoCache(true).setCallback(new HttpCallback<String>() {
			@Override
			public void onPulled(@Nullable String s) {
				PayHttpRespData payHttpRespData;
				try {
					// A parse exception is turned into an error result with code 0 and the
					// exception message.
					payHttpRespData = JSON.parseObject(s, PayHttpRespData.class);
				} catch (Exception e) {
					PayCreateOrderResult result = new PayCreateOrderResult(new PayCreateOrderResult.Error(0, "创建订单返回数据Json异常:"+e.getMessage()));
					OrderObservable.getInstance().notifyData(result);
					return;
				}
				if (payHttpRespData == null) {
					PayCreateOrderResult result = new PayCreateOrderResult(new PayCreateOrderResult.Error(0, "创建订单返回数据为空"));
					OrderObservable.getInstance().notifyData(result);
					return;
				}

				// Success needs StatusCode 1 and a non-empty ResponseObject. Only the first
				// element is used, tagged with callerHashCode so an observer can tell its own
				// order apart. Error results do not carry callerHashCode.
				if (payHttpRespData.StatusCode == 1 && payHttpRespData.ResponseObject != null && !payHttpRespData.ResponseObject.isEmpty()) {
					PayCreateOrderResult result = payHttpRespData.ResponseObject.get(0);
					result.callerHashCode = callerHashCode;
					result.clientResult = true;
					OrderObservable.getInstance().notifyData(result);
				} else {
					PayCreateOrderResult result = new PayCreateOrderResult(new PayCreateOrderResult.Error(payHttpRespData.StatusCode, payHttpRespData.Description));
					OrderObservable.getInstance().notifyData(result);
				}
			}

			@Override
			public void onError(int i, @Nullable Throwable throwable) {
				// Network errors pass the HTTP layer's code, with an empty message when there is
				// no throwable.
				PayCreateOrderResult result = new PayCreateOrderResult(new PayCreateOrderResult.Error(i, throwable == null ? "" : throwable.getMessage()));
				OrderObservable.getInstance().notifyData(result);
			}
		}).postAsync();
	}



	/**
	 * Replaces the Base64 characters that have meaning in a form body; for example "ab+/=" becomes
	 * "ab~@$".
	 */
	private String replaceMd5Data(String data) {
		data = data.replace("+", "~");
		data = data.replace("/", "@");
		data = data.replace("=", "$");
		return data;
	}

	/**
	 * Reads a "|"-separated reply. With exactly four fields and a first field of "1", the third
	 * field is cached to file and decoded. Any other reply falls back to the cached file. It
	 * returns true for empty content, and also when nothing was cached in memory or on file.
	 * Otherwise it returns the result of decodeXMLConfig.
	 */
	private boolean decodeDynamicAppKey(String content) {
		if (TextUtils.isEmpty(content)) {
			return true;
		}
		String cacheContent = null;
		if (!TextUtils.isEmpty(content)) {
			// content不为空，解析content，并将content写入到文件中缓存数据
			String[] delimitedResult = content.split("\\|");
			if (delimitedResult != null && delimitedResult.length == 4
					&& delimitedResult[0].equals("1")) {
				writeToFile(delimitedResult[2]);
				cacheContent = delimitedResult[2];
			} else {
				if (TextUtils.isEmpty(mCachedPayConfigContent)) {
					cacheContent = readFromFile("defaultconfig_v3.xml");
					if (TextUtils.isEmpty(cacheContent)) {
						return true;
					} else {
						mCachedPayConfigContent = cacheContent;
					}
				} else {
					// Here an in-memory copy already exists, but the file is read again; an empty
					// file then makes the method return false.
					cacheContent = readFromFile("defaultconfig_v3.xml");
				}
			}
		} else {
			cacheContent = readFromFile("defaultconfig_v3.xml");
		}

		if (TextUtils.isEmpty(cacheContent)) {
			return false;
		}

		// The cached content is Base64 of the XML document.
		String decodeContent = new String(Base64Codec.decode(cacheContent));

		return decodeXMLConfig(decodeContent);
	}

	/**
	 * Parses nested MerchandiseList, Merchandise, ChannelList, Category and Channel elements.
	 * Results are collected in a local list, which replaces mMerchandiseList under its lock only
	 * after the whole document has been read. Any exception therefore leaves the previous
	 * configuration in place and makes the method return false.
	 */
	private boolean decodeXMLConfig(String xmlData) {
		boolean bParserFinish = false;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入
		try {
			// If the parser does not support this feature, the failure is only logged and parsing
			// goes on without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ex) {
			LogUtils.printStackTrace(ex);
		}
		DocumentBuilder builder;
		Document document = null;

		String packageName = null;
		try {
			// The app's package name is matched against WeixinItems entries further down.
			packageName = AppContext.context.getPackageName();
		} catch (Exception ex) {
			LogUtils.printStackTrace(ex);
		}




		try {
			builder = factory.newDocumentBuilder();
			InputSource inputSource = new InputSource(new StringReader(xmlData));
			document = builder.parse(inputSource);

			if (document != null) {
				Element MainElement = document.getDocumentElement();

				NodeList MerchandiseListNodes = MainElement.getElementsByTagName("MerchandiseList");

				List<PayConfigs.Merchandise> merchandises = new ArrayList<PayConfigs.Merchandise>();

				for (int i = 0; i < MerchandiseListNodes.getLength(); i++) {
					NodeList MerchandiseNodes = ((Element) MerchandiseListNodes.item(i)).getElementsByTagName("Merchandise");
					for (int j = 0; j < MerchandiseNodes.getLength(); j++) {
						PayConfigs.Merchandise merchandise = new PayConfigs().new Merchandise();
						Element e = (Element) MerchandiseNodes.item(j);
						merchandise.Name = e.getAttribute("Name");
						// Id is required: DOM returns "" for a missing attribute, parseLong then
						// throws, and the whole parse returns false.
						merchandise.Id = Long.parseLong(e.getAttribute("Id"));
						if (e.getAttribute("Rate") != null && !TextUtils.equals(e.getAttribute("Rate"), "")) {
							double data = Double.parseDouble(e.getAttribute("Rate"));
							// The rate is truncated toward zero, so "12.9" gives 12.
							merchandise.Rate = (int)(data);
						}

						NodeList lsChannelListNode = e.getElementsByTagName("ChannelList");
						for (int k = 0; k < lsChannelListNode.getLength(); k++) {
							PayConfigs.ChannelList channelList = new PayConfigs().new ChannelList();

							NodeList categoryNodes = ((Element) lsChannelListNode.item(k)).getElementsByTagName("Category");
							PayConfigs.Category category = null;
							categoryList.clear();
							for (int v = 0; v < categoryNodes.getLength(); v++) {
								Element cateE = (Element) categoryNodes.item(v);
								// Code, like PayType, PayId and ViewType on channels, is parsed
								// without a check, so a missing value aborts the parse.
								int payCodeType = Integer.parseInt(cateE.getAttribute("Code"));

								category = new PayConfigs().new Category();
								category.Code = Integer.parseInt(cateE.getAttribute("Code"));

								if (cateE.getAttribute("EnableCoupon") != null && !TextUtils.equals(cateE.getAttribute("EnableCoupon"), "")) {
									category.EnableCoupon = Integer.parseInt(cateE.getAttribute("EnableCoupon"));
								}

								category.Name = cateE.getAttribute("Name");

								if (cateE.getAttribute("ViewType") != null && !TextUtils.equals(cateE.getAttribute("ViewType"), "")) {
									category.ViewType = Integer.parseInt(cateE.getAttribute("ViewType"));
								}
								if (cateE.getAttribute("IconType") != null && !TextUtils.equals(cateE.getAttribute("IconType"), "")) {
									category.IconType = Integer.parseInt(cateE.getAttribute("IconType"));
								}

								NodeList channelNodes = cateE.getElementsByTagName("Channel");
								for (int u = 0; u < channelNodes.getLength(); u++) {
									PayConfigs.Channel channel = new PayConfigs().new Channel();
									Element ele = (Element) channelNodes.item(u);

									channel.Name = ele.getAttribute("Name");
									channel.Descript = ele.getAttribute("Descript");
									channel.PayType = Integer.parseInt(ele.getAttribute("PayType"));
									channel.PayId = Integer.parseInt(ele.getAttribute("PayId"));
									channel.ViewType = Integer.parseInt(ele.getAttribute("ViewType"));
									String mobileTypes = ele.getAttribute("MobileType");

									if (!TextUtils.isEmpty(mobileTypes)) {
										// "a,b" becomes the two mobile types "a" and "b".
										String mobileTypeArray[] = mobileTypes.split(",");
										channel.MobileTypeList.addAll(Arrays.asList(mobileTypeArray));
									}
                                    if(ele.getAttribute("WeixinItems") !=null && !TextUtils.equals(ele.getAttribute("WeixinItems"), "")) {
                                        channel.WeixinItems = ele.getAttribute("WeixinItems");
                                    }

                                    category.Channels.add(channel);


                                    // For category code 14, the first channel's WeixinItems holds
                                    // "|"-separated "package,payId" entries. With "p1,11|p2,22"
                                    // and package name p2 (case-insensitive), channel 0 gets PayId
                                    // 22. If no entry matches, the category is dropped and the
                                    // remaining channels are skipped. The check runs after each
                                    // channel is added.
                                    if (payCodeType == 14
                                            && category != null
                                            && category.Channels != null
                                            && category.Channels.size() != 0
                                            && !TextUtils.isEmpty(category.Channels.get(0).WeixinItems)
                                            && category.Channels.get(0).WeixinItems != null) {
                                        String str = category.Channels.get(0).WeixinItems;
                                        String weixinItemsArray[] = str.split("\\|");
                                        boolean find = false;
                                        for (int p = 0; p < weixinItemsArray.length; p++) {
                                            String weixinItem[] = weixinItemsArray[p].split(",");
                                            if (weixinItem.length >= 2 && weixinItem[0].equalsIgnoreCase(packageName)) {
                                                category.Channels.get(0).PayId = Integer.parseInt(weixinItem[1]);
                                                find = true;
                                                break;
                                            }
                                        }
                                        if (!find) {
                                            category = null; // 微信找不到对应的，需要去掉category节点。
                                            break;
                                        }
                                    }
                                }

								// Dropped categories go into neither the channel list nor
								// categoryList.
								if (category != null) {
									channelList.mlCategoryList.add(category);
									categoryList.add(category);
								}
							}

							// A ChannelList is kept even when all of its categories were dropped.
							merchandise.mlChannelList.add(channelList);
						}
						merchandises.add(merchandise);
					}
				}

				// The replacement is atomic for getMerchandiseById, which takes the same lock.
				synchronized (mMerchandiseList) {
					mMerchandiseList.mlMerchandises.clear();
					mMerchandiseList.mlMerchandises.addAll(merchandises);
				}
				bParserFinish = true;
			}
		} catch (ParserConfigurationException e) {
			LogUtils.printStackTrace(e);
		} catch (SAXException e) {
			LogUtils.printStackTrace(e);
		} catch (IOException e) {
			LogUtils.printStackTrace(e);
		} catch (Exception e){
			LogUtils.printStackTrace(e);

			return false;
		}

		return bParserFinish;
	}

	/**
	 * On the network executor, this builds a signed URL, fetches the reply synchronously and
	 * decodes it. The listener is notified on the main thread with onFail for an empty reply, or
	 * otherwise with the decode result. The listener may be null, as initCfg passes.
	 */
	public void requestGetDynamicKey(final long merchantId, final IDynamicListener listener) {
		NetExecutors.getExecutor().execute(() -> {

				// get随机数
				String radomKey = getRandomKey();
				String md5Sign = getConfigBase64Content() + mLocalKey;
				md5Sign = new Digest().md5(md5Sign);
				String reqUrl = "";
				try {
					reqUrl = String.format(
							Locale.ENGLISH,
							PayConstants.getDynamicKeyUrl(),
							merchantId,
							PayConstants.APP_ID,
							"3",
							PayConstants.VERSION,
							PayConstants.SESSION_ID,
							radomKey,
							md5Sign);
				} catch (Throwable e) {
					// If formatting fails, it tries again with the numeric ids passed as strings.
					reqUrl = String.format(
							Locale.ENGLISH,
							PayConstants.getDynamicKeyUrl(),
							""+ merchantId,
							""+ PayConstants.APP_ID,
							"3",
							PayConstants.VERSION,
							PayConstants.SESSION_ID,
							radomKey,
							md5Sign);
				}
				String strRespData = (String) HttpHelper.Companion.getClient().newBuilder()
						.setResponseType(String.class).setUrl(reqUrl).setResolver(JsonResolver.class).setSync(true)
						.execute();
				if (TextUtils.isEmpty(strRespData)) {
					Handler mainHandler = AppContext.mainHandler;
					if (mainHandler != null) {
						mainHandler.post(() -> {
								if (listener != null) {
									listener.onFail();
								}
							});
					}
				} else {
					final boolean decodedSuccess = decodeDynamicAppKey(strRespData);
					AppContext.mainHandler.post(() -> {
							if (listener != null) {
								if (decodedSuccess) {
									listener.onSuccess();
								} else {
									listener.onFail();
								}
							}
						});

				}
			
		});

	}

	/**
	 * Keeps the current key unless it or mLocalKey is empty. A new key is the first 20 characters
	 * of APP_KEY plus the first four characters of a random long in decimal. For example, -123456
	 * gives "-123", and a value of fewer than five characters gives "xxxx". APP_KEY must have at
	 * least 20 characters. If encryption fails, the plain key is kept and sent.
	 */
	private String getRandomKey() {
		String radomKey = mRandomKey;
		if (TextUtils.isEmpty(radomKey) || TextUtils.isEmpty(mLocalKey)) {
			if (mRandom == null) {
				mRandom = new SecureRandom();
			}
			String radom = String.valueOf(mRandom.nextLong());
			String randStr = radom.length() > 4 ? radom.substring(0, 4) : "xxxx";

			radomKey = PayConstants.APP_KEY.substring(0, 20) + randStr;
			// mLocalKey stays unencrypted; it is used only locally, in signatures.
			mLocalKey = CipherHelper.bytesToString(radomKey.getBytes());
			String rkey = mLocalKey;

			try {
				CipherHelper.initKey(CipherHelper.generateKey());
				byte[] bEncData = CipherHelper.encrypt(rkey.getBytes(), "e9fcb7f959934c422f6f178c608db9809a17d885f45d90351d2c1d4a5f27e83374bca21c36035208b2b24645bd72a3165449351e0e7d1783ab624b9c866ce583");
				String results = CipherHelper.bytesToString(bEncData);
				radomKey = results;
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}
		}
		mRandomKey = radomKey;
		return mRandomKey;
	}

	/**
	 * Reads the cache file once into memory; "xx-xx" is used when neither memory nor file has any
	 * content.
	 */
	private String getConfigBase64Content() {
		if (TextUtils.isEmpty(mCachedPayConfigContent)) {
			mCachedPayConfigContent = getCachedPayConfigContent();
		}
		if (TextUtils.isEmpty(mCachedPayConfigContent)) {
			return "xx-xx"; // 当默认配置文件都无的时候，给它个默认值
		} else {
			return mCachedPayConfigContent;
		}
	}

	/**
	 * Reads the whole named file from app-private storage, sizing the buffer with available(). It
	 * returns null on any failure, including a missing file.
	 */
	private String readFromFile(String fileName) {
		String content = null;
		FileInputStream inputStream = null;
		try {
			inputStream = AppContext.context.openFileInput(fileName);
			if (inputStream != null) {
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				content = getEnCodeString(buffer);
			}
		} catch (Throwable t) {
			LogUtils.printStackTrace(t);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtils.printStackTrace(e);
				}
			}
		}
		return content;
	}

	/**
	 * Decodes as UTF-8, falling back to the platform charset.
	 */
	private String getEnCodeString(byte[] data) {
		String s;
		try {
			s = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			s = new String(data);
		}
		return s;
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE, so each call overwrites the cache file; failures are only
	 * logged.
	 */
	private void writeToFile(String content) {
		OutputStreamWriter outputStreamWriter = null;
		try {
			outputStreamWriter = new OutputStreamWriter(AppContext.context.openFileOutput("defaultconfig_v3.xml", 0));
			outputStreamWriter.write(content);
			outputStreamWriter.close();
		} catch (Throwable throwable) {
			LogUtils.printStackTrace(throwable);
		} finally {
			if (outputStreamWriter != null) {
				try {
					outputStreamWriter.close();
				} catch (IOException e) {
					LogUtils.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * Reads the file again on every call; there is no in-memory copy here.
	 */
	public String getCachedPayConfigContent() {
		return readFromFile("defaultconfig_v3.xml");
	}

	/**
	 * Parses the cached configuration first so lookups work before any network reply arrives. It
	 * then always requests a fresh dynamic key, with no listener.
	 */
	public void initCfg() {
		mCachedPayConfigContent = getCachedPayConfigContent();
		// 对支付界面的配置文件进行解释
		if (!TextUtils.isEmpty(mCachedPayConfigContent)) {
			decodeXMLConfig(new String(Base64Codec.decode(mCachedPayConfigContent)));
		}

		// 哪怕解释的过程中出现异常，还是提交获取动态随机码
		requestGetDynamicKey(PayConstants.MERCHANT_ID, null);
	}

	/**
	 * Returns only the id set through setUserId, not the UserManager fallback that createOrder
	 * uses.
	 */
	public String getPayUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public void setUserAccount(String userAccount) {
		this.mUserAccount = userAccount;
	}

	/**
	 * Returns false when the billing route is not registered or does not give an IPayInstance.
	 */
	public boolean canUseGooglePay() {
		Object gpayInit = ARouter.getInstance()
				.build("/cd_pay_play_billing/handle_init_and_commit")
				.navigation();
		
		if (gpayInit instanceof IPayInstance) {
			return ((IPayInstance) gpayInit).canUse();
		}
		
		return false;
	}
	
	/**
	 * Same check as canUseGooglePay, against the Huawei pay route.
	 */
	public boolean canUseHuaWeiPay() {
		Object service = ARouter.getInstance()
				.build("/cd_pay_huawei/handle_init_and_commit")
				.navigation();
		
		if (service instanceof IPayInstance) {
			return ((IPayInstance) service).canUse();
		}
		return false;
	}
	
}
