/*
 * Tests cloud condition orders by driving the app's own activities under Robolectric. login()
 * launches the app and logs in through the socket service, next() builds each started screen from
 * its intent, and placePriceCondition fills in the add screen. Assertions wait through
 * AppStart.idleUntil, which takes a condition and a time limit and reports whether the condition
 * held, because rows and positions change only after replies from StandIns. Lists are read through
 * rows(), which binds every adapter row afresh, and windows through shown(), which searches each
 * attached window root.
 */
package hk.evdero.www;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import hk.evdero.www.activitys.AddConditionOrderActivity;
import hk.evdero.www.activitys.CloudConditionOrderActivity;
import hk.evdero.www.activitys.EditConditionOrderActivity;
import hk.evdero.www.activitys.LoginActivity;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.activitys.TradeActivity;
import hk.evdero.www.fragment.ConditionFragment;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.stubs.AppStart;
import hk.evdero.www.stubs.server.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cloud condition orders, listed, placed, fired by the price or the clock, modified and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ConditionOrderTest {

    @After
    public void tearDown() throws Exception {
        stopStandIns();
    }

    /**
     * Static state in KNConstants and MainActivity outlives a test, so each test ends only once
     * the account is cleared, within 3 s, letting the next one start logged out.
     */
    static void stopStandIns() throws InterruptedException {
        StandIns.stop();
        // the dropped trade connection clears the account's lists, as it would on a phone
        AppStart.idleUntil(() -> KNConstants.cur_userAccount == null, 3000);
    }
    /** The shown view of one of the app's windows (activities, dialogs, popups) with the id and, if given, the text. */
    static View shown(int id, String text) {
        // WindowManagerGlobal.mViews holds the root view of each attached window, so dialogs and
        // popups are searched too; the list is copied before use.
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(
                ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(ConditionOrderTest.class.getClassLoader(),
                        "android.view.WindowManagerGlobal"), "getInstance"), "mViews"));
        // Starts from the last root, the window added most recently, so a popup's view is found
        // before one under it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), id, text);
            if (v != null)
                return v;
        }
        return null;
    }

    private static View find(View v, int id, String text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!v.isShown())
            return null;
        // id 0 matches any id, and null text matches any text. When text is given, only a TextView
        // with exactly that text matches.
        if ((id == 0 || v.getId() == id) && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString())))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = find(((ViewGroup) v).getChildAt(i), id, text);
            if (c != null)
                return c;
        }
        return null;
    }

    static void click(int id, String text) throws InterruptedException {
        // Popups may appear after a delay, so the view is awaited for up to 5 s, then looked up
        // again and clicked. Idling afterwards runs what the click posted.
        assertTrue("shown: " + text, AppStart.idleUntil(() -> shown(id, text) != null, 5000));
        shown(id, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the app and logs in as LoginActivity does, confirming the settlement statement. */
    static MainActivity login() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        // Waits up to 60 s for quotes on the main screen and for a trade server list, whose first
        // entry is used.
        assertTrue(AppStart.idleUntil(() -> shown(R.id.tv_newestPrice, null) != null && !KNConstants.TradeServerlists.isEmpty(), 60000));
        // Calls the service directly, passing over the login screen and its risk notice.
        MainActivity.socketService.userLogin(main, "10001", "123456", KNConstants.TradeServerlists.get(0));
        click(R.id.btn_confirm, null);
        // Login counts as done once the account is set and the statement's confirm button is gone.
        assertTrue(AppStart.idleUntil(() -> "10001".equals(KNConstants.cur_userAccount) && shown(R.id.btn_confirm, null) == null, 10000));
        return main;
    }

    /** The next screen that the activity started, created as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the next intent the activity started; the class check fails if a different screen
        // was opened.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of the rows of a list, as the list binds them. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Each row is bound afresh with no recycled view, so it reflects the adapter's data even
        // for rows that are not laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        return rows;
    }

    private static String texts(View v) {
        // Visible TextViews add their text and a space, depth first, and a view that is not
        // VISIBLE drops its whole subtree. A row with visible texts A and B yields "A B" after the
        // trim.
        String s = v.getVisibility() != View.VISIBLE ? "" : v instanceof TextView ? ((TextView) v).getText() + " " : "";
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** Page 0 (untriggered) or 1 (triggered) of the cloud condition order screen. */
    static ListView page(CloudConditionOrderActivity cloud, int page) {
        // Relies on the pager keeping both pages as children in page order.
        return ((ViewGroup) cloud.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.lv_trigger);
    }

    private static CloudConditionOrderActivity openCloud(MainActivity main) {
        main.findViewById(R.id.to_cloudConditionOrder).performClick();
        return next(main, CloudConditionOrderActivity.class);
    }

    /** Places "≥ trigger, buy open at the counter price, 1 lot" on 沪金2608 from the cloud screen. */
    private static void placePriceCondition(CloudConditionOrderActivity cloud, String trigger, boolean riskNotice) throws Exception {
        cloud.findViewById(R.id.btn_add).performClick();
        AddConditionOrderActivity add = next(cloud, AddConditionOrderActivity.class);
        // Gives the add screen 600 ms, enough for the risk notice it may show, before checking
        // whether it appeared.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(riskNotice, shown(R.id.tvAgree, null) != null);
        if (riskNotice)
            click(R.id.tvAgree, null);
        add.findViewById(R.id.ll_cp_contractsPop).performClick();
        // Picks the contract from the popup list that the row opened.
        click(0, "沪金2608");
        ((TextView) add.findViewById(R.id.cPriceEtPrice)).setText(trigger);
        add.findViewById(R.id.cp_add).performClick();
        // Saving closes the add screen.
        assertTrue(add.isFinishing());
    }

    @Test
    public void loggedOutAsksForLoginFirst() throws Exception {
        AppStart.launch();
        // Only the service is awaited, not a login, so the account stays empty and building the
        // cloud screen starts the login screen at once.
        AppStart.idleUntil(() -> MainActivity.socketService != null, 5000);
        CloudConditionOrderActivity cloud = Robolectric.buildActivity(CloudConditionOrderActivity.class).setup().get();
        Intent login = Shadows.shadowOf(cloud).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void priceConditionFiresWhenThePriceCrossesIt() throws Exception {
        CloudConditionOrderActivity cloud = openCloud(login());
        placePriceCondition(cloud, "900.00", true);
        assertTrue(AppStart.idleUntil(() -> rows(page(cloud, 0)).equals(List.of("沪金2608 ≥900.00 买开仓,卖一价,1手")), 5000));
        assertTrue(rows(page(cloud, 1)).isEmpty());
        // 920 is above the 900 trigger, so the order moves from page 0 to page 1.
        StandIns.setPrice("AU2608", 920);
        assertTrue(AppStart.idleUntil(() -> rows(page(cloud, 1)).equals(List.of("沪金2608 ≥900.00 买开仓,卖一价,1手")), 5000));
        assertTrue(rows(page(cloud, 0)).isEmpty());
        // the fired order bought one lot at the ask
        assertTrue(AppStart.idleUntil(() -> KNConstants.mapPositions.containsKey("AU2608-50-49"), 5000));
        assertEquals(1, KNConstants.mapPositions.get("AU2608-50-49").getTodayPosition());
    }

    @Test
    public void modifyAnUntriggeredOrder() throws Exception {
        CloudConditionOrderActivity cloud = openCloud(login());
        placePriceCondition(cloud, "900.00", true);
        assertTrue(AppStart.idleUntil(() -> rows(page(cloud, 0)).size() == 1, 5000));
        // Binds row 0 afresh and clicks its modify button, which starts the edit screen for that
        // order.
        page(cloud, 0).getAdapter().getView(0, null, page(cloud, 0)).findViewById(R.id.btn_modify).performClick();
        EditConditionOrderActivity edit = next(cloud, EditConditionOrderActivity.class);
        assertEquals("900.00", ((TextView) edit.findViewById(R.id.cPriceEtPrice)).getText().toString());
        // on the lots keypad: clear, 0, minus gives -1, which save refuses
        edit.findViewById(R.id.cp_tv_holdVo).performClick();
        for (int key : new int[]{R.id.img_delete, R.id.tv_0, R.id.tv_minus})
            click(key, null);
        assertEquals("-1", ((TextView) edit.findViewById(R.id.cp_tv_holdVo)).getText().toString());
        edit.findViewById(R.id.cp_add).performClick();
        assertEquals("请设置有效的手数", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // Closes the keypad; the values are then set directly.
        click(R.id.img_cancel, null);
        ((TextView) edit.findViewById(R.id.cPriceEtPrice)).setText("880.00");
        ((TextView) edit.findViewById(R.id.cp_tv_holdVo)).setText("2");
        edit.findViewById(R.id.cp_add).performClick();
        assertTrue(edit.isFinishing());
        // the one row, still opened for editing, shows the new condition
        assertTrue(AppStart.idleUntil(() -> rows(page(cloud, 0)).equals(List.of("沪金2608 ≥880.00 买开仓,卖一价,2手 删除 修改")), 5000));
        // the server runs the modified order: 2 lots bought once the price reaches 880
        StandIns.setPrice("AU2608", 890);
        // 890 is past the new 880 trigger but below the old 900, so the position can only come
        // from the modified order.
        assertTrue(AppStart.idleUntil(() -> KNConstants.mapPositions.containsKey("AU2608-50-49"), 5000));
        assertEquals(2, KNConstants.mapPositions.get("AU2608-50-49").getTodayPosition());
    }

    @Test
    public void deleteAnUntriggeredOrder() throws Exception {
        CloudConditionOrderActivity cloud = openCloud(login());
        placePriceCondition(cloud, "900.00", true);
        // agreed once, the risk notice no longer shows
        placePriceCondition(cloud, "950.00", false);
        assertTrue(AppStart.idleUntil(() -> rows(page(cloud, 0)).size() == 2, 5000));
        // the newest row first: the second order of the session goes
        page(cloud, 0).getAdapter().getView(0, null, page(cloud, 0)).findViewById(R.id.btn_delete).performClick();
        assertTrue(AppStart.idleUntil(() -> rows(page(cloud, 0)).equals(List.of("沪金2608 ≥900.00 买开仓,卖一价,1手")), 5000));
        // 960 passes both triggers, so only the kept 900 order remains to fire.
        StandIns.setPrice("AU2608", 960);
        assertTrue(AppStart.idleUntil(() -> KNConstants.mapPositions.containsKey("AU2608-50-49"), 5000));
        // For 1.5 s neither a second triggered row nor a second lot may appear; either would mean
        // the deleted order still fired.
        assertFalse(AppStart.idleUntil(() -> rows(page(cloud, 1)).size() > 1 || KNConstants.mapPositions.get("AU2608-50-49").getTodayPosition() > 1, 1500));
    }

    @Test
    public void timeConditionAlreadyPastFiresAtOnceOnTheTradePage() throws Exception {
        MainActivity main = login();
        ListView quotes = main.findViewById(R.id.lv_chart);
        // The quote list's rows follow subContractIDs, so the contract's index is also its row.
        int i = KNConstants.subContractIDs.indexOf("AU2608");
        quotes.performItemClick(quotes.getAdapter().getView(i, null, quotes), i, i);
        TradeActivity trade = next(main, TradeActivity.class);
        ((TabLayout) trade.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // Selecting tab 0 brings up a risk notice, which is agreed here before the condition page
        // is used.
        click(R.id.tvAgree, null);
        View page = null;
        // The condition page is whichever attached fragment is a ConditionFragment.
        for (Fragment f : trade.getSupportFragmentManager().getFragments())
            if (f instanceof ConditionFragment)
                page = f.getView();
        ((TabLayout) page.findViewById(R.id.tablayout)).getTabAt(1).select();
        // as the time picker writes it: today at midnight, already past
        ((TextView) page.findViewById(R.id.ct_tv_time)).setText("00:00:00");
        page.findViewById(R.id.ct_btn_add).performClick();
        ViewGroup lists = page.findViewById(R.id.viewpager2);
        // Child 1 of the inner pager holds the triggered list; the order lands there without any
        // price change.
        assertTrue(AppStart.idleUntil(() -> rows(lists.getChildAt(1).findViewById(R.id.lv_trigger)).size() == 1, 5000));
        assertTrue(rows(lists.getChildAt(1).findViewById(R.id.lv_trigger)).get(0).startsWith("沪金2608 00:00:00 买开仓"));
        assertTrue(rows(lists.getChildAt(0).findViewById(R.id.lv_trigger)).isEmpty());
        assertTrue(AppStart.idleUntil(() -> KNConstants.mapPositions.containsKey("AU2608-50-49"), 5000));
    }

    @Test
    public void addChecksTheTriggerPriceAndTheLots() throws Exception {
        AppStart.launch();
        assertTrue(AppStart.idleUntil(() -> shown(R.id.tv_newestPrice, null) != null, 60000));
        // These checks need no login; the screen is built directly once quotes show.
        AddConditionOrderActivity add = Robolectric.buildActivity(AddConditionOrderActivity.class).setup().get();
        add.findViewById(R.id.ll_cp_contractsPop).performClick();
        click(0, "沪金2608");
        ((TextView) add.findViewById(R.id.cPriceEtPrice)).setText("");
        // An empty trigger price is refused first, then an empty lot count, each with its own
        // toast.
        add.findViewById(R.id.cp_add).performClick();
        assertEquals("请设置价格条件单触发价格", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.cPriceEtPrice)).setText("900.00");
        ((TextView) add.findViewById(R.id.cp_tv_holdVo)).setText("");
        add.findViewById(R.id.cp_add).performClick();
        assertEquals("请设置下单手数", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
