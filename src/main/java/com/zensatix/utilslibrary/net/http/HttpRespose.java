/*
 * A plain holder that the sender fills through its setters. A field stays at its default until it
 * is set, so the code starts at 0 and the other fields at null.
 */
package com.zensatix.utilslibrary.net.http;

import java.util.HashMap;

/** Outcome of a blocking transfer: HTTP status (or -1), body text or saved file, headers, error. */
public class HttpRespose {
    /**
     * The HTTP status, or -1 when no status was received.
     */
    private int erroCode;
    private String json;
    private String msg;
    /**
     * Holds the saved file's location when the body was written to a file instead of returned as
     * text.
     */
    private String path;
    private HashMap<String, String> resposeMap;
    /**
     * The exception that ended the transfer, if there was one.
     */
    private Exception e;

    public int getErroCode() { return erroCode; }

    public void setErroCode(int erroCode) { this.erroCode = erroCode; }

    public String getJson() { return json; }

    public void setJson(String json) { this.json = json; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public HashMap<String, String> getResposeMap() { return resposeMap; }

    public void setResposeMap(HashMap<String, String> resposeMap) { this.resposeMap = resposeMap; }

    public Exception getE() { return e; }

    public void setE(Exception e) { this.e = e; }
}
