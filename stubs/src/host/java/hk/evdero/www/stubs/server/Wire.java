package hk.evdero.www.stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in wire format between the shadows of the broker's native libraries and the stand-in
 * servers: one message per line, "op\tkey=value\t...", with \, tab and newline escaped.
 * The op of a server message is the callback it becomes; "$i" keys are the callback's i-th
 * scalar argument, the other keys are fields of its entity argument ("a.b" for nested ones).
 */
public final class Wire {
    public static final String OP = "op";

    private Wire() {
    }

    public static String encode(String op, Object... kv) {
        StringBuilder sb = new StringBuilder(op);
        for (int i = 0; i + 1 < kv.length; i += 2)
            sb.append('\t').append(kv[i]).append('=').append(escape(String.valueOf(kv[i + 1])));
        return sb.toString();
    }

    public static String encode(String op, Map<String, String> fields) {
        StringBuilder sb = new StringBuilder(op);
        for (Map.Entry<String, String> e : fields.entrySet())
            sb.append('\t').append(e.getKey()).append('=').append(escape(e.getValue()));
        return sb.toString();
    }

    public static Map<String, String> decode(String line) {
        Map<String, String> m = new LinkedHashMap<>();
        String[] parts = line.split("\t");
        m.put(OP, parts[0]);
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            m.put(parts[i].substring(0, eq), unescape(parts[i].substring(eq + 1)));
        }
        return m;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
