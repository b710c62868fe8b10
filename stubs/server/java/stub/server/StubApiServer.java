/*
 * Stand-in for the servers the app reaches: the RapidAPI video host, the API that PrimaryParser
 * posts to, the short-link host, the video pages and the media files. It listens on 127.0.0.1 and is
 * the JVM's HTTP and HTTPS proxy (installAsProxy); a CONNECT is answered with TLS under a
 * certificate for the asked host, signed by the CA in the key store named by the system property
 * stub.ca, which the run trusts (javax.net.ssl.trustStore). Every answer is computed from the
 * request: the video id in a link gives its post; a video id ending in 1 gives a post with only
 * the video (no watermarked copy, no music); a short link's code gives its video id; media bytes
 * come from their path; a link without a video id gets each API's failure answer.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class StubApiServer implements AutoCloseable {
    public static final Pattern VIDEO_ID = Pattern.compile("/video/(\\d+)");
    public static final Pattern SHORT_CODE = Pattern.compile("^/([A-Za-z0-9]+)/?$");
    public static final Pattern MEDIA = Pattern.compile("^/media/(video|video_wm|audio|cover|avatar)/(\\d+)\\.(mp4|mp3|png)$");
    public static final long MEDIA_LIFETIME_MILLIS = 3_600_000L;

    public final ServerSocket serverSocket;
    public final ExecutorService pool = Executors.newCachedThreadPool();
    public final HeldCertificate certificateAuthority;
    public final Map<String, HandshakeCertificates> hostCertificates = new ConcurrentHashMap<>();

    public StubApiServer() throws Exception {
        certificateAuthority = loadCertificateAuthority(System.getProperty("stub.ca"));
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::acceptLoop);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Points the JVM's HTTP and HTTPS proxy settings at this server; 127.0.0.1 stays direct. */
    public StubApiServer installAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(getPort()));
        }
        return this;
    }

    /** Stops serving; the proxy settings stay on this machine, so requests fail here. */
    @Override
    public void close() throws IOException {
        serverSocket.close();
        pool.shutdownNow();
    }

    public static HeldCertificate loadCertificateAuthority(String keyStorePath) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        X509Certificate certificate = (X509Certificate) keyStore.getCertificate("ca");
        PrivateKey key = (PrivateKey) keyStore.getKey("ca", "changeit".toCharArray());
        return new HeldCertificate(new KeyPair(certificate.getPublicKey(), key), certificate);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            // Only one request is read from each connection, and from each tunnel below. Every
            // answer carries Connection: close and the socket is then closed, whereas an HTTP/1.1
            // server may keep a connection open for further requests.
            Request request = Request.read(s.getInputStream(), "http", null);
            if (request == null) {
                return;
            }
            // An HTTP proxy would open a tunnel to the named host for a CONNECT, but here the
            // tunnel ends at this server. It plays that host itself behind a certificate made for
            // the name, so no request leaves the machine.
            if ("CONNECT".equals(request.method)) {
                String host = request.target.substring(0, request.target.lastIndexOf(':'));
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket tls = (SSLSocket) certificatesFor(host).sslSocketFactory().createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                try (SSLSocket t = tls) {
                    Request inner = Request.read(t.getInputStream(), "https", host);
                    if (inner != null) {
                        respond(inner, t.getOutputStream());
                    }
                }
                return;
            }
            // A plain HTTP request sent through the proxy is also answered here rather than
            // forwarded to its host.
            respond(request, s.getOutputStream());
        } catch (Exception e) {
            // The client went away; nothing to answer.
        }
    }

    private HandshakeCertificates certificatesFor(String host) {
        return hostCertificates.computeIfAbsent(host, h -> new HandshakeCertificates.Builder()
                .heldCertificate(new HeldCertificate.Builder()
                        .addSubjectAlternativeName(h)
                        .commonName(h)
                        .signedBy(certificateAuthority)
                        .build(), certificateAuthority.certificate())
                .build());
    }

    private void respond(Request request, OutputStream out) throws IOException {
        Response response;
        if ("POST".equals(request.method) && request.bodyText().contains("\"videoUrl\"")) {
            response = primaryApi(request);
        } else if (request.host.endsWith("rapidapi.com")) {
            response = rapidApi(request);
        } else if (request.path.startsWith("/media/")) {
            response = media(request);
        } else if (request.host.equals("vm.tiktok.com") || request.host.equals("vt.tiktok.com")) {
            response = shortLink(request);
        } else if (request.host.endsWith("tiktok.com") && videoIdOf(request.path) != null) {
            response = Response.text(200, "text/html", "<html><body>video " + videoIdOf(request.path) + "</body></html>");
        } else {
            response = Response.text(404, "text/plain", "not found");
        }
        response.write(out, "HEAD".equals(request.method));
    }

    /** The video id in a link, following a short link's code; null when it has none. */
    public static String videoIdOf(String link) {
        if (link == null) {
            return null;
        }
        Matcher matcher = VIDEO_ID.matcher(link);
        if (matcher.find()) {
            return matcher.group(1);
        }
        try {
            URI uri = URI.create(link.trim());
            if (uri.getHost() != null && uri.getHost().matches("v[mt]\\.tiktok\\.com")) {
                Matcher code = SHORT_CODE.matcher(uri.getPath() == null ? "" : uri.getPath());
                return code.find() ? shortCodeToVideoId(code.group(1)) : null;
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    public static String shortCodeToVideoId(String code) {
        return String.valueOf(7_000_000_000_000_000_000L + Math.floorMod((long) code.hashCode() * 1_000_003L, 1_000_000_000_000L));
    }

    public static String handleOf(String videoId) {
        return "creator" + videoId.substring(videoId.length() - 4);
    }

    public static int durationSecondsOf(String videoId) {
        return 5 + (int) (Long.parseLong(videoId.substring(videoId.length() - 6)) % 55);
    }

    /** A post whose answers offer only the video, without the watermarked copy and the music. */
    public static boolean isVideoOnly(String videoId) {
        return videoId.endsWith("1");
    }

    public static String titleOf(String videoId) {
        return "Clip " + videoId.substring(videoId.length() - 6) + " #funny #" + handleOf(videoId);
    }

    public static String musicTitleOf(String videoId) {
        return "original sound - " + handleOf(videoId);
    }

    private String mediaUrl(String kind, String videoId, String extension) {
        return baseUrl() + "/media/" + kind + "/" + videoId + "." + extension + "?expire=" + (System.currentTimeMillis() + MEDIA_LIFETIME_MILLIS) / 1000;
    }

    private Response shortLink(Request request) {
        Matcher code = SHORT_CODE.matcher(request.path);
        if (!code.find()) {
            return Response.text(404, "text/plain", "not found");
        }
        String videoId = shortCodeToVideoId(code.group(1));
        Response response = Response.text(301, "text/html", "");
        response.headers.put("Location", "https://www.tiktok.com/@" + handleOf(videoId) + "/video/" + videoId);
        return response;
    }

    private Response primaryApi(Request request) {
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        String videoUrl = URLDecoder.decode(body.get("videoUrl").getAsString(), StandardCharsets.UTF_8);
        String videoId = videoIdOf(videoUrl);
        JsonObject answer = new JsonObject();
        if (videoId == null) {
            answer.addProperty("code", 404);
            answer.addProperty("success", false);
            answer.addProperty("message", "video not found");
            return Response.json(answer);
        }
        JsonObject data = new JsonObject();
        data.addProperty("awemeId", videoId);
        data.addProperty("desc", titleOf(videoId));
        data.addProperty("nickName", handleOf(videoId));
        data.addProperty("avatar", mediaUrl("avatar", videoId, "png"));
        data.addProperty("videoCover", mediaUrl("cover", videoId, "png"));
        data.addProperty("noWaterMarkUrl", mediaUrl("video", videoId, "mp4"));
        if (!isVideoOnly(videoId)) {
            data.addProperty("waterMarkUrl", mediaUrl("video_wm", videoId, "mp4"));
            data.addProperty("musicUrl", mediaUrl("audio", videoId, "mp3"));
            data.addProperty("musicTitle", musicTitleOf(videoId));
            data.addProperty("musicCover", mediaUrl("avatar", videoId, "png"));
        }
        answer.addProperty("code", 200);
        answer.addProperty("success", true);
        answer.addProperty("message", "ok");
        answer.addProperty("time", String.valueOf(System.currentTimeMillis()));
        answer.add("data", data);
        return Response.json(answer);
    }

    private Response rapidApi(Request request) {
        String link = request.queryParameter("url");
        String videoId = videoIdOf(link);
        JsonObject answer = new JsonObject();
        answer.addProperty("processed_time", 0.1);
        if (videoId == null) {
            answer.addProperty("code", -1);
            answer.addProperty("msg", "Url parsing is failed! Please check url.");
            return Response.json(answer);
        }
        int duration = durationSecondsOf(videoId);
        JsonObject author = new JsonObject();
        author.addProperty("id", String.valueOf(Long.parseLong(videoId) / 1000));
        author.addProperty("unique_id", handleOf(videoId));
        author.addProperty("nickname", "Creator " + handleOf(videoId).substring(7));
        author.addProperty("avatar", mediaUrl("avatar", videoId, "png"));
        JsonObject music = new JsonObject();
        music.addProperty("id", videoId);
        music.addProperty("title", musicTitleOf(videoId));
        music.addProperty("play", mediaUrl("audio", videoId, "mp3"));
        music.addProperty("duration", duration);
        music.addProperty("original", true);
        JsonObject data = new JsonObject();
        data.addProperty("id", videoId);
        data.addProperty("aweme_id", videoId);
        data.addProperty("title", titleOf(videoId));
        data.addProperty("cover", mediaUrl("cover", videoId, "png"));
        data.addProperty("origin_cover", mediaUrl("cover", videoId, "png"));
        data.addProperty("duration", duration);
        data.addProperty("play", mediaUrl("video", videoId, "mp4"));
        data.addProperty("hdplay", mediaUrl("video", videoId, "mp4"));
        if (!isVideoOnly(videoId)) {
            data.addProperty("wmplay", mediaUrl("video_wm", videoId, "mp4"));
            data.addProperty("music", mediaUrl("audio", videoId, "mp3"));
            data.add("music_info", music);
        }
        data.add("author", author);
        answer.addProperty("code", 0);
        answer.addProperty("msg", "success");
        answer.add("data", data);
        return Response.json(answer);
    }

    private Response media(Request request) {
        Matcher matcher = MEDIA.matcher(request.path);
        if (!matcher.find()) {
            return Response.text(404, "text/plain", "not found");
        }
        String expire = request.queryParameter("expire");
        if (expire != null && Long.parseLong(expire) * 1000 < System.currentTimeMillis()) {
            return Response.text(410, "text/plain", "link expired");
        }
        byte[] bytes = mediaBytes(request.path);
        String type = matcher.group(3).equals("png") ? "image/png" : matcher.group(3).equals("mp3") ? "audio/mpeg" : "video/mp4";
        long start = 0;
        long end = bytes.length - 1;
        int status = 200;
        // The If-Range header is never consulted. The range is served whatever validator the
        // client sends, where an HTTP server would send the whole body when the validator does not
        // match.
        String range = request.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            start = Long.parseLong(parts[0]);
            if (!parts[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(parts[1]));
            }
            if (start > end) {
                Response unsatisfiable = Response.text(416, "text/plain", "");
                unsatisfiable.headers.put("Content-Range", "bytes */" + bytes.length);
                return unsatisfiable;
            }
            status = 206;
        }
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(bytes, (int) start, part, 0, part.length);
        Response response = new Response(status, type, part);
        response.headers.put("Accept-Ranges", "bytes");
        response.headers.put("ETag", "\"" + Integer.toHexString(request.path.hashCode()) + "\"");
        if (status == 206) {
            response.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        }
        return response;
    }

    /** The bytes served at a media path (query left out): an image for covers and avatars. */
    public static byte[] mediaBytes(String path) {
        Matcher matcher = MEDIA.matcher(path.split("\\?")[0]);
        if (!matcher.find()) {
            throw new IllegalArgumentException(path);
        }
        long seed = matcher.group(1).hashCode() * 31L + Long.parseLong(matcher.group(2));
        Random random = new Random(seed);
        if (matcher.group(3).equals("png")) {
            return SolidPng.encode(64, 64, 0xFF000000 | random.nextInt(0xFFFFFF));
        }
        byte[] bytes = new byte[40_000 + random.nextInt(60_000)];
        random.nextBytes(bytes);
        return bytes;
    }

    static final class Request {
        String method;
        String target;
        String host = "";
        String path = "/";
        String query = "";
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        static Request read(InputStream in, String scheme, String tunnelHost) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            Request request = new Request();
            String[] parts = line.split(" ");
            request.method = parts[0];
            request.target = parts[1];
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                // A repeated header name keeps only its last value, where HTTP treats repeated
                // lines of most fields as one comma-joined list.
                request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
            }
            // Only a body announced by Content-Length is read. An HTTP/1.1 server must also decode
            // a chunked request body, but here such a body is left unread and body stays empty.
            String length = request.headers.get("content-length");
            if (length != null) {
                request.body = in.readNBytes(Integer.parseInt(length));
            }
            if (!"CONNECT".equals(request.method)) {
                URI uri = URI.create(request.target.startsWith("/") ? scheme + "://" + hostOf(request, tunnelHost) + request.target : request.target);
                request.host = uri.getHost() == null ? "" : uri.getHost();
                request.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                request.query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
            }
            return request;
        }

        private static String hostOf(Request request, String tunnelHost) {
            String host = request.headers.get("host");
            return host != null ? host : tunnelHost != null ? tunnelHost : "127.0.0.1";
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    line.write(c);
                }
            }
            return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        String queryParameter(String name) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    static final class Response {
        static final int CHUNK = 8192;
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            headers.put("Content-Type", contentType);
        }

        static Response text(int status, String contentType, String text) {
            return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        static Response json(JsonObject json) {
            return text(200, "application/json; charset=utf-8", new Gson().toJson(json));
        }

        void write(OutputStream out, boolean headOnly) throws IOException {
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason()).append("\r\n");
            headers.put("Content-Length", String.valueOf(body.length));
            headers.put("Connection", "close");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!headOnly) {
                // Media arrive at a bounded rate, about 800 KB/s, as over a real network.
                for (int offset = 0; offset < body.length; offset += CHUNK) {
                    out.write(body, offset, Math.min(CHUNK, body.length - offset));
                    out.flush();
                    if (body.length > CHUNK) {
                        pause(10);
                    }
                }
            }
            out.flush();
        }

        private static void pause(long millis) throws IOException {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }

        private String reason() {
            switch (status) {
                case 200: return "OK";
                case 206: return "Partial Content";
                case 301: return "Moved Permanently";
                case 410: return "Gone";
                case 416: return "Range Not Satisfiable";
                default: return "Not Found";
            }
        }
    }
}
