package com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.listener;

/** Answer of HttpRequest.POST on the main thread: the body (a JSON text), and the error if any. */
public interface ResponseListener {
    /**
     * When error is set, response is the {"code":-1,"msg":...} fallback, never the raw body.
     */
    void onResponse(String response, Exception error);
}
