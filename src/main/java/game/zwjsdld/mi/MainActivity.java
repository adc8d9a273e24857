/*
 * Runs a game built from bundled web pages inside a WebView and manages the login, consent and ad
 * flow around it. onCreate hides the ad views, sets up the WebView with a JavaScript bridge and
 * requests an ad configuration keyed by the package name. When that request succeeds, the ad ids
 * are stored and the main thread runs an agreement dialog, then a notice dialog, then the ad SDK
 * init, which loads banner, reward video, interstitial and feed ads. Page JavaScript asks for ads
 * through JsInterface. Each request is posted to the main thread and shown only if the ad is
 * loaded and a percentage roll from the fetched configuration passes. Reward outcomes go back to
 * the page as javascript: URLs.
 */
package game.zwjsdld.mi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.android.material.snackbar.Snackbar;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity holds the WebView, every ad loader and the ad views, and its fields carry state
 * between the network callback, the dialogs and the JavaScript bridge.
 */
public class MainActivity extends AppCompatActivity {

    public static final String TAG = "MainActivity";

    /**
     * Holds whichever preference file was opened last; each dialog's agree handler writes through
     * it before the next step reopens it, so each flag lands in its own file.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Parsed ad configuration, null until the request succeeds; it should have "banner", "reward",
     * "interstitial" and "feedLargeImg" objects, each with an "id" and a "pos" array of {id,
     * value} entries read by checkAdPosition.
     */
    private JSONObject adsenseDefine;

    /**
     * Passed unchanged as the app id to MiMoNewSdk.init; the ad ids below stay empty until
     * loadAdsenseData fills them, and the loaders read them at the moment they are built.
     */
    private static String APP_ID = "YOUR_APP_ID";
    //Banner广告ID
    private static String AD_BANNER_ID = "";
    //激励视频广告ID
    private static String AD_REWARD_ID = "";
    //插屏广告ID
    private static String Interstitial_ID = "";
    //下方原生1号位
    private static String FEED_POS_ID_1 = "";


    private MMAdBanner mAdBanner;

    private WebView myWebView;

    private JsInterface webJsInterface;

    private ViewGroup mBannerContainer;

    private Button btnCloseBanner;

    /**
     * Last banner delivered by a load; it is not cleared when a later load returns an empty list.
     */
    private MMBannerAd mBannerAd;

    private MMAdRewardVideo mAdRewardVideo;

    /**
     * Drives both the debug and staging switches of the mediation SDK config.
     */
    private Boolean useDebugAd = false;


    /**
     * setValue on these LiveData holders must run on the main thread, so the SDK load callbacks
     * that write them have to arrive there.
     */
    private MutableLiveData<MMRewardVideoAd> mRewardAd = new MutableLiveData<>();
    /**
     * Shared error slot written by the reward, interstitial and feed loaders; each write replaces
     * the previous error.
     */
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();

    private MMAdFullScreenInterstitial mVerFullScreenInterstitialAd;

    private MutableLiveData<MMFullScreenInterstitialAd> mInterstiAd = new MutableLiveData<>();

    private MMAdFeed mmAdFeed;

    private ViewGroup mAdViewContainer;
    private ViewGroup mAdContent;
    private TextView mCTAView;
    private ViewGroup mDownloadLayout;
    /**
     * Feed ad last delivered; renderFeedAd draws it into the views above as soon as it arrives.
     */
    private MutableLiveData<MMFeedAd> mFeedAd = new MutableLiveData<>();

    private Button btnCloseFeed;

    /**
     * Counts clicks on the feed ad between resets in renderFeedAd.
     */
    private int feedClickCount = 0;


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_main);
        hiddenBottomLine();
        mAdViewContainer = findViewById(R.id.view_ad_container);
        // The feed container, its download layout, the banner container and its close button all
        // start hidden; the show methods make them visible only when the page asks and the
        // percentage roll passes.
        mAdViewContainer.setVisibility(View.GONE);
        mAdContent = findViewById(R.id.view_ad_view);
        mCTAView = findViewById(R.id.view_ad_cta);
        mDownloadLayout = findViewById(R.id.view_ad_download_layout);
        btnCloseFeed = findViewById(R.id.btn_close_feed);

        mDownloadLayout.setVisibility(View.GONE);

        mBannerContainer = findViewById(R.id.mBannerContainer);
        mBannerContainer.setVisibility(View.GONE);

        btnCloseBanner = findViewById(R.id.btn_close_banner);
        btnCloseBanner.setVisibility(View.GONE);

        btnCloseBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // random is 0..99, so values 50..99 give about even odds of asking for
                // interstitial position "i04", which still needs a loaded ad and its own roll; the
                // banner is hidden in either case.
                int random = (int) (Math.random() * 100);
                if (random >= 50){
                    showIntersAdView("i04");
                }
                mBannerContainer.setVisibility(View.GONE);
                btnCloseBanner.setVisibility(View.GONE);

            }
        });

        // Lets desktop Chrome DevTools inspect the pages running in this WebView.
        WebView.setWebContentsDebuggingEnabled(true);

        myWebView = findViewById(R.id.webView);

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//缓存定义

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //如果方法没有实现，反射会导致崩溃，这里获取WebSettings的实际类
            Class clazz = myWebView.getSettings().getClass();
            try {
                //反射WebSettings类的"setAllowUniversalAccessFromFileURLs"方法
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if(method != null) {
                    method.invoke(myWebView.getSettings(), true);
                }
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }catch(NoSuchMethodException e){
                e.printStackTrace();
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }catch(InvocationTargetException e){
                e.printStackTrace();
            }
        }

        // Only methods annotated with @JavascriptInterface are visible to page script as
        // window.AndroidWebView; videoAdFinished and videoAdCancel are called from Java only.
        webJsInterface = new JsInterface();
        myWebView.addJavascriptInterface(webJsInterface, "AndroidWebView");

        // load.html stays on screen until the configuration request and both dialogs have
        // finished.
        myWebView.loadUrl("file:///android_asset/web/load.html");

        // The rest of startup hangs off this request: on failure only a log line is written, so
        // neither the dialogs, nor the SDK init, nor the login page is reached.
        loadAdsenseData();
    }

    //移除底部虚拟按键
    protected void hiddenBottomLine() {
        // Lays content out under hidden system bars; IMMERSIVE_STICKY lets a swipe reveal the bars
        // for a moment before they hide again by themselves.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        // On Android P and later the window may draw into the display cutout along the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

    }

    //重新获取焦点时再次移除底部虚拟按键
    @Override
    public void  onWindowFocusChanged(boolean hasFocus) {
        // The system can clear these flags while the window lacks focus, for example under a
        // dialog, so they are set again on regaining it; the cutout mode is not touched here.
        super .onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    //获取自身包名
    private String getAppPackName(){
        // Returns "ERROR" only if the package manager cannot find this app's own package, and that
        // string then becomes the appid query value.
        PackageManager packageManager = getPackageManager();
        String package_name = "ERROR";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Logs the whole PackageInfo under the literal tag "TAG", not the class TAG constant.
            MLog.d("TAG", "自身包名为：" + packageInfo);
            package_name = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return package_name;
    }


    //加载广告策略
    protected void loadAdsenseData() {

        String package_name = getAppPackName();

        // A system property "ad.config.url" overrides the default endpoint; the package name is
        // appended as the appid query parameter without URL encoding.
        String url = System.getProperty("ad.config.url", "https://ad-config.example/mi_sev/game") + "?appid=" + package_name;

        OkHttpClient okHttpClient = new OkHttpClient();

        //2.建立携带访问地址的请求对象
        Request request = new Request.Builder().url(url).build();

        //3.建立准备要执行的Call对象
        Call call = okHttpClient.newCall(request);

        //4.发起请求
        call.enqueue(new Callback() {
            //失败触发该回调
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.d(TAG, "异步请求失败" + e.toString());
            }

            //成功触发该回调
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String resultString = null;

                try {

                    // string() reads and closes the body; a non-2xx reply still arrives here, and
                    // a body that is not JSON makes the constructor throw into the catch below.
                    resultString = response.body().string();

                    //转成json
                    JSONObject jsonObject = new JSONObject(resultString);
                    // The object is stored before the ids are read, so if a later key is missing,
                    // adsenseDefine is set, the ids after the missing one keep their old values,
                    // and the agreement page is never loaded.
                    adsenseDefine = jsonObject;

                    AD_BANNER_ID = adsenseDefine.getJSONObject("banner").getString("id");
                    AD_REWARD_ID = adsenseDefine.getJSONObject("reward").getString("id");
                    Interstitial_ID = adsenseDefine.getJSONObject("interstitial").getString("id");
                    FEED_POS_ID_1 = adsenseDefine.getJSONObject("feedLargeImg").getString("id");

                    // Dialogs and the WebView must be used on the main thread; posting to the
                    // WebView's queue moves the next step there.
                    myWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadAgreementPage();
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Agreement acceptance has its own preference file, separate from the notice acceptance under
     * PRIVACY_FILE.
     */
    private static final String AGREEMENT_FILE = "agreement_file";

    private static final String AGREEMENT_KEY = "agreement_key";

    /**
     * Shows the agreement dialog until it has been accepted once; after that the persisted flag
     * sends every launch straight to loadLoginPage.
     */
    protected void loadAgreementPage() {
        mSharedPreferences = getSharedPreferences(AGREEMENT_FILE,
                Context.MODE_PRIVATE);
        boolean value = mSharedPreferences.getBoolean(AGREEMENT_KEY, false);
        if (!value) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("用户协议和隐私条款");
            StringBuilder text = new StringBuilder();
            text.append("（1）本游戏适用于年满8周岁及以上的用户，建议未成年人在家长监护下使用本游戏产品。\n")
                    .append("（2）本游戏中有用户实名认证系统，认证为未成年人的用户将接受以下管理:未成年人仅可在周五、周六、周日和法定节假日每日20时至21时使用，其他时间不以任何形式向未成年人提供游戏服务。\n")
                    .append("（3）本游戏无复杂的故事背景和人物关系，游戏玩法以益智休闲为主题，通过游戏，可以考验玩家文字水平文化功底，锻炼玩家的细心程度，有助于培养玩家观察力、专注力等。\n");
            String contents = text.toString();

            String tip = "为向您提供良好的游戏服务，我们集成了小米游戏联运SDK，相关信息具体如下：\n";
            // Each string is built by appending to the previous one, so privacy ends up holding
            // the whole SDK disclosure block.
            String sdk_name = tip + "SDK名称: 小米游戏联运SDK\n";
            String developer = sdk_name + "开发者名称: 北京瓦力网络科技有限公司\n";
            String purpose = developer + "使用目的: 提供游戏账号登录、支付、实名制与防沉迷管理\n";
            String coshare_info = purpose + "共享的个人信息类型: 设备标识【OAID、加密的Android ID、IMEI号(针对安卓P及之前)】、设备信息(设备厂商、型号、归属地、运营商名称等)、软件相关信息(Android系统和SDK版本号、Android ID、游戏服务版本号、wifi 的 SSID/BSSID、MIUI版本号等)、个人信息【姓名和身份证号码(用于实名制、防沉迷功能)、第三方账号信息（用于实现登录账号）、游戏的ID、游戏包名、游戏版本号、游戏商品名称、商品金额和安装来源（用于实现支付功能）】\n";

            String permission = coshare_info + "\n可能调用的权限: 访问网络状态、获取设备信息、写入设备存储、获取传感器、读取应用列表、相机";
            String privacy = permission + "隐私政策链接: https://dev.mi.com/distribute/doc/details?pId=1402\n";

            String check_tip = "点击同意代表您已经阅读并同意上述协议和条款。\n";

            contents = contents + privacy + check_tip;

            builder.setMessage(contents);
            builder.setIcon(R.mipmap.ic_launcher);
            // With cancel disabled, back and outside touches do not close the dialog; only the two
            // buttons can.
            builder.setCancelable(false);
            builder.setPositiveButton("同意",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putBoolean(AGREEMENT_KEY, true);// 存入标识
                            // apply writes the flag asynchronously; it is issued before
                            // loadLoginPage, which reassigns mSharedPreferences to the other file.
                            editor.apply();
                            loadLoginPage();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("退出",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // System.exit ends the process, so the dismiss call after it does not
                            // run.
                            System.exit(0);
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            // Shown first: showing resets the width of a floating window to wrap its content.
            dialog.show();

            // The window settings are changed after show() so they apply to the window that is
            // already showing.
            dialog.getWindow().setGravity(Gravity.BOTTOM);//显示在底部
            Display display = getWindowManager().getDefaultDisplay();

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Stretches the dialog to the full display width in pixels, so together with bottom
            // gravity it fills the bottom edge.
            lp.width = display.getWidth();

            dialog.getWindow().setAttributes(lp);

        }else {
            loadLoginPage();
        }
    }

    private static final String PRIVACY_FILE = "privacy_file";

    private static final String PRIVACY_KEY = "privacy_key";

    /**
     * Shows the notice dialog until accepted once, then initialises the ad SDK; a later launch
     * with the flag set initialises it immediately.
     */
    protected void loadLoginPage() {
        mSharedPreferences = getSharedPreferences(PRIVACY_FILE,
                Context.MODE_PRIVATE);
        boolean value = mSharedPreferences.getBoolean(PRIVACY_KEY, false);
        if (!value) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("用户须知");
            StringBuilder text = new StringBuilder();
            text.append("在使用本应用的过程中，我们将联网并向您申请以下权限：\n")
                    .append("获取手机号、IMEI\n")
                    .append("读写设备上的照片及文件");
            String contents = text.toString();

            builder.setMessage(contents);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setCancelable(false);
            builder.setPositiveButton("同意",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putBoolean(PRIVACY_KEY, true);// 存入标识
                            editor.apply();
                            // The ad SDK is initialised only after this acceptance, or immediately
                            // when the flag was already stored.
                            initMiMoNewSdk();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("退出",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();

            dialog.getWindow().setGravity(Gravity.BOTTOM);//显示在底部
            Display display = getWindowManager().getDefaultDisplay();

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = display.getWidth();

            dialog.getWindow().setAttributes(lp);

        }else {
            initMiMoNewSdk();
        }

        // Runs in both branches, so the login page loads behind the notice dialog at once; login
        // itself starts only when the page calls startLogin.
        myWebView.loadUrl("file:///android_asset/web/login.html");
    }

    protected void checkLogin(){
        // Opens the SDK login flow for this activity; the listener is called back when it
        // finishes.
        MiCommplatform.getInstance().miLogin(MainActivity.this, new OnLoginProcessListener() {

            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                // Only code 0 is handled; any other result leaves the user on the login page with
                // no message.
                if (code == 0) {// 登陆成功
                    accountInfo.getUid();
                    checkRealName();
                }
            }
        });
    }

    /**
     * Goes straight to the game page; no real-name check happens in this method.
     */
    protected void checkRealName(){
        loadMainGame();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the SDK exit prompt, and only result code 10001 kills the process;
        // other keys do nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MiCommplatform.getInstance().miAppExit(MainActivity.this,
                    new OnExitListner() {

                        @Override
                        public void onExit(int code) {
                            if (code == 10001) {
                                //游戏退出
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                    });

        }
        // Returns false for every key without calling the superclass method.
        return false;
    }

    protected void loadMainGame() {
        // Replaces the login page with the game page in the same WebView, keeping the same
        // JavaScript bridge.
        myWebView.loadUrl("file:///android_asset/web/gameIndex3.html");
    }

    private void initMiMoNewSdk() {
        //请求系统权限
        requestPermission();
        // useDebugAd sets both the debug and staging flags; the four load calls use the ad ids
        // stored by loadAdsenseData, which has already finished by the time this runs.
        MiMoNewSdk.init(getApplicationContext(), APP_ID, getString(R.string.app_name),
                new MIMOAdSdkConfig.Builder()
                        .setDebug(useDebugAd).setStaging(useDebugAd)
                        .build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        MLog.d(TAG, "MMMMMMMMMMMMMMMM mediation config init success");
                        // Posted to the main thread because the loaders touch views and their
                        // callbacks write LiveData.
                        mBannerContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                loadBanner();
                                loadVideo();
                                loadInterstitial();
                                loadSysSelfRenderLargeAd();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code) {
                        MLog.d(TAG, "mediation config init failed");
                    }
                });
    }

    private void requestPermission() {
        try {
            // Any exception from TTAdSdk, such as when its manager is not ready, is caught and
            // printed so SDK init still goes ahead.
            TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Decides one showing of position posid of an ad type. A value of 0 never shows, 100 always
     * shows, and any other value shows with that percent chance. An unknown posid, a missing type
     * or "pos" key, or a null adsenseDefine all give false, and the first entry with a matching id
     * wins.
     */
    protected boolean checkAdPosition(String adtype, String posid) {
        try {
            JSONObject objs = adsenseDefine.getJSONObject(adtype);
            JSONArray arr = objs.getJSONArray("pos");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = (JSONObject) arr.get(i);
                String tmpid = obj.getString("id");
                if (tmpid.equals(posid)) {
                    int adpercent = obj.getInt("value");
                    if (adpercent == 0) {
                        return false;
                    }else if(adpercent == 100){
                        return true;
                    }else {
                        // With value 30, random is 0..99 and 0..29 pass, so 30 of 100 outcomes
                        // show; a value above 100 always passes and a negative one never does.
                        int random = (int) (Math.random() * 100);
                        if (random >= adpercent){
                            return false;
                        }else {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each call builds a new banner loader with the current AD_BANNER_ID; a load error calls this
     * again after 30 seconds.
     */
    protected void loadBanner() {

        mAdBanner = new MMAdBanner(getApplication(), AD_BANNER_ID);//AD_BANNER_ID 是自己的广告代码位id
        // Each loader here gets onCreate before load, the same order used for every ad type.
        mAdBanner.onCreate();

        //1.创建广告请求参数对象
        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.supportDeeplink = true;
        mAdConfig.imageWidth = 640;
        mAdConfig.imageHeight = 320;
        mAdConfig.viewWidth = 600;
        mAdConfig.viewHeight = 90;
        // The SDK renders into mBannerContainer even while it is GONE; showBannerADView only
        // changes its visibility.
        mAdConfig.setBannerContainer(mBannerContainer);//banner的容器
        mAdConfig.setBannerActivity(this);

        //2.加载横幅广告
        mAdBanner.load(mAdConfig,new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                toastMsg("Banner加载错误:" + mmAdError.errorMessage);
                // Not at once: a lasting failure would reload, and toast, without a pause.
                mBannerContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                }, 30 * 1000);
            }

            @Override
            public void onBannerAdLoaded(final List<MMBannerAd> mmBannerAds) {
                // Only the first banner of the list is kept.
                if (mmBannerAds != null && mmBannerAds.size() > 0) {
                    mBannerAd = mmBannerAds.get(0);
                }
                // An empty list keeps the earlier banner, which is then shown again; with no
                // earlier banner nothing is shown.
                if (mBannerAd == null) {
                    return;
                }
                mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onAdRenderFail(int code, String msg) {

                    }
                });
            }
        });
    }


    protected void showBannerADView(String posid) {

        // Only changes visibility; if no banner was ever rendered, an empty container and its
        // close button appear.
        if (checkAdPosition("banner", posid)) {
            mBannerContainer.setVisibility(View.VISIBLE);
            btnCloseBanner.setVisibility(View.VISIBLE);
        }else{
            MLog.i(TAG,"Banner决定不显示");
        }

    }

    protected void loadVideo() {

        mAdRewardVideo = new MMAdRewardVideo(getApplication(), AD_REWARD_ID);//AD_REWARD_ID 是自己的广告代码位id
        mAdRewardVideo.onCreate();

        //1.创建广告请求参数对象
        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.supportDeeplink = true;
        mAdConfig.imageHeight = 1920;
        mAdConfig.imageWidth = 1080;
        mAdConfig.viewWidth = 1080;
        mAdConfig.viewHeight = 1920;
        // The reward sent to the SDK is fixed at 5 of "金币" for the constant userId below.
        mAdConfig.rewardCount = 5;
        mAdConfig.rewardName = "金币";
        mAdConfig.userId = "test1234";
        mAdConfig.setRewardVideoActivity(this);

        //2.加载广告
        mAdRewardVideo.load(mAdConfig, mRewardVideoAdListener);
    }

    /**
     * Fills mRewardAd on success; showVideoAdView reads it, and its completion handlers start the
     * next load.
     */
    private MMAdRewardVideo.RewardVideoAdListener mRewardVideoAdListener = new MMAdRewardVideo.RewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoadError(MMAdError error) {
            mAdError.setValue(error);
        }

        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
            if (rewardVideoAd != null) {
                mRewardAd.setValue(rewardVideoAd);
            } else {
                // A null ad is recorded as error code -100, and mRewardAd keeps whatever ad it
                // held before.
                mAdError.setValue(new MMAdError(-100));
            }
        }
    };


    protected void showVideoAdView(String posid) {

        // A missing ad returns silently, and the page gets neither videoAdFinished nor
        // videoAdCancel.
        if (null == mRewardAd || mRewardAd.getValue() == null) {
            MLog.d("toast", "video not ready");
            return;
        }

        if (checkAdPosition("reward", posid)) {

            mRewardAd.getValue().setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {

                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {

                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    toastMsg(mmAdError.toString());
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    // Skipping tells the page the reward was not earned and starts a new load;
                    // mRewardAd keeps the used ad until that load's callback replaces it.
                    webJsInterface.videoAdCancel();
                    loadVideo();
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    // Only a finished video reaches the page's videoAdFinished; closing without a
                    // skip or complete event sends nothing.
                    webJsInterface.videoAdFinished();
                    loadVideo();
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {

                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {

                }
            });

            mRewardAd.getValue().showAd(MainActivity.this);
        }else{
            MLog.i(TAG,"Reward决定不显示");
        }
    }

    protected void loadInterstitial() {

        mVerFullScreenInterstitialAd = new MMAdFullScreenInterstitial(getApplication(), Interstitial_ID);
        mVerFullScreenInterstitialAd.onCreate();

        //1.创建广告请求参数对象
        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.supportDeeplink = true;
        mAdConfig.imageWidth = 1080;
        mAdConfig.imageHeight = 1920;
        mAdConfig.viewWidth = 1080;
        mAdConfig.viewHeight = 1920;
        // Requests an interstitial in vertical orientation at 1080x1920.
        mAdConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        mAdConfig.setInsertActivity(this);

        //2.加载插屏广告
        mVerFullScreenInterstitialAd.load(mAdConfig, mFullScreenInterstitialAdListener);
    }

    private MMAdFullScreenInterstitial.FullScreenInterstitialAdListener mFullScreenInterstitialAdListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
        @Override
        public void onFullScreenInterstitialAdLoadError(MMAdError error) {
            mAdError.setValue(error);
        }

        @Override
        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd interstitialAd) {
            // A null ad becomes error code -100, and mInterstiAd keeps its earlier value.
            if (interstitialAd == null) {
                mAdError.setValue(new MMAdError(-100));
            } else {
                mInterstiAd.setValue(interstitialAd);
            }
        }
    };

    protected void showIntersAdView(String posid) {

        // Returns without showing when no interstitial has loaded; the banner close button relies
        // on this when it asks for one.
        if (null == mInterstiAd || mInterstiAd.getValue() == null) {
            MLog.d("toast", "interaction not ready");
            return;
        }

        if (checkAdPosition("interstitial", posid)) {

            mInterstiAd.getValue().setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd interstitialAd) {

                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd interstitialAd) {
                    // Clicked, skipped, closed and render-failed each start a new load, so one
                    // display can start two loads, for example a click then a close, and the later
                    // result overwrites mInterstiAd.
                    loadInterstitial();

                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd interstitialAd) {

                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd interstitialAd) {
                    loadInterstitial();
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd interstitialAd) {
                    loadInterstitial();

                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd interstitialAd, int errorCode, String errorMsg) {
                    loadInterstitial();
                }
            });
            mInterstiAd.getValue().showAd(this);

        }else {
            MLog.i(TAG,"IntersAd决定不显示");
        }
    }

    protected void loadSysSelfRenderLargeAd() {

        // Setting the listener again on each call replaces the earlier one, so the close button
        // only ever hides the container.
        btnCloseFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdViewContainer.setVisibility(View.GONE);
            }
        });


        // A fresh feed loader is built on every call, using the id stored from the configuration.
        mmAdFeed = new MMAdFeed(getApplication(),FEED_POS_ID_1);
        mmAdFeed.onCreate();

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 690;
        adConfig.imageHeight = 388;
        // One ad per request, at an image size of 690x388.
        adConfig.adCount = 1;
        adConfig.setFeedActivity(this);
        mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                mAdError.setValue(error);
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> feedAds) {
                if (feedAds == null || feedAds.size() == 0) {
                    mAdError.setValue(new MMAdError(-100));
                } else {
                    // The new ad is rendered at once, even while the container is hidden.
                    mFeedAd.setValue(feedAds.get(0));
                    renderFeedAd(feedAds.get(0));
                }
            }
        });
    }

    protected void renderFeedAd(MMFeedAd feedAd) {

        //feed广告展示
        List<View> clickViews = new ArrayList<>();
        // The whole content area is registered as clickable, and mCTAView as the call-to-action
        // view.
        clickViews.add(mAdContent);

        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(mCTAView);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
        feedAd.registerView(getApplicationContext(), mAdViewContainer, mAdContent, clickViews, ctaViews, lp, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd ad) {
                Snackbar.make(mAdContent, "feed shown", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onAdClicked(MMFeedAd ad) {
                Snackbar.make(mAdContent, "feed click", Snackbar.LENGTH_LONG).show();
                feedClickCount++;
                // The count starts at 0, so each click raises it to 1, fails the check, resets it
                // to 0 and hides the container.
                if(feedClickCount < 1){
                    btnCloseFeed.setText("关闭("+(3 - feedClickCount)+")");

                }else{
                    btnCloseFeed.setText("关闭");
                    feedClickCount = 0;
                    mAdViewContainer.setVisibility(View.GONE);
                }
                // Every click starts a new load, and its result is drawn over the current ad.
                loadSysSelfRenderLargeAd();
            }

            @Override
            public void onAdError(MMFeedAd ad, MMAdError error) {
                // errorMessage is shown as it is, unless it is the id of a string resource.
                String errMsg = error.errorMessage;
                try {
                    errMsg = mAdContent.getResources().getString(Integer.parseInt(error.errorMessage));
                } catch (NumberFormatException | Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                Snackbar.make(mAdContent, errMsg, Snackbar.LENGTH_LONG).show();
                // An error reloads immediately, with no delay.
                loadSysSelfRenderLargeAd();
            }
        }, null);
        // The logo is cleared when the ad has none, so the previous ad's logo is not left behind.
        ImageView logoImage = findViewById(R.id.view_ad_logo);
        if (feedAd.getAdLogo() != null) {
            logoImage.setImageBitmap(feedAd.getAdLogo());
        } else {
            logoImage.setImageBitmap(null);
        }

        // An empty CTA text leaves the previous ad's text in place.
        if (!TextUtils.isEmpty(feedAd.getCTAText())) {
            mCTAView.setText(feedAd.getCTAText());
        }

        ImageView largeImage = findViewById(R.id.view_large_image);
        if (feedAd.getImageList().size() > 0) {
            // Both Glide caches are skipped, so each ad image is downloaded again.
            Glide.with(getApplicationContext())
                    .load(feedAd.getImageList().get(0).getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(largeImage);
            largeImage.setVisibility(View.VISIBLE);
        } else {
            // An ad without images shows a toast and loads again at once, and the next empty
            // result repeats this.
            toastMsg("图片url为空");
            loadSysSelfRenderLargeAd();
        }

    }

    protected void showSysSelfRenderLargeAdView(String posid) {

        // The container is made visible only when the roll for this position passes; the ad itself
        // was rendered on load.
        if (checkAdPosition("feedLargeImg", posid)) {
            mAdViewContainer.setVisibility(View.VISIBLE);
            //随机关闭功能是否显示
            int random = (int) (Math.random() * 100);
            if (random >= 50){
                btnCloseFeed.setEnabled(false);
                btnCloseFeed.setClickable(false);
                Log.i("RENDER","不可关闭");
            }else {
                btnCloseFeed.setEnabled(true);
                btnCloseFeed.setClickable(true);
                Log.i("RENDER","可关闭");
            }
        }else {
            MLog.i(TAG,"FeedLargeImg决定不显示");
        }

    }

    /**
     * Inner class, so its methods reach the activity's views and ad holders. Script calls arrive
     * off the main thread, so each bridge method except showToast posts its work to a view's
     * queue.
     */
    public class JsInterface {
        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(MainActivity.this, toast, Toast.LENGTH_SHORT).show();
            MLog.d("html", "show toast success");
        }

        @JavascriptInterface
        public void showBannerAd(String posID) {
            mBannerContainer.post(new Runnable() {
                @Override
                public void run() {
                    showBannerADView(posID);
                }
            });
        }

        @JavascriptInterface
        public void showIntersAd(String posID) {
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    showIntersAdView(posID);
                }
            });
        }

        @JavascriptInterface
        public void showVideoAd(String posID) {
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    showVideoAdView(posID);
                }
            });
        }

        @JavascriptInterface
        public void startLogin() {
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The SDK is told the user agreed before the login flow starts.
                    MiCommplatform.getInstance().onUserAgreed(MainActivity.this);
                    checkLogin();
                }
            });
        }

        @JavascriptInterface
        public void showSysSelfRenderLargeAd(String posID) {
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    showSysSelfRenderLargeAdView(posID);
                }
            });
        }

        public void videoAdFinished(){

            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    toastMsg("视频已观看完毕");
                    // Calls the page's global videoAdFinished function, which the page currently
                    // loaded must define.
                    myWebView.loadUrl("javascript:videoAdFinished()");
                }
            });
        }

        public void videoAdCancel(){

            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    toastMsg("您没有完成视频观看");
                    // Calls the page's videoAdCancel function, the counterpart for a skipped
                    // video.
                    myWebView.loadUrl("javascript:videoAdCancel()");
                }
            });
        }

    }

    /**
     * Shows a short toast and logs it under the tag "toast".
     */
    protected void toastMsg(String msg) {
        try {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            MLog.d("toast", msg);
        } catch (Exception ex) {
            // If the first attempt throws, for example on a thread without a Looper, one is
            // prepared for this thread so the toast can show; Looper.loop then keeps this thread
            // in the message loop until the looper quits.
            Looper.prepare();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            MLog.d("toast", msg);
            Looper.loop();
        }
    }

}
