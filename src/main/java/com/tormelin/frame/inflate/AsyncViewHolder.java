/*
 * Builds a list item whose content is inflated later. The item view is a FrameLayout holding an
 * AsyncViewStub with id async_content, and the subclass's createHolder receives that stub to
 * manage inflation and binding. onViewGroupReady lets a subclass work on the frame before the
 * holder exists, and onRefresh is passed on to the holder.
 */
package com.tormelin.frame.inflate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.tormelin.analytics.RefreshCallback;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.unit.frame.R;

public abstract class AsyncViewHolder<D, H extends AsyncViewStubHolder<?>> extends AbsRecycleViewHolder<D> implements RefreshCallback {
   @NonNull
   protected H inflatedHolder;

   /**
    * Width and height reach the stub only when positive; otherwise the stub keeps the params
    * FrameLayout gave it on addView. The frame is MATCH_PARENT wide, and MATCH_PARENT or
    * WRAP_CONTENT high depending on fill.
    */
   public static View createWrappedView(Context context, @LayoutRes int resourceId, int width, int height, boolean fill) {
      FrameLayout root = new FrameLayout(context);
      AsyncViewStub viewStub = new AsyncViewStub(context, resourceId);
      viewStub.setId(R.id.async_content);
      root.addView(viewStub);
      ViewGroup.LayoutParams params = viewStub.getLayoutParams();
      if (height > 0) {
         params.height = height;
      }

      if (width > 0) {
         params.width = width;
      }

      root.setLayoutParams(new ViewGroup.LayoutParams(-1, fill ? -1 : -2));
      return root;
   }

   public AsyncViewHolder(Context context, @LayoutRes int resourceId) {
      // The default height of -2 is not positive, so createWrappedView ignores it.
      this(context, resourceId, -2);
   }

   public AsyncViewHolder(Context context, @LayoutRes int resourceId, final int height) {
      this(context, resourceId, height, false);
   }

   public AsyncViewHolder(Context context, @LayoutRes int resourceId, int width, final int height) {
      this(context, resourceId, width, height, false);
   }

   public AsyncViewHolder(Context context, @LayoutRes int resourceId, final int height, final boolean fill) {
      super(createWrappedView(context, resourceId, 0, height, fill));
      // Runs before createHolder and before any subclass field initializers.
      this.onViewGroupReady((ViewGroup)this.itemView);
      this.inflatedHolder = this.createHolder((AsyncViewStub)this.findView(R.id.async_content));
   }

   public AsyncViewHolder(Context context, @LayoutRes int resourceId, int width, final int height, final boolean fill) {
      super(createWrappedView(context, resourceId, width, height, fill));
      this.onViewGroupReady((ViewGroup)this.itemView);
      this.inflatedHolder = this.createHolder((AsyncViewStub)this.findView(R.id.async_content));
   }

   protected abstract H createHolder(AsyncViewStub stub);

   protected void onViewGroupReady(@NonNull ViewGroup root) {
   }

   public static View createDefaultWrappedView(Context context, @LayoutRes int resourceId) {
      // Traces to createWrappedView(context, resourceId, 0, -2, false): neither size is positive,
      // so the stub keeps its default params and the frame wraps its height.
      return createWrappedViewWithWidth(context, resourceId, -2);
   }

   public static View createWrappedViewWithWidth(Context context, @LayoutRes int resourceId, final int height) {
      return createWrappedViewWithHeight(context, resourceId, height, false);
   }

   public static View createWrappedViewWithHeight(Context context, @LayoutRes int resourceId, final int height, final boolean fill) {
      return createWrappedView(context, resourceId, 0, height, fill);
   }

   @CallSuper
   public void onRefresh() {
      this.inflatedHolder.onRefresh();
   }
}
