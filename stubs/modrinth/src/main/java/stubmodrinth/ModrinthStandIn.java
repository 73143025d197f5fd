// Stand-in for the Modrinth API (https://api.modrinth.com): a local HTTPS server on 127.0.0.1:443 that answers
// GET /v2/project/commincomm/version with the versions array read from a JSON file on each request, 404 otherwise.
// Its certificate (CN/SAN api.modrinth.com) and a trust store holding it are made at run time with keytool; the JVM
// that calls it must run with -Djdk.net.hosts.file=<workDir>/hosts so the name resolves to 127.0.0.1.
package stubmodrinth;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ModrinthStandIn implements AutoCloseable {
    public static final String HOST = "api.modrinth.com";
    public static final String PATH = "/v2/project/commincomm/version";
    public static final String PASSWORD = "changeit";
    /** Stores made by the first start in this JVM: its default SSL context reads the trust store only once. */
    private static Path stores;
    private final HttpsServer server;

    private ModrinthStandIn(HttpsServer server) { this.server = server; }

    /**
     * Writes workDir/hosts, makes key and trust store in workDir (first start in this JVM; later ones reuse them),
     * points this JVM's trust store at them and starts serving. Call it before anything in the JVM uses SSL.
     */
    public static synchronized ModrinthStandIn start(Path versionsJson, Path workDir) throws Exception {
        Files.createDirectories(workDir);
        Files.writeString(workDir.resolve("hosts"), "127.0.0.1 " + HOST + "\n127.0.0.1 localhost\n");
        if (stores == null) stores = prepare(workDir);
        Path keyStore = stores.resolve("keystore.p12");
        System.setProperty("javax.net.ssl.trustStore", stores.resolve("truststore.p12").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) { ks.load(in, PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            byte[] body = new byte[0];
            int status = 404;
            if ("GET".equals(ex.getRequestMethod()) && PATH.equals(ex.getRequestURI().getPath())) {
                try { body = Files.readAllBytes(versionsJson); status = 200; } catch (IOException e) { status = 500; }
                ex.getResponseHeaders().set("Content-Type", "application/json");
            }
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return new ModrinthStandIn(server);
    }

    /** Makes keystore.p12 and truststore.p12 (password {@link #PASSWORD}) in workDir with keytool. */
    private static Path prepare(Path workDir) throws Exception {
        Path keyStore = workDir.resolve("keystore.p12"), trustStore = workDir.resolve("truststore.p12");
        Path cert = workDir.resolve("modrinth.crt");
        for (Path p : List.of(keyStore, trustStore, cert)) Files.deleteIfExists(p);
        keytool("-genkeypair", "-alias", "modrinth", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                "-keystore", keyStore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "modrinth", "-keystore", keyStore.toString(), "-storepass", PASSWORD,
                "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "modrinth", "-file", cert.toString(), "-storetype", "PKCS12",
                "-keystore", trustStore.toString(), "-storepass", PASSWORD);
        return workDir;
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
    }

    @Override
    public void close() { server.stop(0); }

    /** Usage: ModrinthStandIn VERSIONS_JSON WORK_DIR; serves until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start(Path.of(args[0]), Path.of(args[1]));
        System.out.println("Modrinth stand-in listening on https://" + HOST + " (127.0.0.1:443), serving " + args[0]);
    }
}
