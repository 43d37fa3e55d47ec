/*
 * Static image helpers: they resolve a Uri to a file path, read EXIF rotation, decode a
 * downsampled bitmap, and write bitmaps to disk, with saveDisplayFile placing new files under
 * Constants.TEMP_IMG_PATH. Failures come back as null, 0 or a write that is quietly skipped, never
 * as a thrown exception.
 */
package com.caldanor.weihai.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.caldanor.weihai.base.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 是否有外部存储（SD 卡）
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 由 Uri 取图片文件路径（file: 直接取路径，content: 查媒体库），取不到返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri carries the path directly; any other scheme goes to the content resolver.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // DATA column; the catch below then leads to null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            // 没有该列或查询失败
        } finally {
            // The cursor is closed on every path, including the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 读取照片的旋转角度（0/90/180/270）
     */
    public static int readPictureDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three plain rotations are mapped; mirrored or transposed orientations, a
            // missing tag and an unreadable file all give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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

    /**
     * 按目标宽高采样读取图片
     */
    public static Bitmap convertToBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while the image, divided by the next sample, still covers both
            // targets. Example: 4000x3000 with target 1000x750 passes at 2 (2000x1500) and at 4
            // (1000x750) but not at 8 (500), so it decodes at 1/4, giving 1000x750. A non-positive
            // target keeps sample 1 and full size.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把图片保存到指定路径（.png 存 PNG，否则 JPEG）
     */
    public static void savePhotoToSDCard(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The extension test ignores case, so .PNG also writes PNG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            // Write errors are only printed, so the caller sees no failure.
            e.printStackTrace();
        }
    }

    /**
     * 把图片另存到临时目录中的新文件并返回它（不改动原图）
     */
    public static File saveDisplayFile(Bitmap bitmap) {
        // Always PNG, named by the current time in milliseconds; relies on TEMP_IMG_PATH ending
        // with a separator.
        String path = Constants.TEMP_IMG_PATH + "display_" + System.currentTimeMillis() + ".png";
        savePhotoToSDCard(bitmap, path);
        // Returned whether or not the write succeeded.
        return new File(path);
    }
}
