/*
 * Drives the app through its screens under Robolectric to check placing, closing, cancelling and
 * splitting orders, the order page's lists and the funds figures. Before each test, logIn launches
 * the main screen, waits until the market server has answered and CU is in the watch list, then
 * logs in through the login screen. Most tests open the trade screen from a watch-list row with
 * openTrade, then call orderTab, which stores the order fragment's view in order. The helpers
 * text, click, rows and rowButton all read that view, so they need orderTab, or the fragment
 * lookup in the funds test, to have run first. Popups and dialogs are reached through the latest
 * one Robolectric recorded, and teardown logs out and stops StandIns.
 */
package hk.evdero.www;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import hk.evdero.www.activitys.LoginActivity;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.activitys.SysSettingsActivity;
import hk.evdero.www.activitys.TradeActivity;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.fragment.KnOrderFragment;
import hk.evdero.www.stubs.AppStart;
import hk.evdero.www.stubs.server.StandIns;
import hk.evdero.www.view.ContractsListPop;
import hk.evdero.www.view.MiniPlaceOrderPop;
import hk.evdero.www.view.OrderHoldVoInpPop;
import hk.evdero.www.view.OrderPriceTypeInpPop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders from the order page and the quick-order panels, the order page's lists, and the funds, on the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * CU must be in KNConstants.subContractIDs (the setup waits for it) because openTrade uses its
     * index there as the watch-list row; AU is only picked from the contract list popup.
     */
    private static final String CU = "CU2608", AU = "AU2608";
    /**
     * Set by logIn from AppStart.launch; the tab layout and the started intents of the watch list
     * and funds tab are read from it.
     */
    private MainActivity main;
    /**
     * Kept so the landscape test can call configurationChange on the same trade screen.
     */
    private ActivityController<TradeActivity> controller;
    private TradeActivity trade;
    /**
     * The order fragment's root view; null until orderTab or the funds test's fragment loop
     * assigns it.
     */
    private View order;

    /** Opens the app, taps the funds tab and logs in as 10001 on the first broker, confirming the risk notice and the statement. */
    @Before
    public void logIn() throws Exception {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp"); // a phone's screen, where the order page's lists get room
        // The idleUntil that follows waits for no dialog to be showing, so a login started while
        // the connecting dialog is still open is avoided.
        main = (MainActivity) AppStart.launch();
        // the market server has answered the catalogue (the app dismisses its connecting dialog)
        assertTrue(AppStart.idleUntil(() -> MainActivity.socketService.getCurMarketServer() != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing) && KNConstants.subContractIDs.contains(CU), 60000));
        // The account string goes into the account field with the fixed password; the login itself
        // is the overload below.
        logIn("10001");
    }

    /** Taps the funds tab and logs in as the account on the first broker, confirming the risk notice and the statement. */
    private void logIn(String account) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Robolectric only records the intent the funds tab starts, so the login screen is built
        // from that intent and set up by hand.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Opening the bottom board starts a picker whose result is faked next, handing back the
        // first entry of TradeServerlists as serverInfo.
        login.findViewById(R.id.open_bottom_board).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("serverInfo", (android.os.Parcelable) KNConstants.TradeServerlists.get(0)));
        ((TextView) login.findViewById(R.id.et_account)).setText(account);
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        // Each step waits on the previous one: the first confirm answers the popup that login
        // raises, and only then can the second popup, the one holding tv_content, appear.
        login.findViewById(R.id.btn_login).performClick();
        popupKey(R.id.btn_confirm);
        assertTrue(AppStart.idleUntil(() -> popup().isShowing() && popup().getContentView().findViewById(R.id.tv_content) != null));
        popupKey(R.id.btn_confirm);
        // Waiting for cur_userAccount as well as finishing means tests start only once the account
        // is set in KNConstants.
        assertTrue(AppStart.idleUntil(() -> login.isFinishing() && KNConstants.cur_userAccount != null));
    }

    @After
    public void stop() throws Exception {
        // The result of idleUntil is not asserted, so teardown goes on even if the account is
        // still set when the wait ends.
        MainActivity.socketService.logout();
        StandIns.stop();
        AppStart.idleUntil(() -> KNConstants.cur_userAccount == null);
    }
    /**
     * Returns whatever popup window was shown last, so callers use it right after the click that
     * opened it; a later popup replaces it.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Throws a NullPointerException if the latest popup has no view with that id.
     */
    private static void popupKey(int id) {
        popup().getContentView().findViewById(id).performClick();
    }

    /**
     * Yields "" rather than failing when there is no dialog or the latest one is closed, so
     * assertions compare text against an empty string instead of throwing.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.content)).getText().toString() : "";
    }

    /**
     * The dialog must already be showing with exactly this question; the order is sent only by the
     * btnRight tap.
     */
    private static void confirm(String question) {
        assertEquals(question, dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
    }

    /**
     * Collects the texts depth-first in view order: a row holding TextViews "a" and "b" under one
     * layout gives ["a", "b"].
     */
    private static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        if (v instanceof TextView)
            texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return texts;
    }

    /**
     * Depth-first search that stops at the first TextView whose whole text equals the given one;
     * null when nothing matches.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return (TextView) v;
        TextView found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found = find(((ViewGroup) v).getChildAt(i), text);
        return found;
    }

    /** The texts of each row of a list of the order page. */
    private List<String> rows(int listId) {
        ListView lv = order.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            rows.add(String.join(" ", texts(lv.getAdapter().getView(i, null, lv))));
        return rows;
    }

    /** Taps a row of a list of the order page and then the button that the row shows. */
    private void rowButton(int listId, int row, int button) {
        ListView lv = order.findViewById(listId);
        View v = lv.getAdapter().getView(row, null, lv);
        lv.performItemClick(v, row, row);
        v.findViewById(button).performClick();
    }

    /** Taps the contract's row of the watch list: the trade screen opens on its time-share page. */
    private void openTrade(String cid) {
        // The contract must be in subContractIDs: a missing one gives index -1 and getView fails.
        ListView rows = main.findViewById(R.id.lv_chart);
        int i = KNConstants.subContractIDs.indexOf(cid);
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        // The intent the row click recorded becomes the trade screen.
        startTrade(shadowOf(main).getNextStartedActivity());
    }

    private void startTrade(Intent intent) {
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(TradeActivity.class, intent).setup();
        trade = controller.get();
    }

    /** Taps the order tab of the trade screen. */
    private void orderTab() throws Exception {
        ((TabLayout) trade.findViewById(R.id.tabLayout)).getTabAt(4).select();
        for (Fragment f : trade.getSupportFragmentManager().getFragments())
            if (f instanceof KnOrderFragment)
                order = f.getView();
        // Waits until the dynamic-rights figure is filled in; the result is not asserted.
        AppStart.idleUntil(() -> !text(R.id.tv_DynamicRights).isEmpty());
    }

    /** Opens the system settings from the trade screen's menu, taps the left side of a switch and goes back. */
    private void setting(int switchId) {
        trade.findViewById(R.id.to_sysSettings).performClick();
        Intent intent = shadowOf(trade).getNextStartedActivity();
        // The settings screen is built from the recorded intent because Robolectric does not start
        // it.
        SysSettingsActivity settings = Robolectric.buildActivity(SysSettingsActivity.class, intent).setup().get();
        settings.findViewById(switchId).findViewById(R.id.leftText).performClick();
        settings.findViewById(R.id.img_back).performClick();
        // The trade screen learns of the changed setting only through this result; without it the
        // order page would keep its old layout.
        shadowOf(trade).receiveResult(intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    private String text(int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        order.findViewById(id).performClick();
    }

    /** The fill colours that 买入, 卖出, 开仓, 平仓 and 平今 of the five-key panel show (0: none). */
    private List<Integer> keyFills() {
        List<Integer> fills = new ArrayList<>();
        for (int id : new int[]{R.id.btn_bid, R.id.btn_sell, R.id.btn_openPo, R.id.btn_closePo, R.id.btn_closeToPo}) {
            // getCurrent picks the drawable for the key's present state, so a selected key yields
            // its state's fill.
            Drawable d = order.findViewById(id).getBackground().getCurrent();
            // Only GradientDrawable fills are read; any other background counts as 0.
            fills.add(d instanceof GradientDrawable ? ((GradientDrawable) d).getColor().getDefaultColor() : 0);
        }
        return fills;
    }

    /** Types a limit price on the three-key panel's price keypad. */
    private void typePrice(String digits) {
        // Each character c picks the key at index c - '0', so "70000" taps tv_7 then tv_0 four
        // times; a non-digit fails with an index error.
        click(R.id.three_price_type);
        for (char c : digits.toCharArray())
            popupKey(new int[]{R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9}[c - '0']);
        popup().dismiss();
    }

    @Test
    public void fiveKeyPanelAfterLayoutSwitch() throws Exception {
        // The page starts with the three-key panel, whose bidOpen button exists; after the layout
        // switch it is gone and the five-key panel shows.
        openTrade(CU);
        orderTab();
        assertNotNull(order.findViewById(R.id.btnOrder_bidOpen));
        setting(R.id.switch_orderUIStyle);
        assertNull(order.findViewById(R.id.btnOrder_bidOpen));
        assertEquals("沪铜2608", text(R.id.tv_contractID));
        assertEquals("1", text(R.id.tv_holdVo));
        assertEquals("对手价", text(R.id.tv_priceType));
        click(R.id.btn_bid);
        click(R.id.btn_openPo);
        // Colours come from the app's resources so the fills compare as the same int values.
        int red = trade.getResources().getColor(R.color.priceRed), green = trade.getResources().getColor(R.color.priceGreen),
                focus = trade.getResources().getColor(R.color.FocusColor);
        assertEquals(List.of(red, 0, focus, 0, 0), keyFills());
        // lots keypad: + and the lots the fund allows (1000000 / (40000 + 5) per lot)
        click(R.id.holdVo);
        assertTrue(popup() instanceof OrderHoldVoInpPop);
        popupKey(R.id.tv_plus);
        assertEquals("2", text(R.id.tv_holdVo));
        // The allowed lots are shown as 1000000 / 40005 = 24.997, cut to 24 each way.
        assertTrue(AppStart.idleUntil(() -> texts(popup().getContentView()).contains("买24,卖24")));
        popup().dismiss();
        // price keypad: market price
        click(R.id.price_type);
        assertTrue(popup() instanceof OrderPriceTypeInpPop);
        popupKey(R.id.marketPrice);
        popup().dismiss();
        assertEquals("市价", text(R.id.tv_priceType));
        // Sends a market buy to open 2 lots, which fills into one position row.
        click(R.id.btn_placeOrder);
        confirm("确定下单吗？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).size() == 1 && rows(R.id.lv_holdPo).get(0).startsWith("沪铜2608 买 2 ")));
        // SHFE closes today's and yesterday's lots apart: close one of today's two, none is yesterday's, then the last
        click(R.id.btn_sell);
        click(R.id.btn_closeToPo);
        // 卖出 shows green and 平今 the focus fill; 买入 and 开仓 are cleared.
        assertEquals(List.of(0, green, 0, 0, focus), keyFills());
        // 平今 fills the lots with today's holding, 2.
        assertEquals("2", text(R.id.tv_holdVo));
        click(R.id.holdVo);
        popupKey(R.id.tv_minus);
        popup().dismiss();
        click(R.id.btn_placeOrder);
        confirm("确定下单吗？");
        // One of today's two lots is left.
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).size() == 1 && rows(R.id.lv_holdPo).get(0).startsWith("沪铜2608 买 1 ")));
        click(R.id.btn_closePo);
        // 平仓 finds no yesterday's lots, so the lots show 0.
        assertEquals("0", text(R.id.tv_holdVo));
        click(R.id.btn_closeToPo);
        assertEquals("1", text(R.id.tv_holdVo));
        click(R.id.btn_placeOrder);
        confirm("确定下单吗？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).isEmpty()));
        // a sell at the opponent price steps up from the bid
        click(R.id.price_type);
        popupKey(R.id.competitorPrice);
        popupKey(R.id.tv_plus);
        // After one plus step the shown price is the bid plus 10.
        assertEquals(Double.parseDouble(text(R.id.tv_bidPrice)) + 10, Double.parseDouble(text(R.id.tv_priceType)), 0.001);
    }

    @Test
    public void fiveKeyPanelClosesYesterdaysLots() throws Exception {
        // 10003 holds two lots of 沪铜2608 bought on a previous trading day
        MainActivity.socketService.logout();
        assertTrue(AppStart.idleUntil(() -> KNConstants.cur_userAccount == null));
        logIn("10003");
        openTrade(CU);
        orderTab();
        setting(R.id.switch_orderUIStyle);
        // Two lots give a risk of 8.00%, 4.00% per lot of 40000 margin on 1000000.
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).size() == 1 && rows(R.id.lv_holdPo).get(0).startsWith("沪铜2608 买 2 ")
                && text(R.id.tv_risk).equals("8.00%")));
        // and one of today's: 平仓 closes yesterday's two, 平今 today's one
        click(R.id.btn_bid);
        click(R.id.btn_openPo);
        click(R.id.btn_placeOrder);
        confirm("确定下单吗？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).get(0).startsWith("沪铜2608 买 3 ")));
        click(R.id.btn_sell);
        click(R.id.btn_closePo);
        // 平仓 takes yesterday's two lots, leaving today's one.
        assertEquals("2", text(R.id.tv_holdVo));
        click(R.id.btn_placeOrder);
        confirm("确定下单吗？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).get(0).startsWith("沪铜2608 买 1 ") && text(R.id.tv_risk).equals("4.00%")));
        click(R.id.btn_closeToPo);
        // 平今 now offers the one lot bought today.
        assertEquals("1", text(R.id.tv_holdVo));
        click(R.id.btn_placeOrder);
        confirm("确定下单吗？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).isEmpty() && text(R.id.tv_risk).equals("0.00%")));
    }

    @Test
    public void threeKeyPanel() throws Exception {
        openTrade(CU);
        orderTab();
        assertEquals("沪铜2608", text(R.id.three_tv_contractID));
        assertTrue(AppStart.idleUntil(() -> !text(R.id.three_tv_sellPrice).equals("--")));
        // The buy-open key shows the ask price and the sell-open key the bid.
        assertEquals(text(R.id.three_tv_sellPrice), text(R.id.boardTv_bidOpen));
        assertEquals(text(R.id.three_tv_bidPrice), text(R.id.boardTv_askOpen));
        // With nothing held the close key reads 无仓位.
        assertEquals("无仓位", text(R.id.boardTv_closePrice));
        click(R.id.btnOrder_askOpen);
        confirm("确定下单吗？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).size() == 1 && rows(R.id.lv_holdPo).get(0).startsWith("沪铜2608 卖 1 ")));
        assertFalse(rows(R.id.lv_holdPo).get(0).contains("-0.00")); // opened at the price: 0.00
        // Once short, the close key shows the ask, the price a buy to close would take.
        assertTrue(AppStart.idleUntil(() -> text(R.id.boardTv_closePrice).equals(text(R.id.three_tv_sellPrice))));
        click(R.id.btnOrder_Close);
        confirm("确定下单吗？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).isEmpty()));
        assertTrue(AppStart.idleUntil(() -> text(R.id.boardTv_closePrice).equals("无仓位")));
    }

    @Test
    public void contractListSwitchesContract() throws Exception {
        openTrade(CU);
        orderTab();
        click(R.id.three_img_search);
        assertTrue(popup() instanceof ContractsListPop);
        // The list fills in after the popup opens, so the test waits for AU's row.
        assertTrue(AppStart.idleUntil(() -> find(popup().getContentView(), "沪金2608") != null));
        TextView cu = find(popup().getContentView(), "沪铜2608"), au = find(popup().getContentView(), "沪金2608");
        // The current contract is drawn in white; another contract is not.
        assertEquals(0xffffffff, cu.getCurrentTextColor());
        assertFalse(0xffffffff == au.getCurrentTextColor());
        au.performClick();
        assertEquals("沪金2608", text(R.id.three_tv_contractID));
        // After the switch the panel's ask must match AU's market data.
        assertTrue(AppStart.idleUntil(() -> text(R.id.three_tv_sellPrice).equals(KNConstants.mapMarketDatas.get(AU).getS_askPrice())));
    }

    @Test
    public void quickOrderPortraitThenLandscape() throws Exception {
        openTrade(CU);
        trade.findViewById(R.id.img_fasterPlaceOrder).performClick();
        // In portrait the quick-order button opens a popup rather than the side panel.
        assertTrue(popup() instanceof MiniPlaceOrderPop && popup().isShowing());
        assertEquals("对手价", ((TextView) popup().getContentView().findViewById(R.id.tv_priceType)).getText().toString());
        popupKey(R.id.btnOrder_bidOpen);
        // The quick-order panels ask 是否进行下单？ instead of the order page's question.
        confirm("是否进行下单？");
        assertTrue(AppStart.idleUntil(() -> KNConstants.positionLists.size() == 1));
        // the phone turns (auto-rotate on): the popup closes; the button now opens the landscape panel
        Settings.System.putInt(trade.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // Adding the landscape qualifier and then sending the configuration change rotates the
        // same screen.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertFalse(popup().isShowing());
        trade.findViewById(R.id.img_fasterPlaceOrder).performClick();
        View panel = trade.findViewById(R.id.fasterPlaceOrderViewGroup);
        assertEquals(View.VISIBLE, panel.getVisibility());
        TextView lots = panel.findViewById(R.id.tv_holdVo), price = panel.findViewById(R.id.tv_priceType);
        assertEquals("1", lots.getText().toString());
        lots.performClick();
        popupKey(R.id.tv_minus);
        assertEquals("0", lots.getText().toString());
        panel.findViewById(R.id.btnOrder_Close).performClick();
        // Closing with 0 lots raises the error dialog; the lots keypad stays the latest popup, so
        // the next plus tap still reaches it.
        assertEquals("请设置有效手数", dialogText());
        popupKey(R.id.tv_plus);
        price.performClick();
        popupKey(R.id.marketPrice);
        assertEquals("市价", price.getText().toString());
        // A market close of the one lot opened from the portrait popup.
        panel.findViewById(R.id.btnOrder_Close).performClick();
        confirm("是否进行下单？");
        assertTrue(AppStart.idleUntil(() -> KNConstants.positionLists.isEmpty()));
    }

    @Test
    public void listsAndFundSummaryFollowALimitOrder() throws Exception {
        openTrade(CU);
        orderTab();
        // Before any order the dynamic rights equal the full 1000000.
        assertEquals("1000000.00", text(R.id.tv_DynamicRights));
        // A limit of 70000 to buy rests as a pending order until the market reaches it.
        typePrice("70000");
        click(R.id.btnOrder_bidOpen);
        confirm("确定下单吗？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_guadan).size() == 1));
        assertTrue(rows(R.id.lv_guadan).get(0).contains("70000"));
        assertTrue(rows(R.id.lv_delegation).get(0).contains("未成交"));
        assertTrue(rows(R.id.lv_holdPo).isEmpty());
        // the market comes down to the limit: the order fills at the ask 70000
        StandIns.setPrice(CU, 69990);
        // Filling moves the order off the pending list and into one position.
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_guadan).isEmpty() && rows(R.id.lv_holdPo).size() == 1));
        assertTrue(rows(R.id.lv_delegation).get(0).contains("全部成交"));
        assertTrue(rows(R.id.lv_deal).get(0).startsWith("沪铜2608 买 开仓 70000 1 "));
        // one lot's margin 40000 of about 1000000
        assertTrue(AppStart.idleUntil(() -> Double.parseDouble(text(R.id.tv_validFund)) < 1000000 - 40000 && text(R.id.tv_risk).equals("4.00%")));
        // side-scrolling: the fills' rows follow their header's columns
        ((TabLayout) order.findViewById(R.id.tablayout)).getTabAt(3).select();
        ListView lv = order.findViewById(R.id.lv_deal);
        // The list needs to lay out its child first; the adapter rows checked above are not views
        // on screen.
        assertTrue(AppStart.idleUntil(() -> lv.getChildCount() == 1));
        View head = order.findViewById(R.id.headview_deal).findViewById(R.id.hscroll_item);
        // Scrolling the header by 60 pixels must scroll the laid-out row's own scroller by the
        // same amount.
        head.scrollTo(60, 0);
        assertEquals(60, lv.getChildAt(0).findViewById(R.id.hscroll_item).getScrollX());
    }

    @Test
    public void cancelPendingOrder() throws Exception {
        openTrade(CU);
        orderTab();
        typePrice("70000");
        click(R.id.btnOrder_bidOpen);
        confirm("确定下单吗？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_guadan).size() == 1));
        // Taps the pending row's revoke button, then confirms the cancel question.
        rowButton(R.id.lv_guadan, 0, R.id.btn_revoke);
        confirm("是否进行撤单？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_guadan).isEmpty()));
        // The cancelled order stays in the orders list, marked 已撤单.
        assertTrue(rows(R.id.lv_delegation).get(0).contains("已撤单"));
    }

    @Test
    public void partFilledOrderWaitsForTheRest() throws Exception {
        openTrade(CU);
        orderTab();
        setting(R.id.switch_orderUIStyle);
        // two lots are offered at the ask: a market buy of five fills two and waits
        StandIns.setVolumes(CU, 50, 2);
        click(R.id.holdVo);
        // Clearing the lots field first makes the 5 replace the shown value rather than add to it.
        popupKey(R.id.img_delete);
        popupKey(R.id.tv_5);
        popup().dismiss();
        click(R.id.price_type);
        popupKey(R.id.marketPrice);
        popup().dismiss();
        click(R.id.btn_placeOrder);
        confirm("确定下单吗？");
        // Both waits are needed: the rest stays pending as 部分成交 while the two filled lots already
        // form a position.
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_guadan).size() == 1 && rows(R.id.lv_holdPo).size() == 1));
        assertTrue(rows(R.id.lv_guadan).get(0).contains("部分成交"));
        assertTrue(rows(R.id.lv_holdPo).get(0).startsWith("沪铜2608 买 2 "));
        // three more lots are offered: the rest fills
        StandIns.setVolumes(CU, 50, 3);
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_guadan).isEmpty() && rows(R.id.lv_holdPo).get(0).startsWith("沪铜2608 买 5 ")));
        // The same order row now reads 全部成交.
        assertTrue(rows(R.id.lv_delegation).get(0).contains("全部成交"));
    }

    @Test
    public void quickLockReverseAndCloseFromPositionRow() throws Exception {
        openTrade(CU);
        orderTab();
        click(R.id.btnOrder_bidOpen);
        confirm("确定下单吗？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).size() == 1));
        rowButton(R.id.lv_holdPo, 0, R.id.btn_fasterLock);
        confirm("是否进行快速锁仓？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).size() == 2));
        assertEquals("锁仓", text(R.id.boardTv_closePrice));
        int sell = rows(R.id.lv_holdPo).get(0).startsWith("沪铜2608 卖") ? 0 : 1;
        rowButton(R.id.lv_holdPo, sell, R.id.btn_fasterBackHand);
        confirm("是否进行快速反手？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).size() == 1 && rows(R.id.lv_holdPo).get(0).startsWith("沪铜2608 买 2 ")));
        rowButton(R.id.lv_holdPo, 0, R.id.btn_fasterClose);
        confirm("是否进行快速平仓？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).isEmpty()));
    }

    /** Quick-closing 25 lots of a product that takes at most 10 per market order sends orders of 10, 10 and 5. */
    @Test
    public void quickCloseSplitsIntoOrdersOfTheMaximum() throws Exception {
        // The tag bar lists contract groups; picking 主力合约 adds MHI2607 to the watch list before it
        // can be opened.
        main.findViewById(R.id.chooseTagsBar).performClick();
        assertTrue(AppStart.idleUntil(() -> find(popup().getContentView().findViewById(R.id.chooseTagsWai), "主力合约") != null));
        find(popup().getContentView().findViewById(R.id.chooseTagsWai), "主力合约").performClick();
        assertTrue(AppStart.idleUntil(() -> KNConstants.subContractIDs.contains("MHI2607")));
        // 50 lots on each side let the 25-lot open fill at once.
        StandIns.setVolumes("MHI2607", 50, 50);
        openTrade("MHI2607");
        orderTab();
        setting(R.id.switch_orderUIStyle);
        click(R.id.holdVo);
        // Clearing and typing 2 then 5 sets 25 lots.
        popupKey(R.id.img_delete);
        popupKey(R.id.tv_2);
        popupKey(R.id.tv_5);
        popup().dismiss();
        click(R.id.btn_placeOrder);
        confirm("确定下单吗？");
        // The position row shows the product's display name, not its ID.
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).size() == 1 && rows(R.id.lv_holdPo).get(0).startsWith("小恒指2607 买 25 ")));
        rowButton(R.id.lv_holdPo, 0, R.id.btn_fasterClose);
        confirm("是否进行快速平仓？");
        assertTrue(AppStart.idleUntil(() -> rows(R.id.lv_holdPo).isEmpty()));
        // newest first: the close orders after the 25-lot open
        assertEquals(List.of("5", "10", "10"), rows(R.id.lv_delegation).stream().filter(r -> r.contains(" 平仓 ")).map(r -> r.split(" ")[3]).toList());
    }

    @Test
    public void fundsTabRefreshAndTheTradeScreenGetsTheFund() throws Exception {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        TextView available = main.findViewById(R.id.tv_fundsAvailable);
        assertTrue(AppStart.idleUntil(() -> available.getText().toString().equals("1000000.00")));
        assertEquals("10001", ((TextView) main.findViewById(R.id.tv_account)).getText().toString());
        assertEquals("1000000.00", ((TextView) main.findViewById(R.id.tv_preBanlance)).getText().toString());
        assertEquals("0.00", ((TextView) main.findViewById(R.id.tv_occuMargin)).getText().toString());
        main.findViewById(R.id.img_refresh).performClick();
        // The progress bar shows during the refresh and hides once the answer arrives.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
        assertTrue(AppStart.idleUntil(() -> main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE));
        assertEquals("1000000.00", available.getText().toString());
        // the trade tab opens the order page with the fund already shown
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The trade tab starts the trade screen with the fund passed as the accountFund extra.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent.getParcelableExtra("accountFund"));
        startTrade(intent);
        // No orderTab here, so there is no wait: the figures below must come from the extra at
        // once.
        for (Fragment f : trade.getSupportFragmentManager().getFragments())
            if (f instanceof KnOrderFragment)
                order = f.getView();
        assertEquals("1000000.00", text(R.id.tv_DynamicRights));
        assertEquals("1000000.00", text(R.id.tv_validFund));
    }

    @Test
    public void orderChecks() throws Exception {
        openTrade(CU);
        orderTab();
        // three-key: nothing held
        click(R.id.btnOrder_Close);
        confirm("确定下单吗？");
        // The check runs only after the confirm, so the question comes before the error.
        assertEquals("此合约无仓位，不可平仓", dialogText());
        // five-key, without the confirmation dialog
        setting(R.id.switch_orderUIStyle);
        setting(R.id.switch_confirm);
        click(R.id.holdVo);
        // Clearing the lots leaves none, which placeOrder rejects.
        popupKey(R.id.img_delete);
        popup().dismiss();
        click(R.id.btn_placeOrder);
        assertEquals("请设置有效的手数", dialogText());
        click(R.id.holdVo);
        popupKey(R.id.tv_1);
        popup().dismiss();
        click(R.id.price_type);
        // Clearing the price field leaves no price, which placeOrder rejects.
        popupKey(R.id.img_delete);
        popup().dismiss();
        click(R.id.btn_placeOrder);
        assertEquals("请设置价格", dialogText());
        click(R.id.price_type);
        popupKey(R.id.competitorPrice);
        popup().dismiss();
        click(R.id.btn_sell);
        click(R.id.btn_closePo);
        click(R.id.holdVo);
        popupKey(R.id.tv_1);
        popup().dismiss();
        click(R.id.btn_placeOrder);
        // A sell close with nothing held gets the same error as the three-key panel.
        assertEquals("此合约无仓位，不可平仓", dialogText());
        // hold one long lot: a buy can't close it, a sell can't close two
        click(R.id.btn_bid);
        click(R.id.btn_openPo);
        click(R.id.btn_placeOrder);
        // Without confirmation the buy-open goes out on the tap; the wait is for the position to
        // reach KNConstants.
        assertTrue(AppStart.idleUntil(() -> KNConstants.contractID_map_Positions.size() == 1));
        click(R.id.btn_closePo);
        click(R.id.holdVo);
        popupKey(R.id.tv_1);
        popup().dismiss();
        click(R.id.btn_placeOrder);
        // With 买入 still selected, 平仓 looks for a short position and finds none.
        assertEquals("没有卖方向的持仓，不可平仓", dialogText());
        click(R.id.btn_sell);
        click(R.id.btn_closeToPo);
        click(R.id.holdVo);
        popupKey(R.id.tv_plus);
        popup().dismiss();
        assertEquals("2", text(R.id.tv_holdVo));
        click(R.id.btn_placeOrder);
        // Two lots against the one held is refused, naming the 1 lot that can be closed.
        assertEquals("可平量不足,实际可平量为1手", dialogText());
    }
}
