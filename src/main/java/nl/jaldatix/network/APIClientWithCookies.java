/*
 * Gives the kiosk API a Retrofit client whose OkHttp cookie jar delegates to java.net's default
 * CookieHandler. getRetrofit caches the instance the way APIClient does and rebuilds it when the
 * base URL changes. Each rebuild gets a fresh HandlerCookieJar, but the jar keeps no state of its
 * own, so cookies survive the rebuild. Responses hand their cookies to saveFromResponse as
 * Set-Cookie headers. Requests get them back from loadForRequest, which splits the Cookie header
 * that the handler builds.
 */
package nl.jaldatix.network;

import com.ee.jaldatix.core.constants.CoreConstant;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Retrofit client like APIClient, but it keeps the login session cookies between calls. Cookies go
 * to the process-wide java.net CookieHandler, so replacing that handler (as logout does with
 * CookieHandler.setDefault(new CookieManager())) drops them.
 */
public class APIClientWithCookies {

    private static Retrofit retrofit;

    /**
     * The shared Retrofit instance, rebuilt when CoreConstant.API_BASE_KIOSK has changed.
     */
    public static synchronized Retrofit getRetrofit() {
        String baseUrl = CoreConstant.API_BASE_KIOSK;
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = APIClient.create(baseUrl, new OkHttpClient.Builder().cookieJar(new HandlerCookieJar()));
        }
        return retrofit;
    }

    /**
     * Cookie jar that stores in and reads from the current default CookieHandler (a CookieManager
     * is installed when there is none).
     */
    private static class HandlerCookieJar implements CookieJar {

        /**
         * The handler is looked up on every save and load rather than kept, so one installed later
         * with CookieHandler.setDefault is used from the next call on.
         */
        private static CookieHandler getHandler() {
            CookieHandler handler = CookieHandler.getDefault();
            if (handler == null) {
                handler = new CookieManager();
                CookieHandler.setDefault(handler);
            }
            return handler;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<String> setCookies = new ArrayList<>();
            for (Cookie cookie : cookies) {
                // Cookie.toString gives the Set-Cookie form with its attributes (domain, path,
                // expiry), which the handler needs in order to decide where to send the cookie
                // back.
                setCookies.add(cookie.toString());
            }
            Map<String, List<String>> headers = new HashMap<>();
            headers.put("Set-Cookie", setCookies);
            try {
                getHandler().put(url.uri(), headers);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            Map<String, List<String>> headers;
            try {
                // The handler returns the request headers to add; an empty map means there are no
                // cookies for this URI.
                headers = getHandler().get(url.uri(), Collections.<String, List<String>>emptyMap());
            } catch (IOException e) {
                e.printStackTrace();
                return cookies;
            }
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (!"Cookie".equalsIgnoreCase(entry.getKey())) {
                    continue;
                }
                for (String header : entry.getValue()) {
                    // A Cookie header holds "name=value" pairs separated by ";".
                    for (String pair : header.split(";")) {
                        // Parsing a bare pair against url makes a host-only cookie that lives only
                        // for this request, so its missing attributes do not matter. Pairs that
                        // OkHttp rejects give null and are dropped.
                        Cookie cookie = Cookie.parse(url, pair.trim());
                        if (cookie != null) {
                            cookies.add(cookie);
                        }
                    }
                }
            }
            return cookies;
        }
    }
}
