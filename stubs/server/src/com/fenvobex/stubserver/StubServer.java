// Stand-in for the app's servers (app data, the coloring community, the pixel-art library and
// their images): none of them can be reached here. Tests and the start command run it on
// loopback and point the JVM's standard proxy settings at it, so the app's own URLs stay as
// written. It answers from the data files under stubs/server/data/<host>/<path>. A POST is kept
// (its form fields or multipart parts too) and answered from the data file of its path; each uploaded file is
// served back under the endpoint's path followed by the file's name. A form POST of two fields to
// a path with no data file toggles the second's value in the list kept at <path>/<first's value>
// (follow, then unfollow), which a GET of that path serves back. A test may set the answer of a
// host and path instead of its data file with answer(...). A test class runs it with
// `@ClassRule public static final StubServer SERVER = new StubServer();`.
package com.fenvobex.stubserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;

import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.junit.rules.ExternalResource;

public class StubServer extends ExternalResource {
    /** The https hosts the app names; the test CA signs a certificate for each. */
    private static final String[] HTTPS_HOSTS = {"storage.example", "api.coloring.example", "upload.example", "api.example", "colorbook.example"};
    private static final String TRUST_STORE_PASSWORD = "stubserver";

    private final File dataDir;
    private final MockWebServer httpProxy = new MockWebServer();
    private final MockWebServer httpsProxy = new MockWebServer();
    private final List<Post> posts = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> uploadedFiles = new ConcurrentHashMap<>();
    /** The lists form POSTs keep, by host and path. */
    private final Map<String, List<String>> lists = new ConcurrentHashMap<>();
    /** The answers tests set, by host and path, served in place of the data files. */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();

    /** A request that sent data: where it went (over TLS or not), its form fields and its files (by field name). */
    public static class Post {
        public final String host;
        public final String path;
        public final boolean secure;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();

        Post(String host, String path, boolean secure) {
            this.host = host;
            this.path = path;
            this.secure = secure;
        }
    }

    public StubServer() {
        this(new File("stubs/server/data"));
    }

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        try {
            shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts both proxies on loopback and points this JVM's proxy and trust settings at them. */
    public void start() throws IOException, GeneralSecurityException {
        HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).rsa2048().build();
        HeldCertificate.Builder serverCertificate = new HeldCertificate.Builder().rsa2048().signedBy(ca);
        for (String host : HTTPS_HOSTS) {
            serverCertificate.addSubjectAlternativeName(host);
        }
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(serverCertificate.build(), ca.certificate())
                .build();

        httpProxy.setDispatcher(new FileDispatcher());
        httpsProxy.setDispatcher(new FileDispatcher() {
            @Override
            public MockResponse peek() {
                // Every connection opens with the client's CONNECT; TLS follows its answer.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        httpsProxy.useHttps(serverCertificates.sslSocketFactory(), true);
        httpsProxy.setProtocolNegotiationEnabled(false);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        httpProxy.start(loopback, 0);
        httpsProxy.start(loopback, 0);

        System.setProperty("http.proxyHost", loopback.getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(httpProxy.getPort()));
        System.setProperty("https.proxyHost", loopback.getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(httpsProxy.getPort()));
        trust(ca);
    }

    public void shutdown() throws IOException {
        for (String property : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(property);
        }
        httpProxy.shutdown();
        httpsProxy.shutdown();
    }

    /**
     * From now on answers requests to the host and path (e.g. "storage.example/app-data/apps.json")
     * with this status and JSON body instead of its data file.
     */
    public void answer(String hostAndPath, int status, String json) {
        answers.put(hostAndPath, new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json").setBody(json));
    }

    /** Serves the data files again wherever answer(...) set an answer. */
    public void clearAnswers() {
        answers.clear();
    }

    /** The requests that sent data, oldest first. */
    public List<Post> posts() {
        return new ArrayList<>(posts);
    }

    private void trust(HeldCertificate ca) throws IOException, GeneralSecurityException {
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("stub-server-ca", ca.certificate());
        File file = File.createTempFile("stub-server-ca", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private class FileDispatcher extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("CONNECT".equals(request.getMethod())) {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            // A proxied http request carries the whole URL; one through the tunnel, just the path.
            URI uri = URI.create(request.getRequestLine().split(" ")[1]);
            String host = uri.getHost() != null ? uri.getHost() : request.getHeader("Host").replaceFirst(":\\d+$", "");
            File file = new File(new File(dataDir, host), uri.getPath());
            String key = host + uri.getPath();
            MockResponse answer = answers.get(key);
            if (answer != null) {
                return answer;
            }
            if ("POST".equals(request.getMethod())) {
                Post post = keep(request, host, uri.getPath());
                String type = request.getHeader("Content-Type");
                if (!file.isFile() && type != null && type.startsWith("application/x-www-form-urlencoded") && post.fields.size() == 2) {
                    return toggle(key, new ArrayList<>(post.fields.values()));
                }
            } else if (uploadedFiles.containsKey(key)) {
                return new MockResponse().setHeader("Content-Type", contentType(uri.getPath()))
                        .setBody(new Buffer().write(uploadedFiles.get(key)));
            } else if (lists.containsKey(key)) {
                return listResponse(lists.get(key));
            }
            if (!file.isFile()) {
                return new MockResponse().setResponseCode(404);
            }
            try {
                return new MockResponse()
                        .setHeader("Content-Type", contentType(file.getName()))
                        .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
        }
    }

    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    private Post keep(RecordedRequest request, String host, String path) {
        Post post = new Post(host, path, request.getHandshake() != null);
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            try (MultipartReader reader = new MultipartReader(request.getBody(), type.replaceFirst(".*boundary=", ""))) {
                for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    Matcher matcher = DISPOSITION.matcher(part.headers().get("Content-Disposition"));
                    matcher.find();
                    byte[] bytes = part.body().readByteArray();
                    if (matcher.group(2) == null) {
                        post.fields.put(matcher.group(1), new String(bytes, "UTF-8"));
                    } else {
                        post.files.put(matcher.group(1), bytes);
                        post.fileNames.put(matcher.group(1), matcher.group(2));
                        uploadedFiles.put(host + path + "/" + matcher.group(2), bytes);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : request.getBody().readUtf8().split("&")) {
                String[] field = pair.split("=", 2);
                post.fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(field.length > 1 ? field[1] : "", StandardCharsets.UTF_8));
            }
        }
        posts.add(post);
        return post;
    }

    /** Toggles the second field's value in the list named by the first one's. */
    private MockResponse toggle(String path, List<String> fields) {
        List<String> list = lists.computeIfAbsent(path + "/" + fields.get(0),
                key -> Collections.synchronizedList(new ArrayList<>()));
        if (!list.remove(fields.get(1))) {
            list.add(fields.get(1));
        }
        return listResponse(list);
    }

    private static MockResponse listResponse(List<String> list) {
        synchronized (list) {
            return new MockResponse().setHeader("Content-Type", "application/json")
                    .setBody(new Gson().toJson(Collections.singletonMap("data", list)));
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".gif")) {
            return "image/gif";
        }
        return "application/octet-stream";
    }
}
