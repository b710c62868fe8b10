/*
 * Glide decoder that accepts any Drawable and wraps it unchanged in a DrawableResource, ignoring
 * the requested width, height and options.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {

    @Nullable
    @Override
    public Resource<Drawable> decode(Drawable source, int width, int height, Options options) throws IOException {
        return DrawableResource.wrap(source);
    }

    @Override
    public boolean handles(Drawable source, Options options) throws IOException {
        // Every source is accepted, so this decoder never declines a Drawable.
        return true;
    }
}
