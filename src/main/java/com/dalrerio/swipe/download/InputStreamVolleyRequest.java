package com.dalrerio.swipe.download;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that hands the raw response body to its listener as bytes, for downloads that
 * are written to a file. The body is not kept in Volley's cache, since the listener saves it.
 */
public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;
    private final Map<String, String> mParams;

    public InputStreamVolleyRequest(int method, String url, Response.Listener<byte[]> listener,
                                    Response.ErrorListener errorListener, HashMap<String, String> params) {
        super(method, url, errorListener);
        // Set in the constructor, before the request can be queued, because the queue reads it
        // when the request is added.
        setShouldCache(false);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Sent as the form body for POST or PUT. A null map sends no body.
        return mParams;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // No cache entry: the request is not cached.
        return Response.success(response.data, null);
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Called on the main thread with the whole body in memory, so a large file takes that much
        // heap at once.
        mListener.onResponse(response);
    }
}
