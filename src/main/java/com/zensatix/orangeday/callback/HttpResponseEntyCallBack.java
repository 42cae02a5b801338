/*
 * A single callback receiving request and response codes plus a typed result.
 */
package com.zensatix.orangeday.callback;

public interface HttpResponseEntyCallBack<Result> {
    public void onResponse(int reqCode, int url, int respCode, String responseCode,
                              Result result);

}
