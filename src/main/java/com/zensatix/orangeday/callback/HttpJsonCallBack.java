/*
 * Delivers a string result on success, or a request code and error.
 */
package com.zensatix.orangeday.callback;

public interface HttpJsonCallBack {

    void onError(int requestCode, Throwable t);

    void onSuccess(String result);


}
