package app.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import b2.a0_2;
import b2.b0_2;
import b2.r_2;
import b2.y_2;

import d1.k_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Glide fetcher that streams an image body over the HTTP client, acting as its own asynchronous
 * callback for the call.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream>, b2.e_2 {
    private final b2.d_2.a_2 callFactory;
    private final p0.g_2 model;
    private InputStream stream;
    private b0_2 response;
    /**
     * Volatile because cancel() may run on another thread than the one that set the call in
     * loadData.
     */
    private volatile b2.d_2 call;

    private Map<String, String> extraHeaders;

    private DataFetcher.DataCallback<? super InputStream> callback;

    public OkHttpStreamFetcher(b2.d_2.a_2 client, p0.g_2 model, Map<String, String> extraHeaders) {
        this.callFactory = client;
        this.model = model;
        this.extraHeaders = extraHeaders;
    }

    @Override
    public void loadData(Priority priority, final DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            // Headers from the model are added first, then the extra headers, so an extra header
            // with the same name is added after the model's.
            y_2.a_2 requestBuilder = new y_2.a_2().i(model.h());
            for (Map.Entry<String, String> headerEntry : model.e().entrySet()) {
                String key = headerEntry.getKey();
                requestBuilder.a(key, headerEntry.getValue());
            }

            if (extraHeaders != null) {
                for (Map.Entry<String, String> extra : extraHeaders.entrySet()) {
                    requestBuilder.a(extra.getKey(), extra.getValue());
                }
            }

            y_2 request = requestBuilder.b();
            // The callback must be stored before the call is enqueued, since the response may
            // arrive on another thread at once.
            this.callback = callback;

            call = callFactory.a(request);
            call.j(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
        if (response != null) {
            response.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        b2.d_2 local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public j0.a_2 getDataSource() {
        return j0.a_2.REMOTE;
    }

    @Override
    public void f(b2.d_2 call, IOException e) {
        callback.onLoadFailed(e);
    }

    @Override
    public void c(b2.d_2 call, a0_2 response) {
        this.response = response.b();
        // Only a successful status streams the body; any other code ends in a failure carrying the
        // status code.
        if (response.A()) {
            // The content length lets the wrapped stream check how many bytes are read from the
            // body.
            long contentLength = k_2.d(this.response).v();
            stream = d1.c_2.j(this.response.b(), contentLength);
            callback.onDataReady(stream);
        } else {
            // Collects the headers for a failure message
            StringBuilder builder = new StringBuilder();

            r_2 requestHeader = response.F().d();
            Iterator<String> requestNameIterator = requestHeader.f().iterator();
            builder.append("request header:\n\n");
            while (requestNameIterator.hasNext()) {
                String name = requestNameIterator.next();
                // Only the first value of each header name is listed.
                builder.append(name).append(" : ").append(requestHeader.j(name).get(0)).append("\n");
            }

            r_2 responseHeader = response.z();
            Iterator<String> responseNameIterator = responseHeader.f().iterator();
            builder.append("\nrequest header:\n\n");
            while (responseNameIterator.hasNext()) {
                String responseHeaderName = responseNameIterator.next();
                builder.append(responseHeaderName).append(" : ").append(responseHeader.j(responseHeaderName).get(0)).append("\n");
            }
            int code = response.v();
            // The built message is never stored or passed on; only the status code reaches the
            // failure callback.
            new StringBuilder().append("onResponse failure, code=").append(code).append(" : \n\n").append(builder);
            callback.onLoadFailed(new j0.e_2(response.B(), code));
        }
    }
}
