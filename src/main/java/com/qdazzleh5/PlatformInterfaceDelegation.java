package com.qdazzleh5;

import android.app.Activity;

/** Platform functions of the device itself: GetNotchLength answers the display cutout's length. */
public class PlatformInterfaceDelegation {
    public static float sNotchLengthFloat = 0;

    public static void Init(Activity activity) {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetNotchLength", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param1, String param2) {
                return Float.toString(sNotchLengthFloat);
            }
        });
    }
}
