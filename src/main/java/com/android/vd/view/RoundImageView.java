/*
 * Draws an image view through a rounded-rectangle clip. setCornerRadii fills the radius array and
 * requests a redraw. Each onDraw rebuilds the path at the view's current size, clips to it and
 * draws the image inside. All radii start at 0, giving square corners.
 */
package com.android.vd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a rectangle whose four corners each have their own radius.
 */
public class RoundImageView extends AppCompatImageView {
    /**
     * Holds eight values, an x and a y radius for each corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    public final float[] radii = new float[8];
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        int[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < corners.length; i++) {
            // Each corner gets equal x and y radii. For example, topRight 12 fills slots 2 and 3
            // with 12.
            radii[2 * i] = corners[i];
            radii[2 * i + 1] = corners[i];
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so the clip follows size changes without a layout callback.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // save and restore limit the clip to the image, so later drawing on the same canvas is not
        // cut.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
