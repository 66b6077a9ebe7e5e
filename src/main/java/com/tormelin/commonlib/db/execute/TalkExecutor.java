package com.tormelin.commonlib.db.execute;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.tormelin.commonlib.db.entry.TalkEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message talks of one user (the owner): each message is stored under the other user's uid
 * and its send time (ts_long), which also identifies it for update and delete.
 */
public class TalkExecutor {
    /** Messages per history page. */
    static final int PAGE = 20;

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
                if (e != null) list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void insert(final TalkEntry e) {
        AppDatabase.run(db -> db.insertWithOnConflict(AppDatabase.TALKS, null, row(e), SQLiteDatabase.CONFLICT_REPLACE), null);
    }

    public void update(TalkEntry e) {
        insert(e);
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

    public void clearTalks(TalkEntry peer) {
        removeTalk(peer, null);
    }

    /** The newest count messages with that user, newest first. */
    public void queryLatest(final TalkEntry peer, final int count, QueryCallback<List<TalkEntry>> callback) {
        AppDatabase.run(db -> read(db.query(AppDatabase.TALKS, new String[]{"json"}, "owner = ? AND uid = ?",
                new String[]{owner, peer.uid}, null, null, "ts DESC", String.valueOf(count))), callback);
    }

    /** A page of older messages: skipping the newest offset, the next PAGE, oldest first. */
    public void queryHistory(final TalkEntry peer, final int offset, QueryCallback<List<TalkEntry>> callback) {
        AppDatabase.run(db -> {
            List<TalkEntry> list = read(db.query(AppDatabase.TALKS, new String[]{"json"}, "owner = ? AND uid = ?",
                    new String[]{owner, peer.uid}, null, null, "ts DESC", offset + "," + PAGE));
            Collections.reverse(list);
            return list;
        }, callback);
    }

    /** The talks: the newest message of each user talked with, newest talk first. */
    public void queryTalks(QueryCallback<List<TalkEntry>> callback) {
        AppDatabase.run(db -> read(db.rawQuery("SELECT json FROM " + AppDatabase.TALKS + " t WHERE owner = ? AND ts = "
                + "(SELECT MAX(ts) FROM " + AppDatabase.TALKS + " WHERE owner = t.owner AND uid = t.uid) ORDER BY ts DESC",
                new String[]{owner})), callback);
    }
}
