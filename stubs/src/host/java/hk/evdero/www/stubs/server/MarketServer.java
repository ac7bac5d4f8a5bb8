package hk.evdero.www.stubs.server;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stands in for the broker's market server. It answers the catalogue of standins.txt, moves each
 * contract's price by a deterministic random walk of one tick a second while its product trades
 * (bid = price, ask = price + one tick, with 10 to 50 lots offered at each unless set), pushes
 * quotes and the current K-line bars to subscribers, and answers minute history (each minute
 * stamped with its end, as the tick chart reads them) and K-line queries (bars stamped with their
 * start) from the minutes it keeps. Minutes before its start follow a fixed wave in the product's
 * sessions, whose last traded minute ends at the starting price, and are flat without trades outside
 * them; K-line answers of units shorter than a day hold only periods in which the product trades.
 */
public final class MarketServer extends Server {
    private static final long ZONE = 28800, DAY = 86400;
    /** Bar length of each K-line unit (second, minute, day, week, month, quarter, year, hour), as the app buckets them. */
    private static final long[] UNIT = {1, 60, DAY, 7 * DAY, 30 * DAY, 90 * DAY, 360 * DAY, 3600};
    private static final int MAX_BARS = 1000;

    private final Data data;
    private final long start = now() / 60 * 60;
    private final Map<String, Market> markets = new LinkedHashMap<>();
    private final List<Consumer<Market>> listeners = new CopyOnWriteArrayList<>();
    /** Every request received, oldest first. */
    final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;
    /** Seconds that the stand-ins' clock is set off the real time (StandIns.setClock). */
    static volatile long offset;

    /** One contract's market; bars holds {open, high, low, close, volume, open interest} per minute since the start. */
    final class Market {
        final Data.Contract c;
        final double tick, phase, base;
        final Random walk;
        final TreeMap<Long, double[]> bars = new TreeMap<>();
        volatile double price;
        int oi;
        /** Lots offered at the bid and the ask; fills take them. fixedVolumes: set, and kept as the price moves. */
        int bidVolume = 50, askVolume = 50;
        boolean fixedVolumes;

        Market(Data.Contract c) {
            this.c = c;
            tick = c.product.tick;
            phase = (c.id.hashCode() & 0xffff) / 10000.0;
            base = wave(this, lastTraded(c.product, start - 60));
            walk = new Random(c.id.hashCode());
            price = c.price;
            oi = (int) synthBar(this, start - 60)[5];
        }

        double bid() {
            return price;
        }

        double ask() {
            return round(this, price + tick);
        }
    }

    private static final class Subs {
        final Map<String, Integer> quotes = new HashMap<>();
        final Map<String, Map<Integer, Integer>> klines = new HashMap<>();
    }

    MarketServer(Data data, int port) throws IOException {
        super(port, "market stand-in");
        this.data = data;
        for (Data.Contract c : data.contracts.values())
            markets.put(c.id, new Market(c));
        daemon("market stand-in walk", () -> {
            while (running) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                step();
            }
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000 + offset;
    }

    Market market(String contractID) {
        return markets.get(contractID);
    }

    /** How many clients subscribe to the contract's quotes. */
    synchronized int subscribers(String contractID) {
        int n = 0;
        for (Peer p : peers)
            if (p.state != null && ((Subs) p.state).quotes.containsKey(contractID))
                n++;
        return n;
    }

    /** The K-line bar of the unit starting at from, as qryCandlestickData serves it. */
    synchronized double[] kline(String contractID, int unit, long from) {
        return agg(markets.get(contractID), from, from + size(unit));
    }

    void addListener(Consumer<Market> l) {
        listeners.add(l);
    }

    /** Sets a contract's price as the market would: pushed to its subscribers at once. */
    public void setPrice(String contractID, double price) {
        change(contractID, m -> move(m, now(), price, 0));
    }

    /** Sets the lots offered at a contract's bid and ask, kept until set again; subscribers get the quote at once. */
    public void setVolumes(String contractID, int bid, int ask) {
        change(contractID, m -> {
            m.bidVolume = bid;
            m.askVolume = ask;
            m.fixedVolumes = true;
        });
    }

    /** Changes a contract's market, pushes its quote to the subscribers and tells the listeners. */
    private void change(String contractID, Consumer<Market> set) {
        Market m = markets.get(contractID);
        synchronized (this) {
            set.accept(m);
            push(List.of(m), now());
        }
        for (Consumer<Market> l : listeners)
            l.accept(m);
    }

    @Override
    void close() {
        running = false;
        super.close();
    }

    private void step() {
        long t = now();
        List<Market> moved = new ArrayList<>();
        synchronized (this) {
            for (Market m : markets.values()) {
                if (!trading(m.c.product, t))
                    continue;
                int r = m.walk.nextInt(10);
                m.oi += m.walk.nextInt(3) - 1;
                move(m, t, m.price + (r < 3 ? -m.tick : r < 6 ? m.tick : 0), 1 + m.walk.nextInt(5));
                if (!m.fixedVolumes) {
                    m.bidVolume = 10 + m.walk.nextInt(41);
                    m.askVolume = 10 + m.walk.nextInt(41);
                }
                moved.add(m);
            }
            push(moved, t);
        }
        for (Market m : moved)
            for (Consumer<Market> l : listeners)
                l.accept(m);
    }

    private void move(Market m, long t, double price, int volume) {
        double last = m.price;
        m.price = round(m, price);
        double[] b = m.bars.computeIfAbsent(t / 60 * 60, k -> new double[]{last, last, last, last, 0, 0});
        b[1] = Math.max(b[1], m.price);
        b[2] = Math.min(b[2], m.price);
        b[3] = m.price;
        b[4] += volume;
        b[5] = m.oi;
    }

    private void push(List<Market> moved, long t) {
        for (Peer p : peers) {
            Subs s = (Subs) p.state;
            for (Market m : moved) {
                if (s == null)
                    break;
                Integer req = s.quotes.get(m.c.id);
                if (req != null)
                    p.send("onRtnMarketData", quote(m, t, req));
                for (Map.Entry<Integer, Integer> k : s.klines.getOrDefault(m.c.id, Map.of()).entrySet()) {
                    long size = size(k.getKey()), from = t / size * size;
                    p.send("onRtnCandlestickData", kline(m, k.getKey(), from, agg(m, from, from + size), "$1", k.getValue()));
                }
            }
        }
    }

    @Override
    void opened(Peer p) {
        p.state = new Subs();
    }

    @Override
    synchronized void received(Peer p, Map<String, String> q) {
        Subs s = (Subs) p.state;
        int req = Integer.parseInt(q.getOrDefault("req", "0"));
        Market m = markets.get(q.getOrDefault("cid", ""));
        long t = now();
        requests.add(q);
        switch (q.get(Wire.OP)) {
            case "qryExchangeL1":
                for (String[] e : data.exchanges)
                    p.send("onRspExchangeL1", "$1", req, "exchangeCode", e[1], "exchangeName", e[2], "tag", e[3], "time", t, "isAlive", true);
                p.send("onRspExchangeL1", "$1", req, "isAlive", false);
                break;
            case "qryProductL1":
                for (Data.Product d : data.products.values()) {
                    String[] f = d.f;
                    if (f[1].equals(q.get("ex")))
                        p.send("onRspProductL1", "$1", req, "exchangeCode", f[1], "productCode", f[2], "productName", f[3],
                                "productClass", f[4], "priceTick", f[5], "volumeMultiple", f[6], "tradeCurrencyID", (int) f[7].charAt(0),
                                "openCloseTime", f[8], "minMarketOrderVolume", f[9], "maxMarketOrderVolume", f[10],
                                "minLimitOrderVolume", f[11], "maxLimitOrderVolume", f[12], "tag", f[13], "isAlive", true);
                }
                p.send("onRspProductL1", "$1", req, "isAlive", false);
                break;
            case "qryInstrumentL1":
                for (Data.Contract c : data.contracts.values())
                    if (c.exchange.equals(q.get("ex")) && c.product.f[2].equals(q.get("pr")))
                        p.send("onRspInstrumentL1", "$1", req, "exchangeCode", c.exchange, "productCode", c.product.f[2],
                                "instrumentCode", c.id, "instrumentName", c.name, "tag", c.tag, "isAlive", true);
                p.send("onRspInstrumentL1", "$1", req, "isAlive", false);
                break;
            case "subscribeMarketData":
                if (m != null) {
                    s.quotes.put(m.c.id, req);
                    p.send("onRtnMarketData", quote(m, t, req));
                }
                break;
            case "unSubscribeMarketData":
                s.quotes.remove(q.get("cid"));
                break;
            case "subCandlestickData":
                s.klines.computeIfAbsent(q.get("cid"), k -> new HashMap<>()).put(Integer.parseInt(q.get("unit")), req);
                break;
            case "unsubCandlestickData":
                s.klines.getOrDefault(q.get("cid"), new HashMap<>()).remove(Integer.parseInt(q.get("unit")));
                break;
            case "reqHistoryData":
                if (m != null) {
                    long from = Long.parseLong(q.get("start"));
                    for (double[] d : new Day(m, t).minutes)
                        if (d[0] + 60 >= from)
                            p.send("onResMarketHistoryData", "$1", req, "time", (long) d[0] + 60, "newestPrice", d[1],
                                    "averagePrice", d[2], "dealVolume", (long) d[3], "holdPositionVolume", (long) d[4], "isAlive", true);
                }
                p.send("onResMarketHistoryData", "$1", req, "isAlive", false);
                break;
            case "qryCandlestickData":
                int unit = Integer.parseInt(q.get("unit")), count = Integer.parseInt(q.get("count"));
                long size = size(unit), from = Long.parseLong(q.get("start")), end = Long.parseLong(q.get("end"));
                long last = (end > 0 ? Math.min(end, t) : t) / size * size;
                long first = from > 0 ? from / size * size : Long.MIN_VALUE;
                int n = from > 0 ? MAX_BARS : Math.min(Math.max(count, 1), MAX_BARS);
                for (long b = last; m != null && b >= first && n > 0; b -= size)
                    if (size >= DAY || lastTraded(m.c.product, b + size - 1) >= b - Math.floorMod(b, 60)) {
                        p.send("onRspCandlestickData", kline(m, unit, b, agg(m, b, b + size), "$1", false, "$2", req));
                        n--;
                    }
                p.send("onRspCandlestickData", "$1", true, "$2", req, "contractID", q.get("cid"), "period", unit);
                break;
        }
    }

    private static long size(int unit) {
        return unit >= 0 && unit < UNIT.length ? UNIT[unit] : 60;
    }

    private Object[] quote(Market m, long t, int req) {
        // the previous settlement: the previous trading day's average price
        Day d = new Day(m, t), last = new Day(m, sessions(m.c.product, t).get(0)[0] - 60);
        return new Object[]{"$1", req, "exchangeID", m.c.exchange, "contractID", m.c.id, "updateTime", t,
                "newestPrice", m.price, "preSettlementPrice", round(m, last.turnover / last.volume), "preClosePrice", d.pre, "preHoldPositionVolume", d.preOi,
                "openPrice", d.open, "highestPrice", d.high, "lowestPrice", d.low,
                "averagePrice", d.volume > 0 ? Math.round(d.turnover / d.volume * 100) / 100.0 : Double.MAX_VALUE,
                "dealVolume", (long) d.volume, "holdPositionVolume", m.oi,
                "upperLimitPrice", round(m, d.pre * 1.1), "lowerLimitPrice", round(m, d.pre * 0.9),
                "bidPrice", m.bid(), "bidVolume", m.bidVolume, "askPrice", m.ask(), "askVolume", m.askVolume,
                "statementPrice", Double.MAX_VALUE, "storageMinus", (long) (m.oi - d.preOi)};
    }

    private static Object[] kline(Market m, int unit, long from, double[] b, Object... head) {
        java.time.LocalDate day = java.time.LocalDate.ofEpochDay(Math.floorDiv(from + ZONE, DAY));
        Object[] fields = {"contractID", m.c.id, "period", unit, "open", b[0], "high", b[1], "low", b[2], "close", b[3],
                "volume", (long) b[4], "position", (long) b[5],
                "tradingDay", day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth(), "updateTime", from};
        Object[] all = java.util.Arrays.copyOf(head, head.length + fields.length);
        System.arraycopy(fields, 0, all, head.length, fields.length);
        return all;
    }

    /** The trading day that holds time t (after its close, until the next one opens): its sessions as epoch seconds. */
    private static List<long[]> sessions(Data.Product p, long t) {
        long sod = Math.floorMod(t + ZONE, DAY), day = t - sod;
        if (p.night && sod >= p.sessions.get(0)[0] + DAY)
            day += DAY;
        List<long[]> r = new ArrayList<>();
        for (long[] s : p.sessions)
            r.add(new long[]{day + s[0], day + s[1]});
        return r;
    }

    /** The start of the last minute at or before t in which the product trades. */
    private static long lastTraded(Data.Product p, long t) {
        long x = t - Math.floorMod(t, 60), r = Long.MIN_VALUE;
        for (long d = 0; d <= DAY && r == Long.MIN_VALUE; d += DAY)
            for (long[] s : sessions(p, x - d))
                if (s[0] <= x)
                    r = Math.max(r, Math.min(x, s[1] - 60));
        return r;
    }

    static boolean trading(Data.Product p, long t) {
        for (long[] s : sessions(p, t))
            if (t >= s[0] && t < s[1])
                return true;
        return false;
    }

    /** The trading day up to time t: its minutes {time, close, average, cumulative volume, open interest} and totals. */
    private final class Day {
        final List<double[]> minutes = new ArrayList<>();
        double open = Double.MAX_VALUE, high = Double.MAX_VALUE, low = Double.MAX_VALUE, volume, turnover, pre, preOi;

        Day(Market m, long t) {
            List<long[]> ss = sessions(m.c.product, t);
            double[] before = bar(m, ss.get(0)[0] - 60);
            pre = before[3];
            preOi = before[5];
            for (long[] s : ss)
                for (long x = s[0]; x < s[1] && x <= t; x += 60) {
                    double[] b = bar(m, x);
                    boolean first = open == Double.MAX_VALUE;
                    open = first ? b[0] : open;
                    high = first ? b[1] : Math.max(high, b[1]);
                    low = first ? b[2] : Math.min(low, b[2]);
                    volume += b[4];
                    turnover += b[3] * b[4];
                    minutes.add(new double[]{x, b[3], volume > 0 ? Math.round(turnover / volume * 100) / 100.0 : b[3], volume, b[5]});
                }
        }
    }

    /** The bar of the minute starting at t: kept, flat at the last price, or before the start the wave's. */
    private double[] bar(Market m, long t) {
        double[] b = m.bars.get(t);
        if (b != null)
            return b;
        if (t < start)
            return synthBar(m, t);
        Map.Entry<Long, double[]> e = m.bars.floorEntry(t);
        double c = e != null ? e.getValue()[3] : m.c.price;
        return new double[]{c, c, c, c, 0, e != null ? e.getValue()[5] : m.oi};
    }

    /** One bar over [from, to): minutes before the start are sampled, kept minutes all taken. */
    private double[] agg(Market m, long from, long to) {
        double[] r = null;
        long t0 = from - Math.floorMod(from, 60), pre = Math.min(to, start);
        if (t0 < pre) {
            long step = Math.max(1, (pre - t0) / 60 / 48) * 60, last = t0 + (pre - 1 - t0) / 60 * 60;
            for (long t = t0; t < pre; t += step)
                r = merge(r, synthBar(m, t), step / 60);
            if ((last - t0) % step != 0)
                r = merge(r, synthBar(m, last), 0);
        }
        if (Math.max(t0, start) < to)
            for (double[] b : m.bars.subMap(Math.max(t0, start), to).values())
                r = merge(r, b, 1);
        return r != null ? r : bar(m, t0);
    }

    private static double[] merge(double[] r, double[] b, long k) {
        if (r == null)
            return new double[]{b[0], b[1], b[2], b[3], b[4] * k, b[5]};
        r[1] = Math.max(r[1], b[1]);
        r[2] = Math.min(r[2], b[2]);
        r[3] = b[3];
        r[4] += b[4] * k;
        r[5] = b[5];
        return r;
    }

    private double wave(Market m, long t) {
        double x = t / 60.0;
        return 0.04 * Math.sin(x / 5000 + m.phase) + 0.012 * Math.sin(x / 400 + 2 * m.phase)
                + 0.004 * Math.sin(x / 37 + 3 * m.phase) + 0.001 * (mix(t + m.c.id.hashCode()) % 2001 - 1000) / 1000;
    }

    private double synth(Market m, long t) {
        return round(m, m.c.price * (1 + wave(m, t) - m.base));
    }

    /** The wave's bar of the minute starting at t; outside the sessions flat at the last traded close, without trades. */
    private double[] synthBar(Market m, long t) {
        long x = lastTraded(m.c.product, t);
        if (x != t) {
            double[] b = synthBar(m, x);
            return new double[]{b[3], b[3], b[3], b[3], 0, b[5]};
        }
        double o = synth(m, lastTraded(m.c.product, t - 60)), c = synth(m, t);
        long h = mix(t * 31 + m.c.id.hashCode());
        return new double[]{o, round(m, Math.max(o, c) + m.tick * (h % 3)), round(m, Math.min(o, c) - m.tick * ((h >> 8) % 3)), c,
                1 + (h >> 16) % 40, (int) (m.c.openInterest * (1 + 0.01 * Math.sin(t / 86400.0 + m.phase)))};
    }

    static double round(Market m, double v) {
        return BigDecimal.valueOf(Math.round(v / m.tick)).multiply(BigDecimal.valueOf(m.tick)).doubleValue();
    }

    private static long mix(long z) {
        z = (z ^ (z >>> 33)) * 0xff51afd7ed558ccdL;
        z = (z ^ (z >>> 33)) * 0xc4ceb9fe1a85ec53L;
        return (z ^ (z >>> 33)) & Long.MAX_VALUE;
    }
}
