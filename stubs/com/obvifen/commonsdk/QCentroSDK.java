// Stand-in for the channel SDK, a sign-in, billing and ad service that can't be had here. It signs
// in a local account kept on the device, answers every payment unpaid, plays no ad, and asks
// before exiting; it answers through the ICommonCallback given to initSDK with these type codes:
// 100/101 init, 110 login (code 10), 120 logout, 131 payment failed, 117 ad status, 142/143 exit.
package com.obvifen.commonsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.content.Intent;

import java.util.Map;
import java.util.UUID;

public class QCentroSDK {
    private static final QCentroSDK INSTANCE = new QCentroSDK();
    private Activity activity;
    private ICommonCallback callback;
    private boolean exiting;
    /** The role data last reported, the last order and the last webus request. */
    public UserData userData;
    public PayData payData;
    public Map<String, Object> webusData;

    public static QCentroSDK getInstance() {
        return INSTANCE;
    }

    public void initSDK(Activity activity, String appId, String appKey, ICommonCallback callback) {
        this.activity = activity;
        this.callback = callback;
        exiting = false;
        boolean ok = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
        callback.commonCallFunc(ok ? 100 : 101, ok ? 0 : -1, ok ? "init success" : "app id or key missing", null);
    }

    public void loginSDK() {
        SharedPreferences prefs = activity.getSharedPreferences("QCentroSDK", 0);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
        }
        String token = UUID.randomUUID().toString();
        prefs.edit().putString("uid", uid).putString("token", token).apply();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("token", token);
        bundle.putString("time", Long.toString(System.currentTimeMillis() / 1000));
        callback.commonCallFunc(110, 10, "login success", bundle);
    }

    public void logoutSDK() {
        activity.getSharedPreferences("QCentroSDK", 0).edit().remove("token").apply();
        userData = null;
        callback.commonCallFunc(120, 0, "logout success", null);
    }

    public void pay(PayData data) {
        payData = data;
        Bundle bundle = new Bundle();
        bundle.putString("order", data.order);
        callback.commonCallFunc(131, -1, "unpaid: no billing service here", bundle);
    }

    public void uploadUserData(UserData data) {
        userData = data;
    }

    public void sendStatistics(GAME_ACTION action) {
    }

    public void sendStatistics(String type, Bundle bundle) {
        if ("ad".equals(type)) {
            Bundle status = new Bundle();
            status.putString("status", "1");
            callback.commonCallFunc(117, 0, "no ad here", status);
        }
    }

    public void exitGame() {
        if (exiting) {
            return;
        }
        exiting = true;
        new AlertDialog.Builder(activity)
                .setMessage("是否确认退出游戏")
                .setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.commonCallFunc(142, 0, "exit", null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exiting = false;
                        callback.commonCallFunc(143, 0, "exit cancelled", null);
                    }
                })
                .show();
    }

    public void openWebus(Map<String, Object> data) {
        webusData = data;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
