/*
 * Owns a page bitmap, a render thread and the TextPage bound to them. The constructor starts a
 * PageBitmapDrawer that shares pageCanvas and paint, then builds the bitmap on a background
 * executor; it comes back through the main handler, where swapBitmap installs it and forces a
 * redraw, or it is recycled if the view was released. bindPage and unbindPage link the page and
 * clear ready, and the draw methods paint only while ready, a bitmap and a page are all present.
 * Non-forced redraws can be held back with markRedrawPending and replayed by redrawPendingReset.
 */
package com.tormelin.bookread.text.warehouse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tormelin.bookread.common.BitmapUtils;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.PageBitmapDrawer;
import com.tormelin.bookread.text.textpanel.ParagraphGroup;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.net.utils.NetExecutors;

import java.lang.ref.WeakReference;

/**
 * 持有页面数据 {@link TextPage} 与渲染线程 {@link PageBitmapDrawer}，
 * 管理页面 Bitmap 的创建、绘制与回收。
 * <p>
 * 后台创建的 Bitmap 通过 WeakReference + Handler 回到主线程。
 */
public class PageBitmapView implements ParagraphGroup {

    /** 渲染线程 */
    public PageBitmapDrawer renderThread;
    /** 页面数据 */
    private TextPage page;
    /** 页面 Bitmap */
    public Bitmap bitmap;
    /** 渲染完成标记（绑定新页面时重置为 false） */
    public volatile boolean ready = false;
    /** 绘制 bitmap 时的裁剪区域 */
    private Rect clipRect = new Rect();

    /** 传给渲染线程的 Paint */
    private Paint paint = new Paint();

    /** 为 true 时推迟非强制的重绘 */
    private boolean redrawPending = false;

    /** 有被推迟的重绘，清除推迟标记时补做 */
    private boolean needsRedraw = false;

    /**
     * Set by release; a bitmap that arrives from the background task after that is recycled
     * instead of installed.
     */
    private boolean released = false;

    /**
     * Canvas shared with the render thread; it holds the current bitmap, or null after release or
     * recycle.
     */
    PageBitmapDrawer.PageDrawCanvas pageCanvas = new PageBitmapDrawer.PageDrawCanvas();

    public PageBitmapView() {
        // The thread starts before any bitmap exists; requestRedraw returns early until swapBitmap
        // installs one.
        renderThread = new PageBitmapDrawer(this, pageCanvas, paint);
        renderThread.start();
        createBitmapAsync2();
    }

    private void redrawIfNeeded() {
        if (needsRedraw) {
            requestRedraw(true);
            needsRedraw = false;
        }
    }

    /** 按屏幕尺寸和阅读设置创建 Bitmap */
    private Bitmap createPageBitmap() {
        // Screen-sized; theme mode 1 uses RGB_565, two bytes a pixel with no alpha, any other mode
        // ARGB_8888 at four bytes.
        int[] size = ReaderUtils.getScreenSize();
        return Bitmap.createBitmap(size[0], size[1],
                ReadSettings.getInstance().getThemeMode() == 1 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888
        );
    }

    /** 异步创建页面 Bitmap */
    private void createBitmapAsync2() {
        LogUtils.debug(this, "createBitmapAsync()");
        // Both stages read the weak reference again and stop if the view is gone, so queued work
        // does not keep it alive.
        final WeakReference<PageBitmapView> ref = new WeakReference<>(this);
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PageBitmapView pageBitmapView = ref.get();
                Bitmap bitmap = null;
                if (pageBitmapView != null) {
                    bitmap = pageBitmapView.createPageBitmap();
                } else {
                    return;
                }
                if (bitmap != null) {
                    final Bitmap tmpBitmap = bitmap;
                    // The swap is posted to the main handler so the bitmap field is replaced on
                    // the main thread.
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PageBitmapView pageBitmapView = ref.get();
                            if (pageBitmapView == null) {
                                return;
                            }

                            if(pageBitmapView.released){
                                BitmapUtils.recycleBitmap(tmpBitmap);
                            }else {
                                pageBitmapView.swapBitmap(tmpBitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    /** 按页面尺寸裁剪后绘制 bitmap */
    private void drawPageContent(Canvas canvas) {

        TextPage textPage = this.page;
        if (textPage == null) {
            return;
        }
        // Theme mode 0 uses the alternate padding. Example: a 1080x1920 page with padding 40, 60,
        // 40, 80 clips to (0, 60, 1000, 1840).
        Rect rect = PageGeometry.getPagePadding();
        if (ReadSettings.getInstance().getThemeMode() == 0)
            rect = PageGeometry.getAltPagePadding();
        clipRect.left = 0;//矫正裁剪位置
        clipRect.top = rect.top;
        clipRect.right = textPage.getPageWidth() - (rect.left + rect.right);
        clipRect.bottom = textPage.getPageHeight() - rect.bottom;
        canvas.clipRect(clipRect);
        canvas.drawBitmap(bitmap, 0, 0, null);// 以自身坐标系绘制，外部由canvas平移定位
    }

    /** 替换 Bitmap 并回收旧的 Bitmap */
    private void swapBitmap(Bitmap bitmap) {
        Bitmap old = this.bitmap;
        // The old bitmap is recycled only when it differs from the new one, so the bitmap being
        // installed is never recycled.
        if (old != null && old != bitmap) {
            BitmapUtils.recycleBitmap(old);
        }

        this.bitmap = bitmap;
        pageCanvas.setBitmap(bitmap);
        this.requestRedraw(true);
    }

    /** 绑定页面数据 */
    public void bindPage(TextPage page) {
        // The previous page is detached before the new one is attached, so only the current page
        // points at this group; a null page only detaches.
        if (this.page != null) {
            this.page.setParagraphGroup(null);
        }
        this.page = page;
        if(page!=null){
            page.setParagraphGroup(this);
        }
        if (renderThread != null) {
            // ready is cleared before the thread gets the new page, so the draw methods skip the
            // old content.
            ready = false;
            renderThread.setPageBitmap(page);
        }
    }

	/** 解除当前页面的绑定 */
	public void unbindPage() {
		// Skipped after release, which leaves renderThread null.
		if (renderThread != null) {
			renderThread.setPageBitmap(null);
			renderThread.reset();
			ready = false;
		}
		if(page!=null){
            page.setParagraphGroup(null);
        }
		page = null;
	}

    /**
     * 释放所有资源。
     * <p>内部额外调用 {@link #renderThread}.shutdown() 终止渲染线程。
     */
    public void release() {
        // Order matters: unbind first, mark released so a late bitmap is recycled, detach the
        // canvas before recycling its bitmap, then shut down and null the thread so requestRedraw
        // returns early.
        unbindPage();

        released = true;

        pageCanvas.setBitmap(null);
        BitmapUtils.recycleBitmap(bitmap);
        bitmap = null;

        if (renderThread != null) {
            renderThread.shutdown();
            renderThread = null;
        }
    }

    /**
     * 在指定坐标绘制当前页内容（相对调用方 canvas 坐标系）。
     * <p>绘制流程：将 canvas 平移至 (x, y) 处，再调用 {@link #drawPageContent(Canvas)} 绘制 bitmap。
     *
     * @param x     目标 x 坐标（相对调用方 canvas）
     * @param y     目标 y 坐标（相对调用方 canvas）
     * @param paint 未使用
     */
    public void drawPageAt(Canvas canvas, float x, float y, Paint paint) {
        // All three must hold or nothing is drawn; the paint argument is not used.
        if (!ready) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        if (page == null) {
            return;
        }

        canvas.save();
        canvas.translate(x, y);
        // An exception is logged and swallowed, so restore still runs and the save stack stays
        // balanced.
        try {
            drawPageContent(canvas);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        canvas.restore();
    }

    /**
     * Same as drawPageAt with x fixed at 0.
     */
    public void drawPageAtY(Canvas canvas, float y) {
        if (!ready) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        if (page == null) {
            return;
        }
        canvas.save();
        canvas.translate(0, y);
        try {
            drawPageContent(canvas);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        canvas.restore();
    }

    public void drawWithBitmapOverlay(Bitmap bit, Canvas canvas, float left, float top, Paint paint) {
        if (!ready) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        TextPage p = page;
        if (p == null) {
            return;
        }
        canvas.save();
        // Moves only horizontally; the clip runs from one pixel above top to the page height.
        canvas.translate(left, 0);
        Rect rect = PageGeometry.getPagePadding();
        canvas.clipRect(new RectF(0, top-1, p.getPageWidth() - rect.left - rect.right, p.getPageHeight()));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
        int y = (int) top;
        // Drawn after restore, so in the caller's coordinates: bit is stretched into a band from
        // top-12 to top+23, 35 pixels tall, from x 0 to the bitmap width plus left.
        canvas.drawBitmap(bit, null, new Rect(0, y - 12, (int) (bitmap.getWidth() + left), y + 23), null);
    }

    /** 清除推迟标记，并补做被推迟的重绘 */
    public void redrawPendingReset() {
        // Clears the flag, then replays any held request as a forced one.
        this.redrawPending = false;
        redrawIfNeeded();
    }

    /**
     * 请求重绘当前页
     */
    public void requestRedraw(boolean force) {
        // The thread is read once into a local. A non-forced request is dropped while the thread
        // is drawing, and nothing runs without a page or bitmap. While redraws are pending a
        // non-forced request only sets needsRedraw; a forced one clears it and draws.
        PageBitmapDrawer r = renderThread;
        if (r == null) return;
        // 不强制重绘 且 正在绘制 -> 跳过
        if (!force && r.isDrawing()) {
            return;
        }
        TextPage p = this.page;
        if (p == null) {
            return;
        }
        if (bitmap == null) {
            return;
        }// 初次 Bitmap 尚未准备好
        if (redrawPending && !force) {
            needsRedraw = true;  // 留到 redrawPendingReset 时补做
            return;
        }
        if (needsRedraw) needsRedraw = false;
        if (r != null)
            r.requestDraw();
    }

    public void recycle() {
        // Unlike release, this keeps the render thread and leaves released false; until the new
        // bitmap arrives the draw methods return early.
        unbindPage();
        Bitmap oldBitmap = this.bitmap;
        this.bitmap = null;
        pageCanvas.setBitmap(null);
        BitmapUtils.recycleBitmap(oldBitmap);
        createBitmapAsync2();
    }

    @Override
    public void interruptDraw(boolean force) {
        // Callback from ParagraphGroup, forwarded as a redraw request.
        this.requestRedraw(force);
    }

    public void onAttached() {
    }

    public TextPage getPage() {
        return page;
    }

    public boolean isPageReady() {
        // Depends only on the page having paragraphs, not on the ready flag.
        TextPage p = this.page;
        if (p == null) return false;
        return p.hasParagraphs();
    }

    /** 标记推迟非强制的重绘，直到 redrawPendingReset 被调用 */
    public void markRedrawPending() {
        redrawPending = true;
    }
}
