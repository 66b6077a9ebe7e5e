/*
 * A placeholder view that holds a layout resource and, when asked, inflates it and puts the result
 * in its own place in the parent. inflateInternal uses the activity's AsyncLayoutInflater from
 * ActivityInflaterCache when async is requested and one exists; otherwise it inflates
 * synchronously. Both paths end in onInflateFinished, which swaps the views and notifies the
 * ViewInflateCallback. As the inflater's callback, it also passes the worker-thread view to
 * onAsyncInflate. Until it is replaced, it draws nothing and measures to its minimum size.
 */
package com.tormelin.frame.inflate;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.common.view.SpaceView;
import com.tormelin.unit.ActivityInflaterCache;
import com.tormelin.unit.ActivityStateChecker;
import com.tormelin.unit.frame.R;

public class AsyncViewStub extends SpaceView implements AsyncLayoutInflater.InflateCallback {
   @LayoutRes
   private int layoutResource;
   /**
    * When this is 0, the inflated view takes the stub's own id instead.
    */
   @IdRes
   private int inflatedId;
   private final String tag = "AsyncViewStub";
   /**
    * Set by each inflateInternal call and cleared after completion, so one listener hears one
    * completion.
    */
   private ViewInflateCallback inflateListener;

   /**
    * Example with size 100: EXACTLY 200 gives 200, AT_MOST 80 gives 80, and UNSPECIFIED gives 100.
    */
   private static int resolveMeasuredSize(int size, int measureSpec) {
      int result = size;
      int specMode = MeasureSpec.getMode(measureSpec);
      int specSize = MeasureSpec.getSize(measureSpec);
      switch (specMode) {
         case MeasureSpec.EXACTLY:
            result = specSize;
            break;
         case MeasureSpec.UNSPECIFIED:
            result = size;
            break;
         case MeasureSpec.AT_MOST:
            result = Math.min(size, specSize);
            break;
      }

      return result;
   }

   public AsyncViewStub(Context context) {
      super(context);
      this.readAttributes(context, (AttributeSet)null);
   }

   public AsyncViewStub(Context context, @LayoutRes int layoutRes) {
      super(context);
      this.readAttributes(context, (AttributeSet)null);
      // Set after readAttributes, which reads nothing when the attribute set is null.
      this.layoutResource = layoutRes;
   }

   public AsyncViewStub(Context context, @Nullable AttributeSet attributeSet) {
      super(context, attributeSet);
      this.readAttributes(context, attributeSet);
   }

   public AsyncViewStub(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
      super(context, attributeSet, defStyleAttr);
      this.readAttributes(context, attributeSet);
   }

   public AsyncViewStub(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
      super(context, attributeSet, defStyleAttr, defStyleRes);
      this.readAttributes(context, attributeSet);
   }

   private void readAttributes(Context context, AttributeSet attributeSet) {
      if (attributeSet != null) {
         TypedArray array = null;

         // The labelled block only routes control. On success, break jumps to the final
         // setWillNotDraw; on failure, control falls through to the same call and returns. The
         // finally recycles the array either way, and any field not yet read keeps its earlier
         // value.
         done: {
            try {
               array = context.obtainStyledAttributes(attributeSet, R.styleable.AsyncViewStub);
               this.layoutResource = array.getResourceId(R.styleable.AsyncViewStub_layout, 0);
               this.inflatedId = array.getResourceId(R.styleable.AsyncViewStub_inflatedId, 0);
               break done;
            } catch (Exception e) {
               e.getLocalizedMessage();
            } finally {
               if (array != null) {
                  array.recycle();
               }

            }

            this.setWillNotDraw(true);
            return;
         }

      }

      this.setWillNotDraw(true);
   }

   /**
    * Only the async path calls this, on the executor's thread, so onAsyncInflate is not called for
    * synchronous inflation.
    */
   public void onInflateAsync(@NonNull View inflatedView, int resourceId, @Nullable ViewGroup parent) {
      if (this.inflateListener != null) {
         this.inflateListener.onAsyncInflate(inflatedView);
      }

   }

   public <T extends View> void inflateInternal(ViewInflateCallback<T> inflateListener, boolean async) {
      this.inflateListener = inflateListener;
      // The inflated view is inserted into the parent the stub has at call time; with a null
      // parent the layout still inflates, but nothing is swapped in.
      ViewParent viewParent = this.getParent();
      Activity activity = ActivityUtils.getActivity(this);
      AsyncLayoutInflater layoutInflater = null;
      if (async) {
         // instanceof is false for null, so this test is the null check.
         if (activity instanceof Activity) {
               layoutInflater = ActivityInflaterCache.getOrCreateInflater(activity);
         }

         if (layoutInflater == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("find asyncLayoutInflater null which is designed to inflate async in ");
            String className = null;
            if (activity != null) {
               className = activity.getClass().getSimpleName();
            }

            sb.append(className);
         }
      }

      if (layoutInflater != null) {
         try {
            layoutInflater.inflate(this.layoutResource, (ViewGroup)viewParent, this);
         } catch (Exception e) {
            ActivityStateChecker.handleException(e);
         }
      } else {
         // Used when async is false or no inflater is cached: the layout is inflated on the
         // calling thread and finished at once.
         try {
            View view = LayoutInflater.from(this.getContext()).inflate(this.layoutResource, (ViewGroup)viewParent, false);
            this.onInflateFinished(view, this.layoutResource, (ViewGroup)viewParent);
         } catch (Exception e) {
               try {
                  ActivityStateChecker.handleException(e);
               } catch (Exception e1) {
                  ActivityStateChecker.handleException(e1);
               }
         }
      }

   }

   /**
    * Example: a stub at index 2 is removed, and the inflated view is added at index 2 with the
    * stub's layout params. The stub's minimum width and height are copied only when positive.
    */
   private void replaceWithInflated(View inflated, @Nullable ViewGroup root) {
      int width = this.getMinimumWidth();
      int height = this.getMinimumHeight();
      int stubId = 0;
      if (root != null) {
         stubId = root.indexOfChild(this);
         // removeViewInLayout skips the layout request, and the addView that follows triggers one.
         root.removeViewInLayout(this);
      }

      if (width > 0) {
         inflated.setMinimumWidth(width);
      }

      if (height > 0) {
         inflated.setMinimumHeight(height);
      }

      ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
      if (root != null) {
         if (layoutParams != null) {
            root.addView(inflated, stubId, layoutParams);
         } else {
            root.addView(inflated, stubId);
         }
      }

      if (this.inflatedId != 0) {
         inflated.setId(this.inflatedId);
      } else {
         inflated.setId(this.getId());
      }

   }

   public void onInflateFinished(@NonNull View inflatedView, @LayoutRes int resourceId, @Nullable ViewGroup parent) {
      this.replaceWithInflated(inflatedView, parent);
      if (this.inflateListener != null) {
         this.inflateListener.onInflateComplete(inflatedView);
         this.inflateListener = null;
      }

   }

   public <T extends View> void inflateAsync(ViewInflateCallback<T> inflateListener) {
      this.inflateInternal(inflateListener, true);
   }

   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Suggested minimums also account for the background, and resolveMeasuredSize then fits them
      // to the parent's spec.
      int minWidth = this.getSuggestedMinimumWidth();
      int minHeight = this.getSuggestedMinimumHeight();
      int widthSize = resolveMeasuredSize(minWidth, widthMeasureSpec);
      int heightSize = resolveMeasuredSize(minHeight, heightMeasureSpec);
      this.setMeasuredDimension(widthSize, heightSize);
   }
   /**
    * onAsyncInflate is reached only through async inflation, before the view is attached;
    * onInflateComplete comes after the view has replaced the stub.
    */
   public interface ViewInflateCallback<T extends View> {
      @WorkerThread
      void onAsyncInflate(T view);

      @MainThread
      void onInflateComplete(T view);
   }
}
