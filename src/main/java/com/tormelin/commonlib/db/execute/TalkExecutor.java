package com.tormelin.commonlib.db.execute;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.tormelin.commonlib.db.entry.TalkEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The message talks of one user (the owner): each message is stored under the other user's uid
 * and its send time (ts_long), which identifies it for delete; its row id is its local msgId,
 * which identifies it for update (a sent message gets the server's time after it is stored).
 */
public class TalkExecutor {
    private final String owner;

    public TalkExecutor(String ownerUid) {
        this.owner = String.valueOf(ownerUid);
    }

    private ContentValues row(TalkEntry e) {
        ContentValues v = new ContentValues();
        v.put("owner", owner);
        v.put("uid", e.uid);
        v.put("ts", e.ts_long);
        v.put("json", JSON.toJSONString(e));
        return v;
    }

    private static List<TalkEntry> read(Cursor c) {
        List<TalkEntry> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                TalkEntry e = JSON.parseObject(c.getString(0), TalkEntry.class);
                if (e != null) e.msgId = c.getLong(1);
                if (e != null) list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void insert(final TalkEntry e) {
        AppDatabase.run(db -> e.msgId = db.insertWithOnConflict(AppDatabase.TALKS, null, row(e), SQLiteDatabase.CONFLICT_REPLACE), null);
    }

    public void update(TalkEntry e) {
        if (e.msgId <= 0) insert(e);
        else AppDatabase.run(db -> db.update(AppDatabase.TALKS, row(e), "rowid = ?", new String[]{String.valueOf(e.msgId)}), null);
    }

    /** Stores the messages in one transaction; the callback gets how many were stored. */
    public void insertAll(QueryCallback<Integer> callback, final List<TalkEntry> entries) {
        AppDatabase.run(db -> {
            int n = 0;
            db.beginTransaction();
            try {
                for (TalkEntry e : entries) {
                    if (db.insertWithOnConflict(AppDatabase.TALKS, null, row(e), SQLiteDatabase.CONFLICT_REPLACE) != -1) n++;
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return n;
        }, callback);
    }

    public void delete(final TalkEntry e, QueryCallback<Integer> callback) {
        AppDatabase.run(db -> db.delete(AppDatabase.TALKS, "owner = ? AND uid = ? AND ts = ?",
                new String[]{owner, e.uid, String.valueOf(e.ts_long)}), callback);
    }

    /** Deletes the whole talk with that user; without a user (the main screen's message model has none) nothing: 0. */
    public void removeTalk(final TalkEntry peer, QueryCallback<Integer> callback) {
        AppDatabase.run(db -> peer == null ? 0 : db.delete(AppDatabase.TALKS, "owner = ? AND uid = ?", new String[]{owner, peer.uid}), callback);
    }

    /**
     * Clears the cached talks with that user. Every query reads the store afresh and none are kept
     * in memory, so there is nothing to clear: the stored talk stays, as the message list reads it
     * (Clear chat removes it with removeTalk).
     */
    public void clearTalks(TalkEntry peer) {
    }

    /** The newest count messages with that user, newest first. */
    public void queryLatest(final TalkEntry peer, final int count, QueryCallback<List<TalkEntry>> callback) {
        AppDatabase.run(db -> read(db.query(AppDatabase.TALKS, new String[]{"json", "rowid"}, "owner = ? AND uid = ?",
                new String[]{owner, peer.uid}, null, null, "ts DESC", String.valueOf(count))), callback);
    }

    /** The newest count messages with that user, newest first (the chat asks for 20, then 40, ... as it loads more). */
    public void queryHistory(final TalkEntry peer, final int count, QueryCallback<List<TalkEntry>> callback) {
        queryLatest(peer, count, callback);
    }

    /** The talks: the newest message of each user talked with, newest talk first. */
    public void queryTalks(QueryCallback<List<TalkEntry>> callback) {
        AppDatabase.run(db -> read(db.rawQuery("SELECT json, rowid FROM " + AppDatabase.TALKS + " t WHERE owner = ? AND ts = "
                + "(SELECT MAX(ts) FROM " + AppDatabase.TALKS + " WHERE owner = t.owner AND uid = t.uid) ORDER BY ts DESC",
                new String[]{owner})), callback);
    }
}
