/*
 * When the splash screen ends, opens the agreement screen and closes itself; the splash background
 * is white.
 */
package com.obvifen.platinfo.api;

import android.content.Intent;
import android.graphics.Color;

import com.ymhyxiaomi.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {
    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, AgreementActivity.class);
        startActivity(intent);

        this.finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
