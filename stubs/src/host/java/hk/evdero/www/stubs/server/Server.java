package hk.evdero.www.stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the stand-in broker servers: listens on 127.0.0.1, one reader thread per client,
 * messages in the {@link Wire} format.
 */
abstract class Server {
    final List<Peer> peers = new CopyOnWriteArrayList<>();
    private final ServerSocket server = new ServerSocket();

    Server(int port, String name) throws IOException {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        daemon(name, () -> {
            while (!server.isClosed()) {
                try {
                    Peer p = new Peer(server.accept());
                    peers.add(p);
                    daemon(name + " client", p::read);
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Peer p : peers)
            p.close();
    }

    /** A new client; the login server talks first. */
    void opened(Peer p) {
    }

    abstract void received(Peer p, Map<String, String> m);

    void closed(Peer p) {
    }

    final class Peer {
        private final Socket socket;
        private final Writer out;
        /** What this client asked for: the subscriptions, the logged-in account. */
        Object state;

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void read() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                opened(this);
                for (String line; (line = in.readLine()) != null; ) {
                    try {
                        received(this, Wire.decode(line));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                // dropped
            } finally {
                close();
            }
        }

        synchronized void send(String op, Object... kv) {
            line(Wire.encode(op, kv));
        }

        synchronized void send(String op, Map<String, String> fields) {
            line(Wire.encode(op, fields));
        }

        private void line(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (peers.remove(this))
                closed(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
