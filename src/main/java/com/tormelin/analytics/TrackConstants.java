/*
 * Holds the field keys, event names, page ids and page names used when building tracking payloads,
 * plus a registry of ad positions. Each AdPosition field is created through register, which also
 * records its id-to-name pair in positionNames. Static fields initialize top to bottom, so the map
 * must be declared before those calls. The nested PageTitles and Stack interfaces copy values from
 * other fields at the moment they themselves initialize.
 */
package com.tormelin.analytics;

import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.ResourceExtractor;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点常量定义类，集中管理埋点相关的常量。
 */
public class TrackConstants {

    // ===== 公共常量 =====
    /**
     * uuid 字段。
     */
    public static final String UUID = "uuid";

    /**
     * 位置标识字段。
     */
    public static final String POSITION = "position";

    // ===== 通用事件字段 Key (String) =====

    /**
     * 事件来源（Source）。
     */
    public static final String SOURCE = "source";

    /**
     * 模块名称（ModuleName）。
     */
    public static final String MODULE_NAME = "modulename";

    /**
     * 类型标识（Type）。
     */
    public static final String TYPE = "type";

    /**
     * 序号字段（Serial）。
     */
    public static final String SERIAL = "serial";

    /**
     * 加载位置（LOAD_TIME_POSITION）。
     */
    public static final String LOAD_TIME_POSITION = "loadtimeposition";

    /**
     * 书籍名称（BookName）。
     */
    public static final String BOOK_NAME = "bookname";

    /**
     * 书籍唯一标识（BookId）。
     */
    public static final String BOOK_ID = "bookid";

    /**
     * 频道标识（ChannelId）。
     */
    public static final String CHANNEL_ID = "channelid";

    /**
     * 章节唯一标识（ChapterId）。
     */
    public static final String CHAPTER_ID = "chapterid";

    /**
     * 模块唯一标识（ModuleId）。
     */
    public static final String MODULE_ID = "moduleid";

    /**
     * 下发标识（SendId）。
     */
    public static final String SEND_ID = "sendid";

    /**
     * 充值事件中的统计数据字段。
     */
    public static final String RECHARGE_SENSORS_DATA = "rechargesensorsdata";

    /**
     * 通用埋点中的统计数据字段。
     */
    public static final String SENSORS_DATA = "sensorsdata";

    // ===== 常用事件类型 =====

    /**
     * 点击事件。
     */
    public static final String CLICK = "Click";

    /**
     * 曝光事件。
     */
    public static final String EXPOSURE = "Exposure";


    /**
     * 通用事件名称（EventName）定义。
     */
    public interface EventName {


        /** App 启动事件。 */
        String APP_LAUNCH = "appLaunch";

        /** 系统广播接收事件。 */
        String SYSTEM_BROADCAST_RECEIVER = "systemBroadcastReceiver";

        /** 运营位事件。 */
        String OPERATION_POSITION = "operationPosition";

        /** 运营位曝光事件。 */
        String OPERATION_POSITION_EXPOSURE = "operationPositionExposure";

        /** 运营位点击事件。 */
        String OPERATION_POSITION_CLICK = "operationPositionClick";

        /** 条目事件。 */
        String ITEM = "item";

        /** 充值事件。 */
        String RECHARGE = "recharge";

        /** 书籍详情事件。 */
        String BOOK_DETAIL = "bookDetail";

        /** 登录行为事件。 */
        String LOGIN_ACTION = "loginAction";

        /** 搜索事件。 */
        String SEARCH = "search";

        /** 搜索结果事件。 */
        String SEARCH_RESULT = "searchResult";

        /** 搜索结果点击事件。 */
        String SEARCH_RESULT_CLICK = "searchResultClick";

        /** 搜索结果曝光事件。 */
        String SEARCH_RESULT_EXPOSURE = "searchResultExposure";

        /** 语音朗读开始事件。 */
        String VOICE_READING_BEGIN = "voiceReadingBegin";

        /** 语音朗读结束事件。 */
        String VOICE_READING_END = "voiceReadingEnd";

        /** 删除书单事件。 */
        String REMOVE_BOOKLIST = "removeBooklist";

        /** 添加到书架事件。 */
        String ADD_BOOKSHELF = "addBookshelf";

        /** 推送点击事件。 */
        String PUSH_CLICK = "pushClick";

        /** 条目点击事件。 */
        String ITEM_CLICK = "itemClick";

        /** 条目曝光事件。 */
        String ITEM_EXPOSURE = "itemExposure";

        /** 充值曝光事件。 */
        String RECHARGE_EXPOSURE = "rechargeExposure";

        /** 元素点击事件。 */
        String ELEMENT_CLICK = "element_click";

        /** 元素关闭事件。 */
        String ELEMENT_CLOSE = "elementClose";

        /** 元素曝光事件。 */
        String ELEMENT_EXPOSE = "element_expose";

        /** 完成任务点击事件。 */
        String COMPLETE_TASK_CLICK = "completeTaskClick";

        /** 元素点击事件（与 ELEMENT_CLICK 取值相同）。 */
        String ELEMENT_CLICK_ALT = "element_click";

        /** 元素曝光事件（与 ELEMENT_EXPOSE 取值相同）。 */
        String ELEMENT_EXPOSE_ALT = "element_expose";

        String CD_TIMING = "CDTiming";
    }

    /**
     * 页面事件ID（EventId）。
     */
    public interface PageIds {

        /**
         * Each EVENT_ID_* is a fixed numeric string whose name repeats its value. The *_PAGE and
         * welfare entries further down are not constants and are computed at run time.
         */
        String EVENT_ID_100571 = "100571";
        String EVENT_ID_100238 = "100238";
        String EVENT_ID_100495 = "100495";
        String EVENT_ID_100569 = "100569";
        String EVENT_ID_100554 = "100554";
        String EVENT_ID_100340 = "100340";
        String EVENT_ID_100022 = "100022";
        String EVENT_ID_100052 = "100052";
        String EVENT_ID_100054 = "100054";
        String EVENT_ID_100493 = "100493";
        String EVENT_ID_100381 = "100381";
        String EVENT_ID_100373 = "100373";
        String EVENT_ID_100570 = "100570";
        String EVENT_ID_100485 = "100485";
        String EVENT_ID_100475 = "100475";
        String EVENT_ID_100474 = "100474";
        String EVENT_ID_100458 = "100458";
        String EVENT_ID_100229 = "100229";
        String EVENT_ID_100240 = "100240";
        String EVENT_ID_100237 = "100237";
        String EVENT_ID_100235 = "100235";
        String EVENT_ID_100305 = "100305";
        String EVENT_ID_100264 = "100264";
        String EVENT_ID_100078 = "100078";
        String EVENT_ID_100456 = "100456";
        String EVENT_ID_100455 = "100455";
        String EVENT_ID_10007 = "10007";
        /**
         * EVENT_ID_100453_A and EVENT_ID_100453_B hold the same string, so equals cannot tell them
         * apart.
         */
        String EVENT_ID_100453_A = "100453";
        String EVENT_ID_100500 = "100500";
        String EVENT_ID_100453_B = "100453";
        String EVENT_ID_10006 = "10006";
        String EVENT_ID_100649 = "100649";
        String EVENT_ID_10003 = "10003";
        String EVENT_ID_100648 = "100648";
        String EVENT_ID_100610 = "100610";
        String EVENT_ID_100452 = "100452";
        String EVENT_ID_100021 = "100021";
        String EVENT_ID_100023 = "100023";
        String EVENT_ID_10001  = "10001";
        /**
         * These page names are fetched through ResourceExtractor from string resources once, when
         * PageIds is first initialized. A later change in resources or locale does not alter them.
         */
        String BOOK_STORE_PAGE     = ResourceExtractor.getString(R.string.BookStoreActivity);   // 书城
        String EVENT_ID_100774 = "100774";
        String NEWER_WELFARE_PAGE   = ResourceExtractor.getString(R.string.NewerWelfareActivity);   // 新手福利页
        String EVENT_ID_10005  = "10005";
        String BOOK_SHELF_PAGE     = ResourceExtractor.getString(R.string.BookShelfActivity);   // 书架
        String EVENT_ID_10008  = "10008";
        String SEARCH_RESULT_PAGE    = ResourceExtractor.getString(R.string.SearchResultActivity);   // 搜索结果页
        String EVENT_ID_10004 = "10004";
        String SEARCH_PAGE         = ResourceExtractor.getString(R.string.SearchActivity); // 搜索页
        String EVENT_ID_100364 = "100364";
        String EVENT_ID_100377 = "100377";
        String EVENT_ID_100225 = "100225";
        String PERSONAL_PAGE       = ResourceExtractor.getString(R.string.Personal2Activity);   // 我的
        /**
         * Resolved the same way as the *_PAGE entries, despite the different naming.
         */
        String PAGE_NAME_WELFARE_CENTER = ResourceExtractor.getString(R.string.welfare_center);
        String EVENT_ID_10031  = "10031";
        String EVENT_ID_100496 = "100496";
        String EVENT_ID_100494 = "100494";
        String EVENT_ID_100492  = "100492";
        String EVENT_ID_100049  = "100049";
    }

    /** Page titles shown to analytics. */
    public interface PageTitles {
        /**
         * Copies PageIds.BOOK_STORE_PAGE when PageTitles initializes, which forces PageIds to
         * initialize first. Both fields then refer to the same string.
         */
        String BOOK_STORE = PageIds.BOOK_STORE_PAGE;
    }

    /** Element ids of stacked (pinned) views. */
    public interface Stack {
        /**
         * Reads BOOKSHELF_TOP.adId when Stack initializes, giving "100366". Because BOOKSHELF_TOP
         * and adId are both non-final, a later reassignment of either is not reflected here.
         */
        String BOOKSHELF_TOP_STACK = BOOKSHELF_TOP.adId;
    }

    /**
     * 位置信息（id 与名称）
     */
    public static class AdPosition {
        /**
         * Public and mutable. Changing adId after registration leaves positionNames keyed by the
         * id the object had when register ran.
         */
        public String adId;
        public String adName;

        /**
         * Constructing an AdPosition directly does not add it to positionNames; only register does
         * that.
         */
        public AdPosition(String adId, String adName) {
            this.adId = adId;
            this.adName = adName;
        }
    }

    /**
     * 位置 id 到名称的映射
     */
    public static Map<String, String> positionNames = new HashMap<>();
    /**
     * Each line constructs, registers and stores one position. Moving positionNames below these
     * lines would make register call put on a null map during class initialization.
     */
    public static AdPosition POPUP_RECHARGE = register(new AdPosition("100651", "充值弹层"));
    public static AdPosition HALF_SCREEN_D = register(new AdPosition("100708", "半屏D"));
    public static AdPosition HALF_SCREEN_BANNER = register(new AdPosition("100720", "半屏banner位"));
    public static AdPosition BOTTOM_DIALOG = register(new AdPosition("100351", "底部弹框"));
    public static AdPosition CHAPTER_END = register(new AdPosition("100352", "章末推送"));
    public static AdPosition FLOATING_WINDOW = register(new AdPosition("100391", "悬浮窗"));
    public static AdPosition POPUP = register(new AdPosition("100390", "弹窗"));
    public static AdPosition SPLASH_OPEN = register(new AdPosition("100363", "开屏"));
    public static AdPosition BANNER_POSITION = register(new AdPosition("100359", "banner位"));
    public static AdPosition RECHARGE_LIST = register(new AdPosition("100025", "充值列表"));
    public static AdPosition COUPON_WELFARE = register(new AdPosition("100024", "阅币福利包"));
    public static AdPosition SVIP_SUBSCRIBE = register(new AdPosition("100365", "svip订阅"));
    public static AdPosition READER_BACK_RECOMMEND = register(new AdPosition("100400", "阅读器返回推"));
    /**
     * Also read by Stack.BOOKSHELF_TOP_STACK, so its adId feeds that constant.
     */
    public static AdPosition BOOKSHELF_TOP = register(new AdPosition("100366", "书架顶部"));
    public static AdPosition WELFARE_LIST = register(new AdPosition("100031", "阅币福利包列表"));

    /**
     * 注册位置
     *
     * @param element 位置
     * @return 位置
     */
    private static AdPosition register(AdPosition element) {
        // A null element is passed back as null and leaves the map untouched.
        if (element == null) {
            return null;
        }
        // A repeated adId overwrites the earlier name, so the last registration wins. For example,
        // registering "100366" twice keeps the second adName.
        positionNames.put(element.adId, element.adName);
        return element;
    }
}
