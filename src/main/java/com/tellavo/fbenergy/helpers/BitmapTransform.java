/*
 * Picasso transformation that scales a bitmap so its wider dimension takes that side's limit and
 * the other side keeps the aspect ratio. A 2000x1000 source with limits 800x600 becomes 800x400,
 * and a square source takes the height branch. The source is recycled when a new bitmap was made,
 * and key() ties Picasso's cache entry to both limits.
 */
package com.tellavo.fbenergy.helpers;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BitmapTransform implements Transformation {

    private final int maxWidth;
    private final int maxHeight;
    public BitmapTransform(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }
    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth, targetHeight;
        double aspectRatio;
        if (source.getWidth() > source.getHeight()) {
            targetWidth = maxWidth;
            aspectRatio = (double) source.getHeight() / (double) source.getWidth();
            targetHeight = (int) (targetWidth * aspectRatio);
        } else {
            targetHeight = maxHeight;
            aspectRatio = (double) source.getWidth() / (double) source.getHeight();
            targetWidth = (int) (targetHeight * aspectRatio);
        }
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        if (result != source) {
            source.recycle();
        }
        return result;
    }
    @Override
    public String key() {
        return maxWidth + "x" + maxHeight;
    }
}
