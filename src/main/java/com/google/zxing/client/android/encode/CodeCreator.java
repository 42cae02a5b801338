/*
 * Renders text as a QR code bitmap of the requested size, with UTF-8 input, the highest error
 * correction level and no quiet margin. An optional logo is scaled to fit within a fifth of each
 * side and drawn centred over the code. Fully transparent logo pixels show the code's module
 * underneath. Empty content or an encoding failure returns null.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class CodeCreator {

    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            }

            //配置参数
            int x = widthPix / 2;
            int y = heightPix / 2;
            Bitmap remoteLogoBM = null;
            if (logoBm != null) {
                Matrix matrix = new Matrix(); // 创建操作图片是用的matrix对象
                // Each ratio fits the logo into a fifth of that side, and the smaller one keeps
                // its aspect, e.g. a 500x500 code with a 200x100 logo gives 0.5 and 1, so the logo
                // becomes 100x50.
                float sx = widthPix * 1.0f / 5.0f / logoBm.getWidth(); // 计算缩放比例
                float sy = heightPix * 1.0f / 5.0f / logoBm.getHeight(); // 计算缩放比例
                float scale = Math.min(sx, sy);

                matrix.postScale(scale, scale); // 设置缩放比例, 不改变原来图片的大小
                remoteLogoBM = Bitmap.createBitmap(logoBm, 0, 0, logoBm.getWidth(), logoBm.getHeight(), matrix, true);
            }
            int widthLogo = 0;
            int heightLogo = 0;
            if (remoteLogoBM != null) {
                widthLogo = remoteLogoBM.getWidth();
                heightLogo = remoteLogoBM.getHeight();

                // Top-left corner of the centred logo, e.g. (500-100)/2 = 200 and (500-50)/2 =
                // 225.
                x = (widthPix - widthLogo) / 2;
                y = (heightPix - heightLogo) / 2;
            }

            Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8"); //字符串编码集
            // Level H leaves the most redundancy, so modules hidden under the logo can still be
            // recovered.
            hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hashtable.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hashtable);
            int[] pixels = new int[widthPix * heightPix];
            // Despite the names, x0 runs over rows and y0 over columns; pixels is row-major, and
            // matrix.get takes column then row.
            for (int x0 = 0; x0 < heightPix; x0++) {
                for (int y0 = 0; y0 < widthPix; y0++) {
                    // Inside the logo rectangle, offsets relative to x and y index the scaled
                    // logo.
                    if (y0 >= x && y0 < x + widthLogo && x0 >= y && x0 < y + heightLogo) {
                        int color = remoteLogoBM.getPixel(y0 - x, x0 - y);
                        // Only a pixel whose packed ARGB value is exactly 0 falls back to the
                        // code's black or white module.
                        if (color == 0) {
                            if (matrix.get(y0, x0)) {
                                color = 0xff000000;
                            } else {
                                color = 0xFFFFFFFF;
                            }
                        }
                        pixels[x0 * widthPix + y0] = color;
                    } else {
                        if (matrix.get(y0, x0)) {
                            pixels[x0 * widthPix + y0] = 0xff000000;
                        } else {
                            pixels[x0 * widthPix + y0] = 0xffffffff;
                        }
                    }
                }
            }
            // ARGB_8888 keeps the logo's alpha and colours as copied into the pixel array.
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            System.out.print(e);
        }
        return null;
    }
}
