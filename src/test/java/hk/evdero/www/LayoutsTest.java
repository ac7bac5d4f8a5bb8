/*
 * Inflates every layout file under src/main/res/layout in a BaseActivity. Each failure is
 * collected with its root cause, so one run lists all broken layouts. The test also checks that
 * every file in the folder was tried.
 */
package hk.evdero.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import hk.evdero.www.activitys.BaseActivity;

/** Every layout of the app inflates in an activity of the app's theme, with its custom views. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyAppLayoutInflates() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (Field f : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout", f.getName() + ".xml").exists())
                continue; // a support library's layout
            count++;
            int id = f.getInt(null);
            FrameLayout parent = new FrameLayout(activity);
            try {
                // A merge layout has no root of its own, so it must be inflated into a parent and
                // attached; the check is that it added children.
                if (isMerge(activity.getResources().getLayout(id))) {
                    inflater.inflate(id, parent, true);
                    assertTrue(parent.getChildCount() > 0);
                } else {
                    assertTrue(inflater.inflate(id, parent, false) != null);
                }
            } catch (Throwable t) {
                // Inflation errors arrive wrapped, so the deepest cause is found and appended
                // after the thrown one.
                Throwable c = t;
                while (c.getCause() != null) c = c.getCause();
                failures.add(f.getName() + ": " + t + (c != t ? " <- " + c : ""));
            }
        }
        // Counts the folder's files against the layouts tried, so a file without an R.layout field
        // fails the test.
        assertEquals(new File("src/main/res/layout").list().length, count);
        // Compared with the empty string so that the failure message lists every broken layout,
        // one per line.
        assertEquals("", String.join("\n", failures));
    }

    /**
     * Reads forward to the first start tag, the layout's root element, and tells whether it is
     * merge.
     */
    private static boolean isMerge(XmlResourceParser p) throws Exception {
        while (p.next() != XmlPullParser.START_TAG) ;
        return "merge".equals(p.getName());
    }
}
