// Stand-in for the app's servers (app data, the coloring community, the pixel-art library and
// their images): none of them can be reached here. Tests and the start command run it on
// loopback and point the JVM's standard proxy settings at it, so the app's own URLs stay as
// written. It answers from the data files under stubs/server/data/<host>/<path>. A form POST
// to <path> with two fields toggles the second's value in the list kept at <path>/<first's
// value> (follow, then unfollow), which a GET of that path serves back. A test class
// runs it with `@ClassRule public static StubServer server = new StubServer();`.
package com.fenvobex.stubserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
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
    private static final String[] HTTPS_HOSTS = {"storage.example"};
    private static final String TRUST_STORE_PASSWORD = "stubserver";

    private final File dataDir;
    private final MockWebServer httpProxy = new MockWebServer();
    private final MockWebServer httpsProxy = new MockWebServer();
    /** The lists form POSTs keep, by host and path. */
    private final Map<String, List<String>> lists = new ConcurrentHashMap<>();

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
            if ("POST".equals(request.getMethod())) {
                return keep(host + uri.getPath(), request.getBody().readUtf8());
            }
            List<String> list = lists.get(host + uri.getPath());
            if (list != null) {
                return listResponse(list);
            }
            File file = new File(new File(dataDir, host), uri.getPath());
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

    /** Toggles the second form field's value in the list named by the first one's. */
    private MockResponse keep(String path, String form) {
        HttpUrl fields = HttpUrl.get("http://form/?" + form);
        List<String> list = lists.computeIfAbsent(path + "/" + fields.queryParameterValue(0),
                key -> Collections.synchronizedList(new ArrayList<>()));
        String value = fields.queryParameterValue(1);
        if (!list.remove(value)) {
            list.add(value);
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
