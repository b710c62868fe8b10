package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import check.Checks;
import frame.FrameDrawable;
import resource.Preparable;
import resource.ResourceHandle;

/**
 * Holds a non-null drawable and hands out copies when the drawable supports them.
 */
public abstract class BaseDrawableResource<T extends Drawable> implements ResourceHandle<T>, Preparable {
    public final T drawable;

    public BaseDrawableResource(T drawable) {
        this.drawable = (T) Checks.checkNotNull(drawable);
    }

    @Override
    public void prepare() {
        // Uploads the bitmap ahead of the first draw.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof FrameDrawable) {
            ((FrameDrawable) drawable).getFrameBitmap().prepareToDraw();
        }
    }

    @Override
    public final T get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        // Without constant state, copying is impossible and callers share this single instance.
        if (constantState == null) {
            return drawable;
        } else {
            return (T) constantState.newDrawable();
        }
    }
}
