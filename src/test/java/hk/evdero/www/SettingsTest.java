/*
 * Robolectric tests of the system settings screen, the per-product order defaults and the About
 * screen, run against StandIns. Robolectric does not start the next screen on a tap, so started()
 * reads the intent the tap produced from the shadow activity and builds that screen by hand, and
 * back() hands the finished screen's result to its starter; navigation is replayed one step at a
 * time this way. Each setting is checked both where it is stored (SPConfigUtils, file kn_configs)
 * and in what the next screen shows. KNConstants and the contract database keep state across tests
 * in one JVM, so the watch list is emptied before each test.
 */
package hk.evdero.www;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import hk.evdero.www.activitys.AboutActivity;
import hk.evdero.www.activitys.LoginActivity;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.activitys.ProductDefaultSettingsActivity;
import hk.evdero.www.activitys.SysSettingsActivity;
import hk.evdero.www.activitys.TradeActivity;
import hk.evdero.www.api.entity.MarketSerDataPushInfo;
import hk.evdero.www.database.SQ_ContractHelper;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.stubs.AppStart;
import hk.evdero.www.stubs.server.StandIns;
import hk.evdero.www.tools.SPConfigUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** System settings, per-product order defaults and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The order pages open from the default list, so a watch list left by an earlier test of this JVM is emptied. */
    @Before
    public void emptyWatchList() {
        // Each watched contract is unmarked in the database before the in-memory list is cleared,
        // since clearing first would lose the ids to unmark.
        for (String cid : KNConstants.CollocationsContractIDs)
            SQ_ContractHelper.updateContract(cid, false);
        KNConstants.CollocationsContractIDs.clear();
    }

    @After
    public void stop() {
        StandIns.stop();
    }

    /** The five-key order panel chosen in the settings is kept and is the panel that the order page shows. */
    @Test
    public void orderPanelStyleKeptAndShown() throws Exception {
        Activity main = loggedIn();
        Activity settings = started(main, main.findViewById(R.id.to_sysSettings), SysSettingsActivity.class);
        // The switch's left side picks the five-key panel, stored as 0 under settingsOrderUIstyle;
        // the default of 1 passed to get makes a missing value fail the check.
        settings.findViewById(R.id.switch_orderUIStyle).findViewById(R.id.leftText).performClick();
        back(main, settings, R.id.img_back);
        assertEquals(0, SPConfigUtils.get(main, "settingsOrderUIstyle", 1, "kn_configs"));
        Activity trade = orderPage(main, "沪铜2608");
        // The five-key panel has btn_openPo and lacks three_tv_holdVo, which belongs to the other
        // panel.
        assertNotNull(trade.findViewById(R.id.btn_openPo));
        assertNull(trade.findViewById(R.id.three_tv_holdVo));
    }

    /** The watch list's 涨跌 counts from the previous settlement (昨结), or from the previous close once 昨收 is chosen. */
    @Test
    public void priceBasisIsWhatUpDownCountsFrom() throws Exception {
        Activity main = launch();
        assertTrue(AppStart.idleUntil(() -> upDownFrom(main, true), 30000));
        Activity settings = started(main, main.findViewById(R.id.to_sysSettings), SysSettingsActivity.class);
        settings.findViewById(R.id.switch_prePrice).findViewById(R.id.leftText).performClick(); // 昨收
        back(main, settings, R.id.img_back);
        // A new price forces a fresh quote, so the row is redrawn under the new basis.
        StandIns.setPrice("AU2608", 800);
        assertTrue(AppStart.idleUntil(() -> upDownFrom(main, false), 10000));
    }

    /** Whether the 沪金2608 row's 涨跌 is its newest price less the previous settlement (or close), the two apart. */
    private static boolean upDownFrom(Activity main, boolean settlement) {
        // With no quote yet q is null, the loop never runs and the result is false.
        MarketSerDataPushInfo q = KNConstants.mapMarketDatas.get("AU2608");
        ListView list = main.findViewById(R.id.lv_chart);
        // Rows still showing "--" are skipped. The check needs the two bases to differ, or both
        // would give the same number. For example, with newest 800, settlement 790 and close 795,
        // the settlement basis expects 10 and the close basis 5, each within 1e-6.
        for (int i = 0; q != null && i < list.getChildCount(); i++)
            if ("沪金2608".equals(text(list.getChildAt(i), R.id.tv_contractName)) && !"--".equals(text(list.getChildAt(i), R.id.tvUpDown)))
                return q.getPreSettlementPrice() != q.getPreClosePrice() && Math.abs(Double.parseDouble(text(list.getChildAt(i), R.id.tvUpDown))
                        - q.getNewestPrice() + (settlement ? q.getPreSettlementPrice() : q.getPreClosePrice())) < 1e-6;
        return false;
    }

    /** Lots picked for a product in the order defaults reach the order page of its contract on the way back. */
    @Test
    public void productDefaultLotsReachOrderPage() throws Exception {
        Activity main = loggedIn();
        Activity trade = orderPage(main, "沪铜2608");
        // The lots start at 1, so the later 3 can only come from the defaults screen.
        assertEquals("1", ((TextView) trade.findViewById(R.id.three_tv_holdVo)).getText().toString());
        Activity settings = started(trade, trade.findViewById(R.id.to_sysSettings), SysSettingsActivity.class);
        Activity defaults = started(settings, settings.findViewById(R.id.to_productDefaultSet), ProductDefaultSettingsActivity.class);
        TabLayout tabs = defaults.findViewById(R.id.tablayout);
        assertTrue(AppStart.idleUntil(() -> tabs.getTabCount() > 0, 10000));
        // Tabs are matched by the exchange name; the looper is then idled so that the pager shows
        // that exchange's page.
        for (int i = 0; i < tabs.getTabCount(); i++)
            if ("上海期货交易所".equals(String.valueOf(tabs.getTabAt(i).getText())))
                tabs.getTabAt(i).select();
        ShadowLooper.idleMainLooper();
        TextView lots = cell(defaults, "沪铜", R.id.tv_holdVo);
        lots.performClick();
        ShadowLooper.idleMainLooper();
        // A drag of two items up moves the wheel from 1 to 3.
        drag(latestPopup().findViewById(R.id.pickerview), 2);
        assertEquals("3", lots.getText().toString());
        // The results go back one screen at a time: the defaults return to the settings, then the
        // settings return to the order page, which only then shows the new lots.
        back(settings, defaults, R.id.img_back);
        back(trade, settings, R.id.img_back);
        assertEquals("3", ((TextView) trade.findViewById(R.id.three_tv_holdVo)).getText().toString());
    }

    /** About shows the version and the company of config.properties; its rows call, copy and open; five taps show the build; logs are sent. */
    @Test
    public void aboutShowsCompanyAndActions() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.to_about).performClick();
        Activity about = Robolectric.buildActivity(AboutActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("V1.0.0.1", text(about, R.id.tv_version));
        assertEquals("KN Futures trading client", text(about, R.id.tvCompanyInfo));
        assertEquals("KN Futures Co., Ltd.", text(about, R.id.tvCompanyLimited));
        ShadowActivity shadow = Shadows.shadowOf(about);

        option(about, "Service phone").performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // The call dialog shows the number; its right button starts ACTION_CALL with a tel: URI.
        assertEquals("4000000000", ((TextView) call.findViewById(R.id.content)).getText().toString());
        call.findViewById(R.id.btnRight).performClick();
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        option(about, "Service mail").performClick();
        // The mail row copies the address to the clipboard instead of starting a screen.
        assertEquals("service@kn.example", ((ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        about.findViewById(R.id.tv_officialUrl).performClick();
        Intent site = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://config.example:4001/", site.getDataString());

        // Lets 3 s of main-looper time pass before the taps are counted.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        PopupWindow build = null;
        for (int i = 0; i < 5; i++) {
            // Checked before each tap, so no popup may exist before the taps or after any of the
            // first four; only the fifth may show it.
            assertNull(build);
            about.findViewById(R.id.backView).performClick();
            build = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertTrue(build.isShowing());
        assertEquals("1", text(build.getContentView(), R.id.tvBuildVersion));
        // The build popup names the market server the socket service is using.
        assertTrue(text(build.getContentView(), R.id.tvServer).contains(MainActivity.socketService.getCurMarketServer().getName()));

        option(about, "发送日志").performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send-logs row wraps an ACTION_SEND of text/plain in a chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }

    private static Activity launch() throws Exception {
        Activity main = AppStart.launch();
        // A non-zero productUpdateTime shows that the product list was loaded, and a non-empty
        // TradeServerlists that brokers arrived; 300 ms more lets the looper settle.
        assertTrue(AppStart.idleUntil(() -> (long) SPConfigUtils.get(main, "productUpdateTime", 0L, "kn_configs") != 0
                && !KNConstants.TradeServerlists.isEmpty(), 60000));
        AppStart.idleUntil(() -> false, 300);
        return main;
    }

    /** Launches the app and logs in with 10001 through the login screen. */
    private static Activity loggedIn() throws Exception {
        Activity main = launch();
        // The broker picker is answered by hand: its intent is read and given RESULT_OK with the
        // first broker under "serverInfo", as the picker would return it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.open_bottom_board).performClick();
        Intent pick = Shadows.shadowOf(login).getNextStartedActivity();
        Shadows.shadowOf(login).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("serverInfo", (Parcelable) KNConstants.TradeServerlists.get(0)));
        ((EditText) login.findViewById(R.id.et_account)).setText("10001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The first popup is the risk notice; after its confirm the test waits for a different
        // popup to appear and confirms that one too, and a finishing login screen means login
        // succeeded.
        View risk = latestPopup();
        risk.findViewById(R.id.btn_confirm).performClick();
        // then the day's settlement statement is confirmed
        assertTrue(AppStart.idleUntil(() -> latestPopup() != risk, 30000));
        latestPopup().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppStart.idleUntil(login::isFinishing, 30000));
        return main;
    }

    private static View latestPopup() {
        // Throws when no popup has been shown.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the contract's row on the main screen and opens the order page of the trade screen. */
    private static Activity orderPage(Activity main, String contract) throws Exception {
        ListView list = main.findViewById(R.id.lv_chart);
        assertTrue(AppStart.idleUntil(() -> row(list, contract) != null, 10000));
        View row = row(list, contract);
        // The position comes from the row view itself, so a scrolled list still gives the right
        // item.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(TradeActivity.class.getName(), next.getComponent().getClassName());
        Activity trade = Robolectric.buildActivity(TradeActivity.class, next).setup().get();
        ((TabLayout) trade.findViewById(R.id.tabLayout)).getTabAt(4).select();
        assertTrue(AppStart.idleUntil(() -> trade.findViewById(R.id.topLayout) != null
                && ((ViewGroup) trade.findViewById(R.id.topLayout)).getChildCount() > 0, 10000));
        return trade;
    }

    /**
     * Only rows that are on screen are searched, so a contract scrolled out of view gives null.
     */
    private static View row(ListView list, String contract) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (contract.equals(text(list.getChildAt(i), R.id.tv_contractName)))
                return list.getChildAt(i);
        return null;
    }

    /** Taps the view, then builds the screen that it starts for a result. */
    private static Activity started(Activity from, View tap, Class<? extends Activity> cls) {
        tap.performClick();
        // Fails when the tap started a screen without asking for a result.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next.intent).setup().get();
    }

    /** Leaves the screen through its back button and hands its result to the screen that started it. */
    private static void back(Activity to, Activity from, int backButton) {
        from.findViewById(backButton).performClick();
        assertTrue(from.isFinishing());
        // The starter gets the finished screen's own intent, result code and data, then the looper
        // is idled so that what onActivityResult posts also runs.
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The cell of the product's row in the order defaults list of the current exchange page. */
    private static TextView cell(Activity defaults, String product, int cell) {
        // Every page of the pager is searched, but only a shown list counts, which limits the
        // search to the current exchange; null when the product isn't found.
        ViewGroup pager = defaults.findViewById(R.id.viewpager);
        for (int p = 0; p < pager.getChildCount(); p++) {
            ListView list = pager.getChildAt(p).findViewById(R.id.listview);
            for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++)
                if (product.equals(text(list.getChildAt(i), R.id.tv_product)))
                    return list.getChildAt(i).findViewById(cell);
        }
        return null;
    }

    /** Drags the wheel up by the given number of items, slowly, and lets it settle. */
    private static void drag(View wheel, int items) {
        // The drag is 40 dp per item, e.g. 2 items at density 1.5 give 120 px, taken upward from
        // the wheel's centre over 1.5 s so that it scrolls rather than flings.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = items * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y - dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The About row whose label is the text (an option of config.properties, or the send-logs line). */
    private static View option(Activity about, String label) {
        return find(about.getWindow().getDecorView(), label);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view.getParent() instanceof ViewGroup && ((View) view.getParent()).hasOnClickListeners() ? (View) view.getParent() : view;
        // Depth-first in child order, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
