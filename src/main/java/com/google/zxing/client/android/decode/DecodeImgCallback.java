/*
 * Receives an image decode outcome: a Result on success, or a bare failure notice.
 */
package com.google.zxing.client.android.decode;

import com.google.zxing.Result;

public interface DecodeImgCallback {

    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
