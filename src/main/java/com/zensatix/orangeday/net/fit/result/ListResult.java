package com.zensatix.orangeday.net.fit.result;

import java.util.List;

/** List answer of the FitCloud cloud: errorCode 0 with the items in data. */
public class ListResult<T> {
    private int errorCode;
    private String errorMsg;
    private List<T> data;

    public int getErrorCode() { return errorCode; }

    public String getErrorMsg() { return errorMsg; }

    public List<T> getData() { return data; }
}
