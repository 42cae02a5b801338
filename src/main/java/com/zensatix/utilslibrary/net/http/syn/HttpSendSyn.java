/*
 * Performs one blocking HTTP request described by an HttpRequest. It returns an HttpRespose with
 * the status code, the response headers, and either the body text or the path of a downloaded
 * file. send writes the request's param string as the body when it is non-empty. On status 200 it
 * either buffers the body into a string or, when a download file is given, streams the body to
 * that file with progress callbacks. cancelled sets a flag that only the download loop checks and
 * nothing resets, so after one cancel every later download on this instance stops at its first
 * chunk.
 */
package com.zensatix.utilslibrary.net.http.syn;

import android.text.TextUtils;

import com.zensatix.utilslibrary.net.http.HttpListioner;
import com.zensatix.utilslibrary.net.http.HttpMethod;
import com.zensatix.utilslibrary.net.http.HttpRequest;
import com.zensatix.utilslibrary.net.http.HttpRespose;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class HttpSendSyn {

    String tag = HttpSendSyn.class.getSimpleName();
    private boolean isCancelled = false;

    public void cancelled(){
        isCancelled = true;
    }

    /**
     * On a ProtocolException or IOException erroCode is left unset here and only the exception is
     * stored; otherwise it holds the HTTP status.
     */
    public HttpRespose send(HttpRequest httpRequest, HttpListioner<HttpRespose> listioner) {
        HttpMethod method = httpRequest.getHttpMethod();
        String url_str = httpRequest.getUrl();
        String params = httpRequest.getParems();
        File downloadFile = httpRequest.getDownloadFile();
        HttpURLConnection open = null;
        HttpRespose respose = new HttpRespose();
        if(listioner != null)
            listioner.onStart();
        try {
            URL url = new URL(url_str);
            open = (HttpURLConnection) url.openConnection();
            open.setRequestMethod(method.name());
            //api文档是这样解释的>Set whether this URLConnection allows receiving data.<
            open.setDoInput(true);
            //api文档是这样解释的>Set whether this URLConnection allows sending data.<
            open.setDoOutput(true);
            // Only -1 selects the 5000 ms default. A 0 passes through, and HttpURLConnection
            // treats 0 as no timeout.
            if(httpRequest.getTimeOut() != -1) {
                open.setReadTimeout(httpRequest.getTimeOut());
                open.setConnectTimeout(httpRequest.getTimeOut());
            } else {
                open.setReadTimeout(5000);
                open.setConnectTimeout(5000);
            }
            open.setUseCaches(httpRequest.isUseCaches());
            open.setRequestProperty("Connection", "keep-alive");
            open.setRequestProperty("Content-Type", httpRequest.getContent_Type());
            // Counts params in bytes of the platform default encoding, the same call that writes
            // the body, so the length always matches what is sent; for example, abc gives 3.
            if (!TextUtils.isEmpty(params))
                open.setRequestProperty("Content-Length", String.valueOf(params.getBytes().length));
            open.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
            if (!TextUtils.isEmpty(params)) {
                OutputStream outputStream = open.getOutputStream();
                outputStream.write(params.getBytes());
                outputStream.flush();
            }
            // Headers are stored for every status, not only for 200.
            int responseCode = open.getResponseCode();
            respose.setErroCode(responseCode);
            respose.setResposeMap(getHttpResponseHeader(open));
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = open.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] bytes = new byte[2048];
                int read;
                // getContentLength returns -1 when the server sends no length, so progress
                // callbacks can report a total of -1.
                long total = open.getContentLength();
                long count = 0l;
                // With no download file, the whole body is collected in memory and the cancel flag
                // is not checked.
                if (downloadFile == null) {
                    while ((read = inputStream.read(bytes)) != -1) {
                        baos.write(bytes, 0, read);
                    }
                } else {
                    FileOutputStream out = new FileOutputStream(downloadFile);
                    // Each chunk is read before the flag is tested, so a cancel drops the chunk
                    // just read. The file keeps what was already written, and its path is still
                    // recorded.
                    while ((read = inputStream.read(bytes)) != -1 && !isCancelled) {
                        out.write(bytes, 0, read);
                        out.flush();
                        count += read;
                        if (listioner != null)
                            listioner.onProgress(count, total);
                    }
                    out.close();
                    respose.setPath(downloadFile.getPath());
                }
                inputStream.close();
                baos.close();
                // json is set only for bodies read into memory; a download leaves it unset.
                if (downloadFile == null)
                    respose.setJson(new String(baos.toByteArray()));
            } else {
                // For any status other than 200 the body is not read, and msg gets a fixed text.
                System.out.println("链接失败.........");
                respose.setMsg("http erro");
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
            respose.setE(e);
        } catch (IOException e) {
            e.printStackTrace();
            respose.setE(e);
        }
        return respose;
    }

    /**
     * Walks the header fields by index until getHeaderField returns null, and LinkedHashMap keeps
     * them in server order. A field with a null key, which some implementations use for the status
     * line at index 0, is stored under null. A repeated name such as Set-Cookie keeps only its
     * last value.
     */
    private HashMap<String, String> getHttpResponseHeader(HttpURLConnection conn) throws UnsupportedEncodingException
    {
        HashMap<String, String> header = new LinkedHashMap<String, String>();
        for (int i = 0; ; i++) {
            String mine = conn.getHeaderField(i);
            if (mine == null)
                break;
            header.put(conn.getHeaderFieldKey(i), mine);
        }
        return header;
    }
}
