/*
 * Decodes a barcode from an image file on a background thread and reports the outcome to a
 * callback. run loads a downsampled bitmap, limits the reader to 1D, QR and Data Matrix formats,
 * and tries a hybrid binarizer first. If that throws, it retries the same bitmap with a global
 * histogram binarizer. The callback runs on this worker thread.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.android.decode.BitmapLuminanceSource;
import com.google.zxing.client.android.decode.DecodeImgCallback;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class DecodeImgThread extends Thread {
    private String imgPath;
    private DecodeImgCallback callback;
    private Bitmap scanBitmap;
    
    public DecodeImgThread (String imgPath, DecodeImgCallback callback) {
        this.imgPath = imgPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // Missing path or callback ends the thread without reporting anything.
        if (imgPath == null || callback == null) {
            return;
        }
        // The 400x400 target only affects files larger than 300 KB, as getBitmap shows.
        Bitmap bitmap = getBitmap(imgPath, 400, 400);
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        // 解码的参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        // 可以解析的编码类型
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        //这里设置可扫描的类型，我这里选择了都支持
        decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // 设置解析配置参数
        multiFormatReader.setHints(hints);

        // 开始对图像资源解码
        Result result = null;
        try {
            // Any exception here, including a missing code, leads to the second attempt below.
            result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap))));
            Log.i("解析结果", result.getText());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("解析结果", e.toString());
            // 失败时改用全局直方图二值化再试一次
            try {
                BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
                GlobalHistogramBinarizer binarizer = new GlobalHistogramBinarizer(source);
                // Reuses the same reader and its format hints.
                result = multiFormatReader.decodeWithState(new BinaryBitmap(binarizer));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // The callback gets exactly one call: success with the result, or failure when both
        // attempts gave none.
        if (result != null) {
            callback.onImageDecodeSuccess(result);
        } else {
            callback.onImageDecodeFailed();
        }
    }

    private static Bitmap getBitmap(String path, int width, int height) {
        File file = new File(path);
        // A missing file reports length 0, so it skips sampling.
        long fileSize = file.length();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, which calculateInSampleSize needs
        // before the real decode.
        options.inJustDecodeBounds = true;//只解码边框

        // decode the file
        BitmapFactory.decodeFile(path, options);

        if (fileSize > 300 * 1024) {
            // calculate sample size
            options.inSampleSize = calculateInSampleSize(options, width, height);
        }

        // decode file using newly calculated options
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // 计算图片解码时需要的采样率
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Halves width and height together, doubling the sample size while both halves stay at or
        // above the request; e.g. 1600x1200 against 400x400 gives 800x600 (size 2), then 400x300
        // stops, returning 2.
        while ((width >>= 1) >= reqWidth) {
            if ((height >>= 1) < reqHeight) {
                break;
            }

            inSampleSize <<= 1;
        }
        return inSampleSize;
    }
}
