package hk.evdero.www;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import hk.evdero.www.activitys.SysSettingsActivity;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.stubs.AppStart;
import hk.evdero.www.stubs.server.StandIns;
import hk.evdero.www.tools.SPConfigUtils;

/** Issue 4: the day/night skin switch of the system settings recolours the screens and is kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void skinSwitchRecoloursScreensAndIsKept() throws Exception {
        Activity main = AppStart.launch();
        main.findViewById(R.id.to_sysSettings).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SysSettingsActivity.class.getName(), next.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SysSettingsActivity.class, next).setup().get();
        assertSkin(settings, false);

        settings.findViewById(R.id.switchSkin).findViewById(R.id.leftText).performClick(); // 白天
        assertSkin(settings, true);
        assertEquals(0, KNConstants.AppTheme);
        assertEquals(0, SPConfigUtils.get(main, KNConstants.KEY_AppTheme, 1, "kn_configs")); // what KnApplication reads at start
        // a screen opened later comes up in the day skin, with the day side chosen
        Activity again = Robolectric.buildActivity(SysSettingsActivity.class, next).setup().get();
        assertSkin(again, true);
        assertEquals(Color.WHITE, switchText(again, R.id.leftText).getCurrentTextColor());

        settings.findViewById(R.id.switchSkin).findViewById(R.id.rightText).performClick(); // 夜间
        assertSkin(settings, false);
        assertSkin(again, false);
        assertEquals(1, KNConstants.AppTheme);
        assertEquals(1, SPConfigUtils.get(main, KNConstants.KEY_AppTheme, 0, "kn_configs"));
    }

    /** The title bar, its title and the unchosen side of the order-confirm switch show the day or the night colours. */
    private static void assertSkin(Activity a, boolean day) {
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
