/*
 * Robolectric tests that run the whole app against the servers StandIns runs, and check how push
 * notices, loss of the network, lifecycle changes and order events reach the screens. Each test
 * starts through start(), which waits until a quote for AU2608 is on the watch list, and most then
 * log in through logIn(), which confirms the popup that login raises. Outcomes are read from
 * shared static state (KnApplication.INSTANCE, KNConstants fields) and from Robolectric shadows of
 * toasts, dialogs, popups and the vibrator. StandIns is stopped around every test so that one
 * test's servers and subscriptions never carry into the next.
 */
package hk.evdero.www;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;


import hk.evdero.www.activitys.CloudConditionOrderActivity;
import hk.evdero.www.activitys.CloudStopProfitLossActivity;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.api.entity.TradeSerDelegationPushInfo;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.stubs.AppStart;
import hk.evdero.www.stubs.server.StandIns;
import hk.evdero.www.tools.SPConfigUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Push notices, network loss, background and foreground, in-app notices of order events. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLifecycleTest {
    /**
     * The Robolectric application of the running test, used as the context for push delivery and
     * for the system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void stopStandIns() {
        StandIns.stop();
    }

    /** Launches the app and waits until its watch list gets quotes from this run's market stand-in. */
    private static ActivityController<? extends Activity> start() throws Exception {
        ActivityController<? extends Activity> main = AppStart.launcher();
        // The subscriber count shows that the app asked for AU2608, and the non-null row price
        // shows that a quote reached the list; both must hold within 60 s.
        assertTrue(AppStart.idleUntil(() -> StandIns.subscribers("AU2608") > 0
                && StartTest.rowPrice(main.get(), "沪金2608") != null, 60000));
        return main;
    }

    /** Logs in with 10001 as LoginActivity does, confirms the settlement statement, waits for the funds. */
    static void logIn(MainActivity main) throws Exception {
        // Uses the first broker of KNConstants.TradeServerlists, so that list must already be
        // filled when this is called.
        MainActivity.socketService.userLogin(main, "10001", "123456", KNConstants.TradeServerlists.get(0));
        assertTrue(AppStart.idleUntil(() -> popup() != null && popup().isShowing(), 20000));
        // Confirming the popup is what lets login go on; a non-null account fund is then taken as
        // the sign that login is complete.
        popup().getContentView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppStart.idleUntil(() -> main.getAccountFund() != null, 20000));
    }

    private static PopupWindow popup() {
        // Null until the app has shown a popup.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Delivers the payload as GBK bytes through the push SDK, lets the looper run for 100 ms (the
     * condition never holds, so idleUntil just spends the time), then returns the next activity
     * started from the given screen, or from the application when from is null.
     */
    private Intent push(Activity from, String payload) throws Exception {
        PushManager.getInstance().deliver(app, payload.getBytes("GBK"));
        AppStart.idleUntil(() -> false, 100);
        return from == null ? Shadows.shadowOf(app).getNextStartedActivity() : Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void pushNoticeOpensCloudOrderLists() throws Exception {
        MainActivity main = (MainActivity) start().get();
        logIn(main);
        // The client id the app registered for 10001 at login must be the push SDK's own.
        assertEquals(PushManager.getInstance().getClientid(app), StandIns.deviceID("10001"));

        // noticeFlag "1" opens the condition-order list and "2" the stop profit/loss list.
        assertEquals(CloudConditionOrderActivity.class.getName(), push(main, "{\"noticeFlag\":\"1\"}").getComponent().getClassName());
        assertEquals(CloudStopProfitLossActivity.class.getName(), push(main, "{\"noticeFlag\":\"2\"}").getComponent().getClassName());
        // with the app not running the notice starts it from the launcher (the servers stopped first, so
        // that no answer reaches the app meanwhile)
        StandIns.stop();
        AppStart.idleUntil(() -> false, 300);
        // Clearing KnApplication.INSTANCE makes the app look not running; the finally block puts
        // it back so that later tests still see the instance.
        KnApplication running = KnApplication.INSTANCE;
        KnApplication.INSTANCE = null;
        try {
            Intent launch = push(null, "{\"noticeFlag\":\"1\"}");
            assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
            assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        } finally {
            KnApplication.INSTANCE = running;
        }
    }

    @Test
    public void networkLossLogsOut() throws Exception {
        MainActivity main = (MainActivity) start().get();
        logIn(main);
        assertEquals("10001", KNConstants.cur_userAccount);

        // A disconnected Wi-Fi network is made active and CONNECTIVITY_ACTION is broadcast, the
        // way the system reports a lost connection.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Logout shows three ways: cur_userAccount is cleared, the login button reads 登录 again and
        // a dialog gives the reason.
        assertTrue(AppStart.idleUntil(() -> KNConstants.cur_userAccount == null, 10000));
        assertEquals("登录", MainActivity.tv_login.getText().toString());
        assertEquals("网络连接断开:退出登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void backgroundDisconnectsAndForegroundResubscribes() throws Exception {
        ActivityController<? extends Activity> main = start();
        // pause then stop sends the app to the background; the market server then sees no
        // subscriber for AU2608.
        main.pause().stop();
        assertTrue(AppStart.idleUntil(() -> StandIns.subscribers("AU2608") == 0, 10000));

        // restart, start, resume is the order Android uses when a stopped screen returns.
        main.restart().start().resume();
        assertTrue(AppStart.idleUntil(() -> StandIns.subscribers("AU2608") > 0, 20000));
        StandIns.setPrice("AU2608", 999.94);
        // The check is on the prefix "999.9", so it holds whether the row shows 999.9 or 999.94.
        assertTrue(AppStart.idleUntil(() -> StartTest.rowPrice(main.get(), "沪金2608").startsWith("999.9"), 10000));
    }

    /** With every screen gone and the process kept, the launcher's screen reopens, reconnects and shows quotes. */
    @Test
    public void reopensWithNoScreenLeft() throws Exception {
        ActivityController<? extends Activity> main = start();
        main.pause().stop().destroy();
        // the servers answer once the screen is up, as over a network
        StandIns.stop();
        // The screen is built from the old launcher intent while the servers are down, and only
        // then are they started.
        Activity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        StandIns.start();
        assertTrue(AppStart.idleUntil(() -> StandIns.subscribers("AU2608") > 0, 20000));
        StandIns.setPrice("AU2608", 999.94);
        // String.valueOf turns a missing row's null price into "null", so the check keeps waiting
        // instead of throwing.
        assertTrue(AppStart.idleUntil(() -> String.valueOf(StartTest.rowPrice(again, "沪金2608")).startsWith("999.9"), 10000));
        // the login server, tried again every 3 s, hands out its brokers anew: stored in place of the old ones
        AppStart.idleUntil(() -> false, 4000);
        assertEquals(5, KNConstants.TradeServerlists.size());
    }

    /**
     * Every order is one lot of AU2608 with the same side, offset and hedge flags; only id, price
     * type and limit vary, and the test uses type 49 with limit 0 for the order that fills and
     * type 50 with limit 1.0 for the one left pending.
     */
    private static TradeSerPlaceOrderInfo order(int id, byte priceType, double limit) {
        TradeSerPlaceOrderInfo o = new TradeSerPlaceOrderInfo();
        o.setOrderID(id);
        o.setContractID("AU2608".getBytes());
        o.setPriceType(priceType);
        o.setLimtPrice(limit);
        o.setVolume(1);
        o.setSide((byte) 48);
        o.setCombOffsetFlag((byte) 48);
        o.setCombHedgeFlag((byte) 49);
        return o;
    }
    /**
     * Throws when no toast exists yet, so the first caller checks getLatestToast() before reading
     * it.
     */
    private static String banner() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content2)).getText().toString();
    }

    @Test
    public void fillAndCancelNoticesFollowTheSettings() throws Exception {
        MainActivity main = (MainActivity) start().get();
        logIn(main);
        ShadowVibrator vibrator = Shadows.shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // Seconds since the epoch modulo 1000000, e.g. 1700000123 s gives 123, with id + 1 used
        // for the second order.
        int id = (int) (System.currentTimeMillis() / 1000 % 1000000);

        // by default a fill shows the banner and vibrates
        MainActivity.socketService.placeOrder(order(id, (byte) 49, 0));
        assertTrue(AppStart.idleUntil(() -> ShadowToast.getLatestToast() != null && banner().equals("[AU2608]报单" + id + " 成交 1"), 10000));
        // The default fill vibration is four 200 ms steps.
        assertArrayEquals(new long[]{200, 200, 200, 200}, vibrator.getPattern());

        // with its vibration switched off a cancel shows the banner alone
        MainActivity.socketService.placeOrder(order(id + 1, (byte) 50, 1.0));
        // The cancel needs the pending order's session id, so the test waits until the order list
        // holds id + 1.
        assertTrue(AppStart.idleUntil(() -> pending(id + 1) != null, 10000));
        SPConfigUtils.put(main, "notifyShakeRevoke", false, "kn_configs");
        // Clearing the recorded pattern makes a null pattern afterwards mean the cancel did not
        // vibrate.
        ShadowVibrator.reset();
        MainActivity.socketService.cancelOrder(id + 1, pending(id + 1).getSessionID());
        assertTrue(AppStart.idleUntil(() -> banner().equals("[AU2608]报单" + (id + 1) + "已撤单:已撤单"), 10000));
        assertNull(vibrator.getPattern());
    }

    /** The pending order of the order list with the id. */
    private static TradeSerDelegationPushInfo pending(int id) {
        // Linear scan of KNConstants.guaDans; null when no entry has the id.
        for (TradeSerDelegationPushInfo d : KNConstants.guaDans)
            if (d.getPlaceOrderInfo().getOrderID() == id)
                return d;
        return null;
    }
}
