package com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.util;

import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.listener.ParameterInterceptListener;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.listener.ResponseInterceptListener;

/** Global settings of HttpRequest, set once by the Application. */
public class SunOkHttp {
    /** Logs each request and answer. */
    public static boolean DEBUGMODE;
    /** Drops a request while an identical one (same url and parameters) is still running. */
    public static boolean disallowSameRequest;
    /** Headers added to every request. */
    public static Parameter overallHeader;
    /**
     * Runs before each request is built. See ParameterInterceptListener.
     */
    public static ParameterInterceptListener parameterInterceptListener;
    /**
     * Sees each answer on OkHttp's thread, before the main-thread listener.
     */
    public static ResponseInterceptListener responseInterceptListener;
}
