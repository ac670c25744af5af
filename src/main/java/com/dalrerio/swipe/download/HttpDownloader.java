package com.dalrerio.swipe.download;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dalrerio.swipe.SwipeApplication;

import java.io.FileOutputStream;
import java.net.URL;

public class HttpDownloader {
    public static int DOWNLOAD_FAIL = -1;
    public static int DOWNLOAD_OK = 0;

    public interface DownCallback {
        void onFinish();
    }

    private URL url = null;
    private DownCallback mDownCallback;

    public HttpDownloader(DownCallback downCallback) {
        mDownCallback = downCallback;
    }

    public void download(String path) {
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, path,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (response!=null) {
                            try{
                                FileOutputStream outputStream= SwipeApplication.getAppContext().openFileOutput("theme.zip", Context.MODE_PRIVATE);
                                outputStream.write(response);
                                outputStream.close();
                                mDownCallback.onFinish();
                            }catch (Exception e) {
                                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }, null);
        RequestQueue mQueue = Volley.newRequestQueue(SwipeApplication.getAppContext(), new HurlStack());
        mQueue.add(request);
        mQueue.start();
    }


}
