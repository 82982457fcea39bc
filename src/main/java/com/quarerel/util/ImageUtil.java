/*
 * Turns images into base64 text. Bitmaps are JPEG- or PNG-encoded into a byte buffer and then
 * encoded with Android's Base64. A file path is either read raw and encoded, or decoded at reduced
 * size first. The reduced-size path goes through getSmallBitmap, which uses calculateInSampleSize
 * on the image bounds, and then through compressBase64Image, which lowers JPEG quality until the
 * size fits.
 */
package com.quarerel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.thoughtworks.xstream.core.util.Base64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import jsd.lib.utils.LogUtils;

import org.apache.commons.io.FileUtils;

public class ImageUtil {
    /**
     * Bitmap按JPEG质量40压缩后转成base64字符串
     **/
    public static String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Re-encodes as JPEG at quality 40 whatever the bitmap's source format, so any
        // transparency is lost.
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        byte[] bytes = bos.toByteArray();
        // DEFAULT wraps long output with line breaks.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 文件内容转成base64字符串
     **/
    public static String File2StrByBase64(String imagePath) throws IOException {
        Base64Encoder encoder = new Base64Encoder();
        // Reads the whole file into memory and encodes its bytes unchanged; an IOException
        // propagates to the caller, unlike in the bitmap methods.
        return encoder.encode(FileUtils.readFileToByteArray(new File(imagePath)));
    }

    public static String bitmapCompressToStringBase64(String imagePath, int width, int height) {

        // getSmallBitmap yields null when the file cannot be decoded; compressBase64Image then
        // fails inside its try and returns null.
        Bitmap bit = getSmallBitmap(imagePath, width, height);

        // The bitmap is created here and recycled by compressBase64Image; the size limit passed is
        // 500 KB.
        return compressBase64Image(bit, 500, "jpg");
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // No scaling when the image already fits: 800x600 against a 1000x1000 request gives 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Example: 4000x3000 against 1000x1000 gives ratios 3 for height and 4 for width, so 3 is
        // returned. A zero request on one side makes that ratio Math.round(Infinity), which is
        // Integer.MAX_VALUE, so the other side decides.
        return inSampleSize;
    }

    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        // Only both dimensions zero means a full-size decode; a zero in just one still takes the
        // scaled path.
        if (0 == reqWidth && 0 == reqHeight) {
            bitmap = BitmapFactory.decodeFile(filePath);
        } else {
            // 首先不加载图片,仅获取图片尺寸
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
            options.inJustDecodeBounds = true;
            // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
            BitmapFactory.decodeFile(filePath, options);
            // 计算缩放比
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // 当inJustDecodeBounds设为false时,BitmapFactory.decode...就会返回图片对象了
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }
        return bitmap;
    }

    /***
     * @param img       原Bitmap
     * @param maxWidth  压缩后的最大大小(KB)
     * @param imageType 图片类型 "jpg","png"
     */
    public static String compressBase64Image(Bitmap img, int maxWidth, String imageType) {
        // Recycles img in every outcome, so callers must not use the bitmap afterwards; any
        // exception is logged and yields null.
        ByteArrayOutputStream baos = null;

        try {

            int quality = 100;
            baos = new ByteArrayOutputStream();

            if (imageType.equalsIgnoreCase("png")) {
                img.compress(Bitmap.CompressFormat.PNG, quality, baos);
            } else {
                img.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            // maxWidth is a size limit in KB, compared after integer division. Quality is lowered
            // after each encode, so the first pass repeats quality 100 and the sequence runs 100,
            // 100, 90, 80 and so on down to 0; what is still above the limit then (a PNG, which
            // ignores quality, or a huge JPEG) is returned as it is.
            while ((baos.toByteArray().length / 1024) > maxWidth && quality >= 0) {
                baos.reset();
                if (imageType.equalsIgnoreCase("png")) {
                    img.compress(Bitmap.CompressFormat.PNG, quality, baos);
                } else {
                    img.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
                quality -= 10;
                LogUtils.e(baos.toByteArray().length);
            }
            byte[] imgBytes = baos.toByteArray();
            LogUtils.e(imgBytes.length);
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);


        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            try {
                if (img != null) {
                    // Runs after the return value has been built, so the encoded string is
                    // unaffected.
                    img.recycle();
                }
                baos.close();
            } catch (IOException e) {

            }
        }

        return null;
    }
}
