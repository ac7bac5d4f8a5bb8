/*
 * Keeps a host list and one daemon thread per connection. host() queues addresses, and connect()
 * swaps the queue in and starts a Session only if none is running. The Session tries each host
 * with a 2 s connect timeout, serves the first that answers, and retries every 3 s after a drop or
 * a full miss until stop(true). Each UTF-8 line it reads is decoded by Wire and dispatched by
 * call() to the receiver's interface method of the same name. send() drops a message while no
 * socket is open. fill() and fields() map entities to and from flat maps with dotted keys, with
 * byte arrays as GBK text. The hooks opened, failed and closed do nothing in this class.
 */
package hk.evdero.www.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import hk.evdero.www.stubs.server.Wire;

/**
 * The connection that each of the broker's native libraries (knlgapi, kndtapi, kntdapi) keeps, for
 * their shadows: the hosts given since the last connect, tried in turn and again every 3 s until
 * disconnect(); a reader thread per connection that turns each server message ({@link Wire}) into a
 * call of the app's callback, filling entity fields as JNI would.
 */
public class Link {
    static final Charset GBK = Charset.forName("GBK");
    private static final Set<Link> live = ConcurrentHashMap.newKeySet();
    private final List<String[]> pending = new ArrayList<>();
    private List<String[]> hosts = new ArrayList<>();
    private Session session;
    /** The app's callback, which gets the server's messages. */
    Object receiver;

    void opened(String address, int port) {
    }

    /** No host answered. */
    void failed() {
    }

    /** A connection ended, by disconnect() or by the server. */
    void closed() {
    }

    synchronized void host(String address, int port) {
        pending.add(new String[]{address, String.valueOf(port)});
    }

    synchronized void connect() {
        if (!pending.isEmpty()) {
            hosts = new ArrayList<>(pending);
            pending.clear();
        }
        if (session == null) {
            session = new Session(hosts);
            session.start();
            live.add(this);
        }
    }

    void disconnect() {
        Session s;
        synchronized (this) {
            s = session;
            session = null;
        }
        live.remove(this);
        if (s != null)
            s.stop(true);
    }

    /** Ends every connection (the app hears of those still up) and its retries; StandIns.stop() calls it. */
    public static void endAll() {
        for (Link l : live)
            l.disconnect();
    }

    void send(String op, Object... kv) {
        Session s = session;
        if (s != null)
            s.send(Wire.encode(op, kv));
    }

    void send(String op, Map<String, String> fields) {
        Session s = session;
        if (s != null)
            s.send(Wire.encode(op, fields));
    }

    static String text(byte[] b) {
        return b == null ? "" : new String(b, GBK);
    }

    private final class Session extends Thread {
        private final List<String[]> hosts;
        private volatile boolean stopped;
        private Socket socket;
        private Writer out;

        Session(List<String[]> hosts) {
            super("native link");
            this.hosts = hosts;
            setDaemon(true);
        }

        @Override
        public void run() {
            while (!stopped) {
                boolean reached = false;
                for (String[] h : hosts) {
                    Socket s = new Socket();
                    try {
                        s.connect(new InetSocketAddress(h[0], Integer.parseInt(h[1])), 2000);
                    } catch (IOException e) {
                        continue;
                    }
                    reached = true;
                    serve(s, h);
                    break;
                }
                if (!reached && !stopped)
                    failed();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private void serve(Socket s, String[] h) {
            try {
                synchronized (this) {
                    if (stopped)
                        return;
                    socket = s;
                    out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                }
                opened(h[0], Integer.parseInt(h[1]));
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; )
                    call(receiver, Wire.decode(line));
            } catch (IOException e) {
                // dropped
            }
            stop(false);
        }

        synchronized void send(String line) {
            try {
                if (out != null) {
                    out.write(line + "\n");
                    out.flush();
                }
            } catch (IOException e) {
                // the reader sees the drop
            }
        }

        void stop(boolean forGood) {
            Socket s;
            synchronized (this) {
                stopped |= forGood;
                s = socket;
                socket = null;
                out = null;
            }
            if (forGood)
                interrupt();
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
                closed();
            }
        }
    }

    /** Calls the callback method named by the message's op: "$i" gives the i-th argument, the other keys its entity's fields. */
    static void call(Object callback, Map<String, String> m) {
        for (Class<?> api : callback.getClass().getInterfaces())
            for (Method method : api.getMethods()) {
                if (!method.getName().equals(m.get(Wire.OP)))
                    continue;
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++)
                    args[i] = scalar(types[i]) ? value(m.get("$" + i), types[i]) : fill(types[i], m, "");
                try {
                    method.invoke(callback, args);
                } catch (InvocationTargetException e) {
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
    }

    /** A new entity with the fields that the message gives, through their setters where there are. */
    static Object fill(Class<?> type, Map<String, String> m, String prefix) {
        try {
            Object o = type.getDeclaredConstructor().newInstance();
            for (Field f : declared(type)) {
                String key = prefix + f.getName(), v = m.get(key);
                Object value;
                if (scalar(f.getType()) && v != null)
                    value = value(v, f.getType());
                else if (!scalar(f.getType()) && !f.getType().isArray() && m.keySet().stream().anyMatch(k -> k.startsWith(key + ".")))
                    value = fill(f.getType(), m, key + ".");
                else
                    continue;
                try {
                    type.getMethod("set" + Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1), f.getType()).invoke(o, value);
                } catch (NoSuchMethodException e) {
                    f.setAccessible(true);
                    f.set(o, value);
                }
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a request entity as message fields, nested entities as "a.b". */
    static Map<String, String> fields(Object o, String prefix, Map<String, String> out) {
        try {
            for (Field f : declared(o.getClass())) {
                f.setAccessible(true);
                Object v = f.get(o);
                if (v instanceof byte[])
                    out.put(prefix + f.getName(), text((byte[]) v));
                else if (v != null && scalar(f.getType()))
                    out.put(prefix + f.getName(), String.valueOf(v));
                else if (v != null && f.getType().getName().startsWith("hk.evdero.www.api.entity."))
                    fields(v, prefix + f.getName() + ".", out);
            }
            return out;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> fields(Object o) {
        return fields(o, "", new LinkedHashMap<>());
    }

    private static List<Field> declared(Class<?> type) {
        List<Field> r = new ArrayList<>();
        for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass())
            for (Field f : k.getDeclaredFields())
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !f.getName().startsWith("__"))
                    r.add(f);
        return r;
    }

    private static boolean scalar(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == byte[].class;
    }

    private static Object value(String v, Class<?> t) {
        if (t == byte[].class)
            return v == null ? null : v.getBytes(GBK);
        if (t == String.class)
            return v;
        if (t == boolean.class)
            return Boolean.parseBoolean(v);
        if (t == double.class)
            return v == null ? 0d : Double.parseDouble(v);
        if (t == float.class)
            return v == null ? 0f : Float.parseFloat(v);
        if (t == char.class)
            return v == null || v.isEmpty() ? (char) 0 : v.charAt(0);
        long l = v == null ? 0 : new BigDecimal(v).longValue();
        return t == long.class ? (Object) l : t == int.class ? (Object) (int) l : t == short.class ? (Object) (short) l : (Object) (byte) l;
    }
}
