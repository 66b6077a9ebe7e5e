/*
 * Inflates layouts on a background executor and delivers them on the UI thread. inflate takes a
 * pooled InflateRequest and queues an InflateTask on the SerialExecutor. The task inflates the
 * view and calls onInflateAsync on the worker, then, if the inflater is still reachable, posts
 * performInflate to the UI thread. performInflate inflates again there if the background attempt
 * produced no view, calls onInflateFinished, and returns the request to a pool of at most ten.
 * cancel, pause and resume only forward to the executor.
 */
package com.tormelin.frame.inflate;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pools;

import com.tormelin.analytics.LogDispatcher;
import com.tormelin.common.data.Recyclable;
import com.tormelin.commonlib.AppContext;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public final class AsyncLayoutInflater {
   private static final String TAG = "AsyncLayoutInflater";
   LayoutInflater layoutInflater;
   final SerialExecutor inflateExecutor;
   /**
    * acquire returns null when the pool is empty, and obtainRequest then allocates a new request;
    * a release into a full pool is dropped.
    */
   private final Pools.SynchronizedPool<InflateRequest> requestPool = new Pools.SynchronizedPool<>(10);

   public AsyncLayoutInflater(@NonNull Context c, ExecutorService executorService) {
      this.layoutInflater = LayoutInflater.from(c);
      this.inflateExecutor = new SerialExecutor(executorService);
   }

   @UiThread
   public void inflate(@LayoutRes int resid, @Nullable ViewGroup parent, @NonNull InflateCallback callback) {
      InflateRequest request = this.obtainRequest();
      request.owner = this;
      request.layoutRes = resid;
      request.parent = parent;
      request.callback = callback;
      this.inflateExecutor.execute(new InflateTask(this, request));
   }

   private void performInflate(InflateRequest request) {
      try {
      // A null view means the background inflate threw, so the layout is inflated again here,
      // synchronously. Any failure at this point is logged, and the request is still recycled.
      if (request.view == null) {
         request.view = this.layoutInflater.inflate(request.layoutRes, request.parent, false);
      }

      if (request.callback != null) {
         request.callback.onInflateFinished(request.view, request.layoutRes, request.parent);
      }
      } catch (Exception ex) {
         String message = Log.getStackTraceString(ex);
         LogDispatcher.getInstance().onLog(message);
      }

      if (request != null) {
         this.recycleRequest(request);
      }

   }

   /**
    * Pooled requests come back clean because recycleRequest calls onRelease before pooling them.
    */
   public InflateRequest obtainRequest() {
      InflateRequest request = this.requestPool.acquire();
      if (request == null) {
         request = new InflateRequest();
      }

      return request;
   }

   public void recycleRequest(InflateRequest request) {
      if (request != null) {
         request.onRelease();
         this.requestPool.release(request);
      }

   }

   public void cancel() {
      this.inflateExecutor.clearQueue();
   }

   public void pause() {
      this.inflateExecutor.pause();
   }

   public void resume() {
      this.inflateExecutor.resume();
   }

   public interface InflateCallback {
      @WorkerThread
      void onInflateAsync(@NonNull View view, @LayoutRes int layoutRes, @Nullable ViewGroup parent);

      void onInflateFinished(@NonNull View view, @LayoutRes int layoutRes, @Nullable ViewGroup parent);
   }

   public interface InflaterProvider {
      AsyncLayoutInflater getInflater();
   }

   private static class InflateTask implements Runnable {
      private final InflateRequest request;
      /**
       * Checked before and after the hop to the UI thread; once the reference is cleared,
       * performInflate does not run and the request does not go back to the pool.
       */
      private final WeakReference<AsyncLayoutInflater> inflaterRef;

      public InflateTask(AsyncLayoutInflater layoutInflater, InflateRequest request) {
         this.inflaterRef = new WeakReference<>(layoutInflater);
         this.request = request;
      }

      @Override
      public void run() {
         InflateRequest request = this.request;

         try {
            // attachToRoot is false, so the parent only supplies layout params and the view is not
            // added to it here.
            request.view = request.owner.layoutInflater.inflate(request.layoutRes, request.parent, false);
         } catch (RuntimeException ex) {
               String message = Log.getStackTraceString(ex);
               LogDispatcher.getInstance().onLog(message);
         }

         // Errors from the callback are logged and do not stop the hand-off to the UI thread.
         try {
            request.callback.onInflateAsync(request.view, request.layoutRes, request.parent);
         } catch (Exception e) {
            String message = Log.getStackTraceString(e);
            LogDispatcher.getInstance().onLog(message);
         }

         if (this.inflaterRef.get() == null) {
            return;
         }
         AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               AsyncLayoutInflater inflater = InflateTask.this.inflaterRef.get();
               if (inflater == null) {
                  return;
               }

               inflater.performInflate(request);
            }
         });
      }
   }

   /**
    * Holds one inflation's inputs and result; onRelease clears every field, so a pooled request
    * keeps no view, parent or callback alive.
    */
   public static class InflateRequest implements Recyclable {
      AsyncLayoutInflater owner;
      ViewGroup parent;
      InflateCallback callback;
      @LayoutRes
      int layoutRes;
      View view;

      InflateRequest() {
      }

      @Override
      public void onRelease() {
         this.callback = null;
         this.owner = null;
         this.parent = null;
         this.layoutRes = 0;
         this.view = null;
      }
   }
}
