package hk.evdero.www.stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in broker's data, read from standins.txt (see the file for its lines). */
final class Data {
    final List<String> markets = new ArrayList<>(), trades = new ArrayList<>();
    final List<String[]> exchanges = new ArrayList<>(), accounts = new ArrayList<>(), carried = new ArrayList<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Contract> contracts = new LinkedHashMap<>();

    static final class Product {
        final String[] f;
        final double tick, multiple, margin, commission;
        /** Sessions in seconds of the UTC+8 day, an evening before the day's last close taken as negative. */
        final List<long[]> sessions = new ArrayList<>();
        final boolean night;

        Product(String[] f) {
            this.f = f;
            tick = Double.parseDouble(f[5]);
            multiple = Double.parseDouble(f[6]);
            margin = Double.parseDouble(f[14]);
            commission = Double.parseDouble(f[15]);
            String[] times = f[8].split(",");
            long end = secs(times[times.length - 1].split("-")[1]);
            boolean n = false;
            for (String t : times) {
                long open = secs(t.split("-")[0]), close = secs(t.split("-")[1]);
                n |= open > end;
                sessions.add(new long[]{open > end ? open - 86400 : open, close > end ? close - 86400 : close});
            }
            night = n;
        }

        private static long secs(String hm) {
            return Long.parseLong(hm.split(":")[0]) * 3600 + Long.parseLong(hm.split(":")[1]) * 60;
        }
    }

    static final class Contract {
        final String exchange, id, name, tag;
        final Product product;
        final double price;
        final int openInterest;

        Contract(String[] f, Product product) {
            exchange = f[1];
            id = f[3];
            name = f[4];
            price = Double.parseDouble(f[5]);
            openInterest = Integer.parseInt(f[6]);
            tag = f[7];
            this.product = product;
        }
    }

    Data() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Data.class.getResourceAsStream("/standins.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                String[] f = line.split("\\|", -1);
                switch (f[0]) {
                    case "M": markets.add(f[1]); break;
                    case "T": trades.add(f[1]); break;
                    case "E": exchanges.add(f); break;
                    case "A": accounts.add(f); break;
                    case "Y": carried.add(f); break;
                    case "P": products.put(f[1] + "-" + f[2], new Product(f)); break;
                    case "C": contracts.put(f[3], new Contract(f, products.get(f[1] + "-" + f[2]))); break;
                }
            }
        }
    }
}
