/*
 * Handles the result of a runtime permission request made with code 666, records each permission's
 * outcome in a static map and, if any was not granted, shows a warning dialog. The fragment then
 * removes itself and runs the callback given to init, so init must be called before the result
 * arrives. When isForce is set, confirming the warning opens the system permission settings.
 */
package com.obvifen.platinfo.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PerFragment extends Fragment {
    private static int count =0;
    /**
     * Shared by all instances and never cleared: 0 means granted, 1 means denied while a rationale
     * can still be shown, and 2 means denied with no rationale, which is read as never ask again.
     */
    private static Map<String ,Integer> mPermissionMap = new HashMap<>();
    private boolean isForce = true;
    private Runnable callback = null;

    public void init(Runnable runnable, boolean isforce){
        callback = runnable;
        isForce = isforce;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("wutest","fragment 调用权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 666:
                boolean []second = new boolean[permissions.length];
                for(int i=0;i<permissions.length;i++){
                    // Read after the result arrives; a false value for a denied permission means
                    // the user chose not to be asked again.
                    second[i] = shouldShowRequestPermissionRationale(permissions[i]);
                }
                onRequestPermissionsResult(permissions,grantResults,second);
                break;
        }
    }

    void onRequestPermissionsResult(String[] permissions, int[] grantResults, boolean []second){
        for (int i=0;i<permissions.length;i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if(second[i]) {
                    mPermissionMap.put(permissions[i], 1);//仅被拒绝
                }else{
                    mPermissionMap.put(permissions[i], 2);//永不再提醒
                }
            }else {
                mPermissionMap.put(permissions[i], 0);//授权
            }
        }
        // 权限系粗略判断，只要其中某一个权限没有全部授权 都弹出提醒dialog;
        for(String str : permissions){
            // Every permission in the array was just stored above, so the lookup is never null;
            // the break keeps it to one dialog even when several were denied.
            if(mPermissionMap.get(str)!=0) {
                showWaringDialog();
                break;
            }
        }
        // The dialog is shown before this removal, and the callback runs right away without
        // waiting for the user's choice.
        getFragmentManager().beginTransaction().remove(this).commit();
        callback.run();//初始化回调
    }


    private void showWaringDialog() {
        // The fragment removes itself before the button is pressed, so the activity is kept here.
        final Activity activity = getActivity();
        new AlertDialog.Builder(activity)
                .setTitle("警告！")
                .setMessage("请前往设置->应用->权限中打开相关权限，部分功能可能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("wutest","click");
                        if(isForce) {
                            getjump(activity);
                        }
                    }
                })
                .show();
    }

    private void getjump(Activity activity) {
        Log.e("wutest","jump permission");
        JumpPermissionManagementHelper.GoToSetting(activity);
    }
}
