package app.image;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton holding a zero max-age cache control and a client that keeps cookies in memory.
 */
public class HttpClientManager {
    private static okhttp3.CacheControl cacheControl;
    private static OkHttpClient cookieClient;

    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile HttpClientManager instance;

    private static ConcurrentHashMap<String, List<Cookie>> cookieStore;

    private HttpClientManager() {
        // The static store is replaced on each construction, dropping any cookies kept before.
        cookieStore = new ConcurrentHashMap<>();
        initClient();
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    private void initClient() {
        okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
        logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

        cacheControl = new okhttp3.CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build();
        // Cookies are kept in memory only
        cookieClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Cookies are keyed by the value of url.host(); an unknown key gives an empty
                        // list, never null.
                        List<Cookie> cookies = cookieStore.get(url.host());
                        return cookies == null ? new ArrayList<Cookie>() : cookies;
                    }

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                        // A new list replaces all cookies kept for that key.
                        cookieStore.put(url.host(), list);
                    }
                }).build();
    }

    /**
     * Runs the request synchronously on the calling thread; returns null on any exception.
     */
    public ResponseBody fetch(String url) {
        Request req = new Request.Builder()
                .url(url)
                .build();

        try {
            Response res = cookieClient.newCall(req).execute();
            return res.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
