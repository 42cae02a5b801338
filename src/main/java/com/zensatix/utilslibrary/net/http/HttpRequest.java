package com.zensatix.utilslibrary.net.http;

import java.io.File;
import java.util.Map;

/**
 * A blocking request for HttpSendSyn (text or download into a file) or FileUploaderSyn (multipart
 * upload). GET with the sender's default timeout unless set otherwise.
 */
public class HttpRequest {
    private String url;
    private HttpMethod httpMethod = HttpMethod.GET;
    private String parems;
    /**
     * The body is form-encoded unless changed.
     */
    private String content_Type = "application/x-www-form-urlencoded";
    private int timeOut = -1;
    private boolean useCaches;
    /**
     * Set only for downloads. When null, the body comes back as text.
     */
    private File downloadFile;
    /**
     * Upload files keyed by form field name.
     */
    private Map<String, File> fileParems;
    /**
     * Plain form fields sent with the same upload.
     */
    private Map<String, ?> fileStringParens;

    public HttpRequest(String url) { this.url = url; }

    public String getUrl() { return url; }

    public HttpMethod getHttpMethod() { return httpMethod; }

    public String getParems() { return parems; }

    public String getContent_Type() { return content_Type; }

    /** -1 keeps the default timeout of the sender. */
    public int getTimeOut() { return timeOut; }

    public boolean isUseCaches() { return useCaches; }

    public File getDownloadFile() { return downloadFile; }

    /**
     * Returns this so calls can be chained.
     */
    public HttpRequest setDownloadFile(File downloadFile) { this.downloadFile = downloadFile; return this; }

    public Map<String, File> getFileParems() { return fileParems; }

    public Map<String, ?> getFileStringParens() { return fileStringParens; }
}
