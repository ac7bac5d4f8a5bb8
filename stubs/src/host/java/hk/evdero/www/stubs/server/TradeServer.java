package hk.evdero.www.stubs.server;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the broker's trade server. Accounts come from standins.txt (one may ask for a
 * verification code at login). Orders fill against the market stand-in's quote (a buy at the ask, a
 * sell at the bid) as far as the lots offered there go, and the rest, or a limit order that can't
 * fill, waits for the price and the lots; it keeps positions, funds (margin and commission per lot
 * from the data file), orders and fills, runs condition orders and stop profit/loss orders when their
 * condition holds, writes a settlement statement per trading day from that day's fills, and changes
 * passwords. An account may hold lots carried over from a previous trading day (yesterday's lots).
 */
final class TradeServer extends Server {
    private static final long ZONE = 28800, DAY = 86400;
    private static final int SUBMITTED = 41, FILLED = 48, PART_FILLED = 49, CANCELLED = 53, OPEN = 97, WAITING = 98;
    private final MarketServer market;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private int sessions, trades, serverOrders = 1000000;
    private volatile boolean open = true;

    private static final class Account {
        final String id, code;
        final double balance;
        String password, device;
        double closeProfit, commission;
        final Map<String, Pos> positions = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>(), conditions = new ArrayList<>();
        final List<Map<String, String>> fills = new ArrayList<>(), stops = new ArrayList<>();

        Account(String[] f) {
            id = f[1];
            password = f[2];
            balance = Double.parseDouble(f[3]);
            code = f[4];
        }
    }

    /** An order, or a condition order (info then holds the condition and "placeOrderInfo.*"). */
    private static final class Order {
        final Map<String, String> info;
        final int session;
        final long time = MarketServer.now();
        int state, deal;
        double limit;
        String detail = "";

        Order(Map<String, String> info, int session) {
            this.info = info;
            this.session = session;
        }

        int i(String key) {
            return (int) Double.parseDouble(info.getOrDefault(key, "0"));
        }

        boolean waiting() {
            return state == OPEN || state == PART_FILLED;
        }

        int rest() {
            return i("volume") - deal;
        }
    }

    private static final class Pos {
        final String cid;
        final int side, hedge;
        int yd, td;
        double cost;

        Pos(String cid, int side, int hedge) {
            this.cid = cid;
            this.side = side;
            this.hedge = hedge;
        }

        double avg() {
            return yd + td == 0 ? 0 : cost / (yd + td);
        }
    }

    private static final class Session {
        final Account account;
        final int id;
        final Set<String> subs = new HashSet<>();

        Session(Account account, int id) {
            this.account = account;
            this.id = id;
        }
    }

    TradeServer(Data data, MarketServer market, int port) throws IOException {
        super(port, "trade stand-in");
        this.market = market;
        for (String[] f : data.accounts)
            accounts.put(f[1], new Account(f));
        for (String[] f : data.carried) {
            Pos x = new Pos(f[2], Integer.parseInt(f[3]), 49);
            x.yd = Integer.parseInt(f[4]);
            x.cost = x.yd * Double.parseDouble(f[5]);
            accounts.get(f[1]).positions.put(key(x.cid, x.side, x.hedge), x);
        }
        market.addListener(this::moved);
        daemon("trade stand-in clock", () -> {
            // time conditions come due while no price moves too
            while (open) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (this) {
                    accounts.values().forEach(this::check);
                }
            }
        });
    }

    @Override
    void close() {
        open = false;
        super.close();
    }

    @Override
    synchronized void received(Peer p, Map<String, String> q) {
        String op = q.get(Wire.OP);
        int req = Integer.parseInt(q.getOrDefault("req", "0"));
        if (op.startsWith("login")) {
            Account a = accounts.get(q.get("user"));
            boolean v2 = op.equals("loginV2");
            int code = a == null || !a.password.equals(q.get("pwd")) ? 1 : a.code.isEmpty() ? 0
                    : !v2 ? 2 : a.code.equals(q.get("code")) ? 0 : 3;
            if (code == 0)
                p.state = new Session(a, ++sessions);
            p.send(v2 ? "onRspLoginV2" : "onRspLogin", "username", q.get("user"), "returnCode", code, "mmcURL", "",
                    "errDescription", new String[]{"登录成功", "账号或密码错误", "请输入短信验证码", "验证码错误"}[code],
                    "verificateCode", q.getOrDefault("code", ""));
            return;
        }
        if (!(p.state instanceof Session))
            return;
        Session s = (Session) p.state;
        Account a = s.account;
        long latest = today() - DAY;
        switch (op) {
            case "queryStatementsCfmData":
                p.send("onRspStatementsCfmData", "$0", latest, "$1", req);
                break;
            case "queryStatements":
                long day = Long.parseLong(q.get("date"));
                p.send("onRspStatements", "$1", req, "content", statement(a, day == 0 ? latest : day - Math.floorMod(day + ZONE, DAY)));
                break;
            case "confirmStatements":
                p.send("onRspCfmStatements", "$0", latest, "$1", req);
                break;
            case "qryHistoryOrder":
                for (Order o : a.orders)
                    p.send("onRspHisPlaceOrder", order(o, req));
                p.send("onRspHisPlaceOrder", "$1", req, "isEnd", true);
                break;
            case "reqTradeDetail":
                for (Map<String, String> f : a.fills)
                    p.send("onRspTradeDetail", with(f, "$1", req));
                p.send("onRspTradeDetail", "$1", req, "valid", false);
                break;
            case "reqQryHisConditionOrder":
                for (Order o : a.conditions)
                    p.send("onRspHisConditionOrder", condition(o, req));
                break;
            case "QryStopProfitLoss":
                for (Map<String, String> st : a.stops)
                    p.send("onRspStopProfitLoss", with(st, "$1", req, "valid", true));
                p.send("onRspStopProfitLoss", "$1", req, "valid", false);
                break;
            case "reqDelegation": case "subTradeDetail": case "subPositions": case "subAccountFund":
                s.subs.add(op);
                if (op.equals("subPositions"))
                    for (Pos x : a.positions.values())
                        p.send("onRtnPosition", position(a, x, req));
                if (op.equals("subAccountFund"))
                    p.send("onRtnAccountFund", fund(a, req));
                break;
            case "reqUnSubDelegation": case "unsubTradeDetail": case "unsubAccountFund":
                s.subs.remove(op.equals("reqUnSubDelegation") ? "reqDelegation" : "s" + op.substring(3));
                break;
            case "reqPlaceOrder":
                place(a, new Order(entity(q, ""), s.id), req);
                break;
            case "reqCancelOrder":
                for (Order o : a.orders)
                    if (o.waiting() && o.i("orderID") == Integer.parseInt(q.get("orderID")) && o.session == Integer.parseInt(q.get("sid")))
                        finish(a, o, CANCELLED, "已撤单", req);
                break;
            case "reqAddConditionOrder":
                Order c = new Order(entity(q, ""), s.id);
                a.conditions.add(c);
                pushCondition(a, c, WAITING, "未触发");
                check(a);
                break;
            case "reqModConditionOrder": case "reqDeleteConditionOrder":
                Map<String, String> e = entity(q, "");
                for (Order o : a.conditions)
                    if (o.state == WAITING && o.session == Integer.parseInt(q.get("sid"))
                            && o.i("placeOrderInfo.orderID") == (int) Double.parseDouble(q.getOrDefault("orderID", e.get("placeOrderInfo.orderID")))) {
                        if (op.equals("reqModConditionOrder")) {
                            o.info.putAll(e);
                            pushCondition(a, o, WAITING, "未触发");
                        } else {
                            pushCondition(a, o, CANCELLED, "已撤单");
                        }
                    }
                check(a);
                break;
            case "AddStopProfitLoss": case "DelStopProfitLoss":
                Map<String, String> st = entity(q, "");
                boolean add = op.startsWith("Add");
                String why = add ? (lots(a, st) > 0 ? null : "无对应持仓") : removeStop(a, st) ? null : "无此止盈止损单";
                if (add && why == null)
                    a.stops.add(st);
                p.send(add ? "onRspAddStopProfitLoss" : "onRspDelStopProfitLoss", with(prefix(st, "stopProfitLossInfo."),
                        "$1", req, "status", why == null ? 0 : 1, "statusDes", why == null ? "成功" : why, "valid", true));
                break;
            case "queryContractValidOpenVolume":
                MarketServer.Market m = market.market(q.get("cid"));
                int able = m == null ? 0 : (int) Math.max(0, available(a) / (m.c.product.margin + m.c.product.commission));
                p.send("onRspValidConOpenVo", "contractID", q.get("cid"), "hedgeFlag", q.get("hedge"), "buyOpenAble", able, "sellOpenAble", able);
                break;
            case "setDeviceID":
                a.device = q.get("id");
                break;
            case "reqModifyPassword":
                boolean ok = a.password.equals(q.get("old")) && !q.get("new").isEmpty();
                if (ok)
                    a.password = q.get("new");
                p.send("onPasswordChanged", "$0", ok ? 2 : 3, "$1", ok ? "密码修改成功" : "原密码错误", "$2", ok ? q.get("new") : "");
                break;
        }
    }

    /** The push client id that the account's app last sent (setDeviceID). */
    synchronized String device(String account) {
        return accounts.get(account).device;
    }

    /** The prices moved: fill waiting orders, trigger conditions and stops, refresh positions and funds. */
    private synchronized void moved(MarketServer.Market m) {
        for (Account a : accounts.values()) {
            check(a);
            for (Pos x : a.positions.values())
                if (x.cid.equals(m.c.id))
                    push(a, "subPositions", "onRtnPosition", position(a, x, 0));
            if (a.positions.values().stream().anyMatch(x -> x.cid.equals(m.c.id)))
                push(a, "subAccountFund", "onRtnAccountFund", fund(a, 0));
        }
    }

    private void check(Account a) {
        for (Order o : new ArrayList<>(a.orders))
            if (o.waiting())
                tryFill(a, o, 0);
        long t = MarketServer.now();
        for (Order c : new ArrayList<>(a.conditions)) {
            MarketServer.Market m = market.market(c.info.get("placeOrderInfo.contractID"));
            int type = c.i("conditionType");
            double pc = Double.parseDouble(c.info.getOrDefault("priceCondition", "0"));
            boolean price = m != null && (c.i("operator") == 1 ? m.price >= pc : m.price <= pc);
            boolean time = t >= Long.parseLong(c.info.getOrDefault("timeCondition", "0"));
            if (c.state == WAITING && m != null && (type == 1 ? time : type == 2 ? price : type != 3 || price && time)) {
                pushCondition(a, c, SUBMITTED, "已触发");
                place(a, new Order(unprefix(c.info, "placeOrderInfo."), c.session), 0);
            }
        }
        for (Iterator<Map<String, String>> it = a.stops.iterator(); it.hasNext(); ) {
            Map<String, String> st = it.next();
            MarketServer.Market m = market.market(st.get("contractID"));
            Pos x = a.positions.get(key(st.get("contractID"), (int) d(st, "side"), (int) d(st, "hedgeFlag")));
            if (m == null || x == null)
                continue;
            int flag = (int) d(st, "splFlag");
            boolean up = x.side == 50;
            double level = d(st, "stopLossPrice"), flow = d(st, "flowPrice"), sp = d(st, "stopProfitPrice");
            if ((flag & 4) != 0 && flow > 0) {
                double extreme = st.containsKey("extreme") ? d(st, "extreme") : m.price;
                extreme = up ? Math.max(extreme, m.price) : Math.min(extreme, m.price);
                st.put("extreme", String.valueOf(extreme));
                level = up ? Math.max(level, extreme - flow) : Math.min(level, extreme + flow);
            }
            boolean profit = (flag & 1) != 0 && sp > 0 && (up ? m.price >= sp : m.price <= sp);
            boolean loss = (flag & 2) != 0 && level > 0 && (up ? m.price <= level : m.price >= level);
            if (!profit && !loss)
                continue;
            it.remove();
            int volume = Math.min((int) d(st, profit ? "stopProfitVolume" : "stopLossVolume"), closable(a, x, '1'));
            if (volume > 0) {
                Map<String, String> info = new LinkedHashMap<>();
                put(info, "orderID", ++serverOrders, "contractID", x.cid, "PriceType", 49, "volume", volume, "side", up ? 49 : 48,
                        "CombOffsetFlag", 49, "CombHedgeFlag", x.hedge, "ValidFlag", 0);
                place(a, new Order(info, 0), 0);
            }
            notifyStop(a, st, profit ? 0 : 1, m.price, volume);
            return;
        }
    }

    private void place(Account a, Order o, int req) {
        a.orders.add(o);
        MarketServer.Market m = market.market(o.info.get("contractID"));
        boolean buy = o.i("side") == 48;
        int v = o.i("volume"), type = o.i("PriceType");
        String why = null;
        if (m == null || v <= 0) {
            why = "合约或手数无效";
        } else {
            o.limit = type == 49 || type == 1 ? (buy ? Double.MAX_VALUE : -Double.MAX_VALUE)
                    : type == 52 ? m.price : type == 56 ? m.ask() : type == 67 ? m.bid() : Double.parseDouble(o.info.getOrDefault("limtPrice", "0"));
            if (Math.abs(o.limit) != Double.MAX_VALUE)
                o.info.put("limtPrice", String.valueOf(o.limit));
            if (o.i("CombOffsetFlag") == 48 && available(a) < v * (m.c.product.margin + m.c.product.commission))
                why = "可用资金不足";
            else if (o.i("CombOffsetFlag") != 48 && closable(a, closing(a, o), o.i("CombOffsetFlag")) < v)
                why = "可平仓位不足";
        }
        o.state = SUBMITTED;
        o.detail = "已提交";
        push(a, "reqDelegation", "onRtnOrder", order(o, req));
        if (why != null) {
            finish(a, o, CANCELLED, why, req);
        } else {
            o.state = OPEN;
            o.detail = "未成交";
            if (!tryFill(a, o, req)) {
                push(a, "reqDelegation", "onRtnOrder", order(o, req));
                push(a, "subAccountFund", "onRtnAccountFund", fund(a, req));
            }
        }
    }

    private boolean tryFill(Account a, Order o, int req) {
        MarketServer.Market m = market.market(o.info.get("contractID"));
        boolean buy = o.i("side") == 48;
        double price = buy ? m.ask() : m.bid();
        int v = Math.min(o.rest(), buy ? m.askVolume : m.bidVolume), flag = o.i("CombOffsetFlag");
        if (v == 0 || (buy ? price > o.limit : price < o.limit))
            return false;
        if (buy)
            m.askVolume -= v;
        else
            m.bidVolume -= v;
        Data.Product p = m.c.product;
        double fee = v * p.commission, pnl = 0;
        Pos x = flag == 48 ? a.positions.computeIfAbsent(key(m.c.id, buy ? 50 : 51, o.i("CombHedgeFlag")),
                k -> new Pos(m.c.id, buy ? 50 : 51, o.i("CombHedgeFlag"))) : closing(a, o);
        if (flag == 48) {
            x.td += v;
            x.cost += price * v;
        } else {
            int fromYd = flag == '3' ? 0 : flag == '4' ? v : Math.min(v, x.yd);
            double avg = x.avg();
            pnl = (price - avg) * v * p.multiple * (x.side == 50 ? 1 : -1);
            x.yd -= fromYd;
            x.td -= v - fromYd;
            x.cost -= avg * v;
            a.closeProfit += pnl;
        }
        a.commission += fee;
        o.deal += v;
        Map<String, String> fill = prefix(o.info, "placeOrderInfo.");
        put(fill, "tradeID", ++trades, "time", MarketServer.now(), "price", price, "volume", v, "valid", true, "pnl", pnl, "fee", fee);
        a.fills.add(fill);
        push(a, "subTradeDetail", "onRtnTradeDetail", with(fill, "$1", req));
        if (o.rest() > 0)
            finish(a, o, PART_FILLED, "部分成交", req);
        else
            finish(a, o, FILLED, "全部成交", req);
        if (x.yd + x.td == 0) {
            a.positions.values().remove(x);
            for (Iterator<Map<String, String>> it = a.stops.iterator(); it.hasNext(); ) {
                Map<String, String> st = it.next();
                if (lots(a, st) == 0) {
                    it.remove();
                    notifyStop(a, st, d(st, "splFlag") == 1 ? 2 : 3, m.price, 0);
                }
            }
        }
        return true;
    }

    /** An order's new state goes out, with the position and funds it changed. */
    private void finish(Account a, Order o, int state, String detail, int req) {
        o.state = state;
        o.detail = detail;
        push(a, "reqDelegation", "onRtnOrder", order(o, req));
        Pos x = a.positions.get(key(o.info.get("contractID"), (o.i("side") == 48) == (o.i("CombOffsetFlag") == 48) ? 50 : 51, o.i("CombHedgeFlag")));
        if (x != null)
            push(a, "subPositions", "onRtnPosition", position(a, x, req));
        push(a, "subAccountFund", "onRtnAccountFund", fund(a, req));
    }

    /** The position that a closing order closes, or an empty one. */
    private Pos closing(Account a, Order o) {
        int side = o.i("side") == 48 ? 51 : 50;
        Pos x = a.positions.get(key(o.info.get("contractID"), side, o.i("CombHedgeFlag")));
        return x != null ? x : new Pos(o.info.get("contractID"), side, o.i("CombHedgeFlag"));
    }

    /** Lots of the position that can still be closed (flag '3' today's, '4' yesterday's, else both), less waiting closing orders. */
    private int closable(Account a, Pos x, int flag) {
        int[] free = {x.yd, x.td};
        for (Order o : a.orders)
            if (o.waiting() && o.i("CombOffsetFlag") != 48 && closing(a, o).cid.equals(x.cid) && (o.i("side") == 48 ? 51 : 50) == x.side
                    && o.i("CombHedgeFlag") == x.hedge) {
                int f = o.i("CombOffsetFlag"), v = o.rest(), yd = f == '3' ? 0 : f == '4' ? v : Math.min(v, free[0]);
                free[0] -= yd;
                free[1] -= v - yd;
            }
        return flag == '3' ? free[1] : flag == '4' ? free[0] : free[0] + free[1];
    }

    private int lots(Account a, Map<String, String> st) {
        Pos x = a.positions.get(key(st.get("contractID"), (int) d(st, "side"), (int) d(st, "hedgeFlag")));
        return x == null ? 0 : x.yd + x.td;
    }

    private boolean removeStop(Account a, Map<String, String> del) {
        for (Map<String, String> st : a.stops)
            if (st.get("contractID").equals(del.get("contractID")) && d(st, "side") == d(del, "side") && d(st, "splFlag") == d(del, "splFlag")
                    && d(st, "stopProfitPrice") == d(del, "stopProfitPrice") && d(st, "stopLossPrice") == d(del, "stopLossPrice")) {
                int left = 0;
                for (String k : new String[]{"stopProfitVolume", "stopLossVolume"}) {
                    int v = (int) Math.max(0, d(st, k) - d(del, k));
                    st.put(k, String.valueOf(v));
                    left += v;
                }
                if (left == 0)
                    a.stops.remove(st);
                return true;
            }
        return false;
    }

    private void notifyStop(Account a, Map<String, String> st, int flag, double price, int volume) {
        push(a, null, "onRtnStopProfitLoss", "$1", 0, "valid", true, "contractID", st.get("contractID"), "side", st.get("side"),
                "hedgeFlag", st.get("hedgeFlag"), "splFlag", flag, "validTime", st.getOrDefault("validTime", "0"),
                "stopProfitLossPrice", price, "stopProfitLossVolume", volume, "stopProfitLossTime", MarketServer.now());
    }

    private void pushCondition(Account a, Order c, int state, String detail) {
        c.state = state;
        c.detail = detail;
        push(a, null, "onRtnConditionOrder", condition(c, 0));
    }

    private double available(Account a) {
        Map<String, String> f = fund(a, 0);
        return Double.parseDouble(f.get("fundsAvailable"));
    }

    private Map<String, String> fund(Account a, int req) {
        double profit = 0, margin = 0, frozenMargin = 0, frozenFee = 0;
        for (Pos x : a.positions.values()) {
            MarketServer.Market m = market.market(x.cid);
            profit += (m.price - x.avg()) * (x.yd + x.td) * m.c.product.multiple * (x.side == 50 ? 1 : -1);
            margin += (x.yd + x.td) * m.c.product.margin;
        }
        for (Order o : a.orders) {
            MarketServer.Market m = market.market(o.info.get("contractID"));
            if (o.waiting() && o.i("CombOffsetFlag") == 48) {
                frozenMargin += o.rest() * m.c.product.margin;
                frozenFee += o.rest() * m.c.product.commission;
            }
        }
        double available = a.balance + a.closeProfit + profit - a.commission - margin - frozenMargin - frozenFee;
        return put(new LinkedHashMap<>(), "$1", req, "preBanlance", a.balance, "deposit", 0, "withdraw", 0, "closeProfit", a.closeProfit,
                "positionProfit", profit, "commission", a.commission, "frozenCommission", frozenFee, "currMargin", margin,
                "frozenMargin", frozenMargin, "fundsAvailable", available, "credit", 0);
    }

    private Map<String, String> position(Account a, Pos x, int req) {
        MarketServer.Market m = market.market(x.cid);
        double price = m == null ? 0 : m.price, mult = m == null ? 0 : m.c.product.multiple;
        int yd = Math.min(x.yd, closable(a, x, '4')), td = closable(a, x, '1') - yd;
        return put(new LinkedHashMap<>(), "$1", req, "contractID", x.cid, "Side", x.side, "HedgeFlag", x.hedge,
                "yesterdayPosition", x.yd, "todayPosition", x.td, "yesterdayClosePosition", yd, "todayClosePosition", td,
                "averageOpenPrice", x.avg(), "averagePositionPrice", x.avg(), "newestPrice", price,
                "profitAndLoss", (x.side == 50 ? price - x.avg() : x.avg() - price) * (x.yd + x.td) * mult);
    }

    private Map<String, String> order(Order o, int req) {
        return put(prefix(o.info, "placeOrderInfo."), "$1", req, "time", o.time, "sessionID", o.session, "dealVolume", o.deal,
                "operatorCode", "", "placeOrderState", o.state, "stateDetail", o.detail, "isEnd", false);
    }

    private Map<String, String> condition(Order c, int req) {
        return put(prefix(c.info, "conditionOrderInfo."), "$1", req, "time", c.time, "sessionID", c.session, "dealVolume", 0,
                "operatorCode", "", "placeOrderState", c.state, "stateDetail", c.detail, "valid", true);
    }

    private String statement(Account a, long day) {
        LocalDate date = LocalDate.ofEpochDay((day + ZONE) / DAY);
        if (day >= today())
            return date + " 无结算单";
        StringBuilder sb = new StringBuilder("结算单 " + date + "\n账户 " + a.id + "\n上日结存 " + a.balance + "\n成交记录:\n");
        double pnl = 0, fee = 0;
        for (Map<String, String> f : a.fills)
            if (Long.parseLong(f.get("time")) >= day && Long.parseLong(f.get("time")) < day + DAY) {
                sb.append(f.get("placeOrderInfo.contractID")).append(d(f, "placeOrderInfo.side") == 48 ? " 买 " : " 卖 ")
                        .append(d(f, "placeOrderInfo.CombOffsetFlag") == 48 ? "开仓 " : "平仓 ").append(f.get("price"))
                        .append(" x ").append(f.get("volume")).append('\n');
                pnl += d(f, "pnl");
                fee += d(f, "fee");
            }
        return sb.append("平仓盈亏 ").append(pnl).append("\n手续费 ").append(fee).append('\n').toString();
    }

    /** Sends to the account's clients: those that subscribed to sub, or all when sub is null. */
    private void push(Account a, String sub, String op, Object... kv) {
        push(a, sub, op, put(new LinkedHashMap<>(), kv));
    }

    private void push(Account a, String sub, String op, Map<String, String> fields) {
        for (Peer p : peers)
            if (p.state instanceof Session && ((Session) p.state).account == a && (sub == null || ((Session) p.state).subs.contains(sub)))
                p.send(op, fields);
    }

    private static long today() {
        long t = MarketServer.now();
        return t - Math.floorMod(t + ZONE, DAY);
    }

    private static String key(String cid, int side, int hedge) {
        return cid + "|" + side + "|" + hedge;
    }

    private static double d(Map<String, String> m, String key) {
        return Double.parseDouble(m.getOrDefault(key, "0"));
    }

    /** The request's entity fields (without op, req and the other arguments). */
    private static Map<String, String> entity(Map<String, String> q, String prefix) {
        Map<String, String> r = new LinkedHashMap<>(q);
        r.keySet().removeAll(List.of(Wire.OP, "req", "sid"));
        return prefix.isEmpty() ? r : prefix(r, prefix);
    }

    private static Map<String, String> prefix(Map<String, String> m, String prefix) {
        Map<String, String> r = new LinkedHashMap<>();
        m.forEach((k, v) -> r.put(prefix + k, v));
        return r;
    }

    private static Map<String, String> unprefix(Map<String, String> m, String prefix) {
        Map<String, String> r = new LinkedHashMap<>();
        m.forEach((k, v) -> {
            if (k.startsWith(prefix))
                r.put(k.substring(prefix.length()), v);
        });
        return r;
    }

    private static Map<String, String> with(Map<String, String> m, Object... kv) {
        return put(new LinkedHashMap<>(m), kv);
    }

    private static Map<String, String> put(Map<String, String> m, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2)
            m.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        return m;
    }
}
