/*
 * Receives the cutout length, in pixels, whenever NotchSupport's insets listener runs.
 */
package com.obvifen.base_lib;

public interface NotchSupportCallback {
    void cutoutLengthAndroidP(float length);
}
