/*
 * Robolectric tests of the start-up path from SplashActivity through AgreementActivity to
 * BrowserActivity. Each case edits the in-memory QdConfigIni params before building
 * AgreementActivity and starts it with startAgreement. It then checks the protocol dialog shown,
 * the stored agreement flag and whether the game activity was launched. The params are cleared
 * after every test so that one case's edits do not reach the next.
 */
package com.obvifen.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dalteLix.webview.BrowserActivity;
import com.obvifen.channel.utils.ProtocolDialog;
import com.obvifen.platinfo.api.AgreementActivity;
import com.obvifen.platinfo.api.SplashActivity;
import com.obvifen.protocol_libs.R;
import com.obvifen.sourcecodes.QdConfigIni;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    private Activity agreement;

    @After
    public void reloadConfig() {
        QdConfigIni.getParams().clear();
    }

    /** Sets a key of the shipped config before AgreementActivity reads it. */
    private static HashMap<String, String> platInfo() throws Exception {
        // initParams runs first so that the section map exists before it is fetched and edited.
        QdConfigIni.initParams();
        return QdConfigIni.getParams().get("qdCommonSdkPlatInfo");
    }

    private ProtocolDialog startAgreement() {
        agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This is null when the newest dialog is not a showing ProtocolDialog, which the tests
        // read as the dialog having been skipped.
        return dialog instanceof ProtocolDialog && dialog.isShowing() ? (ProtocolDialog) dialog : null;
    }

    private void assertGameOpened() {
        // getNextStartedActivity takes the intent off the queue, so a second call in one test
        // checks a new launch.
        Intent next = shadowOf(agreement).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(agreement.isFinishing());
    }

    private static String page(Dialog dialog) {
        return shadowOf((WebView) dialog.findViewById(R.id.obvifen_common_protocol_content_web)).getLastLoadedUrl();
    }

    @Test
    public void splashOpensAgreementAndFinishes() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing starts until two seconds of main-looper time pass; then AgreementActivity is
        // launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeStoresTheFlagAndOpensTheGame() {
        ProtocolDialog dialog = startAgreement();
        // With the shipped config, the page URL carries appid 10086 and ditchId 1001.
        assertEquals("http://localhost:8080/protocol/index.html?appid=10086&ditchId=1001", page(dialog));
        WebView web = dialog.findViewById(R.id.obvifen_common_protocol_content_web);
        // With history forced on, a click on the back row goes back inside the WebView once.
        shadowOf(web).setCanGoBack(true);
        dialog.findViewById(R.id.obvifen_common_protocol_back_ly).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        dialog.findViewById(R.id.obvifen_common_protocol_agree_btn).performClick();
        assertFalse(dialog.isShowing());
        // Mode 0 is Context.MODE_PRIVATE.
        assertTrue(agreement.getSharedPreferences("QdCommonSdk", 0).getBoolean("qd_common_protocol_agree", false));
        assertGameOpened();
    }

    @Test
    public void customUrlAndRefusals() throws Exception {
        platInfo().put("AgreeUrl", "http://localhost:8080/custom.html");
        ProtocolDialog dialog = startAgreement();
        assertEquals("http://localhost:8080/custom.html", page(dialog));
        final ProtocolDialog shown = dialog;
        // By default, refusing calls System.exit, which ExitTrap stops, and also finishes the
        // activity.
        assertTrue(ExitTrap.exits(() -> shown.findViewById(R.id.obvifen_common_protocol_cancel_btn).performClick()));
        assertTrue(agreement.isFinishing());

        // With exitAfterRefused set to false, refusing launches the game without writing the
        // agreement flag.
        platInfo().put("exitAfterRefused", "false");
        dialog = startAgreement();
        dialog.findViewById(R.id.obvifen_common_protocol_cancel_btn).performClick();
        assertFalse(agreement.getSharedPreferences("QdCommonSdk", 0).contains("qd_common_protocol_agree"));
        assertGameOpened();
    }

    @Test
    public void withoutTheDialogOrWithABrokenConfigTheGameOpensAtOnce() throws Exception {
        platInfo().put("SHOW_PROTOCOL_DIALOG", "0");
        assertNull(startAgreement());
        assertGameOpened();

        // Without the qdCommonSdkDitchInfo section, the game opens at once even though the dialog
        // is switched on.
        QdConfigIni.getParams().remove("qdCommonSdkDitchInfo");
        platInfo().put("SHOW_PROTOCOL_DIALOG", "1");
        assertNull(startAgreement());
        assertGameOpened();
    }
}
