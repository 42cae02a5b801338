// Stand-in for the QQ SDK's sign-in token (see Tencent).
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId, accessToken;
    private long expiresAt;

    public QQToken(String appId) { this.appId = appId; }

    public void setOpenId(String openId) { this.openId = openId; }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        try {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            expiresAt = 0;
        }
    }
}
