package com.tormelin.bookread.common.view;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The reader's menu grid. With dragging on, a long press on an item picks it up (a drag shadow of
 * the item); with it off (the bottom menu) the grid is a plain grid of click targets.
 */
public class DragGridView extends GridView {
    private boolean canDrag = true;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return canDrag && view.startDragAndDrop(ClipData.newPlainText("position", String.valueOf(position)),
                        new DragShadowBuilder(view), position, 0);
            }
        });
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
        setLongClickable(canDrag);
    }
}
