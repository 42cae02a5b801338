// Stand-in for the watch SDK (com.yc.utesdk) downloader: fetches a URL (http, https or file) into folder/fileName for real.
package com.yc.utesdk.watchface.open;

import com.yc.utesdk.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpDownloader {
    /** 0 when the file was written, -1 on any failure. */
    public static int downloadFile(String url, String folder, String fileName) {
        try {
            URLConnection c = new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            if (c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() / 100 != 2) {
                LogUtils.e("download " + url + ": HTTP " + ((HttpURLConnection) c).getResponseCode());
                return -1;
            }
            File dir = new File(folder);
            if (!dir.isDirectory() && !dir.mkdirs()) return -1;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return 0;
        } catch (Exception e) {
            LogUtils.e("download " + url + ": " + e);
            return -1;
        }
    }
}
