package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

public final class DrawableResource extends BaseDrawableResource<Drawable> {

    public DrawableResource(Drawable drawable) {
        super(drawable);
    }

    /**
     * Wraps the given {@link Drawable} in a new {@link DrawableResource}.
     *
     * @param drawable The {@link Drawable} to wrap.
     */
    public static Resource<Drawable> wrap(Drawable drawable) {
        return new DrawableResource(drawable);
    }

    @Override
    public void recycle() {
    }

    @Override
    public Class<Drawable> getResourceClass() {
        // Reports the runtime class of the wrapped drawable, not Drawable itself.
        return (Class<Drawable>) drawable.getClass();
    }

    /**
     * Example: 100×50 gives 20000. A drawable without intrinsic size reports -1, so -1×50×4 is
     * negative and clamps to 1.
     */
    @Override
    public int getSize() {
        // estimate assuming 4 bytes per pixel
        return Math.max(1,
                drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight()
                        * 4);
    }
}
