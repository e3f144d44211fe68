/*
 * Runs AsyncHttpClient against an in-process HTTP server on a free local port and records every
 * callback through Recorder, which asserts each one comes on the main thread. Callbacks are queued
 * on the main looper, so tests pump it with idleFor or Recorder.await until "finish" is seen. The
 * cases cover form and multipart bodies, an HTTP error, a read timeout and cancelling by tag.
 */
package com.galsalia.SDK.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** The client against a loopback server: what the app's requests rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncHttpClientTest {

    private HttpServer server;
    private String base;
    /**
     * JUnit makes a new test instance per test, so the timeout set in one test does not carry over
     * to another.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A cached pool serves requests in parallel, so one /slow request does not hold up
        // another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Echoes the request's Content-Type, a newline, then the body, so tests can check
                // both the encoding and the bytes sent.
                reply(ex, 200, ex.getRequestHeaders().getFirst("Content-Type") + "\n" + read(ex.getRequestBody()));
            }
        });
        server.createContext("/error", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, 500, "bad");
            }
        });
        server.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    // Sleeps well past the 200 ms timeout used below, so the client gives up
                    // first.
                    Thread.sleep(1000);
                    reply(ex, 200, "late");
                } catch (Exception gone) {
                    // the client hung up
                }
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void formAndMultipartPostsSucceedWithTheBody() throws Exception {
        RequestParams form = new RequestParams();
        form.put("title", "新闻 1");
        Recorder r = new Recorder();
        // The first argument is the tag that cancelRequests matches on.
        client.post(this, base + "echo", form, r);
        r.await(3000);
        assertEquals("start", r.calls.get(0));
        // The space becomes "+" and each Chinese character is sent as its UTF-8 bytes,
        // percent-encoded, with charset=UTF-8 named in the header.
        assertEquals("success 200 application/x-www-form-urlencoded; charset=UTF-8\ntitle=%E6%96%B0%E9%97%BB+1", r.calls.get(1));
        assertEquals("finish", r.calls.get(2));
        // Kept by Recorder.onSuccess to show that response headers reach the callback.
        assertTrue(r.headers.length > 0);

        File f = File.createTempFile("upload", ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        out.write("image-bytes".getBytes("UTF-8"));
        out.close();
        RequestParams multipart = new RequestParams();
        multipart.put("msg", "你好");
        // Adding a File switches the request to multipart/form-data, with the file's own name sent
        // as filename.
        multipart.put("myimg1", f);
        Recorder m = new Recorder();
        client.post(this, base + "echo", multipart, m);
        m.await(3000);
        String body = m.calls.get(1);
        assertTrue(body, body.startsWith("success 200 multipart/form-data; boundary="));
        assertTrue(body, body.contains("name=\"msg\"") && body.contains("你好"));
        assertTrue(body, body.contains("name=\"myimg1\"; filename=\"" + f.getName() + "\"") && body.contains("image-bytes"));
        f.delete();
    }

    @Test
    public void httpErrorGoesToOnFailureWithStatusAndBody() {
        Recorder r = new Recorder();
        client.post(this, base + "error", new RequestParams(), r);
        r.await(3000);
        // A 500 goes to onFailure with the status, the body text and an IOException, and finish
        // still follows.
        assertEquals("[start, failure 500 bad java.io.IOException, finish]", r.calls.toString());
    }

    @Test
    public void timeoutGoesToOnFailureWithStatusZero() {
        // A 200 ms timeout against a server that answers only after 1000 ms.
        client.setTimeout(200);
        Recorder r = new Recorder();
        long t0 = System.currentTimeMillis();
        client.post(this, base + "slow", null, r);
        r.await(3000);
        // A timed-out request reports status 0 and a null body.
        assertEquals("[start, failure 0 null " + SocketTimeoutException.class.getName() + ", finish]", r.calls.toString());
        // Finishing under 900 ms shows the client stopped waiting rather than taking the late
        // reply.
        assertTrue(System.currentTimeMillis() - t0 < 900);
    }

    @Test
    public void cancelByTagStopsEveryCallbackOfThatTagOnly() {
        Object screen = new Object();
        Object other = new Object();
        Recorder cancelled = new Recorder();
        Recorder kept = new Recorder();
        client.post(screen, base + "slow", null, cancelled);
        client.post(other, base + "slow", null, kept);
        // Only the request tagged screen is cancelled. The one tagged other must finish normally.
        client.cancelRequests(screen, true);
        kept.await(3000);
        // Gives the cancelled request time to produce any late callback before the check. It must
        // produce none, not even start.
        idleFor(300);
        assertEquals("[]", cancelled.calls.toString());
        assertEquals("[start, success 200 late, finish]", kept.calls.toString());
    }

    /**
     * Runs queued main-looper tasks every 10 ms for the given time, because callbacks posted there
     * run only when the test idles the looper.
     */
    private static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        // Sending the exact byte length tells the client where the body ends.
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toString("UTF-8");
    }

    /** Records the callbacks in order; they must come on the main thread. */
    static class Recorder extends TextHttpResponseHandler {
        final List<String> calls = new ArrayList<String>();
        Header[] headers;

        private void add(String call) {
            // Fails the test from inside the callback if it ran off the main thread.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            calls.add(call);
        }

        @Override
        public void onStart() {
            add("start");
        }

        @Override
        public void onFinish() {
            add("finish");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            this.headers = headers;
            add("success " + statusCode + " " + responseString);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            add("failure " + statusCode + " " + responseString + " " + throwable.getClass().getName());
        }

        void await(long ms) {
            long end = System.currentTimeMillis() + ms;
            // Stops as soon as "finish" is recorded or after ms have passed. It never fails on its
            // own; the assertions after it do.
            while (!calls.contains("finish") && System.currentTimeMillis() < end) {
                idleFor(10);
            }
        }
    }
}
