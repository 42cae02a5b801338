package com.zensatix.utilslibrary.net.http;

/** Request methods of HttpSendSyn / FileUploaderSyn; the name is sent as is. */
public enum HttpMethod {
    /**
     * The constant names are sent as the method, so they must stay upper case.
     */
    GET, POST
}
