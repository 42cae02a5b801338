package com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.listener;

import android.content.Context;

import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.util.Parameter;

/** Sees every request's parameters first; a non-null result replaces them. */
public interface ParameterInterceptListener {
    /**
     * Returning null keeps the original. The result also forms HttpRequest's duplicate key.
     */
    Parameter onIntercept(Context context, String url, Parameter parameter);
}
