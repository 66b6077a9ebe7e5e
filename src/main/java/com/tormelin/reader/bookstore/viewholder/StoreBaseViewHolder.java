package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreBookAbstractAdapter;
import com.tormelin.reader.fragment.StoreNormalFragment;
import com.tormelin.reader.view.StoreBookCoverView;

import java.lang.ref.WeakReference;

/**
 * Base of the store rows: inflates the layout, makes the binding (createBinding, or getBinding
 * for the holders that override that one), runs the holder's view set-up hook once, and keeps
 * the three click listeners that StoreViewHolderFactory hands in (item, more, action), the
 * channel and the "more" listener of the list.
 */
public abstract class StoreBaseViewHolder<VB extends ViewBinding> extends RecyclerView.ViewHolder {

    protected final Context context;
    protected VB binding;
    protected VB viewBinding;
    protected final View.OnClickListener itemClickListener, itemClick;
    protected final View.OnClickListener moreClickListener, moreClick;
    protected final View.OnClickListener actionClickListener, actionClick;
    protected Response140.ChannelDto channel;
    /** The channel's track position, for the rows' click tracking. */
    protected String channelPosition;
    protected WeakReference<StoreNormalFragment.BookListClickListener> listenerRef, moreClickCallback;
    /** The book list inside the row, for the rows that have one. */
    @SuppressWarnings("rawtypes")
    protected StoreBookAbstractAdapter bookAdapter, adapter;

    public StoreBaseViewHolder(Context context, int layoutId, ViewGroup parent, View.OnClickListener itemClickListener,
                               View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.context = context;
        this.itemClickListener = this.itemClick = itemClickListener;
        this.moreClickListener = this.moreClick = moreClickListener;
        this.actionClickListener = this.actionClick = actionClickListener;
        VB created = createBinding();
        binding = viewBinding = created != null ? created : getBinding();
        initViews();
        initView();
        setupViews();
    }

    /** Binds the inflated itemView; holders override this one or getBinding. */
    public VB createBinding() {
        return null;
    }

    public VB getBinding() {
        return binding;
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void setupViews() {
    }

    public Context context() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    /** Called by the adapter for each row; holders override this or bind. */
    public void bindData(StoreBean data, int position) {
        bind(data, position);
    }

    public void bind(StoreBean data, int position) {
    }

    public void setChannel(Response140.ChannelDto channel) {
        this.channel = channel;
        this.channelPosition = channel == null ? null : channel.trackPosition;
        bindChannel(channel);
    }

    public void bindChannel(Response140.ChannelDto channel) {
    }

    /** The store page that shows this holder became visible; holders that follow its lifecycle bind to it. */
    public void onFragmentVisible(Fragment rootFragment) {
    }

    public void setBookListClickListener(StoreNormalFragment.BookListClickListener listener) {
        listenerRef = moreClickCallback = new WeakReference<>(listener);
    }

    /** Shows and hides the host screen's wait indicator while the row runs a request. */
    protected void showLoading() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showWait();
        }
    }

    protected void hideLoading() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideWait();
        }
    }

    protected void bindCover(StoreBookCoverView cover, StoreBean bean) {
        cover.bind(bean.getBookInfo());
    }

    protected void bindBookCover(StoreBookCoverView cover, StoreBean bean) {
        bindCover(cover, bean);
    }
}
