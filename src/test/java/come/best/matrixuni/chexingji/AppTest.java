/*
 * Drives the app under Robolectric against a MockWebServer. setUp resets the AppUtils singleton
 * and points OkUtil at the server. Each test queues replies in the order the app will request
 * them, then acts through MainActivity, MyUniModule or UpdateDialogActivity. Replies reach
 * callbacks through the main looper, so waitFor idles it while polling.
 */
package come.best.matrixuni.chexingji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.example.myunimodule.MyUniModule;
import com.king.app.updater.service.DownloadService;
import com.umeng.commonsdk.UMConfigure;

import come.best.matrixuni.chexingji.activity.UpdateDialogActivity;
import come.best.matrixuni.chexingji.common.utils.AppUtils;
import come.best.matrixuni.chexingji.common.utils.CustomUpdateParser;
import come.best.matrixuni.tuoche.common.http.OkUtil;
import come.best.matrixuni.tuoche.common.utils.SpUtil;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.uniapp.common.UniModule.UniSDKInstance;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final MockWebServer server = new MockWebServer();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Clears AppUtils's private static instance by reflection so that no state from an earlier
        // test survives; renaming that field breaks every test here.
        Field instance = AppUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // server.url("") ends in a slash, which is cut because OkUtil appends paths that already
        // begin with one, such as /api/appMatrixUpgrade/latest.
        OkUtil.baseUrl = server.url("").toString().replaceAll("/$", "");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, roughly 10 seconds. A timeout returns quietly, so the asserts
        // that follow report it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static IUniMP running() {
        return DCUniMPSDK.getInstance().getRunningUniMP();
    }

    /** A later start. */
    private MainActivity start() {
        // A non-empty isFirstWgt before launch is what makes this a later start;
        // firstStartOpensTheServersWgt leaves it unset.
        SpUtil.getInstance().setStringValue("isFirstWgt", "1");
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Bound to the launcher, as the uni runtime binds it. */
    private MyUniModule module() {
        MyUniModule module = new MyUniModule();
        // Reuses the test's activity if there is one, else builds it through start(), which also
        // sets isFirstWgt.
        module.mUniSDKInstance = new UniSDKInstance(main == null ? start() : main);
        return module;
    }

    private MockResponse latest(int apkCode, int wgtCode, int forceUpdate) {
        // Single quotes work because Gson parses leniently here. Both download URLs point back at
        // this server, so a follow-up download also comes from its queue. upgradeLog and
        // versionName are absent and read as null.
        return new MockResponse().setBody("{'data':{'androidDownload':'" + server.url("/app.apk") + "','wgtDownload':'"
                + server.url("/new.wgt") + "','wgtAppId':'__UNI__CHEXINGJI','androidVersionNum':" + apkCode
                + ",'wgtVersionNum':" + wgtCode + ",'forceUpdate':" + forceUpdate + "}}");
    }

    private static MockResponse wgt() throws Exception {
        // Read relative to the working directory, so the tests must run where stubs/server
        // resolves.
        return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/server/__UNI__CHEXINGJI.wgt"))));
    }

    /** The dialog intent that checkUpgrade starts, or null on noUpdate. */
    private Intent checkUpgrade(MockResponse latest) throws Exception {
        server.enqueue(latest);
        module().checkUpgrade(3);
        Intent[] started = new Intent[1];
        // Ends at the first started activity or at a matrixuni log with exactly that message,
        // which the helper treats as noUpdate. The activity is kept in a one-slot array because
        // lambdas capture only effectively final locals.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                || ShadowLog.getLogsForTag("matrixuni").stream().anyMatch(log -> log.msg.equals("无更新")));
        // Clearing the log stops a message from this call from ending the next call's wait at
        // once.
        ShadowLog.reset();
        return started[0];
    }

    private UpdateDialogActivity dialog(int apkCode, int forceUpdate) throws Exception {
        // Fixes the wgt at 101, so, as checkUpgradeOffersWhatIsNewer shows, apkCode 1 gives the
        // wgt-only dialog and 2 the combined one.
        Intent intent = checkUpgrade(latest(apkCode, 101, forceUpdate));
        return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
    }

    @Test
    public void firstStartOpensTheServersWgt() throws Exception {
        // Queued in request order: the version JSON first, then the wgt file fetched from
        // wgtDownload.
        server.enqueue(latest(1, 101, 1));
        server.enqueue(wgt());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> running() != null);

        assertEquals("__UNI__CHEXINGJI", running().appid);
        // Double quotes are turned into single ones so the expected JSON needs no escaping.
        assertEquals("{'isAppFirst':'1','currentAppVersion':'1.0.0','appMarketSource':'','isLocationPermission':'0'}",
                running().configuration.extraData.toString().replace('"', '\''));
        assertEquals(View.GONE, main.findViewById(R.id.start_bg).getVisibility());
    }

    @Test
    public void laterStartOpensTheSavedWgtWithoutARequest() {
        UniMPReleaseConfiguration wgt = new UniMPReleaseConfiguration();
        wgt.wgtPath = "stubs/server/__UNI__CHEXINGJI.wgt";
        // Puts the bundled wgt in its run path and records its appid as saveWgtPath before
        // start(), so a request count of 0 shows the launch used it directly.
        DCUniMPSDK.getInstance().releaseWgtToRunPath("__UNI__CHEXINGJI", wgt, (code, data) -> { });
        SpUtil.getInstance().setStringValue("saveWgtPath", "__UNI__CHEXINGJI");
        start();
        assertEquals("__UNI__CHEXINGJI", running().appid);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void unreachableServerOpensTheBundledWgt() throws Exception {
        // With the server down the version request fails, and the test expects the placeholder
        // appid of the wgt bundled with the app.
        server.shutdown();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> running() != null);
        assertEquals("__UNI__APPID_PLACEHOLDER", running().appid);
    }

    @Test
    public void checkUpgradeOffersWhatIsNewer() throws Exception {
        // The cases fit an installed apk code of 1 and wgt code of 100: (1,101) gives type 2,
        // (2,101) type 0, (2,100) type 1 and (1,100) no dialog, as in UpdateUtils.
        Intent intent = checkUpgrade(latest(1, 101, 1));
        assertEquals(UpdateDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("forceUpdate", -1));
        assertEquals(2, intent.getIntExtra("updateType", -1));
        assertEquals("__UNI__CHEXINGJI.wgt", intent.getStringExtra("wgtName"));
        // takeRequest returns the earliest request, the one from the first checkUpgrade; tag=3 is
        // the argument the helper passes.
        assertEquals("/api/appMatrixUpgrade/latest?tag=3", server.takeRequest().getPath());
        assertEquals(0, checkUpgrade(latest(2, 101, 1)).getIntExtra("updateType", -1));
        assertEquals(1, checkUpgrade(latest(2, 100, 1)).getIntExtra("updateType", -1));
        assertNull(checkUpgrade(latest(1, 100, 1)));
        assertNull(checkUpgrade(new MockResponse().setResponseCode(500)));
    }

    @Test
    public void wgtUpdateReopensTheMiniProgram() throws Exception {
        UpdateDialogActivity dialog = dialog(1, 1);
        // Queued only now because the dialog helper already used the version reply; clicking
        // update fetches this wgt.
        server.enqueue(wgt());
        dialog.findViewById(R.id.btn_update).performClick();
        waitFor(() -> "__UNI__CHEXINGJI".equals(running().appid));
        assertEquals("__UNI__CHEXINGJI", running().appid);
        assertFalse(main.isFinishing());
    }

    @Test
    public void apkUpdateDownloadsAndInstalls() throws Exception {
        UpdateDialogActivity dialog = dialog(2, 1);
        server.enqueue(new MockResponse().setBody("apk"));
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // Hands bindService for DownloadService a real service's binder, so the apk download can
        // run there.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        dialog.findViewById(R.id.btn_update).performClick();
        waitFor(dialog::isFinishing);

        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        assertEquals("", SpUtil.getInstance().getStringValue("isFirstWgt"));
    }

    @Test
    public void cancelTellsTheMiniProgramUnlessForced() throws Exception {
        UpdateDialogActivity dialog = dialog(1, 1);
        dialog.findViewById(R.id.btn_cancel).performClick();
        // The dismissal is expected to reach the running mini program as one upgradeDismissed
        // event.
        assertEquals("[upgradeDismissed=1]", running().events.toString());
        assertTrue(dialog.isFinishing());
        assertEquals(View.GONE, dialog(1, 2).findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void gotoMarketOpensTheStoreOrTheApp() {
        module().gotoMarket("");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_APP_MARKET));

        // Naming this app's own package is expected to relaunch MainActivity instead of opening a
        // store.
        module().gotoMarket(app.getPackageName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).grantPermissions("com.android.permission.GET_INSTALLED_APPS");
        // The recorded installer is expected to become the store intent's package, as MarketUtils
        // does with getAppMarketSource.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.bbk.appstore");
        module().gotoMarket("com.example.other");
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.other", intent.getDataString());
        assertEquals("com.bbk.appstore", intent.getPackage());
    }

    @Test
    public void gotoWxMiniProgramReachesTheWeChatSdk() {
        module().gotoWxMiniProgram("wx123", "gh_1", "pages/index");
        // Only checks that the call reached the WeChat SDK, using the second log under that SDK's
        // tag.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").get(1).msg.startsWith("sendReq failed"));
    }

    @Test
    public void exitAppFinishesTheApp() {
        module().exitApp();
        assertTrue(main.isFinishing());
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void closingTheMiniProgramExitsTheApp() {
        start();
        // Closing the mini program is expected to finish the launcher too.
        running().closeUniMP();
        assertTrue(main.isFinishing());
    }

    @Test
    public void acceptAgreementInitializesUmeng() throws Exception {
        module().acceptAgreement();
        // Umeng setup may complete after the call returns, so the wait polls its app key.
        waitFor(() -> UMConfigure.sAppkey != null);
        assertEquals("UMENG_APPKEY_PLACEHOLDER", UMConfigure.sAppkey);
        assertEquals("vivo", UMConfigure.sChannel);
        assertEquals("1", SpUtil.getInstance().getStringValue("isFirstWgt"));
        // After acceptance, opening the mini program again is expected to pass isAppFirst "0"
        // rather than the "1" of a first start.
        AppUtils.getAppUtils().openUniMp(main, "__UNI__APPID_PLACEHOLDER");
        assertEquals("0", running().configuration.extraData.getString("isAppFirst"));
    }

    @Test
    public void initWgtFirstMarksTheWgtInstalled() {
        start();
        // Cleared after start() set it, so the value 1 can come only from initWgtFirst.
        SpUtil.getInstance().setStringValue("isFirstWgt", "");
        module().initWgtFirst();
        assertEquals("1", SpUtil.getInstance().getStringValue("isFirstWgt"));
    }

    @Test
    public void locationPermissionFollowsTheGrant() {
        // Both answers are strings that are expected to be opposites and to flip once
        // ACCESS_FINE_LOCATION is granted.
        assertEquals("1", module().refuseLocationPermission());
        assertEquals("0", module().hasLocationPermission());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("0", module().refuseLocationPermission());
        assertEquals("1", module().hasLocationPermission());
    }

    @Test
    public void updateJsonBecomesAnEntity() throws Exception {
        CustomUpdateParser parser = new CustomUpdateParser(app);
        // forceUpdate "2" is expected to mean forced, and a body without data to parse to null.
        assertTrue(parser.parseJson("{'data':{'forceUpdate':'2','versionCode':'7'}}").isForce());
        assertNull(parser.parseJson("{'code':404}"));
    }
}
