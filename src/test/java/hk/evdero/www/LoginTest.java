/*
 * Walks the login screens as a user would, under Robolectric and against StandIns. Robolectric
 * only records which activity a screen starts, so the test keeps its own back stack. next() takes
 * the recorded intent, pauses the top screen and builds the new one. back() pops a finished
 * screen, hands its result to the one below when it was started for a result, and resumes that
 * one. Helpers wrap the repeated steps: picking a company, pressing login and agreeing to the risk
 * notice, confirming the statement and logging out. Outcomes are awaited with AppStart.idleUntil
 * because they follow server replies.
 */
package hk.evdero.www;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.os.Looper;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.TimeZone;

import hk.evdero.www.activitys.LoginActivity;
import hk.evdero.www.activitys.LoginVerificationActivity;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.activitys.QueryHisSettleActivity;
import hk.evdero.www.activitys.ResetPasswordActivity;
import hk.evdero.www.activitys.SelectAddrActivity;
import hk.evdero.www.activitys.SelectCompanyActivity;
import hk.evdero.www.activitys.SelectTradeListActivity;
import hk.evdero.www.activitys.TradeActivity;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.service.SocketService;
import hk.evdero.www.stubs.AppStart;
import hk.evdero.www.stubs.server.StandIns;
import hk.evdero.www.view.ConfirmSettlementDatePop;
import hk.evdero.www.view.RiskBookPopWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in (company, risk notice, code, statement), log out, change the password, old statements, market server pick. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /** The open screens, top first, with the request code each was started with (-1: none). */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Kept in step with screens: next() and back() push and pop both together.
     */
    private final Deque<Integer> requests = new ArrayDeque<>();

    @After
    public void stop() throws Exception {
        StandIns.stop();
        // An always-false condition just lets 300 ms pass, so work queued as the connections drop
        // runs before the next test.
        AppStart.idleUntil(() -> false, 300);
    }

    @Test
    public void logsInWithCompanyAccountAndPasswordOnceTheRiskNoticeIsAgreed() throws Exception {
        MainActivity main = launch();
        LoginActivity login = openLogin();
        pickCompany(login, "新加坡", "星联期货");
        // The login screen shows the picked company on the field that opened the picker.
        assertEquals("星联期货", text(login.findViewById(R.id.open_bottom_board)));
        type(login, "10001", "123456");
        login.findViewById(R.id.btn_login).performClick();
        // Cancelling the risk notice must leave the user on the login screen, logged out.
        popup().getContentView().findViewById(R.id.btn_cancel).performClick();
        AppStart.idleUntil(() -> false, 1000);
        assertFalse(popup().isShowing());
        assertFalse(login.isFinishing());
        assertNull(KNConstants.cur_userAccount);
        agree(login);
        // Confirming the statement is what finishes the login screen.
        statement().getContentView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppStart.idleUntil(login::isFinishing, 5000));
        back();
        assertEquals("退出登录", text(main.findViewById(R.id.tv_login)));
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 must show the account number and the picked company's label.
        assertTrue(AppStart.idleUntil(() -> AppStart.visibleTexts(main.getWindow().getDecorView()).containsAll(List.of("10001", "星联期货:")), 5000));
    }

    @Test
    public void loginChecksTheInputAndShowsTheServersErrorForAWrongPassword() throws Exception {
        launch();
        LoginActivity login = openLogin();
        type(login, "10001", "123456");
        login.findViewById(R.id.btn_login).performClick();
        // These three alerts come from the login press itself, before any risk notice, in this
        // order: company, account, password.
        assertEquals("请选择开户公司", alert());
        pickCompany(login, "香港", "恒达期货");
        type(login, "", "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入交易账号", alert());
        type(login, "10001", "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入交易密码", alert());
        type(login, "10001", "654321");
        agree(login);
        // Only after agreeing is the wrong password sent; the server's error then shows as an
        // alert.
        assertTrue(AppStart.idleUntil(() -> "账号或密码错误".equals(alert()), 10000));
        assertFalse(login.isFinishing());
        assertNull(KNConstants.cur_userAccount);
    }

    @Test
    public void accountThatNeedsACodeLogsInWithTheRightCodeAfterAWrongOne() throws Exception {
        MainActivity main = launch();
        LoginActivity login = openLogin();
        login.findViewById(R.id.open_bottom_board).performClick();
        // Calls the picker's toSearch handler directly to open the search screen.
        next(SelectCompanyActivity.class).toSearch(null);
        SelectTradeListActivity search = next(SelectTradeListActivity.class);
        ((EditText) search.findViewById(R.id.editText)).setText("信和");
        clickRow(search, "信和期货");
        // The two backs pop the search screen, then the company picker.
        back();
        back();
        assertEquals("信和期货", text(login.findViewById(R.id.open_bottom_board)));
        type(login, "10002", "123456");
        agree(login);
        // This account needs a code, so the login screen starts the code screen for a result;
        // peeking leaves that intent for next().
        assertTrue(AppStart.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 10000));
        LoginVerificationActivity verify = next(LoginVerificationActivity.class);
        EditText code = verify.findViewById(R.id.etCode);
        code.setText("1234");
        verify.findViewById(R.id.submitButton).performClick();
        assertTrue(AppStart.idleUntil(() -> "验证码错误".equals(alert()), 10000));
        // A wrong code clears the field for the next try.
        assertEquals("", code.getText().toString());
        code.setText("8888");
        verify.findViewById(R.id.submitButton).performClick();
        // The right code goes straight on to the statement.
        statement().getContentView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppStart.idleUntil(verify::isFinishing, 5000));
        // Handing back the code screen's result makes the login screen finish too.
        back();
        assertTrue(login.isFinishing());
        back();
        assertEquals("10002", KNConstants.cur_userAccount);
        assertEquals("退出登录", text(main.findViewById(R.id.tv_login)));
    }

    @Test
    public void unconfirmedStatementIsAskedAtLoginCancelLogsOutConfirmIsNotAskedAgain() throws Exception {
        MainActivity main = launch();
        LoginActivity login = openLogin();
        pickCompany(login, "香港", "恒达期货");
        type(login, "10001", "123456");
        agree(login);
        ConfirmSettlementDatePop pop = statement();
        // The statement shown is for the day before today in UTC+8 and names the account.
        assertTrue(text(pop.getContentView().findViewById(R.id.tv_content))
                .startsWith("结算单 " + LocalDate.now(ZoneOffset.ofHours(8)).minusDays(1) + "\n账户 10001"));
        pop.getContentView().findViewById(R.id.btn_cancel).performClick();
        // Cancelling the statement logs out again, with a toast.
        assertTrue(AppStart.idleUntil(() -> "结算单未确认,退出登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(KNConstants.cur_userAccount);
        assertFalse(login.isFinishing());
        agree(login);
        statement().getContentView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppStart.idleUntil(login::isFinishing, 5000));
        back();
        logout(main);
        // Once confirmed, the statement is not asked again at the next login.
        assertFalse(login("10001", "123456"));
    }

    @Test
    public void logsOutFromTheDrawersOfTheTradeAndMainScreens() throws Exception {
        MainActivity main = launch();
        login("10001", "123456");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        TradeActivity trade = next(TradeActivity.class);
        // Logging out on the trade screen also updates the main screen's drawer.
        logout(trade);
        assertEquals("登录", text(main.findViewById(R.id.tv_login)));
        // img_back finishes the trade screen, and back() returns to the main screen.
        trade.findViewById(R.id.img_back).performClick();
        back();
        login("10001", "123456");
        logout(main);
    }

    @Test
    public void changesThePasswordAfterCheckingTheInputAndTheNewOneLogsIn() throws Exception {
        MainActivity main = launch();
        login("10001", "123456");
        main.findViewById(R.id.resetPassword).performClick();
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        // Mismatched new passwords, and then a wrong old password, are each refused with their own
        // alert.
        changePassword(reset, "123456", "654321", "654320");
        assertEquals("两次输入的新密码不一致", alert());
        changePassword(reset, "111111", "654321", "654321");
        assertEquals("原密码错误", alert());
        changePassword(reset, "123456", "654321", "654321");
        // Success closes the screen with a toast.
        assertTrue(AppStart.idleUntil(reset::isFinishing, 10000));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        back();
        logout(main);
        // login() asserts that the account is set, which proves the new password works.
        login("10001", "654321");
    }

    @Test
    public void showsTheStatementOfThePickedDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // the phone keeps the broker's time
        try {
            MainActivity main = launch();
            login("10001", "123456");
            main.findViewById(R.id.to_historySettle).performClick();
            QueryHisSettleActivity query = next(QueryHisSettleActivity.class);
            TextView time = query.findViewById(R.id.tv_time);
            String today = text(time);
            query.findViewById(R.id.open_timePicker).performClick();
            // Moves the year wheel by one entry, so the shown date must change.
            dragDown(popup().getContentView().findViewById(R.id.picker_year));
            assertNotEquals(today, text(time));
            query.findViewById(R.id.btn_add).performClick();
            // The date is read back from the field, because the wheel decides which year was
            // picked.
            String[] ymd = text(time).split("-");
            LocalDate day = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            TextView content = query.findViewById(R.id.tv_content);
            // The statement must be for that exact day and account.
            assertTrue(AppStart.idleUntil(() -> text(content).startsWith("结算单 " + day + "\n账户 10001\n"), 10000));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void marketServerTypedOnItsOwnLauncherEntryIsTheOneConnected() throws Exception {
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
        assertEquals(MainActivity.class.getName(), entries.get(0).activityInfo.name);
        assertEquals("行情地址", entries.get(1).loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString());
        try {
            // Starts the app from the second launcher entry, whose first screen takes a market
            // address.
            screens.push(AppStart.launcher(entries.get(1).activityInfo.name));
            requests.push(-1);
            SelectAddrActivity pick = (SelectAddrActivity) top();
            ((EditText) pick.findViewById(R.id.edtAddress)).setText("127.0.0.1");
            ((EditText) pick.findViewById(R.id.edtPort)).setText(String.valueOf(StandIns.MARKET_PORT));
            pick.findViewById(R.id.tvSubmit).performClick();
            SocketService old = MainActivity.socketService;
            // Submitting starts the main screen, which creates a new service connected to the
            // typed server.
            next(MainActivity.class);
            assertTrue(AppStart.idleUntil(() -> MainActivity.socketService != old && MainActivity.socketService.getCurMarketServer() != null, 30000));
            assertEquals("自定义", MainActivity.socketService.getCurMarketServer().getName());
        } finally {
            KNConstants.curMarketSers.clear(); // as a new start of the app finds it
        }
    }

    /** Opens the app from the launcher and waits for its market server. */
    private MainActivity launch() throws Exception {
        // The service is static and may remain from an earlier test, so the wait is for a new one.
        SocketService old = MainActivity.socketService;
        screens.push(AppStart.launcher());
        requests.push(-1);
        assertTrue(AppStart.idleUntil(() -> MainActivity.socketService != old && MainActivity.socketService.getCurMarketServer() != null, 30000));
        return (MainActivity) top();
    }

    private Activity top() {
        return screens.peek().get();
    }

    /** Opens the screen that the app started last, as Android would: the top screen pauses. */
    private <T extends Activity> T next(Class<T> cls) {
        // A plain startActivity is recorded with request code -1, which back() treats as no result
        // wanted.
        ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        // The starting screen pauses before the new one is set up, as on a device.
        screens.peek().pause();
        screens.push(Robolectric.buildActivity(cls, started.intent).setup());
        requests.push(started.requestCode);
        return cls.cast(top());
    }

    /** The top screen has finished: the one below gets its result (when it asked for one) and resumes. */
    private void back() {
        ActivityController<? extends Activity> gone = screens.pop();
        int request = requests.pop();
        // Only a screen that called finish may be popped.
        assertTrue(gone.get().isFinishing());
        gone.pause();
        if (request >= 0)
            shadowOf(top()).receiveResult(gone.get().getIntent(), shadowOf(gone.get()).getResultCode(), shadowOf(gone.get()).getResultIntent());
        screens.peek().resume();
        // The popped screen's controller is stopped and destroyed, so it does not linger.
        gone.stop().destroy();
    }

    /** The login screen, from the drawer of the top screen. */
    private LoginActivity openLogin() {
        top().findViewById(R.id.to_login).performClick();
        return next(LoginActivity.class);
    }

    /** Picks the company on its group's tab of the company list. */
    private void pickCompany(LoginActivity login, String group, String company) throws Exception {
        login.findViewById(R.id.open_bottom_board).performClick();
        SelectCompanyActivity picker = next(SelectCompanyActivity.class);
        TabLayout tabs = picker.findViewById(R.id.tabLayout);
        // Selects the tab whose title is the group; if none matches, the current tab stays.
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (group.equals(String.valueOf(tabs.getTabAt(i).getText())))
                tabs.getTabAt(i).select();
        clickRow(picker, company);
        back();
    }

    /** Logs in from the drawer (company 恒达期货 unless remembered); true when the statement was asked (and confirmed). */
    private boolean login(String account, String password) throws Exception {
        LoginActivity login = openLogin();
        // An empty company field means none is remembered, so one is picked.
        if (text(login.findViewById(R.id.open_bottom_board)).isEmpty())
            pickCompany(login, "香港", "恒达期货");
        type(login, account, password);
        agree(login);
        // Waits up to 15 s for either outcome: the screen closes directly, or the statement asks
        // to be confirmed.
        AppStart.idleUntil(() -> login.isFinishing() || popup() instanceof ConfirmSettlementDatePop && popup().isShowing(), 15000);
        // Still open means the statement was asked.
        boolean asked = !login.isFinishing();
        if (asked)
            statement().getContentView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppStart.idleUntil(login::isFinishing, 5000));
        back();
        assertEquals(account, KNConstants.cur_userAccount);
        return asked;
    }

    /** Logs out from the drawer of the screen and its confirmation. */
    private static void logout(Activity screen) throws Exception {
        assertEquals("退出登录", text(screen.findViewById(R.id.tv_login)));
        screen.findViewById(R.id.to_login).performClick();
        // The latest dialog is the logout confirmation; btnRight accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        AppStart.idleUntil(() -> false, 500);
        assertEquals("登录", text(screen.findViewById(R.id.tv_login)));
        assertNull(KNConstants.cur_userAccount);
    }

    private static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
    }

    /** Presses 登录 and agrees to the risk notice that it shows. */
    private static void agree(LoginActivity login) {
        login.findViewById(R.id.btn_login).performClick();
        // The risk notice must show at once after the press, not after a delay.
        assertTrue(popup() instanceof RiskBookPopWindow && popup().isShowing());
        popup().getContentView().findViewById(R.id.btn_confirm).performClick();
    }

    private static void changePassword(ResetPasswordActivity reset, String old, String password, String again) {
        ((EditText) reset.findViewById(R.id.et_oldPassword)).setText(old);
        ((EditText) reset.findViewById(R.id.et_newPassword)).setText(password);
        ((EditText) reset.findViewById(R.id.et_confirmPassword)).setText(again);
        reset.findViewById(R.id.btn_submit).performClick();
    }

    /** Waits for the settlement statement that the login asks to confirm. */
    private static ConfirmSettlementDatePop statement() throws Exception {
        // The statement can come only after server replies, hence a wait of up to 15 s.
        assertTrue(AppStart.idleUntil(() -> popup() instanceof ConfirmSettlementDatePop && popup().isShowing(), 15000));
        return (ConfirmSettlementDatePop) popup();
    }

    /** Taps the shown list row that shows the text, then lets its delayed answer run. */
    private static void clickRow(Activity screen, String text) {
        // The first 100 ms let the lists fill and lay out their rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<ListView> lists = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), lists);
        boolean found = false;
        // Only laid-out children are searched, so the adapter position adds the first visible row.
        // Once a match is found, the inner loops stop, so only the first matching row is tapped.
        for (ListView list : lists)
            for (int i = 0; !found && i < list.getChildCount(); i++)
                if (AppStart.visibleTexts(list.getChildAt(i)).contains(text)) {
                    list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                    found = true;
                }
        assertTrue(text, found);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void collect(View view, List<ListView> lists) {
        // A ListView's own children are not searched for nested lists.
        if (view instanceof ListView)
            lists.add((ListView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), lists);
    }

    /** Drags a picker wheel down by one entry (an entry is twice the 20dp text that the picker sets) and lets it settle. */
    private static void dragDown(View wheel) {
        // step is one entry in pixels: 40 px at density 1, 80 px at density 2.
        float y = 100, step = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The events are 500 ms apart, so the release carries little or no speed and the wheel
        // settles on the one entry moved. The 1 s idle outlasts its 300 ms settle.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, y + step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y + step, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static PopupWindow popup() {
        // Returns the most recent popup window, which may be an old one; callers check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the alert shown (KNAlertDialog), or null. */
    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog exists or when the latest one is closed.
        TextView t = d != null && d.isShowing() ? d.findViewById(R.id.text) : null;
        return t == null ? null : text(t);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
