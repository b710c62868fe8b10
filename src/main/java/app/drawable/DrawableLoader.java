/*
 * Loads a drawable by resource id, trying AppCompat first and falling back to the platform
 * resources with either the given theme or the context's own.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

public final class DrawableLoader {
    /**
     * Cleared for the rest of the process once AppCompat's classes turn out to be missing, so
     * later loads go straight to resources.
     */
    public static volatile boolean preferAppCompat = true;

    public static Drawable load(Context context, @DrawableRes int resId) {
        return loadWithTheme(context, resId, null);
    }

    public static Drawable loadWithTheme(Context context, @DrawableRes int resId, @Nullable Resources.Theme theme) {
        // AppCompat resolves against the context's theme, so a given theme goes to the resources.
        if (preferAppCompat && theme == null) {
            try {
                return loadFromAppCompat(context, resId);
            } catch (NoClassDefFoundError e) {
                preferAppCompat = false;
            } catch (Resources.NotFoundException ignored) {
            }
        }

        // Reached when AppCompat is skipped, missing or cannot find the id; a missing id here is
        // not caught and reaches the caller.
        return loadFromResources(context, resId, theme != null ? theme : context.getTheme());
    }

    public static Drawable loadFromResources(Context context, @DrawableRes int resId, @Nullable Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, theme);
    }

    public static Drawable loadFromAppCompat(Context context, @DrawableRes int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
