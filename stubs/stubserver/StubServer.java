// Stand-in for the audio, fonts and translations servers (none can be had here): one small HTTP (80)
// and HTTPS (443) server on this machine that answers a GET or POST of a path with that file of the
// folder it serves, 404 where there is none; downloadmp3.php answers with the file that its filename
// parameter names. The hosts that the app names reach it through stubs/hosts.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static volatile File root;
    private static boolean started;

    /** Serves the folder from now on; the servers start on the first call. */
    public static synchronized void serve(File folder, File keystore) throws Exception {
        root = folder;
        if (started)
            return;
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0), https}) {
            server.createContext("/", StubServer::answer);
            server.start();
        }
        started = true;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/downloadmp3.php"))
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&"))
                if (pair.startsWith("filename="))
                    path = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
        File file = new File(root, path);
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
