/*
 * Decodes a stream by reading it whole into a ByteBuffer, wrapping that in an ImageDecoder source,
 * and passing it with the size and options to one TradeConfig the decoder creates at construction.
 * ImageDecoder needs API 28 (P), hence the annotation.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;

import engine.Resource;
import load.BytesBase;
import load.Options;
import util.InputStreams;

/**
 * Decodes {@link Bitmap}s from {@link InputStream InputStreams} through an
 * {@link ImageDecoder} source.
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public final class StreamBitmapDecoder implements BytesBase<InputStream, Bitmap> {
    private final TradeConfig imageDecoder;


    public StreamBitmapDecoder() {
        imageDecoder = new TradeConfig();
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        // Every stream is accepted, so a bad source shows up only when decoding.
        return true;
    }


    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull InputStream source, int width, int height, @NonNull Options options)
            throws IOException {
        // The whole stream is buffered in memory before decoding starts.
        ImageDecoder.Source decodeSource = ImageDecoder.createSource(InputStreams.toByteBuffer(source));
        return imageDecoder.decode(decodeSource, width, height, options);
    }
}
