/*
 * Tests MainActivity under Robolectric, with a MockWebServer answering the ad config request. Each
 * ad loader in the com.xiaomi packages answers later, by posting to the main looper. Before each
 * test, serveConfig starts the server and sets the ad.config.url system property, so the activity
 * that launch builds asks this server. launch also grabs the WebView and its JavaScript interface
 * named "AndroidWebView", whose methods the tests call as the page would. Waits go through
 * AppRun.idleUntil because the config answer and ad loads arrive as posted work. startAds accepts
 * both consent dialogs in order and waits until the reward, interstitial and feed ads have all
 * loaded.
 */
package game.zwjsdld.mi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the app, run from MainActivity with the ad config answered on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The page shown at start, and still shown when the config request fails or its answer lacks a
     * key.
     */
    private static final String LOAD = "file:///android_asset/web/load.html";
    /**
     * Shown behind the notice dialog, and straight away on a launch after both dialogs were
     * accepted.
     */
    private static final String LOGIN = "file:///android_asset/web/login.html";
    /**
     * Dialog titles that awaitDialog compares with the text of the dialog's alertTitle view.
     */
    private static final String AGREEMENT = "用户协议和隐私条款";
    private static final String NOTICE = "用户须知";

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and port.
     */
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;
    private WebView webView;
    private MainActivity.JsInterface page;

    @Before
    public void serveConfig() throws Exception {
        server.start();
        // Must be set before launch builds the activity, which sends its request during setup; the
        // path has no query, and the first test shows the activity adds appid=game.zwjsdld.mi.
        System.setProperty("ad.config.url", server.url("/mi_sev/game").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private void launch(String config) {
        // Queued before the activity exists so that the request made in onCreate gets this body;
        // each enqueue serves one request, so laterLaunchSkipsBothDialogs queues a second body for
        // its second activity.
        server.enqueue(new MockResponse().setBody(config));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        // Null if the activity registered nothing under that name; the first test asserts it is
        // set.
        page = (MainActivity.JsInterface) shadowOf(webView).getJavascriptInterface("AndroidWebView");
    }

    private static String config() throws Exception {
        // The same file AdConfigServer would answer for this appid, read relative to the working
        // directory, so tests must run from the project root.
        return new String(Files.readAllBytes(Paths.get("stubs/config/game.zwjsdld.mi.json")), UTF_8);
    }

    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Only the latest dialog is checked, so this wait fails if another dialog has opened over the
     * one with this title; on a timeout, the assertion message names the title.
     */
    private AlertDialog awaitDialog(String title) throws Exception {
        assertTrue("dialog " + title, AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(AppRun.title((AlertDialog) ShadowDialog.getLatestDialog()))));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the click so that the work the button posts has run before the test reads state.
     */
    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Reads the private LiveData field through reflection; its value stays null until an ad has
     * loaded into it.
     */
    private Object loadedAd(String name) {
        return ((MutableLiveData<?>) AppRun.field(activity, name)).getValue();
    }

    /** Launches with the stand-in's config, agrees to both dialogs and waits for every ad. */
    private void startAds() throws Exception {
        launch(config());
        click(awaitDialog(AGREEMENT), DialogInterface.BUTTON_POSITIVE);
        click(awaitDialog(NOTICE), DialogInterface.BUTTON_POSITIVE);
        // All three loads answer as posted work, so this wait ends only after each callback has
        // run.
        assertTrue(AppRun.idleUntil(() -> loadedAd("mRewardAd") != null
                && loadedAd("mInterstiAd") != null && loadedAd("mFeedAd") != null));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void startShowsTheLoadPageFullScreenAndAsksForTheConfig() throws Exception {
        launch(config());
        assertEquals(LOAD, loaded());
        assertNotNull(page);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        View decor = activity.getWindow().getDecorView();
        // Only these two bits are compared, so other UI flags the activity sets do not matter.
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        // Clearing the flags and then giving focus back shows that onWindowFocusChanged(true)
        // applies them again.
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        // takeRequest waits for the request, so this passes even if it is sent after setup
        // returns.
        assertEquals("/mi_sev/game?appid=game.zwjsdld.mi", server.takeRequest().getPath());
    }

    @Test
    public void configAnswerSetsTheAdIdsAndStartsTheConsentChain() throws Exception {
        launch(config());
        awaitDialog(AGREEMENT);
        // These are the ids in the config file, copied into the activity's fields once the answer
        // is parsed.
        assertEquals("banner-1", AppRun.field(activity, "AD_BANNER_ID"));
        assertEquals("reward-1", AppRun.field(activity, "AD_REWARD_ID"));
        assertEquals("interstitial-1", AppRun.field(activity, "Interstitial_ID"));
        assertEquals("feed-1", AppRun.field(activity, "FEED_POS_ID_1"));
    }

    @Test
    public void agreementDialogSitsAtTheBottomAndStoresItsFlag() throws Exception {
        launch(config());
        AlertDialog dialog = awaitDialog(AGREEMENT);
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        // The dialog's window is as wide as the display.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(),
                dialog.getWindow().getAttributes().width);
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.getSharedPreferences("agreement_file", Context.MODE_PRIVATE)
                .getBoolean("agreement_key", false));
        awaitDialog(NOTICE);
    }

    @Test
    public void noticeDialogStoresItsFlagWithTheLoginPageBehind() throws Exception {
        launch(config());
        click(awaitDialog(AGREEMENT), DialogInterface.BUTTON_POSITIVE);
        AlertDialog notice = awaitDialog(NOTICE);
        assertEquals(LOGIN, loaded());
        assertFalse(shadowOf(notice).isCancelable());
        click(notice, DialogInterface.BUTTON_POSITIVE);
        assertFalse(notice.isShowing());
        assertTrue(activity.getSharedPreferences("privacy_file", Context.MODE_PRIVATE)
                .getBoolean("privacy_key", false));
    }

    @Test
    public void adSdkStartLoadsEveryAdWithTheConfigIds() throws Exception {
        startAds();
        // Some permission request was made by the time the ads loaded.
        assertTrue(shadowOf(activity).getLastRequestedPermission() != null);
        // The first log under this tag comes from MiMoNewSdk.init and carries the text that the
        // activity passed to it.
        assertTrue(ShadowLog.getLogsForTag("MiMoNewSdk").get(0).msg.contains("文字游戏"));
        ViewGroup banner = (ViewGroup) view(R.id.mBannerContainer);
        // The banner has already rendered its text view as child 0, but the container stays hidden
        // until the page asks for it.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("广告 banner-1", ((TextView) banner.getChildAt(0)).getText().toString());
        assertEquals("立即查看", ((TextView) view(R.id.view_ad_cta)).getText().toString());
        // The logo comes from the feed ad's getAdLogo bitmap, so it shows as a BitmapDrawable.
        assertTrue(((ImageView) view(R.id.view_ad_logo)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, view(R.id.view_large_image).getVisibility());
    }

    @Test
    public void loginCodeZeroLoadsTheGame() throws Exception {
        startAds();
        assertEquals(LOGIN, loaded());
        page.startLogin();
        // The wait allows for steps posted between startLogin and the game page being loaded.
        assertTrue(AppRun.idleUntil(() -> "file:///android_asset/web/gameIndex3.html".equals(loaded())));
    }

    @Test
    public void bannerShowsWithItsCloseButtonWhichHidesBoth() throws Exception {
        startAds();
        page.showBannerAd("b01");
        idle();
        assertEquals(View.VISIBLE, view(R.id.mBannerContainer).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_close_banner).getVisibility());
        view(R.id.btn_close_banner).performClick();
        idle();
        assertEquals(View.GONE, view(R.id.mBannerContainer).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_close_banner).getVisibility());
    }

    @Test
    public void bannerAnswerWithNoAdShowsNothing() throws Exception {
        // The banner load reads and clears this flag, so it must be set before startAds, and it
        // holds for that one load only.
        MMAdBanner.nextEmpty = true;
        startAds();
        assertEquals(0, ((ViewGroup) view(R.id.mBannerContainer)).getChildCount());
    }

    @Test
    public void bannerLoadErrorTriesAgainAfterAPause() throws Exception {
        // The error is cleared by the failing load, so the retry that follows gets a banner.
        MMAdBanner.nextError = new MMAdError(-1);
        startAds();
        ViewGroup banner = (ViewGroup) view(R.id.mBannerContainer);
        assertEquals(0, banner.getChildCount());
        // Advancing the paused main looper by 30 seconds runs the delayed retry; its load answers
        // with one banner, giving one child view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void interstitialShowsAndTheNextOneLoads() throws Exception {
        startAds();
        Object shown = loadedAd("mInterstiAd");
        page.showIntersAd("i01");
        // Comparing identity shows that a fresh ad replaced the one just shown. The interstitial's
        // showAd calls onAdShown and then onAdClosed right away.
        assertTrue(AppRun.idleUntil(() -> loadedAd("mInterstiAd") != shown));
    }

    @Test
    public void rewardVideoTellsThePageItFinishedOrWasSkipped() throws Exception {
        startAds();
        MMRewardVideoAd ad = (MMRewardVideoAd) loadedAd("mRewardAd");
        page.showVideoAd("v01");
        idle();
        assertEquals("视频已观看完毕", ShadowToast.getTextOfLatestToast());
        // The activity reaches the page through loadUrl with a javascript: URL, which the shadow
        // records as the last loaded URL.
        assertEquals("javascript:videoAdFinished()", loaded());
        // The watched ad is replaced by a fresh load, but its listener is still kept on the old
        // object.
        assertTrue(AppRun.idleUntil(() -> loadedAd("mRewardAd") != ad));

        ((MMRewardVideoAd.RewardVideoAdInteractionListener) AppRun.field(ad, "listener"))
                .onAdVideoSkipped(ad);
        // The skip is fired on the replaced ad, so the activity still reacts to callbacks from an
        // ad it no longer holds.
        idle();
        assertEquals("您没有完成视频观看", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:videoAdCancel()", loaded());
    }

    @Test
    public void feedShowsClosesAndAClickRendersTheNextAd() throws Exception {
        startAds();
        View feed = view(R.id.view_ad_container);
        page.showSysSelfRenderLargeAd("f01");
        idle();
        assertEquals(View.VISIBLE, feed.getVisibility());
        view(R.id.btn_close_feed).performClick();
        // No idle is needed here, because the close click hides the feed at once.
        assertEquals(View.GONE, feed.getVisibility());

        page.showSysSelfRenderLargeAd("f01");
        idle();
        Object clicked = loadedAd("mFeedAd");
        // view_ad_view is one of the click views registered on the feed ad, so clicking it calls
        // onAdClicked, which hides the feed and loads another ad.
        view(R.id.view_ad_view).performClick();
        assertEquals(View.GONE, feed.getVisibility());
        assertTrue(AppRun.idleUntil(() -> loadedAd("mFeedAd") != clicked));
    }

    @Test
    public void feedErrorWithATextMessageRendersTheNextAd() throws Exception {
        startAds();
        MMFeedAd ad = (MMFeedAd) loadedAd("mFeedAd");
        MMAdError error = new MMAdError(0);
        // MMAdError stores the code as text, "0"; this replaces it with a message that is not a
        // number.
        error.errorMessage = "no fill";
        ((MMFeedAd.FeedAdInteractionListener) AppRun.field(ad, "listener")).onAdError(ad, error);
        assertTrue(AppRun.idleUntil(() -> loadedAd("mFeedAd") != ad));
    }

    @Test
    public void toastShowsThePageText() throws Exception {
        launch(config());
        page.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyConfirmedByThePlatformEndsTheProcess() throws Exception {
        launch(config());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Pressing back ends with the activity killing its own process after a confirmation; the
        // wait gives the posted steps time to run.
        assertTrue(AppRun.idleUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid())));
    }

    @Test
    public void firstMatchingPositionDecides() throws Exception {
        // Tracing the banner entries: never has value 0 and gives false; always has 100 and gives
        // true; the first twice entry has 0, so it gives false despite the later 100; unknown has
        // no entry. feedLargeImg has no pos list, and there is no video key at all, so both give
        // false.
        launch("{\"banner\": {\"id\": \"b\", \"pos\": [{\"id\": \"never\", \"value\": 0},"
                + " {\"id\": \"always\", \"value\": 100}, {\"id\": \"twice\", \"value\": 0},"
                + " {\"id\": \"twice\", \"value\": 100}]}, \"reward\": {\"id\": \"r\", \"pos\": []},"
                + " \"interstitial\": {\"id\": \"i\", \"pos\": []}, \"feedLargeImg\": {\"id\": \"f\"}}");
        awaitDialog(AGREEMENT);
        assertFalse(activity.checkAdPosition("banner", "never"));
        assertTrue(activity.checkAdPosition("banner", "always"));
        assertFalse(activity.checkAdPosition("banner", "twice"));
        assertFalse(activity.checkAdPosition("banner", "unknown"));
        assertFalse(activity.checkAdPosition("feedLargeImg", "always"));
        assertFalse(activity.checkAdPosition("video", "always"));
    }

    @Test
    public void failedRequestLeavesTheLoadPageAndNoAdShows() throws Exception {
        // With the server down the request fails, the activity logs under TAG, and no ad ever
        // loads.
        server.shutdown();
        launch(config());
        assertTrue(AppRun.idleUntil(() -> !ShadowLog.getLogsForTag(MainActivity.TAG).isEmpty()));
        page.showBannerAd("b01");
        page.showIntersAd("i01");
        page.showVideoAd("v01");
        page.showSysSelfRenderLargeAd("f01");
        idle();
        // Each show call returns without any visible effect, because no ad was loaded.
        assertEquals(View.GONE, view(R.id.mBannerContainer).getVisibility());
        assertEquals(View.GONE, view(R.id.view_ad_container).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LOAD, loaded());
    }

    @Test
    public void answerLackingAKeyLeavesTheLoadPage() throws Exception {
        launch("{\"banner\": {\"id\": \"b\", \"pos\": []}}");
        // adsenseDefine is set once the answer has been parsed. The sleep and idle let any work
        // posted after that run, so the check below sees that no dialog followed for an answer
        // missing reward, interstitial and feedLargeImg.
        assertTrue(AppRun.idleUntil(() -> AppRun.field(activity, "adsenseDefine") != null));
        Thread.sleep(200);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LOAD, loaded());
    }

    @Test
    public void laterLaunchSkipsBothDialogs() throws Exception {
        startAds();
        // The first launch accepted both dialogs; their flags stay in shared preferences within
        // this test.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        launch(config());
        assertTrue(AppRun.idleUntil(() -> LOGIN.equals(loaded())));
        // The second activity opened no dialog, so the latest is still the first launch's notice.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }
}
