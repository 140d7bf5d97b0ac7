/*
 * At creation, checks which dangerous permissions from the manifest are still missing. If any are,
 * it attaches a headless PerFragment and has it ask for them with request 666. Results that reach
 * the activity go first to the base class, then to EasyPermissions, with the activity as the
 * object that holds the annotated methods.
 */
package com.obvifen.platinfo.api;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The game activity's base. At its start it asks, through a PerFragment (request 666), for the
 * dangerous permissions that the manifest declares and that aren't granted yet; permission results
 * go on to EasyPermissions, which runs the @AfterPermissionGranted methods.
 */
public class JHqdazzleActivity extends Activity {
    private static final String TAG = "JHqdazzleActivity";
    protected final int mActivityType;

    /**
     * Android creates activities through a no-argument constructor, so a concrete subclass passes
     * its type here from a constructor of its own.
     */
    public JHqdazzleActivity(int activityType) {
        mActivityType = activityType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] missing = missingDangerousPermissions();
        if (missing.length > 0) {
            PerFragment fragment = new PerFragment();
            fragment.init(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "permissions asked at start answered");
                }
            }, true);
            // commitNow attaches the fragment at once, so it is added to the activity before it
            // asks for permissions on the next line.
            getFragmentManager().beginTransaction().add(fragment, "PerFragment").commitNow();
            fragment.requestPermissions(missing, 666);
        }
    }

    private String[] missingDangerousPermissions() {
        List<String> missing = new ArrayList<>();
        try {
            // Lists every permission the manifest requests. If the package can't be looked up, the
            // list stays empty and nothing is asked.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (isDangerous(permission) && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return missing.toArray(new String[0]);
    }

    private boolean isDangerous(String permission) {
        try {
            PermissionInfo info = getPackageManager().getPermissionInfo(permission, 0);
            // Normal and signature permissions are granted at install, so only dangerous ones need
            // a request. A name the system doesn't know counts as not dangerous.
            return info.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
