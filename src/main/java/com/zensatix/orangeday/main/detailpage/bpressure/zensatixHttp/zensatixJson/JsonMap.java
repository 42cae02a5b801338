package com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.zensatixJson;

/** JSON settings of HttpRequest. */
public class JsonMap {
    /** Parse each answer on the network thread, so a body that is no JSON object arrives as an error. */
    public static boolean preParsing;
}
