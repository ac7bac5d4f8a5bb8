package hk.evdero.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import hk.evdero.www.activitys.AddFundActivity;
import hk.evdero.www.activitys.LoginActivity;
import hk.evdero.www.activitys.MainActivity;
import hk.evdero.www.activitys.QuestionActivity;
import hk.evdero.www.activitys.SelectCompanyActivity;
import hk.evdero.www.entity.KNConstants;
import hk.evdero.www.stubs.AppStart;
import hk.evdero.www.stubs.server.StandIns;
import hk.evdero.www.stubs.server.WebServer;
import hk.evdero.www.view.ConfirmSettlementDatePop;
import hk.evdero.www.view.RiskBookPopWindow;

/** Deposit, question page and version update through the app on the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * In the tests, serving NEWER with LEAST as the second value offers an optional update, and
     * serving NEWER for both values forces one.
     */
    private static final String NEWER = "1.0.0.2", LEAST = "1.0.0.0";

    @After
    public void stop() {
        StandIns.stop();
    }

    @Test
    public void depositOpensSignedPayPage() throws Exception {
        Activity fund = fromDrawer(R.id.addFund, AddFundActivity.class);
        // Both query values are built from account 10001: subAccountID is the account XORed and
        // Base64-encoded, and ciphertext is its uppercase MD5.
        assertEquals("http://pay.example/?subAccountID=" + xorBase64("10001") + "&ciphertext=" + md5Upper("10001"),
                browser().getDataString());
        // The screen ends itself once the page is handed to the browser.
        assertTrue(fund.isFinishing());
    }

    @Test
    public void questionPageOpensInBrowser() throws Exception {
        Activity question = fromDrawer(R.id.toQuestion, QuestionActivity.class);
        assertEquals("https://config.app.example:4001/opening/problem/question.html?subAccountID=" + xorBase64("10001"),
                browser().getDataString());
        assertTrue(question.isFinishing());
    }

    @Test
    public void configErrorShownInDialog() throws Exception {
        // The dialog text is expected to carry the status code that the configuration request
        // receives.
        WebServer.setConfigError(500);
        Activity fund = fromDrawer(R.id.addFund, AddFundActivity.class);
        assertTrue(AppStart.idleUntil(() -> "请求错误:500".equals(alertText()), 10000));
        // Drains every intent started so far, and none of them may open a browser.
        for (Intent i; (i = Shadows.shadowOf(fund).getNextStartedActivity()) != null; )
            assertNotEquals(Intent.ACTION_VIEW, i.getAction());
        assertFalse(fund.isFinishing());
    }

    /** The current version offers nothing; a newer one a minute later shows the optional update dialog. */
    @Test
    public void updateOfferedOnlyForNewerVersion() throws Exception {
        freshProcess();
        MainActivity main = (MainActivity) AppStart.launch();
        // A nonzero check time shows that the first version request was made.
        assertTrue(AppStart.idleUntil(() -> KNConstants.lastCheckAppVersionTime != 0, 30000));
        // Idles for two seconds with a condition that never holds, so that a late dialog would
        // have appeared before the check for none.
        AppStart.idleUntil(() -> false, 2000);
        assertTrue(updateDialogs().isEmpty());
        WebServer.setVersion(NEWER, LEAST);
        // Moves the last check back a minute, so that the once-per-minute limit lets the reconnect
        // ask again.
        KNConstants.lastCheckAppVersionTime -= 60000;
        homeAndBack(main);
        assertTrue(AppStart.idleUntil(() -> updateDialogs().size() == 1, 30000));
        assertEquals("修复已知问题，优化行情刷新", ((TextView) updateDialogs().get(0).findViewById(R.id.updateContent)).getText().toString());
    }

    /** A served version with only three parts offers no update, and the app keeps running. */
    @Test
    public void shortVersionOffersNothing() throws Exception {
        freshProcess();
        WebServer.setVersion("1.0.0", LEAST);
        AppStart.launch();
        assertTrue(AppStart.idleUntil(() -> KNConstants.lastCheckAppVersionTime != 0, 30000));
        AppStart.idleUntil(() -> false, 2000);
        assertTrue(updateDialogs().isEmpty());
    }

    /** A second market connect within a minute does not ask the version service again. */
    @Test
    public void versionAskedAtMostOncePerMinute() throws Exception {
        freshProcess();
        WebServer.setVersion(NEWER, LEAST);
        MainActivity main = (MainActivity) AppStart.launch();
        assertTrue(AppStart.idleUntil(() -> updateDialogs().size() == 1, 30000));
        homeAndBack(main);
        AppStart.idleUntil(() -> false, 2000);
        // The reconnect came within a minute, so the count of dialogs stays at the one shown at
        // launch.
        assertEquals(1, updateDialogs().size());
    }

    /** A forced update downloads the package with progress and hands it to the installer. */
    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        freshProcess();
        WebServer.setVersion(NEWER, NEWER);
        File apk = new File(Environment.getExternalStorageDirectory(), "eFortune.apk");
        // Gives the package at this path the app's own signature before the download runs.
        signedLikeApp(apk);
        AppStart.launch();
        // The download dialog is recognised by its progress text view.
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_progress) != null, 30000));
        Dialog download = ShadowDialog.getLatestDialog();
        // browser() matches any ACTION_VIEW intent, and here that intent goes to the installer.
        Intent install = browser();
        assertEquals("content://net.evdero.www.efortune.fileProvider/download/eFortune.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ProgressBar bar = download.findViewById(R.id.progressBar);
        // Progress equal to both the file length and the maximum means the whole file was counted
        // before the dialog closed.
        assertEquals(apk.length(), bar.getProgress());
        assertEquals(apk.length(), bar.getMax());
        assertFalse(download.isShowing());
    }

    /** Static state as a newly started app process has it: no version check yet, updates offered. */
    private static void freshProcess() {
        // Zero means no version check has run yet, so the first market connect asks at once.
        KNConstants.lastCheckAppVersionTime = 0;
        VersionUpdate.isUserSelectUpdate = true;
    }

    /** Launches the app, logs in with 10001 and opens the drawer item's screen. */
    private Activity fromDrawer(int item, Class<? extends Activity> cls) throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        // Login picks a server from this list, so the test waits until launch has filled it.
        assertTrue(AppStart.idleUntil(() -> !KNConstants.TradeServerlists.isEmpty(), 30000));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.open_bottom_board).performClick();
        // SelectCompanyActivity is never run; its result is delivered straight to the login
        // screen, carrying the first server.
        Intent pick = screen(SelectCompanyActivity.class);
        Shadows.shadowOf(login).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("serverInfo", (Parcelable) KNConstants.TradeServerlists.get(0)));
        ((EditText) login.findViewById(R.id.et_account)).setText("10001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The risk notice is confirmed at once after the tap.
        confirmPopup(RiskBookPopWindow.class);
        // The settlement popup may not appear at all, so the first wait ends when the login screen
        // finishes or when that popup has been confirmed; the next wait then requires the login
        // screen to finish.
        assertTrue(AppStart.idleUntil(() -> login.isFinishing() || confirmPopup(ConfirmSettlementDatePop.class), 30000));
        assertTrue(AppStart.idleUntil(login::isFinishing, 30000));
        main.findViewById(item).performClick();
        // The target screen is built from the intent that the drawer item started.
        return Robolectric.buildActivity(cls, screen(cls)).setup().get();
    }

    /** The next started Intent that matches (others, such as the permission request, pass by). */
    private static Intent started(Predicate<Intent> match) throws InterruptedException {
        // A one-element array lets the lambda hand its result back.
        Intent[] found = new Intent[1];
        assertTrue(AppStart.idleUntil(() -> {
            // Pops intents until one matches; each intent that does not match is discarded and
            // cannot be found by a later call.
            for (Intent i; found[0] == null && (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                found[0] = match.test(i) ? i : null;
            return found[0] != null;
        }, 30000));
        return found[0];
    }

    private static Intent screen(Class<?> cls) throws InterruptedException {
        // Matches by the component's class name, because the intents carry a component and not an
        // action.
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    private static Intent browser() throws InterruptedException {
        return started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
    }

    /** The user leaves the app and comes back: the market server is connected again. */
    private static void homeAndBack(Activity main) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Calls the lifecycle in the order Android uses when the user leaves and returns: pause,
        // stop, restart, start, resume.
        in.callActivityOnPause(main);
        in.callActivityOnStop(main);
        in.callActivityOnRestart(main);
        in.callActivityOnStart(main);
        in.callActivityOnResume(main);
    }

    /** The device: the app is signed, and the downloaded package at this path carries the same signature. */
    private static void signedLikeApp(File apk) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The same array serves as the installed app's signatures and as the archive's signatures,
        // so the two compare equal.
        Signature[] sig = {new Signature("0102030405")};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = sig;
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = sig;
        // The package manager reports this info for the archive at the file's path.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    /** Confirms the shown popup of this kind (the risk notice, the settlement statement). */
    private static boolean confirmPopup(Class<? extends PopupWindow> cls) {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns false for a popup of another kind or one already dismissed, so the method can be
        // polled inside idleUntil.
        if (!cls.isInstance(pop) || !pop.isShowing())
            return false;
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();
        return true;
    }

    private static List<Dialog> updateDialogs() {
        // The shown-dialogs list keeps every dialog shown during the test, so the count also
        // includes dialogs that were dismissed; an update dialog is recognised by its
        // updateContent view.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.updateContent) != null).collect(Collectors.toList());
    }

    private static String alertText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields null when no dialog exists or the latest one is no longer showing.
        TextView text = d == null || !d.isShowing() ? null : d.findViewById(R.id.text);
        return text == null ? null : text.getText().toString();
    }

    private static String xorBase64(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) (s.charAt(i) ^ "YOUR_XOR_KEY".charAt(i % 12));
        return Base64.getEncoder().encodeToString(b);
    }

    private static String md5Upper(String s) throws Exception {
        // Signum 1 keeps the digest positive, and %032X pads with zeros to 32 uppercase hex
        // digits, so a digest whose first byte is below 0x10 keeps its leading zero.
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    }
}
