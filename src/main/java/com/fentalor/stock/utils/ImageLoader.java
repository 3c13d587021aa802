/*
 * Loads images with Glide. Most overloads lead to request, which builds a Glide request from any
 * model (url, File or resource id). A placeholder is added only for a non-zero resource, and
 * corner rounding only for a positive radius. The overload with a Drawable placeholder and
 * loadBitmap build their own Glide requests. Many names are aliases that only reorder arguments.
 * loadBitmap blocks its thread, and clearCache splits its work between two threads.
 */
package com.fentalor.stock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;

/**
 * Image loading through Glide: urls, files and drawable resources, with an optional placeholder
 * (shown while loading and on error) and rounded corners.
 */
public final class ImageLoader {

    /**
     * Static helpers only, so it has no instances.
     */
    private ImageLoader() {
    }

    private static RequestBuilder<Drawable> request(Context context, Object model, int placeholder, int radius) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(model);
        // A resource id of 0 means no placeholder. When one is given, it is also shown on error.
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        if (radius > 0) {
            // Example with radius 16: the image is first cropped to the view's bounds, then its
            // corners are rounded by 16 px, so the rounding follows the shown edges.
            builder = builder.transform(new CenterCrop(), new RoundedCorners(radius));
        }
        return builder;
    }

    public static void load(Context context, Object model, ImageView imageView) {
        // The model may be a url String, a File or a resource id, as the aliases below pass.
        request(context, model, 0, 0).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        request(context, url, placeholder, 0).into(imageView);
    }

    /**
     * Same as the overload above, with the placeholder before the view.
     */
    public static void load(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        request(context, url, placeholder, 0).into(imageView);
    }

    /**
     * Takes a Drawable placeholder, so it builds the Glide request directly instead of through
     * request.
     */
    public static void load(Context context, String url, ImageView imageView, Drawable placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // A String matches the Object overload, so this loads with no placeholder.
        load(context, url, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        load(context, url, imageView, placeholder);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        load(context, url, imageView, placeholder);
    }

    public static void loadImageWithPlaceholder(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        load(context, url, placeholder, imageView);
    }

    public static void loadCover(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        // With radius 0 no transform is set by request, and centerCrop is added here.
        request(context, url, placeholder, 0).centerCrop().into(imageView);
    }

    public static void loadPhoto(Context context, String path, ImageView imageView) {
        // Wrapping the path in a File makes Glide read a local file instead of treating the path
        // as a url.
        load(context, new File(path), imageView);
    }

    public static void loadResource(Context context, @DrawableRes int resId, ImageView imageView) {
        // The id is boxed to Integer, which Glide loads as a drawable resource.
        load(context, resId, imageView);
    }

    public static void loadDrawable(Context context, @DrawableRes int resId, ImageView imageView) {
        load(context, resId, imageView);
    }

    public static void display(Context context, File file, ImageView imageView) {
        load(context, file, imageView);
    }

    /**
     * radius is in pixels.
     */
    public static void display(Context context, String url, int radius, ImageView imageView) {
        // A radius of 0 or less gives a plain load without rounding.
        request(context, url, 0, radius).into(imageView);
    }

    public static void display(Context context, String url, int radius, @DrawableRes int placeholder, ImageView imageView) {
        request(context, url, placeholder, radius).into(imageView);
    }

    public static void displayWithPlaceholder(Context context, String url, int radius, @DrawableRes int placeholder, ImageView imageView) {
        display(context, url, radius, placeholder, imageView);
    }

    public static void loadRoundImage(Context context, String url, int radius, ImageView imageView) {
        display(context, url, radius, imageView);
    }

    public static void loadRound(Context context, Object model, int radius, ImageView imageView) {
        request(context, model, 0, radius).into(imageView);
    }

    /**
     * Loads synchronously, so it must not run on the main thread; null when loading fails.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        try {
            // submit().get() waits for the decoded bitmap. Any failure, including an interrupt,
            // returns null.
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clears the memory cache on the main thread and the disk cache on a background thread (Glide
     * allows each only there); callers may run on either.
     */
    public static void clearCache(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> Glide.get(context).clearMemory());
        new Thread(() -> Glide.get(context).clearDiskCache()).start();
    }
}
