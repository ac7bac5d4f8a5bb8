/*
 * One Robolectric test flips the day/night switch of the system settings screen to day and back to
 * night, and checks the colours of several screens that are all open at once, KNConstants.AppTheme
 * and the value stored for the next start. Main, trade and address screens are built before the
 * switch, so the check covers screens recoloured in place as well as a settings screen built
 * afterwards. The helpers compare view colours with the day or night resource colour, and the
 * address row is judged instead by its WCAG contrast against the colour behind it.
 */
package hk.evdero.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import hk.evdero.www.activitys.SelectAddrActivity;
import hk.evdero.www.activitys.SysSettingsActivity;
import hk.evdero.www.activitys.TradeActivity;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.stubs.AppStart;
import hk.evdero.www.stubs.server.StandIns;
import hk.evdero.www.tools.SPConfigUtils;

/** The day/night skin switch of the system settings recolours the screens and is kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void skinSwitchRecoloursScreensAndIsKept() throws Exception {
        Activity main = AppStart.launch();
        ListView rows = main.findViewById(R.id.lv_chart);
        // Waits, with idleUntil's default time limit, until the first row shows a price other than
        // "--".
        assertTrue(AppStart.idleUntil(() -> rows.getChildCount() > 0
                && !((TextView) rows.getChildAt(0).findViewById(R.id.tv_newestPrice)).getText().toString().equals("--")));
        // Built before the switch so that the switch must recolour a screen already open.
        Activity addresses = Robolectric.buildActivity(SelectAddrActivity.class).setup().get();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity trade = Robolectric.buildActivity(TradeActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.to_sysSettings).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SysSettingsActivity.class.getName(), next.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SysSettingsActivity.class, next).setup().get();
        assertSkin(settings, false);

        settings.findViewById(R.id.switchSkin).findViewById(R.id.leftText).performClick(); // 白天
        assertSkin(settings, true);
        assertScreens(main, trade, addresses, true);
        // Day is stored as 0 and night as 1, both in KNConstants.AppTheme and in kn_configs.
        assertEquals(0, KNConstants.AppTheme);
        assertEquals(0, SPConfigUtils.get(main, KNConstants.KEY_AppTheme, 1, "kn_configs")); // what KnApplication reads at start
        // a screen opened later comes up in the day skin, with the day side chosen
        Activity again = Robolectric.buildActivity(SysSettingsActivity.class, next).setup().get();
        assertSkin(again, true);
        // The chosen side of the skin switch shows white text.
        assertEquals(Color.WHITE, switchText(again, R.id.leftText).getCurrentTextColor());

        settings.findViewById(R.id.switchSkin).findViewById(R.id.rightText).performClick(); // 夜间
        assertSkin(settings, false);
        // The screen opened later also follows the switch back to night.
        assertSkin(again, false);
        assertScreens(main, trade, addresses, false);
        assertEquals(1, KNConstants.AppTheme);
        assertEquals(1, SPConfigUtils.get(main, KNConstants.KEY_AppTheme, 0, "kn_configs"));
    }

    /** The main screen's and the trade screen's window backgrounds, a watch-list row's texts, the trade screen's title bar and a readable market address row. */
    private static void assertScreens(Activity main, Activity trade, Activity addresses, boolean day) {
        assertEquals(color(main, day ? R.color.BackgroundDark_day : R.color.BackgroundDark), windowColor(main));
        assertEquals(color(trade, day ? R.color.BackgroundDark_day : R.color.BackgroundDark), windowColor(trade));
        TextView name = ((ListView) main.findViewById(R.id.lv_chart)).getChildAt(0).findViewById(R.id.tv_contractName);
        assertEquals(color(main, day ? R.color.marketListTextColor_day : R.color.marketListTextColor), name.getCurrentTextColor());
        TextView volume = ((View) name.getParent()).findViewById(R.id.tvVolume);
        assertEquals(name.getCurrentTextColor(), volume.getCurrentTextColor());
        TextView address = (TextView) ((ListView) addresses.findViewById(R.id.listview)).getChildAt(0);
        // 4.5 is the check here, not a fixed colour, so any readable pairing passes in either
        // skin.
        assertTrue(contrast(address.getCurrentTextColor(), behind(address)) >= 4.5);
        assertEquals(color(trade, day ? R.color.titleBackground_day : R.color.titleBackground), ((ColorDrawable) trade.findViewById(R.id.top_bar).getBackground()).getColor());
    }

    /** The colour behind the view: the first plain background of it or its parents, up to the window's. */
    private static int behind(View v) {
        // Climbs the parents until one has a ColorDrawable background, so some view above must
        // have a plain colour.
        while (!(v.getBackground() instanceof ColorDrawable))
            v = (View) v.getParent();
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** The contrast ratio of two colours, as WCAG counts it (4.5 is its minimum for text). */
    private static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        // For example, white (luminance 1) against black (0) gives 1.05 / 0.05 = 21, the largest
        // ratio possible.
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int c) {
        double l = 0;
        int[] rgb = {Color.red(c), Color.green(c), Color.blue(c)};
        double[] weight = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            // Each channel is linearised before weighting, e.g. 128 gives 0.502, then ((0.502 +
            // 0.055) / 1.055) ^ 2.4 ≈ 0.216.
            double s = rgb[i] / 255.0;
            l += weight[i] * (s <= 0.03928 ? s / 12.92 : Math.pow((s + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    private static int windowColor(Activity a) {
        return ((ColorDrawable) a.getWindow().getDecorView().getBackground()).getColor();
    }

    /** The window background, the title bar, its title and the unchosen side of the order-confirm switch show the day or the night colours. */
    private static void assertSkin(Activity a, boolean day) {
        assertEquals(color(a, day ? R.color.BackgroundDark_day : R.color.BackgroundDark), windowColor(a));
        // The title bar is the back button's parent and the title its second child, so this relies
        // on that layout order.
        ViewGroup titleBar = (ViewGroup) a.findViewById(R.id.img_back).getParent();
        TextView title = (TextView) titleBar.getChildAt(1);
        assertEquals(color(a, day ? R.color.titleBackground_day : R.color.titleBackground), ((ColorDrawable) titleBar.getBackground()).getColor());
        assertEquals(color(a, day ? R.color.TextColor1_day : R.color.TextColor1), title.getCurrentTextColor());
        TextView confirmOff = (TextView) a.findViewById(R.id.switch_confirm).findViewById(R.id.leftText);
        assertEquals(color(a, day ? R.color.FocusColor_day : R.color.FocusColor), confirmOff.getCurrentTextColor());
    }

    private static TextView switchText(Activity a, int side) {
        return (TextView) a.findViewById(R.id.switchSkin).findViewById(side);
    }

    private static int color(Activity a, int id) {
        return a.getResources().getColor(id);
    }
}
