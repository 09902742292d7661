/*
 * Implements the image picker's ImageLoader by giving the path to Glide, tying the request to the
 * ImageView. The constructor's context is not kept.
 */
package com.nordeza.gkwrongsdk.ui.camera;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import imagepicker.utils.ImageLoader;

/**
 * 相册里的图片用 Glide 显示
 */
public class GlideLoader implements ImageLoader {

    public GlideLoader(Context context) {
    }

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView).load(imagePath).into(imageView);
    }
}
