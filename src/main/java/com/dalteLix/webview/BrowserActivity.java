/*
 * Hosts an HTML5 game in a WebView and connects it to the QCentroSDK login, payment, statistics
 * and exit services. onCreate sets up the window, crash reporting and helper libraries, starts the
 * SDK with IDs read from manifest metadata, registers named platform functions, shows a splash
 * dialog and posts MSG_INIT_UI so that init() builds the WebView and loads the game page. The page
 * calls native code through the "common_sdk" bridge object and through callPlatformFunc, which
 * dispatches by key to the registered functions. Results go back to the page as script that fills
 * window.<Name> objects and then calls the matching script function. SDK events arrive in
 * callback, which also stores the uid that later payment, statistics and openWebus calls reuse.
 */
package com.dalteLix.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obvifen.base_lib.CallbackInterface;
import com.obvifen.base_lib.CallbackToGame;
import com.obvifen.base_lib.DeviceInfoManager;
import com.obvifen.base_lib.ImagePickerHelper;
import com.obvifen.base_lib.NotchSupport;
import com.obvifen.base_lib.NotchSupportCallback;
import com.obvifen.base_lib.NotificationHelper;
import com.obvifen.base_lib.PermissionActivityBaselib;
import com.obvifen.base_lib.PermissionHelper;
import com.obvifen.base_lib.QLog;
import com.obvifen.base_lib.Unity3DHelper;
import com.obvifen.base_lib.log.logcat.QdLogcatCrashHandler;
import com.obvifen.commonsdk.GAME_ACTION;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.PayData;
import com.obvifen.commonsdk.QCentroSDK;
import com.obvifen.commonsdk.UserData;
import com.obvifen.platinfo.api.JHqdazzleActivity;
import com.qdazzleh5.GameInfo;
import com.qdazzleh5.LoggerUtil;
import com.qdazzleh5.NetHelper;
import com.qdazzleh5.PlatformInterface;
import com.qdazzleh5.PlatformInterfaceDelegation;
import com.qdazzleh5.PlatformInterfaceManager;
import com.qdazzleh5.ResUtil;
import com.qdazzleh5.SmallPackageConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class BrowserActivity extends JHqdazzleActivity {
    private static final int MAX_LENGTH = 14;
    private static final String TAG = "K1_CommonSDK";
    private static final int RC_EXT_STORAGE = 0x2FD;
    /**
     * Static so one splash instance is reachable from the platform functions and the chrome
     * client; it is created in onCreate, closed by the page through "CloseFlashScreen", and its
     * progress bar follows page load progress.
     */
    private static SplashDialog mSplashDialog;
    /**
     * Sent to mTestHandler by onPageFinished; mTestHandler acts only on MSG_INIT_UI, so this
     * message falls through to the default handler.
     */
    public static final int MSG_OPEN_URL = 0;
    /**
     * Triggers init() in mTestHandler; mHandler calls init() for any message it receives.
     */
    public static final int MSG_INIT_UI = 1;

    private Context mContext = null;
    private Activity mActivity = null;
    private boolean mNeedTestPage = false;
    private WebView mWebView;
    /**
     * File chooser callback; onActivityResult hands it null and clears it for request codes 0 and
     * -1.
     */
    private ValueCallback<Uri> uploadFile;

    /**
     * Height of the visible window frame seen on the first layout pass; the keyboard listener
     * measures each later frame against this baseline.
     */
    private int mWindowHeight = 0;
    /**
     * Tracks whether the page was last told the keyboard is open, so each open and each close is
     * reported only once.
     */
    private boolean keyboardOpen = false;
    private boolean isOverSea = false;

    public BrowserActivity() {
        super(0);
    }

    /**
     * onCreate sets this to true, which sends resquestPermissionWays down the PermissionHelper
     * branch instead of PermissionActivityBaselib.
     */
    public void setOverSea(boolean bOverSea){
        isOverSea = bOverSea;
    }

    /**
     * Filled in onCreate from manifest metadata with the first eight characters removed, then
     * passed to QCentroSDK.initSDK; both stay null if the package lookup fails.
     */
    private String CommonSDK_AppID = null;
    private String CommonSDK_AppKey = null;
    private Map<String, Object> userInfoMap = null;

    /**
     * Static helper created in onCreate and used by the pushNotification and cancelAllNotification
     * bridge methods.
     */
    public static NotificationHelper mNotificationHelper;

    /**
     * Reports a status string to the page; for example callToGame("DyAdRewardVideoPlay",
     * "PlaySuccess") evaluates "window.DyAdRewardVideoPlay={};window.DyAdRewardVideoPlay.status =
     * 'PlaySuccess';" and then calls the script function of the same name, so the page reads the
     * status from the object it is notified about.
     */
    private void callToGame(String napi_callback_name, String result) {
        String callbackStr = "";
        callbackStr += String.format("window.%s={};", napi_callback_name);
        callbackStr += String.format("window.%s.%s = '%s';", napi_callback_name, "status", result);
        PlatformInterfaceManager.Instance().EvaluateJavascript(callbackStr);
        PlatformInterfaceManager.Instance().CallScriptFunc(napi_callback_name);
    }

    /**
     * Receives every QCentroSDK event passed to initSDK; type selects the event, code and bundle
     * carry its details, and types not listed below are ignored.
     */
    ICommonCallback callback = new ICommonCallback() {
        @Override
        public void commonCallFunc(int type, int code, String str, Bundle bundle) {
            switch (type) {
                case 101:
                    Log.d(TAG, "Do_Init_Fail");
                    break;
                case 100:
                    Log.d(TAG, "Do_Init_Success");
                    break;
                case 110:
                // Types 110 and 115 share the login-success handling: bundle entries become fields
                // of window.LoginResult, which the page is then told to read.
                case 115: {
                    Log.d(TAG, "Do_Common_Login_Success");
                    List<String> keys = new ArrayList<>();
                    List<String> keyValues = new ArrayList<>();
                    for (String key : bundle.keySet()) {
                        keys.add(key);
                    }
                    // Sorting fixes the order in which values are concatenated, so the signature
                    // input does not depend on the bundle's iteration order.
                    Collections.sort(keys);

                    String first_value = "";
                    for (int index = 0; index < keys.size(); ++index) {
                        final String key = keys.get(index);
                        // Every bundle value is read as a String; the values are joined in sorted
                        // key order to form the signature input.
                        final String value = (String) bundle.get(key);
                        Log.e(TAG, key + " : " + value);
                        if(key.equals("uid")){
                            // Remembered for later calls: openWebus, opencz and sendStatistic all
                            // use uid as both user ID and user name, and sendStatistic does
                            // nothing while it is null.
                            uid = value;
                        }
                        first_value += value;
                        keyValues.add(key);
                        keyValues.add(value);
                    }

                    Log.d(TAG, first_value);
                    // A signature is added only when code is 10. Example: bundle {uid:"42",
                    // token:"ab"} sorts to token, uid, so first_value is "ab42" and the list
                    // becomes token, ab, uid, 42, sign, Md5("ab42").
                    if (code == 10) {
                        keyValues.add("sign");
                        keyValues.add(Md5(first_value));
                    }

                    // Array copy so the Runnable captures a fixed snapshot of the key/value pairs.
                    String[] _keyValues = keyValues.toArray(new String[keyValues.size()]);

                    // Script evaluation is posted to the main thread, since WebView calls must be
                    // made from the thread that created it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            StringBuilder sb = new StringBuilder();
                            sb.append("window.LoginResult={};");
                            // Steps by two because keyValues holds alternating key and value
                            // entries and always has even length.
                            for (int i = 0; i < _keyValues.length; i += 2) {
                                Log.d(TAG, _keyValues[i] + " :  " + _keyValues[i+1]);
                                sb.append(String.format("window.LoginResult.%s = '%s';", _keyValues[i], _keyValues[i+1]));
                            }

                            PlatformInterfaceManager.Instance().EvaluateJavascript(sb.toString());
                            PlatformInterfaceManager.Instance().CallScriptFunc("LoginResult");
                        }
                    });
                }
                break;
                case 144:
                    // Type 144 passes the exit request on to the SDK but leaves the activity
                    // running.
                    QCentroSDK.getInstance().exitGame();
                    Log.d(TAG, "Do_Game_Exit_Confirm");
                    break;
                case 143:
                    Log.d(TAG, "Do_Game_Exit_Cancel");
                    break;
                case 142:
                    Log.d(TAG, "Do_Game_Exit");
                    QCentroSDK.getInstance().exitGame();
                    // Type 142 ends the game outright: the activity finishes and System.exit stops
                    // the process, so nothing after this runs.
                    finish();
                    System.exit(0);
                    break;
                case 120: {
                    Log.d(TAG, "Do_Logout_Success");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The && guard lets pages that define no onSDKLogout handler ignore
                            // the logout.
                            PlatformInterfaceManager.Instance().EvaluateJavascript("window.onSDKLogout&& window.onSDKLogout();");
                        }
                    });
            }
            break;

                case 117:
                    Log.d(TAG,"Ad Do_Check_Order_Status");
                    // Ad result codes: status "1" reports PlayFail and "0" reports PlaySuccess to
                    // the page; any other status sends nothing.
                    String msgCode = bundle.getString("status");
                    Log.d(TAG,"Ad Play Status: " + msgCode);
                    if(msgCode.equals("1"))
                    {
                        callToGame("DyAdRewardVideoPlay", "PlayFail");
                    }
                    if(msgCode.equals("0"))
                    {
                        callToGame("DyAdRewardVideoPlay", "PlaySuccess");
                    }
                    break;
                case 6000:
                    if (bundle != null) {
                        try {
                            String ip = (String) bundle.get("ip");
                            String tag = (String) bundle.get("tag");
                            String stepNo = (String) bundle.get("step");
                            String errorMsg = (String) bundle.get("log");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1200:
                    // A missing bundle ends this case before any field is read.
                    if (bundle == null) {
                        break;
                    }
                    // Only results whose code is 1 are examined, and callback_type decides which
                    // fields of the nested "data" bundle are read.
                    if ("checkWebusStatusResult".equals(bundle.getString("callback_type")) && bundle.getInt("code") == 1) {
                        int status = bundle.getBundle("data").getInt("show_sup_system");
                    }else if("checkSvipStatusResult".equals(bundle.getString("callback_type")) && bundle.getInt("code") == 1){
                        boolean is_show = bundle.getBundle("data").getInt("show_svip") == 1;
                        int  is_auth = bundle.getBundle("data").getInt("is_auth");
                        JSONObject data = new JSONObject();
                        try{
                            data.put("statu",is_show ? "1" : "0");
                            data.put("is_auth",is_auth);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else if("checkMessageAmountResult".equals(bundle.getString("callback_type")) && bundle.getInt("code") == 1){
                        boolean show_point = bundle.getBundle("data").getInt("show_point") == 1;
                        int next_time = bundle.getBundle("data").getInt("next_time");
                        int time_interval = bundle.getBundle("data").getInt("time_interval");
                        JSONObject data = new JSONObject();
                        try{
                            data.put("show_point",show_point ? "1" : "0");
                            data.put("next_time",next_time);
                            data.put("time_interval",time_interval);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    // Notifies the page when the soft keyboard opens (height delta) or closes (0)
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            // The first layout pass sets the baseline, which assumes the keyboard is closed at
            // that moment.
            if (mWindowHeight == 0) {
                mWindowHeight = height;
            } else if (mWindowHeight != height) {
                // Example: baseline 2000 px and visible frame 1200 px gives KeyboardListener(800);
                // later size changes while keyboardOpen is true are not reported again.
                int keyboardHeight = mWindowHeight - height;
                if (mWebView != null && !keyboardOpen) {
                    mWebView.evaluateJavascript("window.KeyboardListener && window.KeyboardListener(" + keyboardHeight + ");", null);
                }
                keyboardOpen = true;
            } else {
                // Getting back to the baseline height means the keyboard closed; the page gets 0
                // once, and only if an open was reported before.
                if (mWebView != null && keyboardOpen) {
                    mWebView.evaluateJavascript("window.KeyboardListener && window.KeyboardListener(0);", null);
                }
                keyboardOpen = false;
            }
        }
    };



    private final int disable = 120;
    private final int enable = 255;

    /**
     * Asks the player to confirm leaving; confirming calls exitGame and then lets the page run
     * CalNoticeInfo before exiting.
     */
    private void exitConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, ResUtil.getStyle(mContext,"AlertDialogStyle"));
        builder.setMessage("是否确认退出游戏");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                QCentroSDK.getInstance().exitGame();
                if (mWebView != null) {
                    mWebView.evaluateJavascript("window.CalNoticeInfo && window.CalNoticeInfo();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            // Finishing and exiting happen in the script result callback, so the
                            // process stops only after CalNoticeInfo has been evaluated; with no
                            // WebView the process keeps running.
                            finish();
                            System.exit(0);
                        }
                    });
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Starts file logging once both storage permissions are held; otherwise it asks for them, and
     * the annotation has EasyPermissions call this method again after they are granted under
     * RC_EXT_STORAGE.
     */
    @AfterPermissionGranted(RC_EXT_STORAGE)
    private void initLogback() {
        Log.d("logback", "initLogback: start");
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(this, perms)) {
            LoggerUtil.init(getPackageName());
            LoggerUtil.getInstance().debug("{} works fine. {}", "logback", "congratulation!");
        } else {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_EXT_STORAGE, perms)
                    .setRationale(ResUtil.getString(this,"camera_and_location_rationale"))
                    .setPositiveButtonText(ResUtil.getString(this,"rationale_ask_ok"))
                    .setNegativeButtonText(ResUtil.getString(this,"rationale_ask_cancel"))
                    .build());
        }
    }

    boolean m_selected[] = {true, true, true, true, false, false, true};

    private final int mUrlStartNum = 0;
    private int mCurrentUrl = mUrlStartNum;

    /**
     * Runs setup in a fixed order: window flags, crash reporting and helpers, SDK start, platform
     * function registration, splash, layout, and finally a delayed message that builds the
     * WebView.
     */
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOverSea(true);

        mContext = this;
        mActivity = this;

        // Window features must be requested before setContentView further down, which is why
        // window setup comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //防止屏幕变暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hideSystemUI();
        // The listener drives the keyboard reports to the page; onDestroy removes it.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        Log.i("SendMsgToUnity", "Init CallbackToGame function");
        // The registered callback only logs the name and value and always answers with an empty
        // string.
        CallbackToGame.init(new CallbackInterface() {
                                  @Override
                                  public String callbackToGame(String name, String value) {
                                      Log.d(name, value);
                                      return "";
                                  }
                              }
        );

        // Passed to the crash-report library as the app version string "1".
        int engineVersion = 1;

        String bugly_id = "YOUR_BUGLY_APP_ID";
        Log.i(TAG,"Bugly initCrashReport, engine version："+engineVersion);
        Log.i(TAG,"Bugly initCrashReport, BuglyAppID ："+bugly_id);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel("obvifen");
        strategy.setAppVersion(Integer.toString(engineVersion)); //App的版本
        strategy.setAppPackageName(this.getPackageName()); //App的包名
        // Crash reporting is set up with the channel, version and package name from the strategy
        // above.
        CrashReport.initCrashReport(this.getApplicationContext(),bugly_id, false, strategy);
        Unity3DHelper.init(this);
        Unity3DHelper.setLanguage(Unity3DHelper.getLocalLanguage());
        SmallPackageConfig.InitSmallPackageConfig(this);
        QdLogcatCrashHandler.getInstance().init(this);
        PermissionHelper.init(this);
        ImagePickerHelper.init(this);
        PlatformInterfaceDelegation.Init(this);
        initLogback();

        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // The metadata values keep only the text after their first eight characters; a missing
            // package is logged and leaves both values null.
            CommonSDK_AppID = appInfo.metaData.getString("CommonSDK_AppID");
            CommonSDK_AppID = CommonSDK_AppID.substring(8);
            CommonSDK_AppKey = appInfo.metaData.getString("CommonSDK_AppKey");
            CommonSDK_AppKey = CommonSDK_AppKey.substring(8);
            Log.d(TAG, "CommonSDK_AppID : " + CommonSDK_AppID);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Can't Read the appid and appkey from mainfest");
            e.printStackTrace();
        }

        // 初始化SDK
        Log.d(TAG, "CommonSDK begin Init");
        // From here on SDK events are delivered to callback; the IDs may be null if the metadata
        // read failed.
        QCentroSDK.getInstance().initSDK(mActivity, CommonSDK_AppID, CommonSDK_AppKey, callback);
        //加载所有的应用资源
        QCentroSDK.getInstance().sendStatistics(GAME_ACTION.LOAD_RESOURCE);


        // Functions registered here are reached from the page through callPlatformFunc using the
        // name as key; they run on the bridge thread, so those that touch views post to the main
        // thread.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("RebootApp", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param1, String param2) {
                Log.i(TAG, "CallPlatformFunc RebootApp");
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        if (mWebView != null)
                            mWebView.reload();
                    }
                });
                // Answers "true" at once; the reload itself happens later on the main thread.
                return "true";
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("OpenPhotoLibrary", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param1, String param2) {
                Log.i(TAG, "CallPlatformFunc openPhotoLibrary");
                boolean ret = true;
                // From API 23, runtime permission checks apply; below that the picker opens
                // without checking.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //用户权限 storege 权限
                    String[] permissions = new String[1];
                    if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        ret = false;
                    }
                    if (!ret) {
                        // Without storage permission the request is started with code 4207 and the
                        // page gets "false", so it must call again once access is granted.
                        resquestPermissionWays(permissions, 4207);
                    }
                }
                if (ret) {
                    // The picked image is reported later through onActivityResult as
                    // window.OpenPhotoLibrary.
                    return "" + ImagePickerHelper.openPhotoLibrary();
                } else {
                    return "false";
                }
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("OpenCamera", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param1, String param2) {
                Log.i(TAG, "CallPlatformFunc openCamera");
                boolean ret = true;
                // Collects every missing permission into one request; for example, with camera
                // granted and storage missing the array is just WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    String[] permissions = null;
                    //用户权限 camera 权限
                    if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //CAMERA permission
                        permissions = new String[]{Manifest.permission.CAMERA};
                        ret = false;
                    }
                    //用户权限 storege 权限
                    if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //storge permission
                        if (permissions != null) {
                            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        } else {
                            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        }
                        ret = false;
                    }
                    if (!ret) {
                        // Code 4206 starts the camera-and-storage request; the page gets "false"
                        // and must try again after the grant.
                        resquestPermissionWays(permissions, 4206);
                    }
                }
                if (ret) {
                    // The photo is reported later through onActivityResult as window.OpenCamera.
                    return "" + ImagePickerHelper.openCamera();
                } else {
                    return "false";
                }
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("ResizeJpegImage", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param1, String param2) {
                Log.i(TAG, "CallPlatformFunc resizeJpegImage");
                try {
                    // param1 is a JSON object with src_jpeg_file_path, dest_jpeg_file_path, width,
                    // height and quality; a missing or malformed field lands in the catch and the
                    // page gets "false".
                    JSONObject data = new JSONObject(param1);
                    String from_path = data.getString("src_jpeg_file_path");
                    String to_path = data.getString("dest_jpeg_file_path");
                    // Both paths are taken as relative to the sdcard cache directory, so "a.jpg"
                    // becomes the cache path followed by a separator and "a.jpg".
                    from_path = Unity3DHelper.getSdcardCachePath() + File.separator + from_path;
                    to_path = Unity3DHelper.getSdcardCachePath() + File.separator + to_path;
                    Log.i(TAG, from_path + "   " + to_path);
                    return "" + ImagePickerHelper.resizeJpegImage(from_path, to_path,
                            data.getInt("width"), data.getInt("height"), data.getInt("quality"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "false";
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("CloseFlashScreen", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param1, String param2) {
                Log.i(TAG, "CallPlatformFunc CloseFlashScreen");
                mSplashDialog.hideSplash();
                return "true";
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("SetBrightness", new PlatformInterface() {
            // param1 is parsed as a float screen brightness; a value that cannot be parsed is
            // dropped silently, and the page always gets null right away.
            public String PlatformFunc(final String param1, final String param2) {
                runOnUiThread(new Runnable()  {
                    @Override
                    public void run() {
                        try{
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            // A screenBrightness in 0..1 overrides the window brightness; a
                            // negative value returns to the system setting.
                            lp.screenBrightness = Float.valueOf(param1);
                            getWindow().setAttributes(lp);
                        } catch(Exception e) {
                            return;
                        }
                    }
                });
                return null;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetBrightness", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param1, String param2) {
                // The value is returned asynchronously: the page gets null now and is later
                // notified with window.GetBrightness set to the brightness as text.
                runOnUiThread(new Runnable()  {
                    @Override
                    public void run() {
                        String callbackStr = "window.GetBrightness = '" + getWindow().getAttributes().screenBrightness + "';";
                        PlatformInterfaceManager.Instance().EvaluateJavascript(callbackStr);
                        PlatformInterfaceManager.Instance().CallScriptFunc("GetBrightness");
                    }
                });
                return null;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("openWebus", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param1, String param2) {
                Log.i(TAG, "CallPlatformFunc openWebus");
                try {
                    // param1 supplies webusAction, charge, vip and userLevel; the user name comes
                    // from the uid set at login, not from the page.
                    JSONObject data = new JSONObject(param1);
                    final String webusAction = data.getString("webusAction");
                    final String charge = data.getString("charge");
                    final String vip = data.getString("vip");
                    final String userName = uid;
                    final String userlevel = data.getString("userLevel");
                    Log.d(TAG,"webusAction = " + webusAction + " ,charge = " + charge + " ,vip = " + vip + " ,userName = " + userName + " ,userlevel = " + userlevel);
                    runOnUiThread(new Runnable()  {
                        @Override
                        public void run() {
                            Map<String,Object> data = new HashMap<>();
                            data.put("webusAction",webusAction);
                            data.put("charge",charge);
                            data.put("vip",vip);
                            data.put("username",userName);
                            data.put("userlevel",userlevel);
                            QCentroSDK.getInstance().openWebus(data);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Returns "true" even when parsing failed and nothing was opened.
                return "true";
            }
        });

        mNotificationHelper = new NotificationHelper(this);
        // The notch cutout length reported by NotchSupport is stored where
        // PlatformInterfaceDelegation can read it.
        NotchSupport.getInstance().notchsupport(this, getWindow(), new NotchSupportCallback() {
            @Override
            public void cutoutLengthAndroidP(float sNotchLengthFloat){
                PlatformInterfaceDelegation.sNotchLengthFloat = sNotchLengthFloat;
            }
        });

        mSplashDialog = new SplashDialog(this);
        // The splash stays up while the game loads; the page closes it through "CloseFlashScreen".
        mSplashDialog.showSplash();

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Hardware acceleration is requested only from API 11, and any failure setting the
            // flag is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

        setContentView(ResUtil.getLayout(this,"activity_main"));
        // Container that init() fills with the WebView at full size.
        mViewParent = findViewById(ResUtil.getId(this,"webView1"));

        // init() runs in a later main-thread message, 10 ms out, rather than inside onCreate.
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
    }

    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        // Only the immersive flag is set here; the full set of hiding flags is applied by the
        // listener below.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
        // Re-hide the system bars one second after they become visible
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Bars count as shown once the FULLSCREEN bit is clear; the delayed Runnable then
                // sets all hiding flags again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getWindow().getDecorView().setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Deep links open in the WebView only when they point under the game URL; the SDK gets the
     * intent whenever it carries data, but intents with no data or before init() reaches the
     * WebView are not passed on.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && mWebView != null && intent.getData() != null) {
            String target = intent.getData().toString();
            if (isGameUrl(target)) {
                mWebView.loadUrl(target);
            }
            QCentroSDK.getInstance().onNewIntent(intent);
        }
    }

    /**
     * Accepts the game base URL itself or anything below it. Example: base "host/game" gives
     * prefix "host/game/", so "host/game/index.html" matches while "host/gamex" does not, because
     * the prefix includes the slash.
     */
    private boolean isGameUrl(String target) {
        String base = GameInfo.GetGameUrl(this);
        // An empty or missing base accepts nothing, so every link is then treated as external.
        if (base == null || base.isEmpty() || target == null) {
            return false;
        }
        String prefix = base.endsWith("/") ? base : base + "/";
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Fetches the domain configuration on a worker thread and then builds the WebView by way of
     * mHandler, since the callback is not on the main thread.
     */
    public void InitDoMainName(){
        String url = GameInfo.GetGameUrl(this);
        DoGetRequest(url + "/index.html", new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer integer) {
                mHandler.sendEmptyMessage(MSG_INIT_UI);
            }
        });
    }

    protected void onDestroy() {
        // Dropping pending messages keeps a queued MSG_INIT_UI from building a WebView after the
        // activity is gone.
        if (mTestHandler != null) {
            mTestHandler.removeCallbacksAndMessages(null);
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        View rootView = getWindow().getDecorView();
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onDestroy();
        QCentroSDK.getInstance().onDestroy();
    }

    /**
     * Lifecycle callbacks forward to the SDK after the framework call.
     */
    protected void onResume(){
        super.onResume();
        QCentroSDK.getInstance().onResume();
    }

    protected void onPause(){
        super.onPause();
        QCentroSDK.getInstance().onPause();
    }

    protected void onStart(){
        super.onStart();
        QCentroSDK.getInstance().onStart();
    }

    protected void onStop(){
        super.onStop();
        QCentroSDK.getInstance().onStop();
    }

    protected void onRestart(){
        super.onRestart();
        QCentroSDK.getInstance().onRestart();
    }

    /**
     * Runs the GET on a new thread and calls back on that thread. Every path reports 1; only a
     * JSON reply with state 0 also replaces GameInfo.cdnUrl with the returned cdnUrl.
     */
    public void DoGetRequest(final String request_url, final ValueCallback<Integer> callback){
        new Thread(){
            public void run() {
                try{
                    Log.d(TAG,request_url);
                    String resultStr = NetHelper.httpStringGet(request_url);
                    try{
                        JSONObject result = new JSONObject(resultStr);
                        if(result.getInt("state") == 0){
                            Log.d(TAG,"启用后台下发cnd域名访问");
                            GameInfo.cdnUrl = result.getString("cdnUrl");
                            callback.onReceiveValue(1);
                        }else{
                            Log.d(TAG,"请求CND域名失败，启用配置cnd域名访问");
                            callback.onReceiveValue(1);
                        }
                    }catch(Exception e){
                        Log.d(TAG,"返回参数错误，启用配置cnd域名访问");
                        callback.onReceiveValue(1);
                    }

                }catch(Exception e){
                    Log.d(TAG,"请求CND域名URL错误，启用配置cnd域名访问");
                    callback.onReceiveValue(1);
                }
            }
        }.start();
    }

    /**
     * Built during field setup on the main thread, so init() runs on the main thread; other
     * message types are handed to the default handler.
     */
    private Handler mTestHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_INIT_UI){
                init();
            }
            super.handleMessage(msg);
        }
    };



    private void initProgressBar() {
    }


    /**
     * Uses reflection to create and store a WebView provider in WebViewFactory before any WebView
     * is built, so it has to run before the first WebView constructor; every error is caught and
     * logged.
     */
    public void HookWebView(){
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            Object sProviderInstance = field.get(null);
            // An existing provider means WebView was already set up, so there is nothing to do.
            if (sProviderInstance != null) {
                Log.d(TAG,"sProviderInstance isn't null");
                return;
            }

            Method getProviderClassMethod = null;
            // The factory method name differs by API level: getProviderClass above API 22,
            // getFactoryClass on API 22, and earlier levels are left unchanged.
            if (sdkInt > Build.VERSION_CODES.LOLLIPOP_MR1) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == Build.VERSION_CODES.LOLLIPOP_MR1) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                Log.d(TAG, "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            Class<?> factoryProviderClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
            if (providerConstructor != null) {
                providerConstructor.setAccessible(true);
                Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
                delegateConstructor.setAccessible(true);
                // The provider class is built with a new WebViewDelegate, the constructor argument
                // it expects.
                sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                Log.d(TAG,"sProviderInstance:{}"+sProviderInstance.toString());
                // sProviderInstance is a static field, so reflection ignores the first argument of
                // set.
                field.set("sProviderInstance", sProviderInstance);
            }
            Log.d(TAG,"Hook done!");
        } catch (Throwable e) {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * Returns the MD5 of the text as lowercase hex, two digits per byte (32 characters), or an
     * empty string if MD5 is unavailable.
     */
    private static String Md5(String text) {
        String value = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes());
            byte data[] = md5.digest();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < data.length; ++i) {
                // Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes "ff";
                // single-digit values get a leading zero, so 10 becomes "0a".
                if (Integer.toHexString(0xFF & data[i]).length() == 1) {
                    buf.append("0");
                    buf.append(Integer.toHexString(0xFF & data[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & data[i]));
                }
            }
            value = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Any message posted here builds the WebView; InitDoMainName uses it to get back from its
     * worker thread.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            init();
        }
    };
    private ViewGroup mViewParent;
    private String uid;
    /**
     * Builds the WebView, wires its clients and settings, loads the game page and exposes the
     * bridge object; it expects mViewParent to be set by onCreate.
     */
    private void init() {
        HookWebView();
        Log.d(TAG,"call init");
        String URL = GameInfo.GetGameUrl(this);
        // Example: base "B", app ID 7 and channel 3 give "B/index.html?app_id=7&channelId=3".
        final String mHomeUrl = URL + "/index.html" + "?app_id=" + GameInfo.GetAppId(this) + "&channelId=" + GameInfo.GetChannelId(this);
        Log.d(TAG,"mHomeUrl = " + mHomeUrl);

        mWebView = new WebView(this);
        mWebView.setBackgroundColor(Color.BLACK);
        // Registering the WebView lets PlatformInterfaceManager evaluate script and call page
        // functions for every reply path in this class.
        PlatformInterfaceManager.Instance().SetWebView(mWebView);
        final int buildtime = GameInfo.GetBuildTime(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mViewParent.addView(mWebView, params);
        initProgressBar();

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "WebView shouldOverrideUrlLoading: " + url);
                if (isGameUrl(url)) {
                    return false;
                }

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mTestHandler.sendEmptyMessage(MSG_OPEN_URL);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    changGoForwardButton(view);
                }
                // A build time of -1 means there is none; otherwise window.BuildTime is set again
                // after every page load.
                if(buildtime != -1) {
                    mWebView.evaluateJavascript(String.format("window.BuildTime=%d", buildtime), null);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String request_url = request.getUrl().toString();
                // The game base is swapped for "cache" to form an asset path, e.g. base plus
                // "/js/a.js" becomes "cache/js/a.js"; listed files are served from the APK's
                // assets.
                String rel_path = request_url.replace(URL,"cache").trim();
                if(SmallPackageConfig.InSmallPackageConfig(rel_path)) {
                    try{
                        InputStream is = getAssets().open(rel_path);
                        return new WebResourceResponse(SmallPackageConfig.GetMIMEType(rel_path),
                                    "UTF-8", is);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (request_url.contains("custom_image_head")) {
                    // Avatar requests are served from the sdcard cache, using the last URL segment
                    // appended directly to the cache path.
                    String child_path = request_url.substring(request_url.lastIndexOf('/') + 1);
                    String file_path = Unity3DHelper.getSdcardCachePath() + child_path;
                    Log.d(TAG, file_path);
                    try {
                        File file = new File(file_path);
                        // The stream is buffered because guessing the type reads its first bytes
                        // and needs mark/reset; any read failure falls back to normal network
                        // loading.
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                        String mime_type = URLConnection.guessContentTypeFromStream(bis);
                        return new WebResourceResponse(mime_type, "UTF-8", bis);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                Log.d(TAG, "onReceivedError errorCode: " + error.getErrorCode());
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            WebChromeClient.CustomViewCallback myCallBack;
            View myNormalView;
            View myVideoView;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView load progress (0 to 100) moves the splash progress bar.
                if(mSplashDialog.mPageLoadingProgressBar != null)
                    mSplashDialog.mPageLoadingProgressBar.setProgress(newProgress);
            }

            @Override
            public void onHideCustomView() {
                // Tells the player the custom view is gone and puts myNormalView back where the
                // video view was.
                if (myCallBack != null) {
                    myCallBack.onCustomViewHidden();
                    myCallBack = null;
                }
                if (myVideoView != null) {
                    ViewGroup parent = (ViewGroup) myVideoView.getParent();
                    parent.removeView(myVideoView);
                    parent.addView(myNormalView);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, "Catch Js Alert: " + url + message);
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.d(TAG, "url: " + url);
                AlertDialog.Builder alert = new AlertDialog.Builder(BrowserActivity.this);
                alert.setTitle("allow to download？").setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(BrowserActivity.this, "fake message: i'll download...", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(BrowserActivity.this, "fake message: refuse download...", Toast.LENGTH_SHORT).show();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Toast.makeText(BrowserActivity.this, "fake message: refuse download...", Toast.LENGTH_SHORT).show();
                    }
                }).show();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // Settings the game depends on: JavaScript is needed by the page and the bridge, and the
        // cache, database and geolocation stores live in app-private directories.
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.loadUrl(mHomeUrl);


        // The cookie sync manager is created before sync is called on it.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // The activity itself is the bridge: its @JavascriptInterface methods become methods of
        // window.common_sdk.
        mWebView.addJavascriptInterface(this, "common_sdk");
    }


    /**
     * Bridge calls arrive on a WebView background thread, so the SDK call is posted to the main
     * thread; the result comes back through callback type 110 or 115.
     */
    @JavascriptInterface
    public void login() {
        LoggerUtil.getInstance().info("Javascript call X5 login");
        Log.d(TAG, "Javascript call SDK login");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QCentroSDK.getInstance().loginSDK();
            }
        });
    }


    @JavascriptInterface
    public void pushNotification(final String jsonStr) {
        LoggerUtil.getInstance().info("Javascript call X5 pushNotification : {}", jsonStr);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    String title = json.getString("title");
                    String text = json.getString("content");
                    long delaySec = json.getLong("secondsDelayed");
                    mNotificationHelper.sendNotification(title, text, delaySec);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void cancelAllNotification() {
        LoggerUtil.getInstance().info("Javascript call X5 cancelAllNotification");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNotificationHelper.cancelAlarm();
            }
        });
    }

    /**
     * The logout result comes back through callback type 120, which calls window.onSDKLogout.
     */
    @JavascriptInterface
    public void logout() {
        LoggerUtil.getInstance().info("Javascript call X5 logout");
        Log.d(TAG, "Javascript call SDK logout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QCentroSDK.getInstance().logoutSDK();
            }
        });
    }



    @JavascriptInterface
    public void opencz(final String jsonStr) {
        LoggerUtil.getInstance().info("Javascript call X5 opencz : {}", jsonStr);
        Log.d(TAG, "Javascript call SDK pay");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    int realMoney = json.getInt("money");
                    int amount = json.getInt("amount");
                    String exchange = json.getString("exchange");
                    String productName = json.getString("productName");
                    String productDesc = json.getString("productDesc");
                    String productId = json.getString("productId");
                    String orderId = json.getString("extension");
                    String roleId = json.getString("roleId");
                    String roleName = json.getString("roleName");
                    String rolelevel = json.getString("roleLevel");
                    String serverid = json.getString("serverId");
                    String serverName = json.getString("serverName");
                    // The user ID and user name both come from the uid set at login, not from the
                    // page.
                    String userid = uid;
                    String userName = uid;
                    Map<String,Object> data = new HashMap<>();
                    Log.d(TAG,"money = " + realMoney + " ,amount = " + amount + " ,orderId" + orderId + " exchange = " + exchange + " ,productName = " + productName + " ,productDesc" + productDesc);
                    Log.d(TAG,"productId = " + productId + " ,extension = " + orderId + " ,roleId" + roleId + " roleName = " + roleName + " ,roleLevel = " + rolelevel + " ,serverId" + serverid);
                    Log.d(TAG,"serverName = " + serverName + " ,userId = " + userid + " ,userName" + userName);
                    PayData pay = new PayData();
                    pay.price = realMoney;
                    pay.amount = amount;
                    pay.roleId = roleId;
                    pay.userId = userid;
                    pay.userName = userName;
                    pay.serverId = serverid;
                    pay.serverName = serverName;
                    pay.moneyName = productName;
                    pay.roleName = roleName;
                    pay.exchange = Float.valueOf(exchange);
                    pay.desc = productDesc;
                    // The page's "extension" value serves as both the order and the extra field.
                    pay.order = orderId;
                    pay.extra = orderId;
                    QCentroSDK.getInstance().pay(pay);
                } catch (JSONException e) {
                    LoggerUtil.getInstance().error("opencz error:{}", e.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void sendStatistic(final String jsonStr) throws JSONException {
        Log.d(TAG,"Javascript call SDK sendStatistic");
        LoggerUtil.getInstance().info("Javascript call X5 sendStatistic: {}", jsonStr);
        if(uid == null)
            return;
        
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(jsonStr);
                    final String type = data.getString("ac");
                    String roleId = data.getString("roleId");
                    String roleName = data.getString("roleName");
                    String serverId = data.getString("serverId");
                    String serverName = data.getString("serverName");
                    String roleCTime = data.getString("roleCTime");
                    String roleLevel = data.getString("roleLevel");
                    String userId = uid;
                    String userName = uid;
                    Log.d(TAG,"sendStatistic Type = " + type);
                    Log.d(TAG,"roleId = " + roleId + " ,roleName = " + roleName + " ,roleLevel = " + roleLevel + " ,roleCTime = " + roleCTime);
                    Log.d(TAG,"serverId = " + serverId + " ,serverName = " + serverName);
                    Log.d(TAG,"userId = " + userId + " ,userName = " + userName);

                    UserData data_arg = new UserData();
                    data_arg.roleId = roleId;
                    data_arg.roleName = roleName;
                    data_arg.userId = userId;
                    data_arg.userName = userName;
                    data_arg.serverId = serverId;
                    data_arg.serverName = serverName;
                    data_arg.roleCTime = roleCTime;
                    data_arg.roleLevel = roleLevel;
                    // The "ac" value picks the action; unrecognised values upload nothing.
                    if ("enter_server".equals(type)) {
                        Log.d(TAG,"Game call enter server");
                        data_arg.type = GAME_ACTION.ENTER_SERVER;
                        QCentroSDK.getInstance().uploadUserData(data_arg);
                    }
                    if ("create_role".equals(type)) {
                        Log.d(TAG,"Game call create role");
                        data_arg.type = GAME_ACTION.CREATE_ROLE;
                        QCentroSDK.getInstance().uploadUserData(data_arg);
                    }
                    if ("role_level_up".equals(type)) {
                        Log.d(TAG,"Game call role level up");
                        data_arg.type = GAME_ACTION.ROLE_LEVEL_UP;
                        QCentroSDK.getInstance().uploadUserData(data_arg);
                    }

                    // Rewarded-ad requests send an "ad" statistic with an empty bundle instead of
                    // user data.
                    if ("dy_reward_ad".equals(type)) {
                        Log.d(TAG,"Game call dy_reward_ad");
                        Bundle mBundle = new Bundle();
                        QCentroSDK.getInstance().sendStatistics("ad",mBundle);
                    }
                }catch (JSONException e) {
                    LoggerUtil.getInstance().error("sendStatistic error:{}", e.toString());
                }

            }
        });

    }

    @JavascriptInterface
    public String callPlatformFunc(String jsonStr) {
        LoggerUtil.getInstance().info("Javascript call X5 callPlatformFunc: {}", jsonStr);
        String ret = "";
        try {
            JSONObject data = new JSONObject(jsonStr);
            String key = data.getString("key");
            String params = data.getString("data");
             ret = PlatformInterfaceManager.Instance().CallPlatformFunc(key, params, "");
            return ret;
        } catch (JSONException e) {
            LoggerUtil.getInstance().error("callPlatformFunc error:{}", e.toString());
        }
        return ret;
    }

    @JavascriptInterface
    public void QuitGame() {
        LoggerUtil.getInstance().info("Javascript call X5 QuitGame");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QCentroSDK.getInstance().exitGame();
            }
        });
    }

    /**
     * Level "error" goes to the error log; every other level goes to the info log.
     */
    @JavascriptInterface
    public void RecordNativeLog(final String level,final String filter,final String info){
        if(level.equals("error")){
            LoggerUtil.getInstance().error("{} {}", filter, info);
        }
        else{
            LoggerUtil.getInstance().info("{} {}", filter, info);
        }
    }

    @JavascriptInterface
    public void UploadNativeLog(final String filter,final String MonitorTitle,final String MonitorDesc){
        LoggerUtil.uploadLogFile(this, filter, MonitorTitle, MonitorDesc);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the page's onBackPressed if it defines one, and otherwise to
        // quitGameConfirm through the bridge; it is consumed whenever a WebView exists.
        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView != null) {
            mWebView.evaluateJavascript("if(window.onBackPressed) \nwindow.onBackPressed();\n" +
                    "else\ncommon_sdk.quitGameConfirm();", null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @JavascriptInterface
    public void quitGameConfirm() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QCentroSDK.getInstance().exitGame();
            }
        });
    }


    @JavascriptInterface
    public String GetNativeVirtualSize(){
        // Running memory is returned to the page as a decimal string.
        return Double.toString(DeviceInfoManager.getRunningMemory(this));
    }


    @JavascriptInterface
    public void ClearWebViewCache(){
        if(mWebView != null)
            mWebView.clearCache(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK sees every activity result before the picker cases below.
        QCentroSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        switch (requestCode) {
            case ImagePickerHelper.INTENT_TAKE_PICTURE: {
                QLog.Log(TAG, ">>>>> onActivityResult: " + resultCode);
                String tmpFileName = ImagePickerHelper.onPickFinishNew(requestCode, resultCode, data);
                QLog.Log(TAG, "Case ImagePicker.INTENT_TAKE_PICTURE -> tmp_file_name:" + tmpFileName);
                // A null or empty file name counts as failure; a null name is also written into
                // the script as the text "null".
                boolean isSucceed = tmpFileName != null && tmpFileName.length() > 0;
                // Example: a picked file "t.jpg" yields window.OpenCamera = {isSucceed: true,
                // tmp_file_name: "t.jpg"} before the page's OpenCamera function is called.
                String callbackStr = "window.OpenCamera = {};window.OpenCamera.isSucceed=" + isSucceed + ";";
                callbackStr += "window.OpenCamera.tmp_file_name=\"" + tmpFileName + "\";";
                PlatformInterfaceManager.Instance().EvaluateJavascript(callbackStr);
                PlatformInterfaceManager.Instance().CallScriptFunc("OpenCamera");
                return;
            }
            case ImagePickerHelper.INTENT_GET_PHOTO: {
                QLog.Log(TAG, ">>>>> onActivityResult: " + resultCode);
                String tmpFileName = ImagePickerHelper.onPickFinishNew(requestCode, resultCode, data);
                QLog.Log(TAG, "Case ImagePicker.INTENT_GET_PHOTO -> tmp_file_name:" + tmpFileName);
                boolean isSucceed = tmpFileName != null && tmpFileName.length() > 0;
                String callbackStr = "window.OpenPhotoLibrary = {};window.OpenPhotoLibrary.isSucceed=" + isSucceed + ";";
                callbackStr += "window.OpenPhotoLibrary.tmp_file_name=\"" + tmpFileName + "\";";
                PlatformInterfaceManager.Instance().EvaluateJavascript(callbackStr);
                PlatformInterfaceManager.Instance().CallScriptFunc("OpenPhotoLibrary");
                return;
            }
            // Request codes 0 and -1 fall through to release the file chooser callback; every
            // other code returns with nothing further done.
            case 0:
            case -1:
                break;
            default:
                return;
        }
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
    }


    private void changGoForwardButton(WebView view) {
    }

    /**
     * While isOverSea is set, the request code alone selects a PermissionHelper check and the
     * permissions array is not used; codes without a case request nothing. Otherwise the array and
     * code go to PermissionActivityBaselib.
     */
    private void resquestPermissionWays(final String[] permissions, final int PermissionCallbackCode){
        Log.i(TAG, "resquestPermissionWays.isOverSea:" + isOverSea);
        if(isOverSea){
            runOnUiThread(new Runnable()  {
                @Override
                public void run() {
                    switch (PermissionCallbackCode){
                        case 4201:
                        case 4206:{
                            PermissionHelper.checkCameraStoragePermission(mContext);
                        }break;
                        case 4204:
                        case 4205:
                        case 4207:{
                            PermissionHelper.checkStoragePermission(mContext, PermissionCallbackCode);
                        } break;
                        case 4203:{
                            PermissionHelper.checkRecordPermission(mContext);
                        }break;
                        case 4202:{
                            PermissionHelper.checkPhonePermission(mContext);
                        }break;
                    }
                }
            });

            return;
        }

        PermissionActivityBaselib.requestPermission(this, permissions, PermissionCallbackCode);
    }
}
