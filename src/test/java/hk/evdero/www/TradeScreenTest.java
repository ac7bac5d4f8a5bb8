package hk.evdero.www;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import hk.evdero.www.activitys.TradeActivity;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.stubs.AppStart;
import hk.evdero.www.stubs.server.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The trade screen of one contract: order book, tick chart, K-line chart, period, indicators, contract switch, landscape. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreenTest {
    private static final String ES = "ES2609", CU = "CU2608";
    private static final DecimalFormat PRICE = new DecimalFormat("0.00");
    private ActivityController<TradeActivity> controller;
    private TradeActivity trade;
    private Intent opened;
    private long downTime;

    /** Quotes that an earlier test of this JVM kept are no sign that this run's have come. */
    @Before
    public void forgetQuotes() {
        KNConstants.mapMarketDatas.clear();
    }

    /** The dropped trade connection also ends a login (the account is kept statically). */
    @After
    public void stop() throws Exception {
        ConditionOrderTest.stopStandIns();
    }

    /** A row of the list opens the screen on the tick page; the order book shows the contract's quote as it is pushed. */
    @Test
    public void rowOpensTheScreenAndTheOrderBookFollowsTheQuote() throws Exception {
        open(ES);
        assertEquals("标普2609", text(R.id.tv_contractName));
        assertEquals("分时", text(R.id.tv_showOrderTitle));
        tab(1);
        assertEquals("盘口", text(R.id.tv_showOrderTitle));
        assertTrue(AppStart.idleUntil(() -> !text(R.id.tv_dealPrice).equals("--"), 10000));
        double price = Double.parseDouble(text(R.id.tv_dealPrice)) + 40;
        StandIns.setPrice(ES, price);
        assertTrue(AppStart.idleUntil(() -> Math.abs(number(R.id.tv_dealPrice) - price) <= 1, 10000));
        assertEquals(0.25, number(R.id.tv_askPrice) - number(R.id.tv_bidPrice), 1e-9);
        assertTrue(Math.abs(number(R.id.tv_bidPrice) - price) <= 1);
        assertTrue(number(R.id.tv_highestPrice) >= number(R.id.tv_dealPrice));
    }

    /** Today's minutes from the market stand-in, their values under the cross-hair, the axes, and the live quote past the last minute. */
    @Test
    public void tickChartShowsTodaysMinutesAndTheLiveQuote() throws Exception {
        whileEsTrades();
        open(ES);
        View chart = view(R.id.knShareView);
        assertTrue(AppStart.idleUntil(() -> !StandIns.marketRequests("reqHistoryData").isEmpty(), 10000));
        assertEquals("0", StandIns.marketRequests("reqHistoryData").get(0).get("start"));
        AppStart.idleUntil(() -> false, 1500);
        float area = (chart.getHeight() - 100) * 0.6f;
        for (int x : new int[]{5, 12}) {
            longPress(chart, x, 60);
            long end = minute(popText(R.id.tv_time));
            double[] bar = StandIns.kline(ES, 1, end - 60);
            assertEquals(PRICE.format(bar[3]), popText(R.id.tv_price));
            assertEquals(Integer.toString((int) bar[4]), popText(R.id.tv_dealVolume));
            assertEquals("涨幅", label(R.id.tv_upDownAmount));
            longPress(chart, x, 50);
            double top = Double.parseDouble(popText(R.id.tv_yValue));
            longPress(chart, x, 50 + area - 0.01f);
            double bottom = Double.parseDouble(popText(R.id.tv_yValue));
            String[] change = text(R.id.tv_upDown_upDownAmount).split("/");
            double pre = number(R.id.tv_dealPrice) - Double.parseDouble(change[0]);
            assertTrue(top >= bar[3] && bar[3] >= bottom);
            assertEquals(pre, (top + bottom) / 2, (top - bottom) / area); // within a pixel
            longPress(chart, x, 50 + area + 0.01f);
            assertTrue(Double.parseDouble(popText(R.id.tv_yValue)) >= bar[4]);
        }
        double live = number(R.id.tv_dealPrice) + 30;
        StandIns.setPrice(ES, live);
        assertTrue(AppStart.idleUntil(() -> Math.abs(number(R.id.tv_dealPrice) - live) <= 1, 10000));
        longPress(chart, chart.getWidth() - 5, 60);
        assertTrue(Math.abs(Double.parseDouble(popText(R.id.tv_price)) - live) <= 1);
        assertTrue(Math.abs(minute(popText(R.id.tv_time)) - StandIns.now()) <= 120);
    }

    /** K-line bars as the stand-in served them, the MA5 drawn for a bar (taps on the chart turn to MA), the cross-hair and the live bar. */
    @Test
    public void klineShowsTheServedBarsTheirAverageAndTheLiveBar() throws Exception {
        whileEsTrades();
        View chart = klinePage();
        assertEquals("1分钟", text(R.id.tv_showOrderTitle));
        Map<String, String> first = StandIns.marketRequests("qryCandlestickData").get(0);
        assertEquals(ES, first.get("cid"));
        assertEquals("1", first.get("unit"));
        for (int i = 0; i < 5 && drawn(chart).stream().noneMatch(s -> s.startsWith("MA5 ")); i++)
            tap(chart, 100, 100);
        int slots = (chart.getWidth() - 30) / 30;
        longPress(chart, 30 * (slots - 3), chart.getTop() + 60);
        long t = barTime();
        double[] bar = StandIns.kline(ES, 1, t);
        assertEquals(PRICE.format(bar[0]), popText(R.id.tv_openPrice));
        assertEquals(PRICE.format(bar[1]), popText(R.id.tv_highestPrice));
        assertEquals(PRICE.format(bar[2]), popText(R.id.tv_lowestPrice));
        assertEquals(PRICE.format(bar[3]), popText(R.id.tv_closePrice));
        double prev = StandIns.kline(ES, 1, t - 60)[3];
        assertEquals(PRICE.format((bar[3] - prev) / prev * 100) + "%", popText(R.id.tv_upDownAmount));
        assertEquals("涨幅", label(R.id.tv_upDownAmount));
        double sum = 0;
        for (int i = 0; i < 5; i++)
            sum += StandIns.kline(ES, 1, t - 60 * i)[3];
        assertTrue(drawn(chart).contains("MA5 " + new DecimalFormat("0.00").format(sum / 5) + "   "));
        longPress(chart, chart.getWidth() - 10, chart.getTop() + 60);
        double live = Double.parseDouble(popText(R.id.tv_closePrice)) - 35;
        StandIns.setPrice(ES, live);
        assertTrue(AppStart.idleUntil(() -> Math.abs(Double.parseDouble(popText(R.id.tv_closePrice)) - live) <= 1, 10000));
    }

    /** Zoomed out the K-line shows more bars; dragged back past its oldest bar it asks the market stand-in for older bars, which then show. */
    @Test
    public void zoomAndScrollBackPastTheOldestBarLoadsOlderBars() throws Exception {
        View chart = klinePage();
        float y = chart.getTop() + 60;
        longPress(chart, 60, y);
        long second = barTime();
        tap(chart, 60, y);
        pinch(chart, 300, 190);
        longPress(chart, 60, y);
        assertTrue(barTime() < second);
        tap(chart, 60, y);
        int asked = StandIns.marketRequests("qryCandlestickData").size();
        for (int drag = 0; drag < 4 && back(asked) == null; drag++) {
            downTime = SystemClock.uptimeMillis();
            touch(chart, MotionEvent.ACTION_DOWN, 20, y);
            for (int x = 80; x <= chart.getWidth() - 20; x += 60)
                touch(chart, MotionEvent.ACTION_MOVE, x, y);
            touch(chart, MotionEvent.ACTION_UP, chart.getWidth() - 20, y);
            AppStart.idleUntil(() -> false, 300);
        }
        Map<String, String> back = back(asked);
        assertNotNull("no history request", back);
        assertEquals("10", back.get("type"));
        long oldest = Long.parseLong(back.get("end")) + 1;
        AppStart.idleUntil(() -> false, 1000);
        longPress(chart, 30, y);
        long t = barTime();
        assertTrue(t < oldest);
        assertEquals(PRICE.format(StandIns.kline(ES, 1, t)[3]), popText(R.id.tv_closePrice));
    }

    /** A day period from the period list: the title, daily bars from the stand-in, and the choice kept for the next screen. */
    @Test
    public void dayPeriodShowsDailyBarsAndIsKept() throws Exception {
        View chart = klinePage();
        trade.findViewById(R.id.img_selectPeriodUnit).performClick();
        find(latestPopup().getContentView(), "日线").performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("1天", text(R.id.tv_showOrderTitle));
        assertTrue(AppStart.idleUntil(() -> last("qryCandlestickData").get("unit").equals("2"), 5000));
        AppStart.idleUntil(() -> false, 1500);
        int slots = (chart.getWidth() - 30) / 30;
        longPress(chart, 30 * (slots - 3), chart.getTop() + 80);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy/MM/dd");
        ymd.setTimeZone(TimeZone.getTimeZone("UTC"));
        long day = ymd.parse(popText(R.id.tv_time)).getTime() / 1000;
        assertEquals(PRICE.format(StandIns.kline(ES, 2, day)[3]), popText(R.id.tv_closePrice));
        assertEquals(PRICE.format(StandIns.kline(ES, 2, day)[1]), popText(R.id.tv_highestPrice));

        trade.findViewById(R.id.img_back).performClick();
        controller.pause().stop().destroy();
        int asked = StandIns.marketRequests("qryCandlestickData").size();
        controller = Robolectric.buildActivity(TradeActivity.class, opened).setup();
        trade = controller.get();
        tab(3);
        assertEquals("1天", text(R.id.tv_showOrderTitle));
        assertTrue(AppStart.idleUntil(() -> StandIns.marketRequests("qryCandlestickData").size() > asked, 5000));
        assertEquals("2", last("qryCandlestickData").get("unit"));
    }

    /** After 15分 is chosen the chart opens full (untouched), with its moving averages, each bar dated by the start of its 15 minutes. */
    @Test
    public void fifteenMinutePeriodFillsTheChart() throws Exception {
        View chart = klinePage();
        int asked = StandIns.marketRequests("qryCandlestickData").size();
        trade.findViewById(R.id.img_selectPeriodUnit).performClick();
        find(latestPopup().getContentView(), "15分").performClick();
        // The main looper rests a second: the older bars are asked for as the period is chosen, and their
        // reply comes in before a quote push is handled (a push of a longer period makes the app ask again,
        // and a new request drops the replies to earlier ones).
        Thread.sleep(1000);
        assertNotNull("no history request", back(asked));
        assertTrue(AppStart.idleUntil(() -> drawn(chart).stream().anyMatch(s -> s.matches("MA5 \\d+\\.\\d\\d\\s+")), 5000));
        longPress(chart, 30, chart.getTop() + 60);
        assertEquals(0, barTime() % 900);
        int slots = (chart.getWidth() - 30) / 30;
        longPress(chart, 30 * (slots - 3), chart.getTop() + 60);
        long t = barTime();
        assertEquals(0, t % 900);
        assertEquals(PRICE.format(StandIns.kline(ES, 1, t)[0]), popText(R.id.tv_openPrice));
        assertEquals(PRICE.format(StandIns.kline(ES, 1, t + 14 * 60)[3]), popText(R.id.tv_closePrice));
    }

    /** MA and MACD, shown first, taken out in the indicator list of the side menu: EMA and KDJ take their places. */
    @Test
    public void chosenIndicatorsAreDrawn() throws Exception {
        View chart = klinePage();
        assertTrue(drawn(chart).stream().noneMatch(s -> s.startsWith("KDJ")));
        trade.findViewById(R.id.img_menu).performClick();
        trade.findViewById(R.id.open_knchartIndicator).performClick();
        View pop = latestPopup().getContentView();
        for (int id : new int[]{R.id.tv_MA, R.id.click_indicator_wave, R.id.tv_MACD, R.id.img_cancel})
            pop.findViewById(id).performClick();
        AppStart.idleUntil(() -> false, 300);
        List<String> texts = drawn(chart);
        assertTrue(texts.toString(), texts.stream().anyMatch(s -> s.matches("EMA5 \\d+\\.\\d\\d\\s+")) && texts.contains("KDJ(9,3,3)"));
        assertTrue(texts.stream().anyMatch(s -> s.matches("\\s+K:\\d+\\.\\d\\d")));
        assertTrue(texts.stream().noneMatch(s -> s.startsWith("MA5 ") || s.startsWith("MACD")));
    }

    /** A vertical swipe on the K-line page picks the next contract of the list on the wheel; quotes and bars follow it. */
    @Test
    public void verticalSwipeSwitchesTheContract() throws Exception {
        String next = swipe(klinePage(), 110, 180);
        assertEquals(KNConstants.AllContracts.get(next).getContractName(), text(R.id.tv_contractName));
        assertTrue(AppStart.idleUntil(() -> last("qryCandlestickData").get("cid").equals(next), 5000));
        assertEquals(ES, last("unSubscribeMarketData").get("cid"));
        assertEquals(next, last("subscribeMarketData").get("cid"));
        assertTrue(AppStart.idleUntil(() -> !text(R.id.tv_dealPrice).equals("--"), 5000));
        double price = number(R.id.tv_dealPrice) * 1.05;
        StandIns.setPrice(next, price);
        StandIns.setPrice(ES, 5000);
        assertTrue(AppStart.idleUntil(() -> Math.abs(number(R.id.tv_dealPrice) - price) <= price * 0.001, 10000));
    }

    /** A slow vertical swipe (20 px a move) on the tick chart picks the next contract on the wheel too. */
    @Test
    public void slowVerticalSwipeOnTheTickChartSwitchesTheContract() throws Exception {
        open(ES);
        String next = swipe(view(R.id.knShareView), 20, 40, 60, 80, 100, 120);
        assertEquals(KNConstants.AllContracts.get(next).getContractName(), text(R.id.tv_contractName));
    }

    /** Turned to landscape on the K-line page the chart fills the screen without tabs; turned back the tabs return. */
    @Test
    public void klinePageTurnsToLandscapeAndBack() throws Exception {
        View portrait = klinePage();
        Settings.System.putInt(trade.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        turn("+land");
        View land = trade.findViewById(R.id.drawView);
        assertEquals(View.GONE, trade.findViewById(R.id.tabLayout).getVisibility());
        assertEquals(View.GONE, trade.findViewById(R.id.img_menu).getVisibility());
        assertTrue(land != portrait && land.getWidth() > portrait.getWidth());
        assertEquals(0, left(land));
        assertTrue(drawn(land).stream().anyMatch(s -> s.matches("MA5 \\d+\\.\\d\\d\\s+")));
        turn("+port");
        assertEquals(View.VISIBLE, trade.findViewById(R.id.tabLayout).getVisibility());
        assertTrue(trade.findViewById(R.id.drawView) == portrait && portrait.isShown());
        assertEquals(0, left(portrait));
        assertTrue(drawn(portrait).stream().anyMatch(s -> s.matches("MA5 \\d+\\.\\d\\d\\s+")));
    }

    /** Opened on the order page (交易 of the main screen) and turned to 分时, landscape shows the tick chart from the left edge, beside the quick-order panel; portrait comes back in place. */
    @Test
    public void tickPageFromTheOrderPageTurnsToLandscapeBesideTheQuickOrderPanel() throws Exception {
        Activity main = ConditionOrderTest.login();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        controller = Robolectric.buildActivity(TradeActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
        trade = controller.get();
        assertEquals("下单板", text(R.id.tv_showOrderTitle));
        tab(2);
        Settings.System.putInt(trade.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        turn("+land");
        trade.findViewById(R.id.img_fasterPlaceOrder).performClick();
        assertTrue(trade.findViewById(R.id.fasterPlaceOrderViewGroup).isShown());
        assertEquals(0, left(view(R.id.knShareView)));
        turn("+port");
        assertEquals(0, left(view(R.id.knShareView)));
    }

    /** Started while SHFE is closed, 沪铜2608 ends its day at its last traded minute, 14:59: the newest price lies in the day's range and closes the 1-minute K-line, whose last bar is that minute's. */
    @Test
    public void closedProductEndsAtItsLastTradedMinute() throws Exception {
        ZonedDateTime closed = ZonedDateTime.now(ZoneOffset.ofHours(8)).withHour(17).withMinute(55).withSecond(0);
        StandIns.setClock(closed.toEpochSecond());
        open(CU, R.id.chooseTagsNei);
        tab(1);
        assertTrue(AppStart.idleUntil(() -> !text(R.id.tv_dealPrice).equals("--"), 10000));
        double price = number(R.id.tv_dealPrice);
        assertTrue(number(R.id.tv_lowestPrice) <= price && price <= number(R.id.tv_highestPrice));
        tab(3);
        View kline = view(R.id.drawView);
        assertTrue(AppStart.idleUntil(() -> drawn(kline).stream().anyMatch(s -> s.matches("MA5 \\d+\\.\\d\\d\\s+")), 10000));
        longPress(kline, kline.getWidth() - 10, kline.getTop() + 60);
        assertEquals(closed.withHour(14).withMinute(59).toEpochSecond(), barTime());
        assertEquals(price, Double.parseDouble(popText(R.id.tv_closePrice)), 1e-9);
    }

    /** At 360dp in portrait the change cells of 分时, 盘口 and K线 show a five-digit price's change on one line. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeCellsShowOneLineAt360dp() throws Exception {
        open(CU, R.id.chooseTagsNei);
        assertTrue(AppStart.idleUntil(() -> !text(R.id.tv_dealPrice).equals("--"), 10000));
        double pre = number(R.id.tv_dealPrice) - Double.parseDouble(text(R.id.tv_upDown_upDownAmount).split("/")[0]);
        StandIns.setPrice(CU, Math.round(pre * 0.09871) * 10);
        assertTrue(AppStart.idleUntil(() -> text(R.id.tv_upDown_upDownAmount).matches("-1\\d{3}/-1\\.\\d+%"), 10000));
        assertEquals(1, ((TextView) view(R.id.tv_upDown_upDownAmount)).getLineCount());
        tab(1);
        assertTrue(AppStart.idleUntil(() -> text(R.id.tv_upDown).startsWith("-1"), 10000));
        assertEquals(1, ((TextView) view(R.id.tv_upDown)).getLineCount());
        tab(3);
        assertTrue(AppStart.idleUntil(() -> text(R.id.tv_upDown_upDownAmount).startsWith("-1"), 10000));
        assertEquals(1, ((TextView) view(R.id.tv_upDown_upDownAmount)).getLineCount());
    }

    /** ES's trading day runs 06:00 to 05:00 (UTC+8): the stand-ins' clock is set to the last 04:00, when it has its minutes and trades. */
    private static void whileEsTrades() {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.ofHours(8)), four = now.withHour(4).withMinute(0);
        StandIns.setClock((four.isAfter(now) ? four.minusDays(1) : four).toEpochSecond());
    }

    private void open(String cid) throws Exception {
        open(cid, R.id.chooseTagsWai);
    }

    /** Opens the trade screen from the contract's row in the 主力合约 list of the tag group (国内 or 国际), as a user would. */
    private void open(String cid, int tags) throws Exception {
        Activity main = AppStart.launch();
        assertTrue(AppStart.idleUntil(() -> !KNConstants.mapMarketDatas.isEmpty(), 60000));
        main.findViewById(R.id.chooseTagsBar).performClick();
        AppStart.idleUntil(() -> false, 200);
        find(latestPopup().getContentView().findViewById(tags), "主力合约").performClick();
        assertTrue(AppStart.idleUntil(() -> KNConstants.subContractIDs.contains(cid), 10000));
        ListView list = main.findViewById(R.id.lv_chart);
        int row = KNConstants.subContractIDs.indexOf(cid);
        list.performItemClick(list.getChildAt(row), row, 0);
        opened = Shadows.shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(TradeActivity.class, opened).setup();
        trade = controller.get();
    }

    /** The K-line page of ES once its first bars have been drawn (with MA, the first of the indicators, all chosen). */
    private View klinePage() throws Exception {
        open(ES);
        tab(3);
        View chart = view(R.id.drawView);
        assertTrue(AppStart.idleUntil(() -> drawn(chart).stream().anyMatch(s -> s.matches("MA5 \\d+\\.\\d\\d\\s+")), 10000));
        return chart;
    }

    /** Swipes the chart up (down at the list's end) through the moves, as a finger would; the contract that the wheel is to pick. */
    private String swipe(View chart, int... moves) {
        int at = KNConstants.subContractIDs.indexOf(ES);
        int step = at + 1 < KNConstants.subContractIDs.size() ? 1 : -1;
        downTime = SystemClock.uptimeMillis();
        float y = chart.getHeight() / 2f;
        touch(chart, MotionEvent.ACTION_DOWN, 100, y);
        for (int d : moves)
            touch(chart, MotionEvent.ACTION_MOVE, 100, y - step * d);
        touch(chart, MotionEvent.ACTION_UP, 100, y - step * moves[moves.length - 1]);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return KNConstants.subContractIDs.get(at + step);
    }

    /** The x of the view's left edge in the window. */
    private static int left(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0];
    }

    private void tab(int i) throws Exception {
        ((TabLayout) trade.findViewById(R.id.tabLayout)).getTabAt(i).select();
        AppStart.idleUntil(() -> false, 300);
    }

    private void turn(String qualifiers) throws Exception {
        RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        AppStart.idleUntil(() -> false, 500);
    }

    /** The view of the shown page, or else of the screen (the pages repeat the quote fields' ids). */
    private View view(int id) {
        for (Fragment f : trade.getSupportFragmentManager().getFragments())
            if (f.getUserVisibleHint() && f.getView() != null && f.getView().findViewById(id) != null)
                return f.getView().findViewById(id);
        return trade.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private double number(int id) {
        return Double.parseDouble(text(id));
    }

    private static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String popText(int id) {
        return ((TextView) latestPopup().getContentView().findViewById(id)).getText().toString();
    }

    /** The label before a value of the cross-hair popup. */
    private static String label(int id) {
        View value = latestPopup().getContentView().findViewById(id);
        ViewGroup row = (ViewGroup) value.getParent();
        return ((TextView) row.getChildAt(row.indexOfChild(value) - 1)).getText().toString();
    }

    private static Map<String, String> last(String op) {
        List<Map<String, String>> all = StandIns.marketRequests(op);
        return all.get(all.size() - 1);
    }

    /** The first K-line query past the first asked ones that pages back (ends before now). */
    private static Map<String, String> back(int asked) {
        return StandIns.marketRequests("qryCandlestickData").stream().skip(asked).filter(q -> !q.get("end").equals("0")).findFirst().orElse(null);
    }

    /** The start (epoch second) of the minute bar under the K-line cross-hair. */
    private static long barTime() throws Exception {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(ZonedDateTime.now().getYear() + "/" + popText(R.id.tv_time)).getTime() / 1000;
    }

    /** The end (epoch second) of the minute of today's clock time HH:mm, in the app's time zone. */
    private static long minute(String hm) {
        ZonedDateTime now = Instant.ofEpochSecond(StandIns.now()).atZone(ZoneId.systemDefault()), t = now.with(LocalTime.parse(hm));
        return (t.isAfter(now.plusMinutes(1)) ? t.minusDays(1) : t).toEpochSecond();
    }

    /** A finger event at (x, y) of the view, dispatched to the window as the screen would. */
    private void touch(View v, int action, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        trade.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A press held for a second, after a tap that closes a cross-hair still shown. */
    private void longPress(View v, float x, float y) {
        if (latestPopup() != null && latestPopup().isShowing())
            tap(v, x, y);
        downTime = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        touch(v, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
    }

    private void tap(View v, float x, float y) {
        downTime = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Two fingers on the view's middle moving from one span (px) to another. */
    private void pinch(View v, float from, float to) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float cx = at[0] + v.getWidth() / 2f, cy = at[1] + v.getHeight() / 2f;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        float[] spans = {from, from, (from + to) / 2, to, to, to};
        downTime = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            int n = i == 0 || i == actions.length - 1 ? 1 : 2;
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
            for (int k = 0; k < n; k++) {
                props[k] = new MotionEvent.PointerProperties();
                props[k].id = k;
                coords[k] = new MotionEvent.PointerCoords();
                coords[k].x = cx + (k == 0 ? -spans[i] : spans[i]) / 2;
                coords[k].y = cy;
            }
            MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis() + i * 20, actions[i], n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            trade.getWindow().getDecorView().dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The texts that the view draws. */
    private static List<String> drawn(View v) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        ShadowCanvas shadow = Shadows.shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++)
            texts.add(shadow.getDrawnTextEvent(i).text);
        return texts;
    }

    /** The view under root that shows the text. */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
