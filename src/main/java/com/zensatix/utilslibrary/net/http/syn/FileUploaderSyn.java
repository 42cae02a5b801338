/*
 * Sends one file, plus optional text fields, to a URL as a multipart/form-data request on the
 * calling thread, and returns the outcome as an HttpRespose. upload reads the URL, file map, text
 * map, content type, method and timeout from the HttpRequest. It writes the part headers from a
 * StringBuffer, streams the file in 1024-byte chunks while reporting progress, then reads the
 * reply into the same buffer. The isCancelled flag is shared by upload and cancelled: upload sets
 * it to true on entry, and cancelled, called from another thread, sets it to false so the copy
 * loop stops after its current chunk.
 */
package com.zensatix.utilslibrary.net.http.syn;

import android.util.Log;

import com.zensatix.utilslibrary.net.http.HttpListioner;
import com.zensatix.utilslibrary.net.http.HttpMethod;
import com.zensatix.utilslibrary.net.http.HttpRequest;
import com.zensatix.utilslibrary.net.http.HttpRespose;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 同步上传一个文件
 */
public class FileUploaderSyn {

    private static final String CHARSET = "utf-8";
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String TAG = FileUploaderSyn.class.getSimpleName();
    /**
     * Applies to both the connect and read timeouts when the request's own timeout is zero or
     * negative.
     */
    private static final int TIME_OUT = 10 * 1000; // 超时时间

    /**
     * While this is true the file copy goes on, and cancelled() clears it. upload resets it to
     * true on entry, so a cancel issued before upload starts has no effect.
     */
    private boolean isCancelled = true;

    /**
     * erroCode is -1 when the file map is missing or I/O fails, and otherwise holds the HTTP
     * status. listener.onStart runs before any check, so it fires even when the call fails at
     * once.
     */
    public HttpRespose upload(HttpRequest request, HttpListioner<HttpRespose> listioner) {
        isCancelled = true;
        String urladdr = request.getUrl();//api的url接口地址;
        Map<String, File> fileParems = request.getFileParems();
        Map<String, ?> fileStringParens = request.getFileStringParens();
        String content_Type = request.getContent_Type();
        HttpMethod method = request.getHttpMethod();
        if (listioner != null)
            listioner.onStart();

        HttpRespose httpRespose = new HttpRespose();

        // Each call gets a new random boundary, which appears in the Content-Type header and
        // before every part.
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识
        StringBuffer sb;
        File file = null;
        String fileName = null;
        // Each pass overwrites fileName and file, so only the last entry the iterator yields is
        // uploaded; its key becomes the form field name.
        if (fileParems != null && !fileParems.isEmpty()) {
            Set<String> keySet = fileParems.keySet();
            for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
                fileName = it.next();
                file = fileParems.get(fileName);
            }
        } else {
            // A null or empty file map ends the call before any connection is opened, with code -1
            // and a NullPointerException stored rather than thrown.
            httpRespose.setErroCode(-1);
            httpRespose.setMsg("fileParams is null");
            httpRespose.setE(new NullPointerException("fileParams is null"));
            return httpRespose;
        }

        try {
            URL url = new URL(urladdr);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Example: a request timeout of 0 or -5 gives 10000 ms for both timeouts, while 3000
            // gives 3000 ms.
            if (request.getTimeOut() <= 0) {
                con.setReadTimeout(TIME_OUT);
                con.setConnectTimeout(TIME_OUT);
            } else {
                con.setReadTimeout(request.getTimeOut());
                con.setConnectTimeout(request.getTimeOut());
            }
            con.setRequestMethod(method.name()); //必须大写
            if(method == HttpMethod.POST) {
                con.setRequestMethod(HttpMethod.POST.name());
                con.setDoOutput(true);
                con.setDoInput(true);
            }
            con.setRequestProperty("Charset", CHARSET);
            //设置请求头参数
            //这里>httpURLConnection.addRequestProperty()<也可以设置请求头参数， >httpURLConnection.setRequestProperty()<函数会首先检查是否存在重复的属性，有的话会首先删除那个属性值，再添加进去。

            con.setRequestProperty("connection", "keep-alive");
            // The body below must use this same boundary string, because the server splits the
            // parts by it.
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            //设置请求头参数
            con.setDoInput(true);// 允许输入流
            con.setDoOutput(true);// 允许输出流
            con.setUseCaches(false);// 不允许使用缓存

            //上传文件内容
            if (file != null) {
                // This block runs only for a non-null file. A null map value skips it, so no body
                // is written and no status code is set on the response.
                OutputStream out = con.getOutputStream();
                DataOutputStream ds = new DataOutputStream(out);
                sb = new StringBuffer();
                sb.append(LINE_END);
                if (fileStringParens != null) {
                    // Each text field becomes its own part. Example with one entry a=1: --boundary
                    // and CRLF, a Content-Disposition line with name "a", the text/plain and 8bit
                    // headers, a blank line, then 1 and CRLF. Values are appended via
                    // String.valueOf, so a null value is sent as the text null.
                    for (Map.Entry<String, ?> entry : fileStringParens.entrySet()) {
                        sb.append(PREFIX)
                                .append(BOUNDARY)
                                .append(LINE_END);
                        sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                        sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
                        sb.append("Content-Transfer-Encoding: 8bit"+ LINE_END);
                        sb.append(LINE_END);//加上头信息和文件名信息后空一行
                        sb.append(entry.getValue());
                        sb.append(LINE_END);
                    }
                }

                sb.append(PREFIX)
                        .append(BOUNDARY)
                        .append(LINE_END);
                // The map key names the form field, File.getName() supplies the filename, and
                // content_Type is taken from the request unchanged.
                sb.append("Content-Disposition: form-data; name=\"" + fileName +"\"; filename=\"" + file.getName() + "\"" + LINE_END);
                sb.append("Content-Type: " + content_Type + "; charset=" + CHARSET + LINE_END);
                sb.append(LINE_END);//加上头信息和文件名信息后空一行
                // All header text, including every text part, is written in one block before any
                // file bytes.
                ds.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int read = 0;
                long total = 0l;
                long length = file.length();
                Log.i("cky","total="+length);
                // The loop stops at end of file or once cancelled() clears the flag. A cancelled
                // upload still writes the closing boundary and reads the reply. Example: a
                // 2500-byte file reports progress 1024, 2048, then 2500, each against a length of
                // 2500.
                while ((read = is.read(buffer)) != -1 && isCancelled) {
                    total += read;
                    ds.write(buffer, 0, read);
                    ds.flush();
                    if(listioner != null)
                    listioner.onProgress(total, length);
                }
                is.close();

                // A CRLF ends the file data, and then --boundary-- closes the multipart body.
                ds.write(LINE_END.getBytes());
                ds.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes()); //结束标识
                ds.flush();
                // Blocks until the server's status arrives.
                int code = con.getResponseCode();
                // Empties the buffer so it can collect the response body.
                sb.setLength(0);
                // Error status codes deliver their body through getErrorStream, which may be null
                // when the server sends none; that body goes to setMsg.
                InputStream responseStream = code >= HttpURLConnection.HTTP_BAD_REQUEST ? con.getErrorStream() : con.getInputStream();
                if (responseStream != null) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseStream));
                    String line;
                    // readLine drops line breaks, so a multi-line body is stored with its lines
                    // joined.
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                }
                // Only 200 counts as success. Other 2xx and 3xx bodies go to msg just as error
                // bodies do, and erroCode holds the status either way.
                if (code == HttpURLConnection.HTTP_OK) {
                    httpRespose.setJson(sb.toString());
                } else {
                    httpRespose.setMsg(sb.toString());
                }
                httpRespose.setErroCode(code);
            }

        } catch (MalformedURLException e) {
            // MalformedURLException extends IOException and is caught first. Both branches give
            // the same result, code -1 with the exception stored, while unchecked exceptions
            // propagate to the caller.
            e.printStackTrace();
            httpRespose.setErroCode(-1);
            httpRespose.setE(e);
        } catch (IOException e) {
            e.printStackTrace();
            httpRespose.setErroCode(-1);
            httpRespose.setE(e);
        }
        return httpRespose;
    }

    /**
     * Stops the copy loop of an upload in progress; it does not carry over, because the next
     * upload sets the flag back to true.
     */
    public void cancelled() {
        isCancelled = false;
    }
}
