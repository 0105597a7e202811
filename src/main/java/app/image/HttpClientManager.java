package app.image;

import b2.a0_2;
import b2.b0_2;
import b2.k_2;
import b2.l_2;
import b2.s_2;
import b2.v_2;
import b2.y_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton holding a plain client and a client that keeps cookies in memory.
 */
public class HttpClientManager {
    private static b2.c_2 client;
    private static v_2 cookieClient;

    /**
     * Not volatile, so the double-checked lock in getInstance does not by itself guarantee other
     * threads see a fully built instance.
     */
    private static HttpClientManager instance;

    private static HashMap<String, List<k_2>> cookieStore;

    private HttpClientManager() {
        // The static store is replaced on each construction, dropping any cookies kept before.
        cookieStore = new HashMap<>();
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
        n1.a_2 logging = new n1.a_2();
        logging.d(n1.a_2.a_3.BODY);

        client = new b2.c_2.a_2().b(0, TimeUnit.SECONDS).a();
        // Cookies are kept in memory only
        cookieClient = new v_2.b_2()
                .c(new l_2() {
                    @Override
                    public List<k_2> b(s_2 url) {
                        // Cookies are keyed by the value of url.m(); an unknown key gives an empty
                        // list, never null.
                        List<k_2> cookies = cookieStore.get(url.m());
                        return cookies == null ? new ArrayList<k_2>() : cookies;
                    }

                    @Override
                    public void a(s_2 url, List<k_2> list) {
                        // A new list replaces all cookies kept for that key.
                        cookieStore.put(url.m(), list);
                    }
                }).a();
    }

    /**
     * Runs the request synchronously on the calling thread; returns null on any exception.
     */
    public b0_2 fetch(String url) {
        y_2 req = new y_2.a_2()
                .i(url)
                .b();

        try {
            a0_2 res = cookieClient.a(req).b();
            return res.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
