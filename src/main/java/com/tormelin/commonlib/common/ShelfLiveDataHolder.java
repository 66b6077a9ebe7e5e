package com.tormelin.commonlib.common;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.viewmodel.BookShelfViewModel;

import java.util.List;

import app.net.RequestUrlBuilder;
import app.net.ResultCodes;

/** The shelf's rows for screens other than the shelf (the store marks books on the shelf). */
public final class ShelfLiveDataHolder {
    /** The rows as the shelf published them last; null until the shelf loads (or after reset). */
    public static final MutableLiveData<List<ShelfDataWrapper>> shelfData = new MutableLiveData<>();

    private ShelfLiveDataHolder() {
    }

    /** Loads the shelf again; its rows arrive in shelfData. */
    public static void refresh() {
        new BookShelfViewModel().loadShelf();
    }

    /** Drops the rows: the shelf changed elsewhere and must be loaded again. */
    public static void reset() {
        shelfData.postValue(null);
    }

    /** Adds the book to the shelf (9072); on success runs onAdded and loads the shelf again. */
    public static void addToShelf(String bookId, String chapterId, @Nullable Runnable onAdded) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookId);
        builder.putParam("chapterid", chapterId);
        String url = builder.buildUrlForTag(ResultCodes.ADD_SHELF_CODE);
        HttpHelper.Companion.getClient().newBuilder().setDataClass(Void.class).setUrl(url)
                .setTag(ResultCodes.ADD_SHELF_CODE).setForcePull(true)
                .setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Void> data) {
                        if (data != null && data.StatusCode == 10000) {
                            if (onAdded != null) {
                                onAdded.run();
                            }
                            refresh();
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable t) {
                    }
                }).get();
    }
}
