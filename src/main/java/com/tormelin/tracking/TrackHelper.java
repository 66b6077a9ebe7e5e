/*
 * Builds fastjson JSONObject payloads for analytics events and passes some of them to
 * AnalyticsReporter. The payloads carry page id and name from the current screen, element id, name
 * and position, recharge and order-failure fields, and entries merged from TrackExtraData or JSON
 * strings. Objects taken from ObjectPoolCenter's JSONObject pool are cleared before use, because a
 * reused one may still hold old entries; the create methods hand such pooled objects to the
 * caller. It also judges exposure: a view counts as shown only when more than 66% of its area is
 * visible in both local and global coordinates. Every such check measures into one shared static
 * Rect.
 */
package com.tormelin.tracking;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.changdulib.ExceptionReporter;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.common.BaseActivity;

import com.tormelin.commonlib.utils.StringUtils;
import track.ScreenTrackable;

import java.util.List;

public class TrackHelper {
	public static final String PAGE_ID = "page_id";
	public static final String PAGE_NAME = "page_name";
	public static final String POSITION_HELPER_TAG = "TrackPositionHelper2";
	public static final String ELEMENT_POSITION = "element_position";
	public static final String LIST_SORT = "list_sort";
	public static final String ELEMENT_CONTENT = "element_content";
	public static final String BOOK_ID = "book_id";
	public static final String NDACTION = "ndaction";
	public static final String DATA = "data";

	public static final String CHAPTER_ID = "chapter_id";
	public static final String READ_CHAPTER_SORT = "read_chapter_sort";
	public static final String VALUES = "values";//神策埋点的数据集合

	public static final String PAGE_TURNING = "page_turning";// 翻页
	public static final String FONT_SIZE = "font_size";// 字体大小

	public static final String ELEMENT_ID = "element_id";
	public static final String ELEMENT_NAME = "element_name";

	/**
	 * Pattern for String.format that yields a one-key object holding book_id, e.g. id 42 gives
	 * {"book_id":"42"}.
	 */
	public static final String BOOK_ID_JSON_FORMAT = "{\"book_id\":\"%s\"}";

	public static final String START_READING_CHAPTER = "startReadingChapter";
	public static final String READER_EXPOSURE = "readerExposure";
	public static final String END_READING_CHAPTER = "endReadingChapter";
	public static final String READING_DURATION = "reading_duration";
	public static final String IS_BOOKSHELF = "is_bookshelf";
	public static final String H5_ELEMENT_DATA = "h5elementdata";
	public static final String CURRENT_BOOK_ID = "current_book_id";
	public static final String REQUEST_TIME = "requestTime";

	public static final String ELEMENT_TYPE = "element_type";

	public static final String COUNTDOWN = "countdown";//倒计时
	public static final String START_TYPE = "start_type";//开始类型
	public static final String TYPE = "type";//点击类型
	public static final String CLICK_CONTENT = "click_content";//点击内容
	public static final String APP_MODULE = "app_module";//app_module
	public final static String PAY_METHOD = "zffs";// 支付方式
	public final static String SDK = "sdk";
	public static final String DEEPLINK = "deeplink";
	//rect
	static Rect TEMP_RECT = new Rect();

	//浏览阈值66%
	public static final int VISIBLE_PERCENT_THRESHOLD = 66;

	/**
	 * (神策数据汇报) 点击至付费页面埋点 相关Key
	 */
	public interface OrderTrackKeys {

		/**
		 * CODE and MSG match the literal keys that buildFailureReason writes.
		 */
		public static final String CODE = "code";// 错误码
		public static final String MSG = "msg";// 错误信息
		public final static String PAY_SOURCE = "pay_source";// 链接到充值页面的入口
		public final static String PAY_ID = "pay_id";
		public final static String PAY_METHOD = "zffs";// 支付方式
		public final static String CURRENT_COIN = "current_coin";// 充值时的币数
		public final static String CURRENT_GIFT = "current_gift";// 充值时的礼券数量
		public final static String ORDER_ID = "order_id";// 创建订单后回包的orderId

		// 共用step
		public final static String STEP = "step";
		public final static String FAILURE_REASON = "failure_reason";
		/**
		 * Event id under which trackOrderFailure reports.
		 */
		public final static String ORDER_FAIL = "orderFail";
		public final static String ORDER_SUCCESS = "orderSuccess";
		public final static String IS_SUCCESS = "is_success";
		public final static String ORDER_CREATE_ACTION = "orderCreateAction"; // 创建订单
		public final static String ERROR_PARAMETER = "error_parameter"; // 错误参数
		public final static String UUID = "uuid";
		// 网络状态码
		public final static String NET_STATUS = "cd_net_status";
		public final static String NET_WAP_STATUS = "cd_net_wap_status";
		public final static String NET_WIFI_STATUS = "cd_net_wifi_status";
		public final static String REQUEST_CONTENT = "request_content";
		public final static String SEARCH_GOOGLE_PRODUCT_CONTENT = "search_google_product_content";// 打点的key
		// 支付阶段
		public final static String ORDER_PAY_PROCESS = "orderPayProcess";// 打点的key
		public final static String PAY_TYPE = "pay_type";
		//订单支付转跳链接
		public final static String JUMP_URL = "jump_url";
		public final static String ITEM_ID = "item_id";

	}


	/**
	 * 将额外打点数据写入json
	 */
	public static void putTrackExtraData(JSONObject json, TrackExtraData extraData) {
		// Copies the set fields of extraData into json in a fixed order, so a later field replaces
		// an earlier one on the same key. For example, if sensorsData holds type "a" and
		// extraData.type is "b", json ends with type "b". Null or empty strings, an empty values
		// list and the default element type are skipped, and a null json or extraData changes
		// nothing.
		if (json == null || extraData == null) {
			return;
		}
		// A current book id of "0" is treated like an empty one and is not written.
		if (!TextUtils.isEmpty(extraData.currentBookId) && !"0".equals(extraData.currentBookId)) {
			json.put(CURRENT_BOOK_ID, extraData.currentBookId);
		}
		if (!TextUtils.isEmpty(extraData.sensorsData)) {
			try {
				// Any throwable from parsing or merging is swallowed, so malformed text adds
				// nothing and the remaining fields are still written.
				JSONObject sensors = JSON.parseObject(extraData.sensorsData);
				json.putAll(sensors);
				ObjectPoolCenter.getInstance(JSONObject.class).release(sensors);
			} catch (Throwable e) {
				// 数据格式错误时忽略
			}
		}
		if (!TextUtils.isEmpty(extraData.extraSensorsData)) {
			try {
				// Merged after sensorsData, so its keys replace same-named ones from there.
				JSONObject sensors = JSON.parseObject(extraData.extraSensorsData);
				json.putAll(sensors);
				ObjectPoolCenter.getInstance(JSONObject.class).release(sensors);
			} catch (Throwable e) {
				// 数据格式错误时忽略
			}
		}
		if (!TextUtils.isEmpty(extraData.type)) {
			json.put(TYPE, extraData.type);
		}
		int elementType = extraData.elementType;
		// DEFAULT_ELEMENT_TYPE (-1) marks "not set", so an element type of -1 can never be
		// written.
		if (elementType != TrackExtraData.DEFAULT_ELEMENT_TYPE) {
			json.put(ELEMENT_TYPE, elementType);
		}
		if (!TextUtils.isEmpty(extraData.clickContent)) {
			json.put(CLICK_CONTENT, extraData.clickContent);
		}
		if (!TextUtils.isEmpty(extraData.bookId)) {
			json.put(BOOK_ID, extraData.bookId);
		}
		if (!TextUtils.isEmpty(extraData.chapterId)) {
			json.put(CHAPTER_ID, extraData.chapterId);
		}
		List<String> values = extraData.values;
		if (values != null && values.size() > 0) {
			json.put(VALUES, extraData.values);
		}
	}

	/**
	 * Uses the first ScreenTrackable it finds: first the current fragment of a BaseActivity that
	 * supports fragments, then the activity itself. With neither, page_id is empty and page_name
	 * is the activity title, so activity must be non-null.
	 */
	public static void putPageInfo(JSONObject json, Activity activity) {
		ScreenTrackable track = null;
		if(activity instanceof BaseActivity){
			BaseActivity baseActivity=(BaseActivity) activity;
			if(baseActivity.supportFragment()){
				try {
					Fragment fragment=baseActivity.getCurrentFragment();
					if(fragment instanceof ScreenTrackable){
						track=(ScreenTrackable) fragment;
					}
				} catch (Throwable e) {
					
					// A failing fragment lookup is reported, and the method falls back to the
					// activity.
					ExceptionReporter.report(e);
				}
			}
		}
		// Checked only when no trackable fragment was found, so a fragment's page info wins over
		// its activity's.
		if(track==null&&activity instanceof ScreenTrackable){
			track=(ScreenTrackable) activity;
		}
		if(track!=null){
			json.put(PAGE_ID,track.getPageId());
			json.put(PAGE_NAME,track.getTitle());
		}else{
			json.put(PAGE_ID,"");
			json.put(PAGE_NAME,activity.getTitle());
		}
	}

	public static void putPageInfoFromView(JSONObject json, View view) {
		Activity activity=ActivityUtils.findActivity(view);
		// Without a hosting activity, json is left untouched.
		if(activity==null)
		{
			return;
		}
		putPageInfo(json,activity);
	}

	/**
	 * Empty input is skipped. A parse failure or a null target is caught and reported instead of
	 * thrown, and the parsed object goes back to the pool in finally whether or not the merge
	 * succeeded.
	 */
	public static void mergeJsonString(String dataJs, JSONObject target) {
		if (!StringUtils.isEmptyString(dataJs)) {
			JSONObject tmpJsonObject = null;
			try {
				tmpJsonObject = JSON.parseObject(dataJs);
				target.putAll(tmpJsonObject);
			} catch (Throwable e) {
				ExceptionReporter.report(e);
			} finally {
				ObjectPoolCenter.getInstance(JSONObject.class).release(tmpJsonObject);
			}
		}
	}

	/**
	 * Writes the same fields as putElementInfo into a pooled object that the caller then owns. An
	 * empty id leaves out both element_id and element_name.
	 */
	public static final JSONObject createElementJson(String elementId, String elementPosition) {
		JSONObject p = ObjectPoolCenter.getInstance(JSONObject.class).create();
		// A pooled object may still hold entries from its last use, so it is emptied first.
		p.clear();
		if (!StringUtils.isEmptyString(elementId)) {
			p.put(ELEMENT_ID, elementId);
			p.put(ELEMENT_NAME, TrackConstants.positionNames.get(elementId));
		}
		if (!StringUtils.isEmptyString(elementPosition)) {
			p.put(ELEMENT_POSITION, elementPosition);
		}
		return p;
	}

	public static JSONObject createPageJson(Activity activity) {
		JSONObject p = ObjectPoolCenter.getInstance(JSONObject.class).create();
		p.clear();

		putPageInfo(p, activity);

		return p;
	}

	/**
	 * Returns an empty pooled object when the view has no activity, since putPageInfoFromView then
	 * writes nothing.
	 */
	public static JSONObject createViewPageJson(View view) {
		JSONObject p = ObjectPoolCenter.getInstance(JSONObject.class).create();
		p.clear();
		putPageInfoFromView(p, view);

		return p;
	}

	/**
	 * 构建充值页event json
	 * 
	 * @param addditon 添加新的json到 新的JSONOBJECT中
	 * @param elementId 事件响应id
	 */
	public static String buildRechargeJson(Activity activity, String elementId, String channelEntrance, String zffs, int coin, int present,
										   String extraTag, JSONObject addditon) {

		// Builds on the object parsed from extraTag, or on an empty pooled one when parsing fails
		// or yields null. Later writes win. Page info is added only if extraTag lacked page_id;
		// the four pay fields then overwrite extraTag's, addditon overwrites those, and element id
		// and name come last. E.g. extraTag {"pay_source":"a"}, channelEntrance "b" and addditon
		// {"pay_source":"c"} end with pay_source "c".
		JSONObject p = null;
		try {
			p = JSON.parseObject(extraTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (p == null) {
			p = ObjectPoolCenter.getInstance(JSONObject.class).create();
			p.clear();
		}
		if (!p.containsKey(TrackHelper.PAGE_ID)) {
			putPageInfo(p, activity);
		}
		p.put(OrderTrackKeys.PAY_SOURCE, channelEntrance);
		p.put(OrderTrackKeys.PAY_METHOD, zffs);
		p.put(OrderTrackKeys.CURRENT_COIN, coin);
		p.put(OrderTrackKeys.CURRENT_GIFT, present);

		if (addditon != null) {
			p.putAll(addditon);
		}
		if (!StringUtils.isEmptyString(elementId)) {
			p.put(ELEMENT_ID, elementId);
			p.put(ELEMENT_NAME, TrackConstants.positionNames.get(elementId));
		}

		// Serialized before p goes back to the pool, including when p came from parsing extraTag.
		String result = p.toJSONString();
		ObjectPoolCenter.getInstance(JSONObject.class).release(p);
		return result;
	}

	/**
	 * 支付失败打点
	 *
	 * @param extraTag 打点数据json
	 * @param code 错误码
	 * @param msg 错误信息
	 */
	public static void trackOrderFailure(String channelEntrance, String zffs, long coin, long present, String extraTag, int code, String msg) {
		// Uses the opposite precedence to buildRechargeJson. Values already in extraTag are kept,
		// and each parameter only fills a missing key, while failure_reason is always overwritten.
		// E.g. extraTag {"current_coin":5} with coin 9 reports current_coin 5.
		JSONObject p = null;
		try {
			p = JSON.parseObject(extraTag);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (p == null) {
			p = ObjectPoolCenter.getInstance(JSONObject.class).create();
			p.clear();
		}

		p.put(OrderTrackKeys.FAILURE_REASON, buildFailureReason(code, msg));

		if (!p.containsKey(OrderTrackKeys.PAY_SOURCE)) {
			p.put(OrderTrackKeys.PAY_SOURCE, channelEntrance);
		}
		if (!p.containsKey(OrderTrackKeys.PAY_METHOD)) {
			p.put(OrderTrackKeys.PAY_METHOD, zffs);
		}
		if (!p.containsKey(OrderTrackKeys.CURRENT_COIN)) {
			p.put(OrderTrackKeys.CURRENT_COIN, coin);
		}
		if (!p.containsKey(OrderTrackKeys.CURRENT_GIFT)) {
			p.put(OrderTrackKeys.CURRENT_GIFT, present);
		}
		
		AnalyticsReporter.reportEvent(OrderTrackKeys.ORDER_FAIL, p);

		// p returns to the pool only after the event has been reported from it.
		ObjectPoolCenter.getInstance(JSONObject.class).release(p);
	}

	/**
	 * Serializes code and msg into a small JSON string, e.g. code 3 and msg "timeout" give an
	 * object with code 3 and msg "timeout". The string is taken before the pooled object is
	 * released.
	 */
	public static String buildFailureReason(int code, String msg) {
		JSONObject json = ObjectPoolCenter.getInstance(JSONObject.class).create();
		json.clear();
		json.put("code", code);
		json.put("msg", msg);

		String result = json.toString();
		ObjectPoolCenter.getInstance(JSONObject.class).release(json);
		return result;
	}

	public static void trackEvent(String eventId, JSONObject data) {
		// A null payload drops the event silently; eventId is passed on unchecked.
		if (data == null) {
			return;
		}
		AnalyticsReporter.reportEvent(eventId, data);
	}

	/**
	 * 添加元素相关信息
	 */
	public static void putElementId(JSONObject json, String elementId) {
		// Passes an empty position, so element_position is never written.
		putElementInfo(json,elementId,"");
	}
	
	public static void putElementInfo(JSONObject json, String elementId,String position) {
		// A null json is ignored. An empty id leaves out both element_id and element_name, and an
		// empty position leaves out element_position.
		if(json==null){
			return;
		}
		if (!StringUtils.isEmptyString(elementId)) {
			json.put(ELEMENT_ID,elementId);
			json.put(ELEMENT_NAME,TrackConstants.positionNames.get(elementId));
		}
		if (!StringUtils.isEmptyString(position)) {
			json.put(ELEMENT_POSITION, position);
		}
	}

	/**
	 * 判断目标View是否显示出来
	 */
	public static boolean isViewShown(View targetView) {
		return isViewVisible(targetView, true);
	}

	/**
	 * 判断目标view是否显示
	 * 
	 * @param withArea 是否需要考虑view显示面积
	 */
	public static boolean isViewVisible(View targetView, boolean withArea) {
		// isShown is false if this view or any ancestor is not VISIBLE, or if the view is not
		// attached to a window.
		if (targetView == null || !targetView.isShown()) {
			return false;
		}
		// Without the area check, any shown view counts as visible and no geometry is read.
		if (!withArea) {
			return true;
		}

        // False means the view is clipped out completely in its own coordinates.
        if (!targetView.getLocalVisibleRect(TEMP_RECT)) {
			return false;
		}

        // The local rect must pass the area test first; the global rect then overwrites TEMP_RECT
        // and must pass it too.
        if (isAreaVisible(targetView, TEMP_RECT)) {
			//加入Global类型判断,确保本地显示和全局显示都满足
            boolean isVisible = targetView.getGlobalVisibleRect(TEMP_RECT);
            return isVisible && isAreaVisible(targetView, TEMP_RECT);
		} else {
			return false;
		}
	}

	/**
	 * view可视区域大于view总面积的66%
	 */
	private static boolean isAreaVisible(View targetView, Rect visibleRect) {
		if (targetView == null) {
			return false;
		}

		if (visibleRect == null) {
			return false;
		}
		
		// Compares in percent without division. A 100x100 view with a 100x67 visible rect gives
		// 670000 > 660000 and passes, while 100x66 gives 660000 and fails because the test is
		// strict. A view of zero width or height gives 0 on both sides, so it never passes.
		return visibleRect.width()* visibleRect.height()* 100 > VISIBLE_PERCENT_THRESHOLD * targetView.getWidth() * targetView.getHeight();
	}

}
