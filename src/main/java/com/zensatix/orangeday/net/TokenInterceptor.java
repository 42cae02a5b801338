/*
 * Retries a request once with a freshly fetched token when its response has status 403. intercept
 * runs the request and asks isTokenExpired; only when it returns 1 does it call getNewToken
 * synchronously, rebuild the request and proceed again, returning that second response as is, even
 * if it is another 403. getResponseBody is a static helper that reads a body's text without
 * consuming it.
 */
package com.zensatix.orangeday.net;

import android.util.Log;

import com.zensatix.orangeday.interfaces.LoginInterface;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/**
 * Token过期的拦截器
 */
@Deprecated
public class TokenInterceptor implements Interceptor {
    private static final String TAG = "TokenInterceptor";

    /**
     * Set once at construction and never replaced, so every refresh passes this same token to
     * getTokenSync.
     */
    private String mToken;

    public TokenInterceptor( String token ) {
        this.mToken = token;
    }

    @Override
    public Response intercept( Chain chain ) throws IOException {
        // 首次构建请求
        Request originalRequest = chain.request();
        // 获得响应结果
        Response originalResponse = chain.proceed( originalRequest );
        // 根据响应判断Token是否过期
        if ( ( isTokenExpired( originalResponse ) == 1 ) ) {
            // 通过获取新的Token
            String newToken = getNewToken();
            // 使用新的Token，创建新的请求
            Request.Builder requestBuilder = originalRequest.newBuilder()
                    .url(originalRequest.url())
                    .addHeader("Content-Type", "application/x-www-form-urlencoded");
            // Only form bodies get the new token, added as a token field after the existing pairs,
            // which are copied in their already-encoded form. Any other body, or no body, is sent
            // unchanged and without the new token.
            if( originalRequest.body() instanceof FormBody ){
                //重新封包
                FormBody.Builder newBuilder = new FormBody.Builder();
                FormBody oidFormBody = ( FormBody ) originalRequest.body();
                for( int i = 0; i < oidFormBody.size(); i++ ){
                    newBuilder.addEncoded( oidFormBody.encodedName( i ), oidFormBody.encodedValue( i ));
                }
                newBuilder.add( "token", newToken );
                FormBody newFormEncodVal = newBuilder.build();
                requestBuilder.method( originalRequest.method(), newFormEncodVal );
            }
            // The first response is closed before proceeding again, because OkHttp does not allow
            // a second proceed while the previous response is still open.
            Request newRequest = requestBuilder.build();

            // 关闭旧的响应结果
            originalResponse.close();
            // 使用新的Token，重新请求返回新的结果
            return chain.proceed( newRequest );
        }
        return originalResponse;
    }

    /**
     * 根据Response，判断Token是否失效
     *
     * @param response
     * @return
     */
    private int isTokenExpired( Response response ) {
        if (response != null){
            LoggerUtil.i( TAG,"isTokenExpired: response--->" + response.code(), "net/status.txt", false );
            // A token equal to this fixed literal yields 6 and is checked before the status, so
            // that token never triggers a refresh, even on a 403.
            if ( mToken.equals( "FD66666666" ) ){
                return 6;
            }
            if ( response.code() == 403 ){
                return 1;
            }
        }
        // Only the value 1 causes a refresh in intercept. A null response or any status other than
        // 403 ends here.
        return 404;
    }

    /**
     * 同步请求方式，获取最新的Token。注意这里不能使用异步的请求方式！如果采用异步的方式，会导致线程的悬停。
     *
     * @return
     */
    private String getNewToken() {
        // Uses the static AppConfig.mContext rather than a context given to this interceptor, and
        // passes null as the second argument.
        return new LoginInterface( AppConfig.mContext ).getTokenSync( mToken, null ); //同步方式获取token信息
    }

    public static String getResponseBody( ResponseBody responseBody ) throws IOException {
        BufferedSource source = responseBody.source();
        // request(Long.MAX_VALUE) makes the source buffer the whole body. Reading from a clone of
        // that buffer leaves the original bytes for whoever consumes the body later.
        source.request( Long.MAX_VALUE );
        // The text is always decoded as UTF-8, whatever charset the response declares.
        return source.buffer().clone().readString( Charset.forName( "UTF-8" ) );
    }

    private  void logout(){
        //退出重新登录
        Log.e(TAG, "logout: 退出登录" );
    }
}
