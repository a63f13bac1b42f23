/*
 * Loads an image from a content Uri as a Bitmap, shrinking it either by a decode-time sample size
 * or by scaling to a fixed pixel budget, then turning it upright according to its EXIF orientation
 * tag; it can also compress a Bitmap into a Base64 string. The Uri is reopened for every read,
 * since each decode or EXIF read uses up its own stream. Rotation recycles the decoded bitmap, so
 * only the returned Bitmap is usable.
 */
package com.braberex.android.util.graphics.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageOrientationFixer {
    private static final Logger log = LoggerFactory.getLogger(ImageOrientationFixer.class);

    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage) throws IOException {
        int MAX_HEIGHT = 512;
        int MAX_WIDTH = 512;
        return handleSamplingAndRotationBitmap(context, selectedImage, MAX_HEIGHT, MAX_WIDTH);
    }

    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage, int reqHeight, int reqWidth) throws IOException {
        log.debug("handling orientation rotation starting");
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode fills outWidth and outHeight without allocating
        // pixels and returns null, which is why the stream is opened twice.
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqHeight, reqWidth);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        img = rotateImageIfRequired(context, img, selectedImage);

        log.debug("handling orientation rotation ended");
        return img;
    }

    public static Bitmap handleBitmapScaling(Context context, Uri selectedImage, boolean filter) throws IOException {
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        // The float cast keeps the ratio fractional; 4000 x 3000 gives 1.333.
        double aspectRatio = (float) img.getWidth() / img.getHeight();
        // Target pixel count of the scaled image
        double maxPixels = 1.9922944E06;

        // Width sqrt(r*max) and height sqrt(max/r) multiply to max while keeping ratio r: 4000 x
        // 3000 becomes about 1629 x 1222, near 1.99 million pixels; smaller images are enlarged
        // the same way.
        double squareSide = Math.sqrt(aspectRatio * maxPixels);
        double squareHeight = Math.sqrt(maxPixels / aspectRatio);
        img = Bitmap.createScaledBitmap(img, (int) squareSide, (int) squareHeight, filter);


        img = rotateImageIfRequired(context, img, selectedImage);

        return img;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqHeight, int reqWidth) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = Math.round((float) height / (float) reqHeight);
            int halfWidth = Math.round((float) width / (float) reqWidth);
            float totalPixels = width * height;
            float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Raises the sample size by one until the sampled pixel count fits within twice the
            // requested area: 4000 x 3000 against 512 x 512 is 12,000,000 pixels with a cap of
            // 524,288, so 4 leaves 750,000 and 5 gives 480,000, returning 5.
            while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {
        ExifInterface ei;
        // Above Marshmallow the EXIF data is read from the content stream; otherwise the Uri's
        // path is opened as a file path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            InputStream in = context.getContentResolver().openInputStream(selectedImage);
            ei = new ExifInterface(in);
            in.close();

        } else {
            ei = new ExifInterface(selectedImage.getPath());
        }
        // A missing tag reads as normal, and any value other than the three rotations, mirrored
        // ones included, leaves the image unchanged.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);

            default:
                return img;
        }
    }

    private static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Passing true filters the rotated pixels; the source is recycled right after, so callers
        // must drop their reference to it.
        Bitmap rotatedImage = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return rotatedImage;
    }

    /**
     * Returns base64-encoded output of the bitmap image with the given compression scheme
     *
     * @param bitmap         the image to encode
     * @param compressFormat the compression format
     * @param quality        the compression quality
     * @return the base64-encoded image
     */
    public static String bitmapToBase64Encoded(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {

        // getByteCount is the uncompressed in-memory size, logged for comparison with the encoded
        // length.
        long byteCount = bitmap.getByteCount();
        log.debug("base64 encoding starting image byte count {}", byteCount);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, outputStream);
        byte[] byteImage = outputStream.toByteArray();
        // NO_WRAP yields a single line with no inserted line breaks.
        String encodedImage = Base64.encodeToString(byteImage, Base64.NO_WRAP);
        log.debug("base64 ended encoded string length {}", (long) encodedImage.length());
        return encodedImage;
    }
}
