package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import decode.DecodeOptions;
import decode.Decoder;
import resource.ResourceHandle;

import java.io.IOException;

public class DrawableDecoder implements Decoder<Drawable, Drawable> {

    @Nullable
    @Override
    public ResourceHandle<Drawable> decode(Drawable source, int width, int height, DecodeOptions options) throws IOException {
        return DrawableResource.wrap(source);
    }

    @Override
    public boolean canDecode(Drawable source, DecodeOptions options) throws IOException {
        // Every drawable is accepted.
        return true;
    }
}
