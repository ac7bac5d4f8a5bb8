/*
 * Robolectric tests of the stop profit / stop loss screen, reusing `login`, `click`, `next` and
 * `rows` from ConditionOrderTest. Each test first opens the screen through `openStops`. It logs in
 * and places a buy of CU2608 through the static socket service. It then waits for the position and
 * walks from the quote list through the trade screen's order page to the position's stop button.
 * The tests fill fields either through the keypad or by setting text directly. They then read the
 * list as refreshed from the trade StandIns, the latest dialog, and whether the position is closed
 * once the price is moved.
 */
package hk.evdero.www;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import hk.evdero.www.activitys.CloudStopProfitLossActivity;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.activitys.StopProfitOrLossActivity;
import hk.evdero.www.activitys.TradeActivity;
import hk.evdero.www.api.entity.TradeSerPlaceOrderInfo;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.fragment.KnOrderFragment;
import hk.evdero.www.stubs.AppStart;
import hk.evdero.www.stubs.server.StandIns;

import static hk.evdero.www.ConditionOrderTest.click;
import static hk.evdero.www.ConditionOrderTest.login;
import static hk.evdero.www.ConditionOrderTest.next;
import static hk.evdero.www.ConditionOrderTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Stop profit / stop loss on a position of the order page, run by the trade stand-in, and the cloud list. */
@RunWith(RobolectricTestRunner.class)
public class StopProfitLossTest {
    /**
     * POSITION is the key that the position appears under in `KNConstants.mapPositions`; tests
     * wait for it to appear and to vanish.
     */
    private static final String CU = "CU2608", POSITION = "CU2608-50-49";
    /**
     * Set by `openStops` and used afterwards to reach the cloud list button on the main screen.
     */
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        ConditionOrderTest.stopStandIns();
    }

    /** Logs in, buys the lots of 沪铜2608 as the order page's openPosition builds the order, and opens the stop screen
     * from the position's row on the order page, agreeing to the risk notice. */
    private StopProfitOrLossActivity openStops(int lots) throws Exception {
        main = login();
        // 78000 lies between the 77000 stop loss and the 80000 stop profit used by the tests, so
        // no stop fires until a test moves the price.
        StandIns.setPrice(CU, 78000);
        TradeSerPlaceOrderInfo order = new TradeSerPlaceOrderInfo();
        order.setSide((byte) 48);
        order.setOrderID(1);
        order.setVolume(lots);
        order.setContractID(CU.getBytes());
        order.setCombHedgeFlag((byte) 49);
        order.setContractName("沪铜2608");
        order.setPriceType((byte) 56);
        order.setCombOffsetFlag((byte) 48);
        // The order is sent straight through the static socket service rather than through the
        // order screen.
        MainActivity.socketService.placeOrder(order);
        // Waits up to 5 s for the fill to show up as a position before the screens are opened.
        assertTrue(AppStart.idleUntil(() -> KNConstants.mapPositions.containsKey(POSITION), 5000));
        ListView quotes = main.findViewById(R.id.lv_chart);
        int i = KNConstants.subContractIDs.indexOf(CU);
        // The quote list row of a contract is at its index in `subContractIDs`; a fresh row view
        // is built for the click.
        quotes.performItemClick(quotes.getAdapter().getView(i, null, quotes), i, i);
        TradeActivity trade = next(main, TradeActivity.class);
        ((TabLayout) trade.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // The order page is found by fragment type among the fragments attached after tab 4 is
        // selected.
        View page = null;
        for (Fragment f : trade.getSupportFragmentManager().getFragments())
            if (f instanceof KnOrderFragment)
                page = f.getView();
        ListView positions = page.findViewById(R.id.lv_holdPo);
        // Row 0 is used since the test's buy is the only position held.
        positions.getAdapter().getView(0, null, positions).findViewById(R.id.btn_stopProfitLoss).performClick();
        StopProfitOrLossActivity stops = next(trade, StopProfitOrLossActivity.class);
        assertEquals(Integer.toString(lots), text(stops, R.id.tv_holdVo));
        // Runs the looper 600 ms so that work posted as the screen opens is done before `tvAgree`
        // is clicked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        click(R.id.tvAgree, null);
        // `img_refresh` becoming visible is taken as the sign that the stop list has been loaded.
        assertTrue(AppStart.idleUntil(() -> stops.findViewById(R.id.img_refresh).getVisibility() == View.VISIBLE, 5000));
        return stops;
    }

    private static String text(StopProfitOrLossActivity stops, int id) {
        return ((TextView) stops.findViewById(id)).getText().toString();
    }

    /**
     * Writes the field directly, skipping the keypad popup.
     */
    private static void set(StopProfitOrLossActivity stops, int id, String text) {
        ((TextView) stops.findViewById(id)).setText(text);
    }

    /** Waits until the screen's list, refreshed to the end of the server's reply, shows the rows: lots, stop loss, stop profit, float stop loss. */
    private static boolean listed(StopProfitOrLossActivity stops, String... rows) throws InterruptedException {
        // The whole list must equal the given rows in order; with no rows given, it waits for an
        // empty list.
        return AppStart.idleUntil(() -> stops.findViewById(R.id.img_refresh).getVisibility() == View.VISIBLE
                && rows(stops.findViewById(R.id.listview)).equals(List.of(rows)), 5000);
    }

    /**
     * An empty string when no dialog is showing, so tests can check that a dialog has closed.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.content)).getText().toString() : "";
    }

    @Test
    public void stopLossClosesThePositionWhenThePriceReachesIt() throws Exception {
        StopProfitOrLossActivity stops = openStops(2);
        // the price keypad starts from the newest price; clear it and type 77000
        stops.findViewById(R.id.et_changeStopLoss).performClick();
        // Five deletes clear the five digits of the newest price, 78000.
        for (int i = 0; i < 5; i++)
            click(R.id.img_delete, null);
        for (int key : new int[]{R.id.tv_7, R.id.tv_7, R.id.tv_0, R.id.tv_0, R.id.tv_0})
            click(key, null);
        // `img_cancel` closes the keypad, leaving the typed price in the field.
        click(R.id.img_cancel, null);
        assertEquals("77000", text(stops, R.id.et_changeStopLoss));
        // The lots field starts at the 2 lots held.
        assertEquals("2", text(stops, R.id.et_holdVo));
        stops.findViewById(R.id.btn_add).performClick();
        assertTrue(listed(stops, "2 77000 -- --"));
        // 76990 is below the 77000 stop loss of the long position, so the trade StandIns trigger
        // it.
        StandIns.setPrice(CU, 76990);
        assertTrue(AppStart.idleUntil(() -> dialogText().equals("[沪铜2608]多头持仓触发止损平仓2手"), 5000));
        assertTrue(AppStart.idleUntil(() -> !KNConstants.mapPositions.containsKey(POSITION), 5000));
        assertTrue(listed(stops));
        // After the close the list is empty and no lots are held.
        assertEquals("0", text(stops, R.id.tv_holdVo));
    }

    @Test
    public void editThroughTheFloatNoticeReplacesTheOrderAndDeleteRemovesIt() throws Exception {
        StopProfitOrLossActivity stops = openStops(2);
        set(stops, R.id.et_changeStopProfit, "80000");
        set(stops, R.id.et_holdVo, "1");
        stops.findViewById(R.id.btn_add).performClick();
        assertTrue(listed(stops, "1 -- 80000 --"));
        // a new stop profit is offered the lot that has none yet
        stops.findViewById(R.id.et_changeStopProfit).performClick();
        // Of the 2 lots held, 1 already has a stop profit, so 1 is offered.
        assertEquals("1", text(stops, R.id.et_holdVo));
        click(R.id.img_cancel, null);
        ListView list = stops.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        // The row is clicked first, as a user selects it, before its modify button is pressed.
        list.performItemClick(row, 0, 0);
        row.findViewById(R.id.btn_modify).performClick();
        // In edit mode the add button reads 保存.
        assertEquals("保存", text(stops, R.id.btn_add));
        set(stops, R.id.et_changeStopProfit, "81000");
        set(stops, R.id.et_floatStopLoss, "50");
        stops.findViewById(R.id.btn_add).performClick();
        assertEquals("您未设置止损，浮动止损将不会生效，是否继续提交？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        // Editing replaces the one order in place: still one row, now at 81000.
        assertTrue(listed(stops, "1 -- 81000 --"));
        row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        row.findViewById(R.id.btn_delete).performClick();
        assertEquals("确定要删除吗？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        assertTrue(listed(stops));
        // nothing is left on the server to close the position
        StandIns.setPrice(CU, 82000);
        // 82000 would pass the deleted 81000 stop profit; the position staying for 2 s shows no
        // order was left.
        assertFalse(AppStart.idleUntil(() -> !KNConstants.mapPositions.containsKey(POSITION), 2000));
    }

    @Test
    public void equalStopsShowAsOneRow() throws Exception {
        StopProfitOrLossActivity stops = openStops(2);
        // Two adds of 1 lot each at 77000 merge into one row, which first shows 1 lot and then 2.
        for (String row : new String[]{"1 77000 -- --", "2 77000 -- --"}) {
            set(stops, R.id.et_changeStopLoss, "77000");
            set(stops, R.id.et_holdVo, "1");
            stops.findViewById(R.id.btn_add).performClick();
            assertTrue(listed(stops, row));
        }
    }

    @Test
    public void addChecksThePriceAndTheLots() throws Exception {
        StopProfitOrLossActivity stops = openStops(2);
        stops.findViewById(R.id.btn_add).performClick();
        assertEquals("请至少填上止损价或止盈价", dialogText());
        // Dismissed so the next `dialogText` reads the next dialog, not this one.
        ShadowDialog.getLatestDialog().dismiss();
        set(stops, R.id.et_changeStopLoss, "77000");
        stops.findViewById(R.id.et_holdVo).performClick();
        // The plus key raises the lots from 2 to 3, more than the 2 held, so the add is refused.
        click(R.id.tv_plus, null);
        assertEquals("3", text(stops, R.id.et_holdVo));
        stops.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入有效的手数", dialogText());
        // The refused add leaves the list empty.
        assertTrue(listed(stops));
    }

    /** Cancelling the float stop notice adds nothing and leaves 添加 ready for another tap. */
    @Test
    public void cancellingTheFloatNoticeFreesTheAddButton() throws Exception {
        StopProfitOrLossActivity stops = openStops(2);
        set(stops, R.id.et_changeStopProfit, "80000");
        set(stops, R.id.et_floatStopLoss, "50");
        stops.findViewById(R.id.btn_add).performClick();
        assertEquals("您未设置止损，浮动止损将不会生效，是否继续提交？", dialogText());
        // `btnLeft` cancels the notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
        assertEquals("", dialogText());
        assertTrue(stops.findViewById(R.id.btn_add).isEnabled());
        assertTrue(listed(stops));
    }

    @Test
    public void cloudListShowsAllStopsOfTheAccount() throws Exception {
        StopProfitOrLossActivity stops = openStops(2);
        set(stops, R.id.et_changeStopLoss, "77000");
        set(stops, R.id.et_changeStopProfit, "80000");
        stops.findViewById(R.id.btn_add).performClick();
        // One add with both prices gives two rows, the stop profit row first.
        assertTrue(listed(stops, "2 -- 80000 --", "2 77000 -- --"));
        main.findViewById(R.id.to_cloudStopLoss).performClick();
        CloudStopProfitLossActivity cloud = next(main, CloudStopProfitLossActivity.class);
        assertTrue(AppStart.idleUntil(() -> rows(cloud.findViewById(R.id.listview)).size() == 2, 5000));
        // `containsAll` is used because the cloud list's order is not checked; its rows also carry
        // the contract name and side.
        assertTrue(rows(cloud.findViewById(R.id.listview)).containsAll(List.of("沪铜2608 买 2 77000 -- --", "沪铜2608 买 2 -- 80000 --")));
    }
}
