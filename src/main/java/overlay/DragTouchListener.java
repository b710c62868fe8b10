/*
 * Lets the user drag a view inside a FrameLayout by rewriting its left and top margins as the
 * finger moves, keeping each margin between 0 and a fixed limit. ACTION_DOWN records where the
 * touch began and how far it sits from the view's current margins; ACTION_MOVE applies that offset
 * to every new position. On ACTION_UP a movement of at least 5 pixels on either axis consumes the
 * event so the drag is not also taken as a tap. The target's layout params must be
 * FrameLayout.LayoutParams, or the casts throw.
 */
package overlay;

import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DragTouchListener implements android.view.View.OnTouchListener {
    /**
     * Largest left and top margins the view may reach, in the same pixel units as the margins; the
     * lower bound is always 0.
     */
    public final int leftLimit, topLimit;
    public final android.view.View targetView;
    /**
     * downX and downY are used only to measure total movement at release; the touch offsets keep
     * the finger at the same spot on the view while it moves.
     */
    public int downY, touchOffsetY, touchOffsetX;
    public int downX;

    public DragTouchListener(final android.view.View target,
                             final int leftLimit, final int topLimit) {
        this.leftLimit = leftLimit;
        this.topLimit = topLimit;
        targetView = target;
    }

    @Override
    public boolean onTouch(android.view.View view, MotionEvent motionEvent) {
        // Raw screen coordinates are used because they do not change as the view itself moves,
        // unlike coordinates relative to the view.
        int x_cord = (int) motionEvent.getRawX();
        int y_cord = (int) motionEvent.getRawY();

        // The mask drops the pointer index bits.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                downX = x_cord;
                downY = y_cord;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
                // Example: touching at raw x 300 while leftMargin is 250 gives an offset of 50, so
                // a later move to x 420 sets leftMargin to 370.
                touchOffsetX = x_cord - layoutParams.leftMargin;
                touchOffsetY = y_cord - layoutParams.topMargin;

                break;
            case MotionEvent.ACTION_UP:
                // The pointer moved far enough to count as a drag, so the release is consumed
                if (Math.abs(downY - y_cord) >= 5 || Math.abs(downX - x_cord) >= 5) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                layoutParams = (FrameLayout.LayoutParams)targetView.getLayoutParams();
                layoutParams.leftMargin = x_cord - touchOffsetX;
                layoutParams.topMargin = y_cord - touchOffsetY;
                // Upper limits are applied first and 0 last, so with a negative limit the margin
                // ends at 0; with leftLimit 320, the 370 above becomes 320.
                if (layoutParams.leftMargin >= leftLimit)
                    layoutParams.leftMargin = leftLimit;
                if (layoutParams.topMargin >= topLimit)
                    layoutParams.topMargin = topLimit;
                if (layoutParams.leftMargin <= 0)
                    layoutParams.leftMargin = 0;
                if (layoutParams.topMargin <= 0)
                    layoutParams.topMargin = 0;
                targetView.setLayoutParams(layoutParams);
                break;
        }
        // Returning false lets the view's own touch handling see the event too; the later MOVE and
        // UP events reach this listener only when that handling consumes the DOWN, as a clickable
        // view does.
        return false;
    }
}
