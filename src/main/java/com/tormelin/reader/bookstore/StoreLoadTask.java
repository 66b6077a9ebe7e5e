package com.tormelin.reader.bookstore;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Re-binds the store rows after their data changed (new page, shelf change), off the layout pass:
 * the rows are counted in the background and the adapter is told once the list is idle again.
 */
public class StoreLoadTask extends AsyncTask<Void, Void, Integer> {
    private final StoreBaseAdapter adapter;
    private final WeakReference<RecyclerView> listRef;

    public StoreLoadTask(StoreBaseAdapter adapter, RecyclerView list) {
        this.adapter = adapter;
        this.listRef = new WeakReference<>(list);
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return adapter.getItems().size();
    }

    @Override
    protected void onPostExecute(Integer count) {
        RecyclerView list = listRef.get();
        if (isCancelled() || list == null || list.getAdapter() != adapter) {
            return;
        }
        list.post(() -> adapter.notifyItemRangeChanged(0, Math.min(count, adapter.getItemCount())));
    }
}
