/*
 * readPictureDegree maps a file's EXIF orientation to 0, 90, 180 or 270. rotateBitmapByDegree can
 * apply that angle to the bitmap createBitmap decodes, giving an upright copy.
 */
package com.weldano.ebschool.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads a photo and turns it upright by the angle its EXIF data records.
 */
public class ImageUtils {

    public int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations give 0, as do a missing tag and an unreadable
            // file.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public Bitmap createBitmap(String path) {
        // Decodes at full size and returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Width and height swap for 90 and 270. Filtering smooths the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
