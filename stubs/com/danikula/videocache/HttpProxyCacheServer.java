// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache is not served
// here). getProxyUrl gives a file:// URL for a video that is fully cached, else an
// http://127.0.0.1 URL of a small local proxy. The proxy fetches the video from its origin and
// streams it to the player; a whole (not ranged) response is also written to the cache folder under
// the generator's name, after which the oldest files are deleted until the folder fits in
// maxCacheSize. Range requests are served from the cached file, or passed on to the origin.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Serves videos to a player through a cache folder: getProxyUrl gives a file URI once the whole
 * video is cached, else a URL on a loopback server that port() starts on first use. Each accepted
 * connection gets its own daemon thread, where serve reads the requested path and any Range start
 * and answers from the cached file or by relaying the origin's response. Only a 200 response whose
 * byte count matches its Content-Length (or that has none) is kept, by renaming its temporary
 * file, and each kept file trims the folder to maxCacheSize, most recently modified first.
 */
public class HttpProxyCacheServer {
    private static final String TEMP_SUFFIX = ".download";

    private final File cacheRoot;
    private final long maxCacheSize;
    private final FileNameGenerator fileNameGenerator;
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        maxCacheSize = builder.maxCacheSize;
        fileNameGenerator = builder.fileNameGenerator;
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        try {
            return "http://127.0.0.1:" + port() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            // Without a local server the video still plays from its origin, uncached.
            return url;
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private synchronized int port() throws IOException {
        if (serverSocket == null) {
            final ServerSocket socket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread acceptor = new Thread(() -> {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        Thread worker = new Thread(() -> serve(client), "video-cache-client");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "video-cache-server");
            acceptor.setDaemon(true);
            acceptor.start();
            serverSocket = socket;
        }
        return serverSocket.getLocalPort();
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            InputStream in = client.getInputStream();
            String requestLine = readLine(in);
            long rangeStart = -1;
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                String lower = line.toLowerCase();
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String from = lower.substring(lower.indexOf("bytes=") + 6).split("-")[0].trim();
                    rangeStart = from.isEmpty() ? -1 : Long.parseLong(from);
                }
            }
            if (requestLine == null || requestLine.split(" ").length < 2) {
                return;
            }
            String url = URLDecoder.decode(requestLine.split(" ")[1].substring(1), "UTF-8");
            OutputStream out = new BufferedOutputStream(client.getOutputStream());
            File file = cacheFile(url);
            if (file.exists()) {
                serveFile(url, file, rangeStart, out);
            } else {
                serveOrigin(url, file, rangeStart, out);
            }
        } catch (IOException | RuntimeException ignored) {
            // The player went away or the origin failed; the player sees the connection close.
        }
    }

    private void serveFile(String url, File file, long rangeStart, OutputStream out) throws IOException {
        long length = file.length();
        long start = Math.max(0, Math.min(rangeStart, length));
        StringBuilder head = new StringBuilder(rangeStart >= 0
                ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        if (rangeStart >= 0) {
            head.append("Content-Range: bytes ").append(start).append('-').append(length - 1)
                    .append('/').append(length).append("\r\n");
        }
        String type = URLConnection.guessContentTypeFromName(url);
        head.append("Content-Type: ").append(type == null ? "video/mp4" : type).append("\r\n")
                .append("Content-Length: ").append(length - start).append("\r\n")
                .append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        try (RandomAccessFile data = new RandomAccessFile(file, "r")) {
            data.seek(start);
            byte[] buffer = new byte[8192];
            for (int n = data.read(buffer); n > 0; n = data.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
        out.flush();
    }

    private void serveOrigin(String url, File file, long rangeStart, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (rangeStart > 0) {
            connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        int code = connection.getResponseCode();
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ')
                .append(connection.getResponseMessage()).append("\r\n");
        for (String name : new String[]{"Content-Type", "Content-Length", "Content-Range"}) {
            String value = connection.getHeaderField(name);
            if (value != null) {
                head.append(name).append(": ").append(value).append("\r\n");
            }
        }
        head.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (code >= 400) {
            out.flush();
            connection.disconnect();
            return;
        }
        File temp = null;
        OutputStream cache = null;
        if (code == HttpURLConnection.HTTP_OK) {
            cacheRoot.mkdirs();
            temp = File.createTempFile("video", TEMP_SUFFIX, cacheRoot);
            cache = new FileOutputStream(temp);
        }
        long expected = connection.getContentLengthLong();
        long received = 0;
        boolean playerGone = false;
        try (InputStream body = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n = body.read(buffer); n > 0; n = body.read(buffer)) {
                received += n;
                if (cache != null) {
                    cache.write(buffer, 0, n);
                } else if (playerGone) {
                    break;
                }
                if (!playerGone) {
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException e) {
                        // The player closed its connection; the download goes on into the cache.
                        playerGone = true;
                    }
                }
            }
            if (!playerGone) {
                out.flush();
            }
        } finally {
            connection.disconnect();
            if (cache != null) {
                cache.close();
                if ((expected < 0 || received == expected) && (file.exists() || temp.renameTo(file))) {
                    trim();
                }
                temp.delete();
            }
        }
    }

    /** Deletes the least recently used files until the cache folder fits in maxCacheSize. */
    private synchronized void trim() {
        File[] files = cacheRoot.listFiles(f -> f.isFile() && !f.getName().endsWith(TEMP_SUFFIX));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (File f : files) {
            total += f.length();
            if (total > maxCacheSize) {
                f.delete();
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;
        /**
         * The default name is the hexadecimal hashCode of the URL, unlike the library, whose
         * default Md5FileNameGenerator names the file by the URL's MD5 hash plus its extension.
         */
        private FileNameGenerator fileNameGenerator = url -> Integer.toHexString(url.hashCode());

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
