/*
 * Robolectric tests launch the app through AppStart and drive the main screen as a user would: the
 * watch list, the funds tab and the back key. Quotes and subscriptions come from StandIns, which
 * each test sets prices on and polls. `rowPrice` reads a contract's price straight from the shown
 * rows of the list, so the quote test checks what is on screen.
 */
package hk.evdero.www;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import hk.evdero.www.activitys.LoginActivity;
import hk.evdero.www.stubs.AppStart;
import hk.evdero.www.stubs.server.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The start: the watch list with live quotes, the funds tab logged out, back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Because this runs both before and after each test, every test starts and ends with StandIns
     * stopped, whatever an earlier test left running.
     */
    @Before
    @After
    public void stopStandIns() {
        StandIns.stop();
    }

    /** The price text of the watch-list row of the contract, or null while the row is not shown. */
    static String rowPrice(Activity activity, String contractName) {
        ViewGroup list = activity.findViewById(R.id.lv_chart);
        // Only rows currently attached to the list are scanned, and a list not yet inflated yields
        // no rows, so the caller gets null until the row is actually on screen.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contractName.equals(((TextView) row.findViewById(R.id.tv_contractName)).getText().toString()))
                return ((TextView) row.findViewById(R.id.tv_newestPrice)).getText().toString();
        }
        return null;
    }

    @Test
    public void watchListShowsLiveQuotes() throws Exception {
        Activity main = AppStart.launch();
        // The price is only set once the app has subscribed to AU2608 and the row shows some
        // price, so the change can reach the row.
        assertTrue(AppStart.idleUntil(() -> StandIns.subscribers("AU2608") > 0 && rowPrice(main, "沪金2608") != null, 60000));
        StandIns.setPrice("AU2608", 999.94);
        // the market moves a tick a second at most, so the row shows the set price or one next to it
        assertTrue(AppStart.idleUntil(() -> rowPrice(main, "沪金2608").startsWith("999.9"), 10000));
    }

    @Test
    public void fundsTabAsksForLoginWhenLoggedOut() throws Exception {
        Activity main = AppStart.launch();
        assertTrue(AppStart.idleUntil(() -> StandIns.subscribers("AU2608") > 0, 60000));
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // The condition is never true, so this only runs the looper for 200 ms to let the click's
        // work finish.
        AppStart.idleUntil(() -> false, 200);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logged out, the tab selection stays on tab 0 while the login screen is started.
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void backPressedTwiceExits() throws Exception {
        Activity main = AppStart.launch();
        SecurityManager before = System.getSecurityManager();
        int[] exitStatus = {-1};
        // `checkPermission` accepts every other permission check, so the test can later put the
        // old manager back. `checkExit` records the status and throws, so `System.exit` cannot end
        // the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // The first back press only shows the toast; status still -1 proves no exit was
            // attempted.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertEquals(-1, exitStatus[0]);
            try {
                // The second press calls exit, and the SecurityException from `checkExit`
                // propagates out of `dispatchKeyEvent`, skipping `fail`.
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                fail("no exit");
            } catch (SecurityException e) {
                assertEquals(0, exitStatus[0]);
            }
        } finally {
            // The previous manager is put back even when an assertion fails.
            System.setSecurityManager(before);
        }
    }
}
