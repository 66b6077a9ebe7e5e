/*
 * Static helpers for chats with the customer service account, whose uid and app id are fixed in
 * the static initializer. They build that account's TalkEntry and an ndaction link to read its
 * messages, test whether a conversation is the service's with nothing unread, and pass
 * server-pushed entries to MsgDataHelper for conversion into locally usable data.
 */
package app.message;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.message.data.MsgDataHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 聊天相关的服务类
 */
public class TalkHelper {

    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_DISABLED = 0;
    public static final int FLAG_UNSET = -1;

    public static Integer[] MESSAGE_TYPES = {0, 3, 1, 2, 100, 101, 102, 103, 104, 105};

    private static List<Integer> typeList = new ArrayList<Integer>();

    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String SERVICE_UID;

    public static String APP_ID;

    static {
        typeList.clear();
        typeList.addAll(Arrays.asList(MESSAGE_TYPES));

        // 客服UID
        SERVICE_UID = "37535164";
        APP_ID = "112056314";
    }


    /**
     * Only uid, nickname and header image URL are filled, with the last two read from string
     * resources.
     */
    public static TalkEntry createTalkEntry() {
        TalkEntry entry = new TalkEntry();
        entry.uid = SERVICE_UID;
        entry.nickName = ResourceExtractor.getString2(R.string.server_nike);
        entry.headUrl = ResourceExtractor.getString2(R.string.an_header_url);
        return entry;
    }

    /**
     * The header URL is URL-encoded so its characters cannot break the parameter list; the
     * nickname goes in unencoded and headFrameUrl is always empty.
     */
    public static String buildNdActionUrl() {
        return StringUtils.formatString("ndaction:readmsg(userid=%s&nick=%s&headurl=%s&headFrameUrl=%s)",
                SERVICE_UID, ResourceExtractor.getString2(R.string.server_nike), URLEncoder.encode(ResourceExtractor.getString2(R.string.an_header_url)), "");
    }

    /**
     * 是否为客服且无未读消息
     */
    public static boolean isServiceMessage(String uid, int unReadCount) {
        // The uid match ignores case, and a null uid gives false instead of throwing.
        return SERVICE_UID.equalsIgnoreCase(uid) && unReadCount <= 0;
    }

    /**
     * 更新服务端推送消息的数据为本地可处理数据
     */
    public static void updateMessages(List<TalkEntry> contentList) {
        MsgDataHelper.updateXmlMsgTranform(contentList);
    }
}
