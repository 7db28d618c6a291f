/*
 * Expandable list that asks for its full content height: it measures with no practical height
 * bound and rewrites its layout height whenever the row count changes.
 */
package com.soltador.dupx.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

public class CustomExpandableListView extends ExpandableListView {

    private ViewGroup.LayoutParams params;
    private int old_count = 0;

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        old_count=0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getCount() != old_count) {
            old_count = getCount();
            params = getLayoutParams();
            // New height is row count times current view height, e.g. 3 rows at 200 px give 600; a
            // count of 0 gives 0.
            params.height = getCount() * (old_count>0 ? getHeight() : 0 );

            setLayoutParams(params);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size inside the bits MeasureSpec leaves for size, since the top two
        // hold the mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
