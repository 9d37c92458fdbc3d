/*
 * Loads a URL into an ImageView with Glide, showing defResource while loading and when the load
 * fails.
 */
package com.cybeno.greatwall.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoaderUtil {
    public static void loadImage(Context context, String url, ImageView imageView, int defResource) {
        Glide.with(context).load(url).placeholder(defResource).error(defResource).into(imageView);
    }
}
