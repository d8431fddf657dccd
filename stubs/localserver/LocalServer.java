// Stand-in for every remote server the app talks to (REST API, OTT api and id forms, account web
// pages, partner-content API, media CDN, push/set-top-box/analytics hosts): one loopback HTTP
// server on http://127.0.0.1:18080/ serving them under fixed path prefixes from catalogue.json.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalServer {

    public static final int DEFAULT_PORT = 18080;

    private static HttpServer server;
    private static boolean started;

    private LocalServer() {
    }

    private static final String OWNER = "localserver.started";
    private static FileLock portLock;

    /**
     * Starts the server on 127.0.0.1:18080 once a JVM. When the port is already served (by an
     * instance loaded through another class loader, or a standalone run) that one is used.
     */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        if (System.getProperty(OWNER) != null) {
            // this JVM serves it already, through another class loader
            started = true;
            return;
        }
        // One JVM at a time serves the port: wait until a JVM that serves it (another test run)
        // has ended, rather than answering from its state.
        try {
            FileChannel channel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"),
                    "localserver-" + DEFAULT_PORT + ".lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            portLock = channel.lock();
        } catch (IOException e) {
            throw new IllegalStateException("local server lock", e);
        }
        // The dispatcher thread inherits the daemon flag of the thread that starts the server:
        // starting it from a daemon thread lets a test JVM exit without stopping it.
        final Throwable[] failure = new Throwable[1];
        Thread starter = new Thread(() -> {
            try {
                start(DEFAULT_PORT);
            } catch (BindException e) {
                if (!isServing(DEFAULT_PORT)) {
                    failure[0] = e;
                }
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "localserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("local server did not start", failure[0]);
        }
        started = true;
        System.setProperty(OWNER, "true");
    }

    /**
     * Test-only switch: marks the account as having paid for every product. Defaults to unpaid.
     */
    public static void setPaid(boolean paid) {
        State.setPaid(paid);
    }

    /**
     * Test-only switch: the device has lost its network, so every request fails without an answer
     * (a system property, like setPaid, so a caller in another class loader reaches the server).
     */
    public static void setOffline(boolean offline) {
        System.setProperty("localserver.offline", String.valueOf(offline));
    }

    /**
     * Test-only switch: the minimum app version the config's general custom fields name (null: the catalogue's).
     */
    public static void setMinimumAppVersion(String version) {
        setOrClear("localserver.minimumAppVersion", version);
    }

    /**
     * Test-only switch: requests whose path starts with the given one (e.g. "/rest/config") answer a
     * server error (null: none).
     */
    public static void setFailing(String pathPrefix) {
        setOrClear("localserver.failing", pathPrefix);
    }

    /** Test-only switch: answers to media segment requests wait while held (a download stays in progress). */
    public static void holdSegments(boolean hold) {
        System.setProperty("localserver.holdsegments", String.valueOf(hold));
    }

    /** Test-only switch: the partner refuses a login from a new device while the account holds this many (null: no limit). */
    public static void setPartnerDeviceLimit(Integer limit) {
        setOrClear("localserver.partnerdevicelimit", limit);
    }

    /** Test-only switch: the account's parental lock on or off (null: as its catalogue entry has it). */
    public static void setParentalLock(Boolean on) {
        setOrClear("localserver.parentallock", on);
    }

    /** Sets the switch's system property to the value, or clears it for null. */
    private static void setOrClear(String key, Object value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, String.valueOf(value));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("local server on http://127.0.0.1:" + port + "/");
    }

    private static void start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        ExecutorService executor = Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "localserver");
            thread.setDaemon(true);
            return thread;
        });
        httpServer.setExecutor(executor);
        State state = State.get();
        Router router = new Router(state, port);
        httpServer.createContext("/", router::handle);
        httpServer.start();
        server = httpServer;
    }

    private static boolean isServing(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Dispatches by path prefix to the part of the server that stands in for that host.
     */
    static final class Router {
        private final RestApi rest;
        private final OttApi ott;
        private final PartnerApi partner;
        private final MediaFiles media;
        private final MiscHosts misc;

        Router(State state, int port) {
            String base = "http://127.0.0.1:" + port + "/";
            this.media = new MediaFiles(state, base);
            this.rest = new RestApi(state, media);
            this.ott = new OttApi(state, media, rest, base);
            this.partner = new PartnerApi(state, media);
            this.misc = new MiscHosts(state);
        }

        void handle(HttpExchange exchange) throws IOException {
            if (Boolean.getBoolean("localserver.offline")) {
                exchange.close();
                return;
            }
            Http http = new Http(exchange);
            try {
                String path = http.path();
                String failing = System.getProperty("localserver.failing");
                if (failing != null && path.startsWith(failing)) {
                    throw RestApi.fail(500, 500, "Service unavailable");
                }
                String[] split = path.substring(1).split("/", 2);
                String prefix = split[0];
                String rest = split.length > 1 ? split[1] : "";
                switch (prefix) {
                    case "rest":
                        this.rest.handle(http, rest);
                        break;
                    case "ottapi":
                        ott.handleApi(http, rest);
                        break;
                    case "ottidform":
                        ott.handleIdForm(http, rest);
                        break;
                    case "webtvapi":
                        if (rest.startsWith("STBC/")) {
                            // the set-top-box companion's proxy lives on the web TV api host
                            misc.handle(http, "stb", rest);
                        } else {
                            ott.handleWebTvApi(http, rest);
                        }
                        break;
                    case "accountweb":
                        ott.handleAccountWeb(http, rest);
                        break;
                    case "partner":
                        partner.handle(http, rest);
                        break;
                    case "partnerreport":
                        partner.handleReport(http, rest);
                        break;
                    case "v1":
                        // the partner API's device call names an absolute path ("/v1/hbouser/device")
                        partner.handle(http, path.substring(1));
                        break;
                    case "media":
                        media.handle(http, rest);
                        break;
                    case "push":
                    case "stb":
                    case "analytics":
                        misc.handle(http, prefix, rest);
                        break;
                    case "generate_204":
                        // the connectivity check's ping
                        http.sendEmpty(204);
                        break;
                    default:
                        http.sendText(404, "not found: " + path);
                }
            } catch (Http.Reply reply) {
                http.sendJson(reply.status, reply.body);
            } catch (RuntimeException e) {
                e.printStackTrace();
                http.sendText(500, String.valueOf(e));
            } finally {
                exchange.close();
            }
        }
    }
}
