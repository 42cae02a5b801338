package com.zensatix.orangeday.netserver;

/**
 * Result of ServerModel's uploads of one data type (type codes as ServerModel uses them).
 */
public interface IServerModel {
    void uploadSuccess(int type, long time);

    void uploadFail(int type, String message);
}
