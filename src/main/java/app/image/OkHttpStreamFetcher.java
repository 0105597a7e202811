/*
 * Glide data fetcher that downloads an image as a stream over OkHttp. loadData builds the request
 * from the model's URL and headers plus optional extra headers, then enqueues it. The OkHttp
 * callbacks onResponse and onFailure report to the stored Glide callback. cancel stops the call in
 * flight, and cleanup closes the stream and body once Glide is done.
 */
package app.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Headers;
import okhttp3.Request;

import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

public class OkHttpStreamFetcher implements DataFetcher<InputStream>, okhttp3.Callback {
    private final okhttp3.Call.Factory callFactory;
    private final com.bumptech.glide.load.model.GlideUrl model;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * Volatile because cancel may read it on a different thread from the one that set it in
     * loadData.
     */
    private volatile okhttp3.Call call;

    private Map<String, String> extraHeaders;

    /**
     * Set in loadData before the call is enqueued, so the OkHttp callbacks find it; cleared by
     * cleanup.
     */
    private DataFetcher.DataCallback<? super InputStream> callback;

    public OkHttpStreamFetcher(okhttp3.Call.Factory client, com.bumptech.glide.load.model.GlideUrl model, Map<String, String> extraHeaders) {
        this.callFactory = client;
        this.model = model;
        this.extraHeaders = extraHeaders;
    }

    @Override
    public void loadData(Priority priority, final DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            Request.Builder requestBuilder = new Request.Builder().url(model.toStringUrl());
            for (Map.Entry<String, String> headerEntry : model.getHeaders().entrySet()) {
                String key = headerEntry.getKey();
                requestBuilder.addHeader(key, headerEntry.getValue());
            }

            // addHeader appends, so a name present in both maps is sent twice rather than
            // replaced.
            if (extraHeaders != null) {
                for (Map.Entry<String, String> extra : extraHeaders.entrySet()) {
                    requestBuilder.addHeader(extra.getKey(), extra.getValue());
                }
            }

            Request request = requestBuilder.build();
            this.callback = callback;

            call = callFactory.newCall(request);
            call.enqueue(this);
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // A failure to close the stream is ignored, so the body below is still closed.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // Copied to a local so that the null check and cancel act on the same call.
        okhttp3.Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public com.bumptech.glide.load.DataSource getDataSource() {
        return com.bumptech.glide.load.DataSource.REMOTE;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) {
        // Kept before the success check, so cleanup closes the body on failed responses too.
        this.responseBody = response.body();
        if (response.isSuccessful()) {
            long contentLength = Preconditions.checkNotNull(this.responseBody).contentLength();
            // Glide's wrapper checks the bytes read against the declared length, so a body that
            // ends early is detected.
            stream = com.bumptech.glide.util.ContentLengthInputStream.obtain(this.responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // Collects the headers for a failure message
            StringBuilder builder = new StringBuilder();

            Headers requestHeader = response.request().headers();
            Iterator<String> requestNameIterator = requestHeader.names().iterator();
            builder.append("request header:\n\n");
            while (requestNameIterator.hasNext()) {
                String name = requestNameIterator.next();
                // Only the first value of each repeated header is written.
                builder.append(name).append(" : ").append(requestHeader.values(name).get(0)).append("\n");
            }

            Headers responseHeader = response.headers();
            Iterator<String> responseNameIterator = responseHeader.names().iterator();
            builder.append("\nrequest header:\n\n");
            while (responseNameIterator.hasNext()) {
                String responseHeaderName = responseNameIterator.next();
                builder.append(responseHeaderName).append(" : ").append(responseHeader.values(responseHeaderName).get(0)).append("\n");
            }
            int code = response.code();
            new StringBuilder().append("onResponse failure, code=").append(code).append(" : \n\n").append(builder);
            // The failure passes on the status message and code, for example 404, as an
            // HttpException.
            callback.onLoadFailed(new com.bumptech.glide.load.HttpException(response.message(), code));
        }
    }
}
