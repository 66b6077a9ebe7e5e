/*
 * Embeds an Android view as one block paragraph on a text page. Subclasses create the view and
 * bind data to it. layout measures the view at the fixed content width with unbounded height,
 * picks its top on the page, and returns its bottom so BaseParagraph can tell whether it fits.
 * prepareView attaches the view to the page container at that top. draw2 paints it translated by
 * top when it fits and is visible and attached. Taps reach children exposed by a
 * ChildViewsProvider after being mapped into the view's coordinates. onPause detaches the view and
 * clears the reference.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.MainThread;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.ReadViewHelper;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.UpdateListener;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.bookread.setting.ReadSettings;

public abstract class ClippedPageView<T extends View> extends BaseParagraph implements ParagraphRenderer,
		ParagraphTouchListener {
	/**
	 * top and bottom are the page-space vertical range set by layout; drawing, hit tests and
	 * containsPoint all depend on them.
	 */
	private float top;
	private float bottom;
	private float measuredHeight = 0;
    /**
     * The width given to the constructor, used as the exact width for every measure and layout.
     */
    private float contentWidth = 0;

	T view;

	public ClippedPageView(Context context, StringBuffer data, int width) {
		super(data);
        this.contentWidth = width;

		// Runs during this constructor, before a subclass's own field initializers and constructor
		// body, so createView must not depend on them.
		T view = createView(context);
        this.view = view;

		// Failures here are logged and the view is kept.
		try {
			ReadViewHelper.initView(view);
		} catch (Throwable e) {
			LogUtil.printError(e);
		}
	}

    /**
     * Starts from childView's hit rect, then adds the x/y of each ancestor walked upward, up to
     * but not including parentView. If the parent chain ends before reaching parentView, the rect
     * keeps only the offsets added so far.
     */
    private void offsetRectToParent(View childView, View parentView, Rect rect) {
        childView.getHitRect(rect);

        if (childView == parentView) return;

        View parent = null;
        View current = childView;

        do {
            parent = (View) current.getParent();
            if (parent == null || parent == parentView) {
                return;
            }

            // Example: a child whose hit rect starts at (10,20), inside a group at (30,40) under
            // the root, ends up at (40,60).
            rect.offset((int) parent.getX(), (int) parent.getY());

            current = parent;
        } while (current != parentView);
    }

	@Override
	protected boolean isTouchInside(float x, float y) {
		T view = this.view;
		if (view instanceof ChildViewsProvider) {
			int offsetX = (int) x;
			// Touch y is page space, so top is subtracted; x is used as is because prepareView
			// places the view at left margin 0. Example: a tap at y 650 with top 500 tests y 150.
			int offsetY = (int) (y - top);
			
			ChildViewsProvider childViewsProvider = (ChildViewsProvider) view;
			Rect drawRect = new Rect();
			View[] childViews = childViewsProvider.getChildViews();
            // A null child array means the block has no touch area.
            if (childViews == null) {
                return false;
            }
			
			for(View childView: childViews) {
				if (childView == null) {
					continue;
				}

                offsetRectToParent(childView, this.view, drawRect);
				
				if (drawRect.contains(offsetX, offsetY)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Override
	protected void onClick2(int x , int y) {
        final int duration = 900;
        // When the check for this view's hash code over a 900 ms window returns false, the click
        // is dropped.
        if (!ReaderUtils.isRepeatedAction(view.hashCode(), duration)) {
            return;
        }

        if (view instanceof ChildViewsProvider) {
			int offsetY = (int) (y - top);
			
			Rect drawRect = new Rect();
			View[] childViews = ((ChildViewsProvider) view).getChildViews();
            if (childViews == null) {
                return;
            }

			// Unlike isTouchInside, this does not stop at the first match, so every child whose
			// rect holds the point gets performClick.
			for (View childView : childViews) {
				if (childView == null) {
					continue;
				}

                offsetRectToParent(childView, this.view, drawRect);

				if (drawRect.contains(x, offsetY)) {
					childView.performClick();
				}
			}
		}
	}

	@Override
	public void release3() {
		try {
			if (view != null) {
				view.destroyDrawingCache();
			}
		} catch (Exception e) {
            LogUtils.logError(e);
		}
	}

    /**
     * Returns true after onPause has cleared the view, when the view is not VISIBLE, or when it is
     * not attached. Drawing therefore needs prepareView to have added it to a window.
     */
    protected boolean isHidden() {
    	if(null == view)
    		return true;
    	if(view.getVisibility() != View.VISIBLE)
    		return true;
    	return !view.isAttachedToWindow();
    }
	
	@Override
	@MainThread
	public void draw2(Canvas canvas, Paint mPaint) {		
		// An overflowing block is not painted at all, not even partly.
		if (!isNotOverflow())
			return;
		if(isHidden())
			return;
		
		try {
			// save and restore keep the translation by top from affecting later paragraphs drawn
			// on the same canvas.
			canvas.save();
			canvas.translate(0, top);
			view.draw(canvas);
			canvas.restore();
		} catch (Throwable e) {
            LogUtils.logError(e);
		}
	}
	
	/**装饰颜色*/
	public void refreshLayer() {
		if (view != null) {
			// Theme index 0 is used in day mode and 1 otherwise; then every view in the tree is
			// asked to update.
			ThemeTagApplier.applyThemeRecursive(view, ReadSettings.getInstance().isDayMode() ? 0 : 1);
			recycleViews(view);
		}
	}
	
	/**
	 * Walks the tree depth-first, calling onUpdate on each view that is an UpdateListener and on
	 * each style holder tag that is one.
	 */
	public void recycleViews(View v) {
        if (v == null) {
            return;
        }

		if(v instanceof UpdateListener) {
			((UpdateListener)v).onUpdate();
		}
		
		Object holder = v.getTag(R.id.style_view_holder);
		if(holder instanceof UpdateListener) {
			((UpdateListener)holder).onUpdate();
		}
		
		if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            int count = vp.getChildCount();
			for (int i = 0; i < count; i++) {
				recycleViews(vp.getChildAt(i));
			}
		}
	}

	protected boolean isScrollable() {
		return false;
	}
	
    abstract void bindView(T view);
	/**
	 * 强制重新计算大小
	 */
	protected void remeasure() {
		// Off the main thread this returns without measuring.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			return;
		}
		
		T view = getView();
		if (view == null) {
			return;
		}
		
		int currentHeight = view.getHeight();
		int currentWidth = view.getWidth();
		// Re-measures at the current width with unbounded height to find the height the content
		// now needs.
		view.measure(View.MeasureSpec.makeMeasureSpec(currentWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int newHeight = view.getMeasuredHeight();
		
		// Example: a height of 300 that now measures 360 asks a TextViewerActivity to save reading
		// progress. An equal or smaller height only calls onContentChanged.
		if (newHeight > currentHeight) {
			Activity activity = ActivityUtils.getActivity(view);
			if (activity instanceof TextViewerActivity) {
				((TextViewerActivity)activity).saveReadingProgress();
			}
		} else {
			onContentChanged();
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		if (view instanceof RefreshCallback) {
			((RefreshCallback) view).onRefresh();
		}
	}

    /**
     * Returns 0 by default, so an anchored block starts exactly at the y it is given.
     */
    protected int computeOffset(float height) {
        return 0;
    }

    /**
     * When true, top is the larger of y and computeOffset; when false, the block is pinned to the
     * page bottom.
     */
    protected boolean isAnchoredToBottom() {
        return true;
    }

    abstract T createView(Context context);

    protected boolean isFullScreen() {
        return false;
    }

    @Override
	public float layout(float start, float y, int maxHeight) {
        T view = this.view;
        // Data is bound before measuring so the height reflects the current content.
        bindView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec((int) contentWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        measuredHeight = view.getMeasuredHeight();

        // if content height exceeds page height and is scrollable, measure again
        if (measuredHeight + y > maxHeight && this.isScrollable()) {
            view.measure(View.MeasureSpec.makeMeasureSpec((int) contentWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            measuredHeight = view.getMeasuredHeight();
        }

        if (this.isAnchoredToBottom()) {
            // Example: y 400 with offset 0 gives top 400, and a height of 250 gives bottom 650.
            // With anchoring off, maxHeight 1000 and height 250 give top 750.
            float yOffset = Math.max(y, computeOffset(maxHeight));
            top = yOffset;
        } else {
            top = maxHeight - measuredHeight;
        }
        bottom = top + measuredHeight;

        // Once the view has layout params, as after prepareView, only the size is recorded for the
        // parent to use. Without params, the view is laid out directly at the origin so draw2 can
        // still paint it.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = (int) contentWidth;
            params.height = (int) measuredHeight;
        } else {
            view.layout(0, 0, (int) contentWidth, (int) measuredHeight);
        }

        return bottom;
    }

	@Override
	public void prepareView(ViewGroup page) {
        // addView supplies default layout params when the view has none, which is why params is
        // read without a null check. The view must not already have a parent.
        page.addView(view);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) contentWidth;
        params.height = (int) measuredHeight;
        // The top margin places the view at the same y that draw2 and the touch mapping use; other
        // param types keep no offset.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = (int) top;
        }
        
        refreshLayer();
	}

	@Override
	public void onPause() {
		if (view == null) {
			return;
		}

		try {
			ViewParent parent = view.getParent();
			if (parent instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) parent;
				viewGroup.removeView(view);
			}
		} catch (Exception e) {} finally {
			// The reference is cleared even if removal throws. Afterwards isHidden reports true
			// and release3 and refreshLayer do nothing.
			view = null;
		}
		
		try {
			super.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The copy shares the same view instance as the source.
	 */
	public ClippedPageView(ClippedPageView<T> pageView) {
		super(pageView);
        this.top = pageView.top;
        this.bottom = pageView.bottom;
		this.measuredHeight = pageView.measuredHeight;
        this.contentWidth = pageView.contentWidth;
        this.view = pageView.view;
	}

    public T getView() {
        return view;
    }

    public interface ChildViewsProvider {
		View[] getChildViews();
		
		void onChildClick();
	}

    public interface Releasable {
		void release();
	}

	@Override
	public float getTop() {
		return this.top;
	}

	@Override
	public float getHeight() {
		return measuredHeight;
	}

    protected float getWidth() {
        return contentWidth;
    }

	@Override
	public boolean containsPoint(int scroll, float y) {
		// Both ends are inclusive.
		return y >= top && y <= bottom;
	}

	@Override
	protected void onTouchDown() {
		// Both the start and the end of a press notify onContentChanged.
		onContentChanged();
	}

	@Override
	protected void onTouchUp() {
		onContentChanged();
	}

}
