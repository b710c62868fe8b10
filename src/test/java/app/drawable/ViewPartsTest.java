/*
 * Exercises small view helpers under Robolectric: the Glide drawable decoder and resource wrapper,
 * DrawableLoader with and without a given theme, the rounded-corner Glide transform, the drag
 * touch listener and two plain state checks. The graphics tests switch Robolectric to native
 * graphics so that pixels drawn into bitmaps can be read back.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.vd.ui.GlideRoundTransform;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.security.MessageDigest;

import app.text.TextHolder;
import overlay.DragTouchListener;
import overlay.OverlayPermission;

@RunWith(RobolectricTestRunner.class)
public class ViewPartsTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawablesAreWrappedSizedCopiedAndLoaded() throws Exception {
        DrawableDecoder decoder = new DrawableDecoder();
        BitmapDrawable bitmap = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        assertTrue(decoder.handles(bitmap, new Options()));
        Resource<Drawable> resource = decoder.decode(bitmap, 0, 0, new Options());
        // The size is the bitmap's byte count: 100 × 50 pixels × 4 bytes for ARGB_8888 = 20000.
        assertEquals(20000, resource.getSize());
        assertEquals(BitmapDrawable.class, resource.getResourceClass());
        // The decoded resource hands out a new drawable rather than the input one.
        assertNotSame(bitmap, resource.get());
        ((DrawableResource) resource).initialize();

        // This anonymous drawable keeps the default null constant state, so there is nothing to
        // copy it from.
        Drawable noState = new Drawable() {
            @Override public void draw(android.graphics.Canvas canvas) { }
            @Override public void setAlpha(int alpha) { }
            @Override public void setColorFilter(android.graphics.ColorFilter colorFilter) { }
            @Override public int getOpacity() { return android.graphics.PixelFormat.OPAQUE; }
            @Override public int getIntrinsicWidth() { return 50; }
        };
        // Without a constant state, wrap returns the very same drawable instead of a copy.
        assertSame(noState, DrawableResource.wrap(noState).get());
        // Its reported size is 1, unlike the byte count reported for the bitmap case.
        assertEquals(1, DrawableResource.wrap(noState).getSize());
        assertThrows(NullPointerException.class, () -> DrawableResource.wrap(null));

        assertTrue(DrawableLoader.load(RuntimeEnvironment.getApplication(), R.drawable.item_tmate_selector) != null);
        assertTrue(DrawableLoader.preferAppCompat);

        // The back arrow takes its colour from the theme: dark on the app's light theme, light on a given dark one.
        ContextThemeWrapper screen = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // Builds a fresh theme from the same resources and forces the AppCompat theme's values
        // onto it.
        Resources.Theme dark = screen.getResources().newTheme();
        dark.applyStyle(R.style.Theme_AppCompat, true);
        // A red channel below 128 means a dark centre pixel, and above 128 a light one; the icon
        // is expected to be drawn through its centre.
        assertTrue(Color.red(centrePixel(DrawableLoader.load(screen, R.drawable.abc_ic_ab_back_material))) < 128);
        assertTrue(Color.red(centrePixel(DrawableLoader.loadWithTheme(screen, R.drawable.abc_ic_ab_back_material, dark))) > 128);
    }

    /**
     * Draws the drawable into a 24 × 24 bitmap and returns the middle pixel at (12, 12).
     */
    private static int centrePixel(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 24, 24);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(12, 12);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRoundTransformCropsThenClearsTheCorners() throws Exception {
        // 10 is the corner radius, matching the larger instance below built with 20.
        GlideRoundTransform transform = new GlideRoundTransform(RuntimeEnvironment.getApplication(), 10);
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);

        // Reduces the 200 × 100 source to 50 × 50 and rounds its corners; the pool adapter keeps
        // no bitmaps for reuse.
        Bitmap rounded = transform.transform(new BitmapPoolAdapter(), source, 50, 50);

        assertEquals(50, rounded.getWidth());
        // The top-left pixel lies outside the rounded corner, so it is fully transparent, while
        // the centre keeps the source red.
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        assertEquals(Color.RED, rounded.getPixel(25, 25));

        // Glide keys its caches by the transformation: another radius or a plain crop is another key.
        GlideRoundTransform larger = new GlideRoundTransform(RuntimeEnvironment.getApplication(), 20);
        assertEquals(transform, new GlideRoundTransform(RuntimeEnvironment.getApplication(), 10));
        assertNotEquals(transform, larger);
        assertNotEquals(transform, new CenterCrop());
        MessageDigest key = MessageDigest.getInstance("SHA-256");
        MessageDigest largerKey = MessageDigest.getInstance("SHA-256");
        transform.updateDiskCacheKey(key);
        larger.updateDiskCacheKey(largerKey);
        // Different radii must feed different bytes into the disk cache key digest.
        assertFalse(MessageDigest.isEqual(key.digest(), largerKey.digest()));
    }

    @Test
    public void aDragKeepsTheViewWithinItsLimitsAndConsumesOnlyARealDrag() {
        View target = new View(RuntimeEnvironment.getApplication());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(10, 10);
        params.leftMargin = 100;
        target.setLayoutParams(params);
        // The limits clamp the margins below: the left margin stops at 300 and neither margin goes
        // under 0.
        DragTouchListener drag = new DragTouchListener(target, 300, 200);

        // The down only records the starting point and returns false.
        assertFalse(drag.onTouch(target, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 50, 0)));
        // Margin = start margin + pointer offset from the down: left 100 + (900 − 300) = 700
        // clamps to 300, and top 0 + (20 − 50) = −30 clamps to 0.
        drag.onTouch(target, MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 900, 20, 0));
        assertEquals(300, params.leftMargin);
        assertEquals(0, params.topMargin);
        // Offsets still count from the down point, not the last move: 100 + (250 − 300) = 50 and 0
        // + (150 − 50) = 100.
        drag.onTouch(target, MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 250, 150, 0));
        assertEquals(50, params.leftMargin);
        assertEquals(100, params.topMargin);
        // The up after a real move returns true, consuming the event.
        assertTrue(drag.onTouch(target, MotionEvent.obtain(0, 3, MotionEvent.ACTION_UP, 250, 150, 0)));

        drag.onTouch(target, MotionEvent.obtain(0, 4, MotionEvent.ACTION_DOWN, 250, 150, 0));
        // A move of 3 by 2 pixels is not treated as a drag, so this up returns false.
        assertFalse(drag.onTouch(target, MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 253, 152, 0)));
    }

    @Test
    public void plainPartsAnswerTheirState() {
        // A new holder starts without text, and the test application is expected to lack overlay
        // permission.
        assertNull(new TextHolder().getText());
        assertFalse(OverlayPermission.hasOverlayPermission(RuntimeEnvironment.getApplication()));
    }
}
