/*
 * Dialog fragment that hands its content and lifecycle to a ClosableViewStubHolder, built by the
 * activity constructor through createViewHolder. createContentView shows the holder's inflated
 * view. The fragment forwards later showings, pause, resume and view teardown to the holder, and
 * the holder's close request dismisses the dialog.
 */
package com.tormelin.frame.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.welfare.ui.dialog.BaseDialogFragment;
import com.tormelin.frame.inflate.ClosableViewStubHolder;

public abstract class BaseDialogFragmentWithViewHolder<D, H extends ClosableViewStubHolder<D>> extends BaseDialogFragment implements ClosableViewStubHolder.OnCloseListener {
   @Nullable
   private H viewHolder;

   public BaseDialogFragmentWithViewHolder() {
      this.viewHolder = null;
   }

   /**
    * createViewHolder runs inside this constructor, before any subclass field initializers, so an
    * override must not depend on subclass fields.
    */
   public BaseDialogFragmentWithViewHolder(FragmentActivity activity) {
      this.viewHolder = null;
      if (activity != null) {
         this.viewHolder = this.createViewHolder(activity);
      }

   }

   @Override
   protected final View createContentView(@NonNull LayoutInflater inflater) {
      // Falls back to the base content view when there is no holder or the holder has no inflated
      // view yet.
      View contentView = this.viewHolder == null ? null : this.viewHolder.getInflatedView();
      return contentView != null ? contentView : super.createContentView(inflater);
   }

   @Override
   public final int getLayoutId() {
      return 0;
   }

   @Override
   public final void initView(View root) {
   }

   protected H createViewHolder(@NonNull FragmentActivity activity) {
      return null;
   }

   @Override
   protected final void onViewShown(boolean isFirstTime) {
      // Only repeat showings refresh the holder; the first showing is skipped.
      if (!isFirstTime) {
         if (this.viewHolder != null) {
            this.viewHolder.onRefresh();
         }

      }
   }   

   protected @Nullable H getViewHolder() {
      return this.viewHolder;
   }

   public void setViewHolder(H viewHolder) {
      this.viewHolder = viewHolder;
   }

   public void bindData(D data) {
      if (this.viewHolder != null) {
         this.viewHolder.setData(data);
      }
   }

   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A fragment restored from saved state comes back through the no-arg constructor with no
      // holder unless setViewHolder ran first, so it dismisses itself rather than show without
      // content.
      if (savedInstanceState != null && this.viewHolder == null) {
         this.dismissAllowingStateLoss();
      }

      if (this.viewHolder != null) {
         this.viewHolder.setCloseListener(this);
      }

   }

   public void onDestroy() {
      this.viewHolder = null;
      super.onDestroy();
   }

   public void onDestroyView() {
      super.onDestroyView();
      if (this.viewHolder != null) {
         this.viewHolder.onRecycle();
      }

   }

   public final void onPause() {
      super.onPause();
      if (this.viewHolder != null) {
         this.viewHolder.onPause();
      }

   }

   public void onResume() {
      // The holder resumes before the base class does, the reverse of the order in onPause.
      if (this.viewHolder != null) {
         this.viewHolder.onResume();
      }

      super.onResume();
   }

   public void onClose() {
      this.dismissAllowingStateLoss();
   }
}
