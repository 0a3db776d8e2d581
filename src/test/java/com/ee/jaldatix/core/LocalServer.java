/*
 * Runs a loopback HTTP server on a port the system picks, and one function chooses each response
 * body from the request path. Tests open it in try-with-resources, build request URLs with url,
 * and rely on close to stop it. idleMainUntil pumps the Robolectric main looper while code under
 * test finishes background work.
 */
package com.ee.jaldatix.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** An HTTP server on 127.0.0.1 at a free port that answers each path with the body given for it, or 404 for null. */
public final class LocalServer implements AutoCloseable {

    private final HttpServer server;

    public LocalServer(Function<String, String> bodies) throws IOException {
        // Port 0 lets the system choose a free port, which url reads back later. Backlog 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only the path reaches the function, so the query string never changes which body is
            // sent.
            String body = bodies.apply(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the exchange that no body follows, so a null body becomes an
            // empty 404. Otherwise the UTF-8 byte count is sent, not the character count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    /** The address of a path on this server. */
    public String url(String pathAndQuery) {
        // pathAndQuery is appended exactly as given, so it must start with a slash.
        return "http://127.0.0.1:" + server.getAddress().getPort() + pathAndQuery;
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    /** Runs the main looper until done holds, for at most 30 seconds (the first request of a run can wait for the app's start-up tasks). */
    public static void idleMainUntil(BooleanSupplier done) throws InterruptedException {
        // 3000 rounds with a 10 ms sleep give the 30-second limit. On timeout the loop just
        // returns, and the caller's assertion then fails.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
