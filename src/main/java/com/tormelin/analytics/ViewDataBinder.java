package com.tormelin.analytics;

import android.view.View;

/**
 * 描述View如何绑定数据，此类负责管理View的内容.
 *
 */
public interface ViewDataBinder<D> {
	/**
	 * 将dataItem绑定到view上
	 */
	public void bind(View view, D dataItem);
}
