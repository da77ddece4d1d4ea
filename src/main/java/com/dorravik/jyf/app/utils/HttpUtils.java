/*
 * Downloads the body of a URL as a string with a plain GET request. It can block the calling
 * thread through fetch, or run fetch on a new thread through fetchAsync and hand the result to the
 * main thread. fetch catches every failure itself, so any error or non-200 status reaches callers
 * as a null result instead of an exception.
 */
package com.dorravik.jyf.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    public interface StringCallback{
        void onResult(String result);
    }

    /**
     * Returns at once, and each call starts its own thread. The callback runs on the main looper,
     * so it may touch views. A null callback is allowed, and the result is then dropped.
     */
    public static void fetchAsync(final String url, final StringCallback callback){
        new Thread(){
            @Override
            public void run() {
                try {
                    // fetch swallows its own exceptions, so a failed request still reaches the
                    // callback, as null, rather than landing in the catch below.
                    final String result = fetch(url);

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null){
                                callback.onResult(result);
                            }
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Blocks until the whole body is read or a timeout fires. It returns null for every status
     * except exactly 200, including other 2xx codes, and for any exception.
     */
    public static String fetch(String urlPath){
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        String response=null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            // Both limits are in milliseconds. With 5000, the request gives up after five seconds
            // without a connection or without new data.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            int responseCode=conn.getResponseCode();
            if(responseCode==200){
                is = conn.getInputStream();//得到网络返回的输入流
                bos = new ByteArrayOutputStream();
                // The body is copied in 128-byte chunks. For example, a 300-byte body arrives as
                // 128, 128 and 44 bytes before read returns -1.
                byte[] buf = new byte[128];

                int len = -1;

                while((len = is.read(buf)) != -1){
                    bos.write(buf, 0, len);
                }

                bos.flush();
                // Decodes with the platform default charset, whatever the response headers
                // declare.
                response=bos.toString();
            }else {
                Log.i("HttpUtils", " responseCode is not 200 ... ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing the stream still lets the buffer
            // close and the connection disconnect.
            try{
                if(is != null){
                    is.close();
                }
            }catch(IOException e){
            }try{
                if(bos != null){
                    bos.close();
                }
            }catch(IOException e){
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
