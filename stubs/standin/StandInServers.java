// Stand-in for the servers the app reaches and this machine can't: the shop backend
// (https://shop-backend.example/greenfresh/...), the merchant's payment pages and serviceable-areas page
// (https://shop.example/app/ccavenue/..., https://www.shop.example/), the payment gateway
// (https://secure.ccavenue.com/transaction/initTrans) and the place search
// (https://maps.googleapis.com/maps/api/place/nearbysearch/json). One JDK HttpServer on 127.0.0.1:80 and one
// HttpsServer on 127.0.0.1:443 answer for all of them, the shop backend on https alone;
// -Djdk.net.hosts.file=stubs/hosts points the host names here.
// The https key is made at start with the JDK's keytool and becomes the JVM's trust store. State is kept in memory,
// starting from stubs/standin/seed.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServers {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    static final File DIR = new File(System.getProperty("standin.dir", "stubs/standin"));

    // Robolectric loads this class again in each sandbox, so the running servers are found through
    // JVM-wide system properties holding JDK types, not through a static field of this class.
    private static final String STATE = "standin.state";
    private static final String APPROVE = "standin.approve";
    private static final String PASSWORD = "standin";

    interface Endpoint {
        Reply answer(Req req) throws Exception;
    }

    private final JSONObject state;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final PaymentGateway gateway;

    private StandInServers(JSONObject state) {
        this.state = state;
        new ShopBackend(state).register(endpoints);
        gateway = new PaymentGateway(state);
        gateway.register(endpoints);
        new PlaceSearch(state).register(endpoints);
    }

    /**
     * Starts the servers once per JVM; later calls, from any class loader, return at once. When the ports are taken by
     * another process (the README's start command), that process answers and only the trust store is set here.
     */
    public static void start() {
        Properties jvm = System.getProperties();
        synchronized (jvm) {
            if (jvm.get(STATE) != null) {
                return;
            }
            try {
                File keyStore = keyStore();
                System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

                // -Dstandin.address lets runs side by side each take a loopback address of their own.
                InetAddress address = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
                HttpServer http;
                try {
                    http = HttpServer.create(new InetSocketAddress(address, 80), 0);
                } catch (BindException alreadyServed) {
                    return;
                }
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));

                final StandInServers servers = new StandInServers(
                        new JSONObject(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), UTF8)));
                http.createContext("/", servers::handle);
                https.createContext("/", servers::handle);
                http.start();
                https.start();
                jvm.put(STATE, (Supplier<String>) servers::stateText);
                jvm.put(APPROVE, (Consumer<String>) servers::approve);
            } catch (Exception e) {
                throw new IllegalStateException("The stand-in servers could not start", e);
            }
        }
    }

    /**
     * The servers' whole state as JSON text: the seed plus what requests changed (customers, otps, addresses,
     * orders, holds, loyalty, feedback, devices, payments).
     */
    @SuppressWarnings("unchecked")
    public static String state() {
        return ((Supplier<String>) running(STATE)).get();
    }

    /**
     * The gateway answers "Success" for the next payment of this order instead of "Failure".
     */
    @SuppressWarnings("unchecked")
    public static void approvePayment(String orderId) {
        ((Consumer<String>) running(APPROVE)).accept(orderId);
    }

    public static void main(String[] args) {
        start();
        System.out.println("Stand-in servers answer on 127.0.0.1:80 and :443");
    }

    private static Object running(String key) {
        Object found = System.getProperties().get(key);
        if (found == null) {
            throw new IllegalStateException("The stand-in servers don't run in this JVM: call StandInServers.start()");
        }
        return found;
    }

    private String stateText() {
        synchronized (state) {
            return state.toString();
        }
    }

    private void approve(String orderId) {
        synchronized (state) {
            gateway.approve(orderId);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            Endpoint endpoint = endpoints.get(req.host + req.path);
            if (endpoint == null) {
                endpoint = endpoints.get(req.host + req.path.substring(0, req.path.lastIndexOf('/') + 1));
            }
            if (endpoint == null || req.host.equals(ShopBackend.HOST) && !(exchange instanceof HttpsExchange)) {
                reply = Reply.text(404, "Not found: " + req.host + req.path);
            } else {
                synchronized (state) {
                    reply = endpoint.answer(req);
                }
            }
        } catch (Exception e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        reply.send(exchange);
    }

    private static File keyStore() throws Exception {
        // Shared by every JVM on the machine, so a test run trusts servers that another process started.
        File file = new File(System.getProperty("java.io.tmpdir"), "standin-servers.p12");
        if (file.exists()) {
            return file;
        }
        File part = new File(file.getPath() + "." + System.nanoTime());
        // One self-signed RSA key, named for all five hosts through its subject alternative names,
        // stands in for the real hosts' certificates, which are issued by public certificate
        // authorities. So a client connects only if its JVM uses this key store as its trust
        // store, and it is trusted for ten years from the run that first made it.
        Process keytool = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=shop.example",
                "-ext", "SAN=dns:shop-backend.example,dns:shop.example,dns:www.shop.example,"
                        + "dns:secure.ccavenue.com,dns:maps.googleapis.com",
                "-storetype", "PKCS12", "-keystore", part.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(readAll(keytool.getInputStream()), UTF8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        try {
            Files.createLink(file.toPath(), part.toPath());
        } catch (FileAlreadyExistsException madeMeanwhile) {
            // another JVM made it first; use theirs
        }
        part.delete();
        return file;
    }

    private static SSLContext sslContext(File keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        // The JDK's own TLS: under Robolectric, Conscrypt stands first among the security providers, and the JDK's TLS
        // classes can't initialise while it does (it throws on the binary EC curves they list), so they initialise here
        // without it.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try {
            context.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
        return context;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * One request: its host (without port), path, and the parameters of its query and body, which may be a
     * url-encoded form or multipart/form-data (then its file parts are in files).
     */
    static final class Req {
        private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

        final String host;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange exchange) throws IOException {
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
            path = exchange.getRequestURI().getRawPath();
            form(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                multipart(body, type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else {
                form(new String(body, UTF8));
            }
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        private void form(String encoded) throws IOException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }

        private void multipart(byte[] body, String boundary) {
            // Latin-1 maps each byte to one char and back, so file parts keep their bytes.
            for (String part : new String(body, LATIN1).split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(split < 0 ? "" : part.substring(0, split));
                if (!name.find()) {
                    continue;
                }
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                byte[] bytes = value.getBytes(LATIN1);
                if (FILENAME.matcher(part.substring(0, split)).find()) {
                    files.put(name.group(1), bytes);
                } else {
                    params.put(name.group(1), new String(bytes, UTF8));
                }
            }
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        private Reply(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Reply json(JSONObject json) {
            return new Reply(200, "application/json; charset=UTF-8", json.toString().getBytes(UTF8), null);
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=UTF-8", html.getBytes(UTF8), null);
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(UTF8), null);
        }

        static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body, null);
        }

        static Reply redirect(String location) {
            return new Reply(303, "text/plain; charset=UTF-8", new byte[0], location);
        }

        void send(HttpExchange exchange) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
