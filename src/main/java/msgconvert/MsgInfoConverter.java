package msgconvert;

import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.reader.net.response.Response_3011;
import com.tormelin.reader.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the messages of a 3011 pull into talk entries to store: each one received from its sender
 * (not a reply of the user's, not read yet), timed by its send time, which orders the talk.
 */
public final class MsgInfoConverter {

    private MsgInfoConverter() {
    }

    public static List<TalkEntry> convert(List<Response_3011.Msg> msgList) {
        List<TalkEntry> entries = new ArrayList<>();
        if (msgList == null) {
            return entries;
        }
        for (Response_3011.Msg msg : msgList) {
            TalkEntry entry = new TalkEntry();
            entry.uid = msg.fromUid;
            entry.msg = msg.msg;
            entry.ts = msg.sendTime;
            entry.ts_long = DateUtils.parseWithFormat(msg.sendTime, DateUtils.DEFAULT_FORMAT);
            entry.ts2 = entry.ts_long;
            entry.isReply = false;
            entry.isRead = false;
            entry.sendSuccess = 1;
            entries.add(entry);
        }
        return entries;
    }
}
