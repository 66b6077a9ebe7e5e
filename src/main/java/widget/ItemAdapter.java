package widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 适配器抽象类，提供条目视图与条目内容，并通知数据变化
 * Abstract adapter that supplies item views and item content and notifies observers of data changes
 */
abstract public class ItemAdapter extends CommonNavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    // The navigator observes the CommonNavigatorAdapter side: it hears each change too.
    {
        observable.registerObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        return createItem(context, index);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return createView(context);
    }

    @Override
    public float getTitleWeight(Context context, int index) {
        return getScale(context, index);
    }

    /**
     * 数据总数 (Item count)
     */
    abstract public int getCount();

    /**
     * 初始化内容视图 (Init Item Content)
     *
     * @param context Context
     * @param position int
     * @return ContentItem
     */
    abstract public ContentItem createItem(Context context, int position);

    /**
     * 初始化内容视图 (Init Item View)
     *
     * @param context Context
     * @return ItemView
     */
    abstract public ItemView createView(Context context);



    /**
     * Item View Scale value
     *
     * @param context Context
     * @param position int
     * @return float
     */
    public float getScale(Context context, int position) {
        // 1f means the item is not scaled.
        return 1f;
    }

    /**
     * 内容数据改变时调用
     */
    public final void notifyDataChanged() {
        observable.notifyChanged();
    }

    /**
     * 内容数据失效时调用
     */
    public final void notifyDataInvalidated() {
        observable.notifyInvalidated();
    }

    /**
     * 注册内容数据变化监听器
     */
    public final void registerObserver(DataSetObserver observer) {
        // DataSetObservable rejects a null observer and an observer that is already registered.
        observable.registerObserver(observer);
    }

    /**
     * 移除内容数据变化监听器
     */
    public final void unregisterObserver(DataSetObserver observer) {
        // This throws if the observer was never registered.
        observable.unregisterObserver(observer);
    }
}
