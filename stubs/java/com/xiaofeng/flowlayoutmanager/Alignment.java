/* Stand-in for FlowLayoutManager's Alignment (com.xiaofeng.android:flowlayoutmanager 1.2.3.2, not served here). */
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT, RIGHT, CENTER
}
