package com.zensatix.utilslibrary.net.http;

/** Progress of a blocking transfer (HttpSendSyn download, FileUploaderSyn upload). */
public interface HttpListioner<T> {
    void onStart();

    /**
     * current out of total for the transfer under way.
     */
    void onProgress(long current, long total);
}
