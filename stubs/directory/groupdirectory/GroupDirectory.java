// Stand-in for the group directory server (AddGroupQuery.php, FetchGroupsQuery.php under /gfw/),
// which can't be had here: the JDK's HTTPS server on a free local port, keeping its groups in memory,
// with a certificate for its host name made by keytool on first start. The app reaches it unchanged
// through the https.proxyHost and https.proxyPort settings, which point at a tunnel as a proxy gives.
package groupdirectory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class GroupDirectory {

    private final Map<String, List<Map<String, String>>> mGroups = new HashMap<>();
    private static final String HOST = "www.groupdirectory.example";
    private static final char[] PASSWORD = "directory".toCharArray();
    private static SSLContext sTls;

    private HttpsServer mServer;
    private ServerSocket mProxy;
    private SSLSocketFactory mDefaultSocketFactory;

    /** Starts the directory and points this JVM's https requests at it, trusting its certificate. */
    public void start() throws Exception {
        if (sTls == null) {
            sTls = makeTls();
        }
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(sTls));
        mServer.createContext("/gfw/AddGroupQuery.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            Map<String, String> group = new HashMap<>();
            for (String key : new String[] {"groupname", "language", "country", "grouplink"}) {
                group.put(key, form.get(key));
            }
            synchronized (mGroups) {
                mGroups.computeIfAbsent(form.get("category"), c -> new ArrayList<>()).add(group);
            }
            reply(exchange, "Your group has been added.");
        });
        mServer.createContext("/gfw/FetchGroupsQuery.php", exchange -> {
            String category = readForm(exchange).get("category");
            synchronized (mGroups) {
                reply(exchange, new JSONArray(mGroups.getOrDefault(category, new ArrayList<>())).toString());
            }
        });
        mServer.start();
        mProxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread proxy = new Thread(() -> {
            try {
                while (true) {
                    Socket client = mProxy.accept();
                    Thread tunnel = new Thread(() -> tunnel(client));
                    tunnel.setDaemon(true);
                    tunnel.start();
                }
            } catch (IOException closed) {
                // stop() closed the proxy
            }
        });
        proxy.setDaemon(true);
        proxy.start();
        mDefaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(sTls.getSocketFactory());
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(mProxy.getLocalPort()));
    }

    public void stop() throws IOException {
        mProxy.close();
        mServer.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(mDefaultSocketFactory);
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** A key and self-signed certificate for HOST, which the server shows and the client trusts. */
    private static SSLContext makeTls() throws Exception {
        File store = new File(Files.createTempDirectory("directory").toFile(), "directory.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", new String(PASSWORD), "-alias", "directory",
                "-keyalg", "RSA", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }

    /** Answers a proxy's CONNECT request and then joins the client to the server both ways. */
    private void tunnel(Socket client) {
        try (Socket server = new Socket(InetAddress.getLoopbackAddress(), mServer.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder request = new StringBuilder();
            while (request.indexOf("\r\n\r\n") < 0) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                request.append((char) c);
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> {
                try {
                    server.getInputStream().transferTo(client.getOutputStream());
                    client.close();
                } catch (IOException closed) {
                    // either side went away
                }
            });
            back.setDaemon(true);
            back.start();
            in.transferTo(server.getOutputStream());
        } catch (IOException closed) {
            // either side went away
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
