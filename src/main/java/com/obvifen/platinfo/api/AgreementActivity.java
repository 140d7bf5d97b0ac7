/*
 * Shows a service and privacy agreement dialog at startup, or skips it, and then opens the game's
 * main activity named in manifest meta-data. onCreate reads two config sections through reflection
 * and stores the channel id and agreement URL in fields. It then picks a path from the
 * SHOW_PROTOCOL_DIALOG flag. The dialog reports back through mCallback: confirming saves a
 * preference flag and continues, while refusing either ends the process or continues, depending on
 * exitAfterRefused. A failure while reading the config also goes straight to the game screen.
 */
package com.obvifen.platinfo.api;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.obvifen.channel.utils.ComLoginHelper;
import com.obvifen.channel.utils.ProtocolDialog;
import com.obvifen.commonsdk.QdPlatInfo;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 用户协议
 */
public class AgreementActivity extends Activity {

    /**
     * Cleared only when the config value is exactly "false"; any other value or a missing key
     * keeps the default of exiting after a refusal.
     */
    private boolean isExitAfterRefused = true;

    private String ditchId = "";//渠道id
    private String agreeUrl="";//协议地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(this.getResources().getIdentifier("act_agreement", "layout", this.getPackageName()));
        try {
            // 读取配置
            HashMap<String,HashMap<String, String>> map = getQdConfigIni();
            // If the config could not be loaded the map is empty and these lookups give null, so
            // the toString calls below throw into the catch, which opens the game screen without
            // any dialog.
            HashMap<String, String> qdCommonSdkPlatInfo= map.get("qdCommonSdkPlatInfo");
            HashMap<String, String> qdCommonSdkDitchInfo= map.get("qdCommonSdkDitchInfo");

            Log.d("zzh007-1",qdCommonSdkPlatInfo.toString());
            Log.d("zzh007-2",qdCommonSdkDitchInfo.toString());

            ditchId=qdCommonSdkDitchInfo.get("ditchId");
            agreeUrl=qdCommonSdkPlatInfo.get("AgreeUrl");

            //读取 配置标识
            if ("false".equals(qdCommonSdkPlatInfo.get("exitAfterRefused"))){
                isExitAfterRefused = false;
            }
            // Only the exact string "1" shows the dialog; anything else, including a missing key,
            // skips it.
            if ("1".equals(qdCommonSdkPlatInfo.get("SHOW_PROTOCOL_DIALOG"))){
                showProtocolDialog();
            } else {
                jump2GameActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            jump2GameActivity();
        }
    }

    private HashMap<String,HashMap<String, String>> getQdConfigIni() {
        HashMap<String,HashMap<String, String>> PlatInfo = new HashMap<String, HashMap<String, String>>();
        try {
            // The config class is loaded by name, so it is only needed at run time; initParams
            // must run before getParams, and both are static, hence the null target in invoke.
            Class cls = Class.forName("com.obvifen.sourcecodes.QdConfigIni");
            Method methodInit = cls.getMethod("initParams");
            methodInit.invoke(null);

            Method methodGet = cls.getMethod("getParams");
            PlatInfo = (HashMap<String, HashMap<String, String>>)methodGet.invoke(null);
            Log.d("zzh007","getQdConfigIni success ^_^");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("zzh007","getQdConfigIni failed T_T");
        }
        // If any exception was thrown, this is still the empty map created above.
        return PlatInfo;
    }

    private void showProtocolDialog(){
        //显示服务协议：条约、隐私权
        String appid = QdPlatInfo.getCommAppid(this);
        // A null or empty URL uses the default agreement looked up by app id and channel id;
        // otherwise the configured page is shown.
        if(agreeUrl==null || agreeUrl.equals("")){
            ComLoginHelper.getInstance().showProtocolDialog(
                    this,appid, ditchId, mCallback);
        }else {
            ComLoginHelper.getInstance().showProtocolDialog4CustomUrl(
                    this, agreeUrl, mCallback);
        }
    }

    private final ProtocolDialog.IProtocolDialogCallback mCallback = new ProtocolDialog.IProtocolDialogCallback(){
        @Override
        public void onConfirm() {
            // 用户同意 把同意协议存到手机里并跳转界面
            SharedPreferences settings = getSharedPreferences("QdCommonSdk", MODE_PRIVATE);
            // apply writes the flag in the background, so the jump that follows does not wait for
            // storage.
            settings.edit()
                    .putBoolean("qd_common_protocol_agree", true)
                    .apply();
            jump2GameActivity();
        }

        @Override
        public void onCancel() {
            if (isExitAfterRefused){
                finish();
                // After a refusal the process itself is ended, not just this activity.
                System.exit(0);
            } else {
                jump2GameActivity();
            }
        }
    };

    private void jump2GameActivity(){
        // 跳转到 meta-data 中配置的游戏主界面
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // The class name comes from the MAIN_ACTIVITY_NAME meta-data entry; if the class or
            // package cannot be resolved, the exception is only logged and this activity stays
            // open.
            Intent intent = new Intent(AgreementActivity.this,
                    Class.forName(appInfo.metaData.getString("MAIN_ACTIVITY_NAME")));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
