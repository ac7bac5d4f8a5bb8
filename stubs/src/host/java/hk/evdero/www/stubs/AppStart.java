package hk.evdero.www.stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.service.SocketService;
import hk.evdero.www.stubs.server.StandIns;

/**
 * The start command of the README (not a test): starts the stand-in servers, opens the app from the
 * manifest's launcher as a user would, runs the main looper until the broker lists and the first
 * quotes have come, prints the texts that the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Launches the manifest's launcher activity, as Android would. Robolectric does not create a
     * service for bindService, so the host creates SocketService and hands its binder to the binding.
     */
    public static Activity launch() throws Exception {
        return launcher().get();
    }

    /** As launch(), giving the launched activity's controller (to drive its lifecycle). */
    public static ActivityController<? extends Activity> launcher() throws Exception {
        return launcher(null);
    }

    /** As launcher(), from the launcher entry of the named activity (null: the first, the main screen). */
    public static ActivityController<? extends Activity> launcher(String activity) throws Exception {
        // Robolectric calls no @Resetter of a shadow from robolectric.properties: the chart library starts empty, as in a new process
        ShadowKNChartApi.reset();
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, SocketService.class);
        SocketService service = Robolectric.buildService(SocketService.class, bind).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        ActivityInfo info = found.get(0).activityInfo;
        for (ResolveInfo r : found)
            if (r.activityInfo.name.equals(activity))
                info = r.activityInfo;
        main.setClassName(info.packageName, info.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
        return Robolectric.buildActivity(cls, main).setup();
    }

    /**
     * Runs the main looper, its clock moving on as the time passes (so delayed messages run), until
     * the condition holds or the time runs out.
     */
    public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean())
                return true;
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        return idleUntil(done, 10000);
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect()))
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log"))
            org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity activity = launch();
        boolean ready = idleUntil(() -> !KNConstants.TradeServerlists.isEmpty() && !KNConstants.mapMarketDatas.isEmpty(), 60000);
        idleUntil(() -> false, 1500);
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + (ready ? "" : " (no quotes yet)") + ":");
        for (String text : visibleTexts(root))
            System.out.println("  " + text);
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + png.getAbsolutePath());
        StandIns.stop();
    }
}
