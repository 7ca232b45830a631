package com.jalmelio.testing;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A test server on 127.0.0.1, started by the first url(): answers a path with its file, else its
 * next queued body, else its fixed answer, else 404, and records what it gets.
 */
public class PathServer extends Dispatcher {
    public final Map<String, MockResponse> files = new ConcurrentHashMap<>();
    public final Map<String, Deque<String>> queued = new ConcurrentHashMap<>();
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private MockWebServer server;

    public synchronized String url() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(this);
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        }
        return "http://127.0.0.1:" + server.getPort();
    }

    /** The fixed answer of the path, null for none. */
    protected String answer(String path) {
        return answers.get(path);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String path = request.getRequestUrl().encodedPath();
        if (files.containsKey(path)) {
            return files.get(path);
        }
        Deque<String> bodies = queued.get(path);
        String body = bodies == null ? null : bodies.poll();
        if (body == null) {
            body = answer(path);
        }
        return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
    }
}
