package hk.evdero.www;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import hk.evdero.www.activitys.AddContractActivity;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.api.entity.Contract;
import hk.evdero.www.database.SQ_ContractHelper;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.stubs.AppStart;
import hk.evdero.www.stubs.server.StandIns;
import hk.evdero.www.tools.SPConfigUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The watch list: tag lists, adding and removing contracts, the edit bar. */
@RunWith(RobolectricTestRunner.class)
public class WatchListTest {

    /** Each test starts and ends with an empty watch list, in memory and in the store (both outlive a test in this JVM). */
    @Before
    @After
    public void emptyWatchList() {
        for (String cid : KNConstants.CollocationsContractIDs)
            SQ_ContractHelper.updateContract(cid, false);
        KNConstants.CollocationsContractIDs.clear();
        StandIns.stop();
    }

    /** The funds tab unsubscribes the rows; back on 合约 they are subscribed again and follow the quotes. */
    @Test
    public void rowsFollowQuotesAgainAfterTheFundsTab() throws Exception {
        MainActivity main = (MainActivity) launch();
        PushAndLifecycleTest.logIn(main);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        assertTrue(AppStart.idleUntil(() -> StandIns.subscribers("AU2608") == 0, 10000));
        tabs.getTabAt(0).select();
        StandIns.setPrice("AU2608", 999.94);
        assertTrue(AppStart.idleUntil(() -> rowPrice(main, "沪金2608").startsWith("999.9"), 10000));
    }

    /** Choosing a tag shows its contracts with live quotes; the tag list holds the tags of all contracts. */
    @Test
    public void tagChoiceShowsItsContracts() throws Exception {
        Activity main = launch();
        // a contract cached without tags (a store upgraded from version 1 keeps contractTag empty), first in AllContracts
        KNConstants.AllContracts.put("AL2404", new Contract("AL2404", "沪铝2404", "AL", "SHFE"));
        try {
            main.findViewById(R.id.chooseTagsBar).performClick();
            AppStart.idleUntil(() -> false, 200);
            View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(List.of("主力合约", "金属", "远月合约"), texts(pop.findViewById(R.id.chooseTagsNei)));
            List<String> wai = texts(pop.findViewById(R.id.chooseTagsWai));
            assertTrue(wai.toString(), wai.containsAll(List.of("主力合约", "金属", "指数", "次月合约")));
            tag(pop.findViewById(R.id.chooseTagsWai), "指数").performClick();
        } finally {
            KNConstants.AllContracts.remove("AL2404");
        }
        assertEquals("国际·指数", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(AppStart.idleUntil(() -> rowPrice(main, "恒指2607") != null && !"--".equals(rowPrice(main, "恒指2607")), 30000));
        assertEquals(Set.of("恒指2607", "恒指2608", "小恒指2607", "标普2609", "纳指2609", "A50期指2607"), new HashSet<>(rows(main)));
        StandIns.setPrice("HSI2607", 24321);
        assertTrue(AppStart.idleUntil(() -> rowPrice(main, "恒指2607").startsWith("2432"), 10000));
    }

    /** Contracts ticked in a product's sheet join the watch list, unticked ones leave it; the main screen then quotes them. */
    @Test
    public void addAndRemoveContracts() throws Exception {
        Activity main = launch();
        showWatchList(main);
        assertEquals(List.of(), rows(main));
        Activity add = addScreen(main);
        tick(add, "沪金", "沪金2608");
        assertEquals("自选合约保存成功！", ShadowToast.getTextOfLatestToast());
        tick(add, "沪铜", "沪铜2608");
        tick(add, "沪铜", "沪铜2608");
        back(main, add);
        assertEquals(List.of("AU2608"), SQ_ContractHelper.queryCollocationContractIDs());
        assertTrue(AppStart.idleUntil(() -> rows(main).equals(List.of("沪金2608")), 10000));
        StandIns.setPrice("AU2608", 781.5);
        assertTrue(AppStart.idleUntil(() -> rowPrice(main, "沪金2608").startsWith("781."), 10000));
    }

    /** The sheet refuses a choice that would take the watch list past 20 contracts; at 20 the add button refuses. */
    @Test
    public void watchListHoldsAtMostTwenty() throws Exception {
        Activity main = launch();
        showWatchList(main);
        Activity add = addScreen(main);
        tick(add, "沪铜", months("沪铜"));
        tick(add, "沪金", months("沪金"));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("请取消2个选择", ((TextView) refused.findViewById(R.id.tv_commandDes)).getText().toString());
        assertEquals(11, SQ_ContractHelper.queryCollocationContractIDs().size());
        refused.findViewById(R.id.btn_cancelDialog).performClick();
        ViewGroup sheet = (ViewGroup) latestPopup();
        tag(sheet, "沪金2705").performClick();
        tag(sheet, "沪金2706").performClick();
        sheet.findViewById(R.id.img_ok).performClick();
        assertEquals(20, SQ_ContractHelper.queryCollocationContractIDs().size());
        back(main, add);
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.btn_add).performClick();
        assertEquals("最多只能订阅20个合约", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(main).getNextStartedActivity());
    }

    /** The edit bar replaces the tab bar; selected rows are deleted from the watch list, and the last one ends the editing. */
    @Test
    public void editBarDeletesSelectedContracts() throws Exception {
        Activity main = launch();
        ListView list = main.findViewById(R.id.lv_chart);
        for (String name : List.of("沪金2608", "沪铜2608")) {
            row(main, name).performLongClick();
            ShadowLooper.idleMainLooper();
            row(main, name).findViewById(R.id.tvCollocation).performClick();
        }
        showWatchList(main);
        assertEquals(2, rows(main).size());
        main.findViewById(R.id.img_edit).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tabLayout).getVisibility());
        View cu = row(main, "沪铜2608");
        list.performItemClick(cu, list.getPositionForView(cu), 0);
        main.findViewById(R.id.img_delete).performClick();
        confirmDelete();
        assertEquals(List.of("沪金2608"), rows(main));
        main.findViewById(R.id.allChoose_edit).performClick();
        main.findViewById(R.id.img_delete).performClick();
        confirmDelete();
        assertEquals(List.of(), rows(main));
        assertEquals(List.of(), SQ_ContractHelper.queryCollocationContractIDs());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabLayout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bottom_bar).getVisibility());
    }

    /** A row taken out of the watch list from its long-press bar while editing leaves the other selections as they were. */
    @Test
    public void editBarDeletesSelectionAfterRowLeftWatchList() throws Exception {
        Activity main = launch();
        showWatchList(main);
        Activity add = addScreen(main);
        tick(add, "沪金", "沪金2608", "沪金2609", "沪金2610", "沪金2611");
        back(main, add);
        assertTrue(AppStart.idleUntil(() -> rows(main).size() == 4, 10000));
        List<String> names = rows(main);
        ListView list = main.findViewById(R.id.lv_chart);
        main.findViewById(R.id.img_edit).performClick();
        View third = row(main, names.get(2));
        list.performItemClick(third, list.getPositionForView(third), 0);
        row(main, names.get(0)).performLongClick();
        ShadowLooper.idleMainLooper();
        row(main, names.get(0)).findViewById(R.id.tvCollocation).performClick();
        main.findViewById(R.id.img_delete).performClick();
        confirmDelete();
        assertEquals(List.of(names.get(1), names.get(3)), rows(main));
    }

    /** Taps the add button and opens the screen that it starts, once the exchanges' products are shown. */
    private static Activity addScreen(Activity main) throws InterruptedException {
        main.findViewById(R.id.btn_add).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Activity add = Robolectric.buildActivity(AddContractActivity.class, next).setup().get();
        assertTrue(AppStart.idleUntil(() -> ((ViewPager) add.findViewById(R.id.viewPager)).getAdapter() != null, 10000));
        return add;
    }

    /** Leaves AddContractActivity by its back button; MainActivity gets the result, as Android would hand it. */
    private static void back(Activity main, Activity add) {
        add.findViewById(R.id.img_back).performClick();
        assertTrue(add.isFinishing());
        Shadows.shadowOf(main).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
    }

    private static void confirmDelete() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除所选合约？", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.btnRight).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Chooses 自选合约 in the title's tag list. */
    private static void showWatchList(Activity main) throws InterruptedException {
        main.findViewById(R.id.chooseTagsBar).performClick();
        latestPopup().findViewById(R.id.tvSelf).performClick();
        AppStart.idleUntil(() -> false, 200);
        assertEquals("自选合约", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** In AddContractActivity: taps the product on the SHFE page, then the contracts in its sheet, then OK. */
    private static void tick(Activity add, String product, String... contracts) throws InterruptedException {
        View sheet = sheet(add, product, contracts[0]);
        for (String contract : contracts)
            tag((ViewGroup) sheet, contract).performClick();
        sheet.findViewById(R.id.img_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View sheet(Activity add, String product, String contract) throws InterruptedException {
        ViewPager pager = add.findViewById(R.id.viewPager);
        TabLayout tabs = add.findViewById(R.id.tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if ("上海期货交易所".equals(String.valueOf(tabs.getTabAt(i).getText())))
                tabs.getTabAt(i).select();
        ShadowLooper.idleMainLooper();
        tag((ViewGroup) pager.getChildAt(pager.getCurrentItem()), product).performClick();
        PopupWindow[] pop = new PopupWindow[1];
        assertTrue(AppStart.idleUntil(() -> (pop[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).isShowing()
                && tag((ViewGroup) pop[0].getContentView(), contract) != null, 10000));
        return pop[0].getContentView();
    }

    /** The contract names of a product's 11 contracts in the stand-in's data. */
    private static String[] months(String product) {
        String[] names = new String[11];
        for (int i = 0; i < 11; i++)
            names[i] = product + (2608 + i + (i > 4 ? 88 : 0));
        return names;
    }

    private static View latestPopup() {
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Launches the app and waits for the catalogue and the quotes of the default list. */
    private static Activity launch() throws Exception {
        Activity main = AppStart.launch();
        assertTrue(AppStart.idleUntil(() -> (long) SPConfigUtils.get(main, "productUpdateTime", 0L, "kn_configs") != 0
                && rowPrice(main, "沪金2608") != null && !"--".equals(rowPrice(main, "沪金2608")), 60000));
        AppStart.idleUntil(() -> false, 300);
        return main;
    }

    /** The texts of the tags under the view, shown or scrolled away. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private static TextView tag(ViewGroup tags, String text) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            View v = tags.getChildAt(i);
            if (v instanceof ViewGroup) {
                TextView found = tag((ViewGroup) v, text);
                if (found != null)
                    return found;
            } else if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
                return (TextView) v;
        }
        return null;
    }

    /** The contract names of the rows shown. */
    private static List<String> rows(Activity main) {
        ListView list = main.findViewById(R.id.lv_chart);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_contractName)).getText().toString());
        return names;
    }

    private static View row(Activity main, String name) {
        ListView list = main.findViewById(R.id.lv_chart);
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_contractName)).getText().toString()))
                return list.getChildAt(i);
        return null;
    }

    private static String rowPrice(Activity main, String name) {
        View row = row(main, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_newestPrice)).getText().toString();
    }
}
