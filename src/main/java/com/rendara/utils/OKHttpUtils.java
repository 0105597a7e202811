package com.rendara.utils;

import android.app.Application;

import com.rendara.data.HttpResult;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP calls: JSON POST to the api host, GET with headers, GET of a file.
 */
public class OKHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OKHttpUtils ins;
    private OkHttpClient client;

    public static synchronized OKHttpUtils getIns() {
        if (ins == null) {
            ins = new OKHttpUtils();
        }
        return ins;
    }

    /**
     * Builds the client only once. The application argument is unused, which lets client() pass
     * null.
     */
    public synchronized void initNetTools(Application application) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    private synchronized OkHttpClient client() {
        // Builds a new client after release, so calls still work after it.
        initNetTools(null);
        return client;
    }

    /**
     * POSTs json to url: the HTTP code and, for a 2xx reply, its body; errMsg otherwise.
     */
    public HttpResult getJsonUrlStrNew(String url, String json) {
        HttpResult httpResult = new HttpResult();
        // try-with-resources closes the response, so the body must be read inside the block.
        try (Response response = client().newCall(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build()).execute()) {
            // The code is recorded for every reply, success or not. When an exception is thrown it
            // is never set.
            httpResult.setCode(response.code());
            if (response.isSuccessful() && response.body() != null) {
                httpResult.setResult(response.body().string());
            } else {
                httpResult.setErrMsg(response.message());
            }
        } catch (Exception e) {
            // valueOf keeps errMsg non-null: an exception without a message gives "null".
            httpResult.setErrMsg(String.valueOf(e.getMessage()));
        }
        return httpResult;
    }

    /**
     * The body of getJsonUrlStrNew, "" when none.
     */
    public String getJsonUrlStr(String url, String json) {
        String result = getJsonUrlStrNew(url, json).getResult();
        // An HTTP error and a network failure both give "" here.
        return result == null ? "" : result;
    }

    /**
     * GETs url with the headers (may be null): the body of a 2xx reply, else "".
     */
    public String getUrlStr(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces earlier values, so each key is sent with one value.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        try (Response response = client().newCall(builder.url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * GETs url: the open Response of a 2xx reply (the caller closes its body), else null.
     */
    public Response getUrlResponse(String url) {
        try {
            // Not in try-with-resources: closing it here would discard the body the caller still
            // has to read.
            Response response = client().newCall(new Request.Builder().url(url).build()).execute();
            if (response.isSuccessful()) {
                return response;
            }
            // A non-2xx reply is closed here, because the caller gets only null.
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized void release() {
        // The next call builds a fresh client through client().
        client = null;
    }
}
