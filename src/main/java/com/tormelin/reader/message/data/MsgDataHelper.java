/*
 * Stores a message's fields as tags inside TalkEntry.msg and keeps a parsed copy in
 * TalkEntry.msgTrans. The addOrUpdate helpers rewrite one tag in msg, escaping the value. When
 * msgTrans already exists they also set its matching field, so the two agree without a reparse.
 * updateXmlMsgTransform pull-parses msg under an added root element and maps each tag's text onto
 * a fresh MsgTransform through set. When a child tag holds text and parsing succeeds, the
 * transform keeps only the parsed fields. A parse failure, or a msg with no text inside a child
 * tag, makes the whole msg the content.
 */
package com.tormelin.reader.message.data;

import android.text.TextUtils;
import android.util.Xml;

import com.tormelin.commonlib.db.entry.TalkEntry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A message text holds its parts as XML tags, e.g. {@code <MessageType>103</MessageType><Title>Hi</Title>}.
 * These helpers write single tags into TalkEntry.msg and read all tags into TalkEntry.msgTrans. A
 * message that is not such XML is plain text: its msgTrans carries the whole text as content.
 */
public class MsgDataHelper {

    /**
     * Nothing is escaped here, so callers escape first; for example, getFullTagString("Vote", 1)
     * gives "<Vote>1</Vote>", and a null value becomes the text "null".
     */
    public static String getFullTagString(String tag, Object value) {
        return "<" + tag + ">" + value + "</" + tag + ">";
    }

    /** Replaces the value of tag in entry.msg, or appends the tag when it is not there yet. */
    public static void addOrUpdateTag(TalkEntry entry, String tag, Object value) {
        // A null msg counts as empty, so the first tag written becomes the whole msg.
        String msg = entry.msg == null ? "" : entry.msg;
        // Escaping stops a value such as "a<b" from opening a tag when msg is parsed later; & is
        // replaced first so the &lt; made next is not escaped twice.
        String full = getFullTagString(tag, escape(String.valueOf(value)));
        // Pattern.quote makes the tag name literal, and the lazy .*? with DOTALL stops at the
        // first closing tag even across line breaks, so only the first occurrence is matched.
        Matcher m = Pattern.compile("<" + Pattern.quote(tag) + ">.*?</" + Pattern.quote(tag) + ">", Pattern.DOTALL)
                .matcher(msg);
        // For example, msg "<Title>a</Title><Vote>1</Vote>" with Vote set to -1 becomes
        // "<Title>a</Title><Vote>-1</Vote>"; with no Vote tag present, "<Vote>-1</Vote>" is
        // appended at the end.
        entry.msg = m.find() ? msg.substring(0, m.start()) + full + msg.substring(m.end()) : msg + full;
    }

    public static void addOrUpdateTitleTag(TalkEntry entry, String title) {
        addOrUpdateTag(entry, "Title", title);
        // msgTrans takes the unescaped value, the same text the parser yields once it decodes the
        // entities written into msg.
        if (entry.msgTrans != null) entry.msgTrans.title = title;
    }

    public static void addOrUpdateContentTag(TalkEntry entry, String content) {
        addOrUpdateTag(entry, "Content", content);
        if (entry.msgTrans != null) entry.msgTrans.content = content;
    }

    public static void addOrUpdateMessageTypeTag(TalkEntry entry, int type) {
        addOrUpdateTag(entry, "MessageType", type);
        if (entry.msgTrans != null) entry.msgTrans.messageType = type;
    }

    /** vote: 1 helpful, -1 not helpful. */
    public static void addOrUpdateVoteTag(TalkEntry entry, int vote) {
        addOrUpdateTag(entry, "Vote", vote);
        if (entry.msgTrans != null) entry.msgTrans.vote = vote;
    }

    public static void addOrUpdateVoteNoteTag(TalkEntry entry, String note) {
        addOrUpdateTag(entry, "VoteNote", note);
        if (entry.msgTrans != null) entry.msgTrans.voteNote = note;
    }

    /** Fills msgTrans of every entry from its msg. */
    public static void updateXmlMsgTranform(List<TalkEntry> entries) {
        // A null list is ignored, and null entries are skipped.
        if (entries == null) return;
        for (TalkEntry entry : entries) {
            // Each entry gets a new parser, so no parser state carries over between messages.
            if (entry != null) updateXmlMsgTransform(Xml.newPullParser(), entry);
        }
    }

    public static void updateXmlMsgTransform(XmlPullParser parser, TalkEntry entry) {
        TalkEntry.MsgTransform t = new TalkEntry.MsgTransform();
        String msg = entry.msg == null ? "" : entry.msg;
        boolean tagged = false;
        try {
            // The added <msg> root lets several sibling tags parse as one document; plain text
            // becomes text of that root.
            parser.setInput(new StringReader("<msg>" + msg + "</msg>"));
            String tag = null;
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    // Only the latest start tag is tracked, so text in nested tags is credited to
                    // the innermost one.
                    tag = parser.getName();
                } else if (ev == XmlPullParser.END_TAG) {
                    // After any end tag, text that follows, such as whitespace between sibling
                    // tags, belongs to no tag and is ignored.
                    tag = null;
                } else if (ev == XmlPullParser.TEXT && tag != null && !"msg".equals(tag)) {
                    // Text in any child tag, known or unknown, counts as tagged, so a msg holding
                    // only unknown tags ends with an empty transform rather than plain content.
                    tagged = true;
                    set(t, tag, parser.getText());
                }
            }
        } catch (Exception e) {
            // A parse error, or a JSON error thrown from set, discards everything read so far.
            tagged = false;
        }
        if (!tagged) {
            t = new TalkEntry.MsgTransform();
            // For example, msg "hello" gives content "hello", and "a<b" fails to parse and also
            // becomes content unchanged.
            t.content = msg;
        }
        entry.msgTrans = t;
    }

    /**
     * Unknown tags fall through and are dropped. Numeric tags go through toInt, so bad numbers
     * become 0. EvaluateTags must be a JSON array of objects; otherwise the thrown JSONException
     * ends the whole parse.
     */
    private static void set(TalkEntry.MsgTransform t, String tag, String v) throws Exception {
        switch (tag) {
            case "MessageType": t.messageType = toInt(v); break;
            case "Title": t.title = v; break;
            case "Content": t.content = v; break;
            case "Picture": t.picture = v; break;
            case "BigPicture": t.bigPicture = v; break;
            case "LinkUrl": t.linkUrl = v; break;
            case "ReplyLinkUrl": t.replyLinkUrl = v; break;
            case "BookName": t.bookName = v; break;
            case "BookPic": t.bookPic = v; break;
            case "AuthorName": t.authorName = v; break;
            case "ChatGuid": t.chatGuid = v; break;
            case "ReplyId": t.replyId = v; break;
            case "Vote": t.vote = toInt(v); break;
            case "VoteNote": t.voteNote = v; break;
            case "EvaluateTags": {
                JSONArray array = new JSONArray(v);
                ArrayList<JSONObject> tags = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) tags.add(array.getJSONObject(i));
                t.evaluateTags = tags;
                break;
            }
            case "comment_tag": t.comment_tag = toInt(v); break;
            case "comment_str": t.comment_str = v; break;
            case "comment_content": t.comment_content = v; break;
            default: break;
        }
    }

    /**
     * Empty or non-numeric text gives 0: " 3 " gives 3, while "x" and " " give 0.
     */
    private static int toInt(String v) {
        try {
            return TextUtils.isEmpty(v) ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String escape(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
