/*
 * Stand-in for the support library's android.support.v4.widget.Space (gridlayout-v7 28 refers to
 * it; support-v4 19.1.0 lacks it): an empty, invisible View that only takes room.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class Space extends View {

    public Space(Context context) {
        this(context, null);
    }

    public Space(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Space(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Draws nothing.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * Takes the size the spec asks for, or the minimum size when the spec leaves it open.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(sizeFor(getSuggestedMinimumWidth(), widthMeasureSpec),
                sizeFor(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private static int sizeFor(int minimum, int measureSpec) {
        int size = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(minimum, size);
            default:
                return minimum;
        }
    }
}
