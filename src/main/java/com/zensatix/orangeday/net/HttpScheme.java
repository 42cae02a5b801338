package com.zensatix.orangeday.net;

/**
 * One service entry of the bootstrap config (account, api, upgrade, punch, commonlib), as
 * HttpSetting parses it.
 */
public class HttpScheme {
    private boolean ssl;
    private String scheme;
    private String host;
    private String ssl_scheme;
    private String ssl_host;
    private String appid;
    private String aeskey;
    private String aesiv;
    private String pkg_download_path;

    public void setSsl(boolean ssl) { this.ssl = ssl; }

    public void setScheme(String scheme) { this.scheme = scheme; }

    public String getHost() { return host; }

    public void setHost(String host) { this.host = host; }

    public void setSsl_scheme(String ssl_scheme) { this.ssl_scheme = ssl_scheme; }

    public void setSsl_host(String ssl_host) { this.ssl_host = ssl_host; }

    public void setAppid(String appid) { this.appid = appid; }

    public String getAeskey() { return aeskey; }

    public void setAeskey(String aeskey) { this.aeskey = aeskey; }

    public String getAesiv() { return aesiv; }

    public void setAesiv(String aesiv) { this.aesiv = aesiv; }

    public void setPkg_download_path(String pkg_download_path) { this.pkg_download_path = pkg_download_path; }

    /** Base URL of the service: the ssl scheme and host when ssl is enabled, else the plain ones. */
    public String getHttpUrl() {
        return ssl ? ssl_scheme + "://" + ssl_host : scheme + "://" + host;
    }

    /** The package download base, given as an absolute URL. */
    public String getPkgDownloadPathUrl() {
        return pkg_download_path;
    }

    @Override
    public String toString() {
        return "HttpScheme{ssl=" + ssl + ", scheme=" + scheme + ", host=" + host + ", ssl_scheme=" + ssl_scheme
                + ", ssl_host=" + ssl_host + ", appid=" + appid + ", aeskey=" + aeskey + ", aesiv=" + aesiv
                + ", pkg_download_path=" + pkg_download_path + "}";
    }
}
