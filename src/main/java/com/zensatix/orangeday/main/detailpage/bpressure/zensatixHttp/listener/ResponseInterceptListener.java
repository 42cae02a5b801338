package com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.listener;

import android.content.Context;

/** Sees every answer first (SunOkHttp.responseInterceptListener); false keeps it from the caller. */
public interface ResponseInterceptListener {
    /**
     * response is null when no body was read. error is null on success.
     */
    boolean onResponse(Context context, String url, String response, Exception error);
}
