/*
 * Robolectric cases that drive the started BrowserActivity through the methods its page calls on
 * the common_sdk bridge. Scripts routed through PlatformInterfaceManager land in GameTestBase's js
 * list only after idle() runs the main looper. Scripts the activity evaluates directly on the page
 * WebView are read from that WebView's shadow instead, and the cases rely on both paths.
 */
package com.obvifen.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dalteLix.webview.SplashDialog;
import com.obvifen.commonsdk.GAME_ACTION;
import com.obvifen.commonsdk.QCentroSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The game activity started as the app starts it, and the page's calls on common_sdk. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends GameTestBase {
    @Test
    public void startLoadsTheGamePageWithTheBridgeAndTheSplash() {
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        // The bridge object is the activity itself, so page calls reach its public methods.
        assertSame(activity, shadowOf(web).getJavascriptInterface("common_sdk"));
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, ((SplashDialog) splash).mPageLoadingProgressBar.getProgress());
        shadowOf(web).getWebViewClient().onPageFinished(web, HOME);
        // onPageFinished evaluates on the page WebView itself, not through the manager.
        assertEquals("window.BuildTime=20260801", shadowOf(web).getLastEvaluatedJavascript());

        // A page on the same host stays in the WebView: false is returned and no activity is
        // started.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:8080/game/page2.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With activity checking on, starting an intent that nothing resolves would throw. The
        // unknown scheme still comes back true without an exception.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nohandler://open"));
    }

    @Test
    public void loginAndLogout() throws Exception {
        activity.login();
        idle();
        // Groups one to four capture time, token, uid and sign.
        Matcher m = Pattern.compile("window\\.LoginResult=\\{\\};window\\.LoginResult\\.time = '(\\d+)';"
                + "window\\.LoginResult\\.token = '([^']+)';window\\.LoginResult\\.uid = '(\\w+)';"
                + "window\\.LoginResult\\.sign = '(\\w+)';").matcher(js.get(0));
        assertTrue(js.get(0), m.matches());
        byte[] md5 = MessageDigest.getInstance("MD5").digest((m.group(1) + m.group(2) + m.group(3)).getBytes());
        // The sign must be the MD5 of time, token and uid joined in that order, written as 32
        // lower-case hex digits. %032x restores leading zeros that BigInteger drops, e.g. a digest
        // starting with byte 0x0a prints as 0a rather than a.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), m.group(4));
        // The result is stored under window.LoginResult first and then announced by name.
        assertEquals("window.OnPlatformFuncResult && window.OnPlatformFuncResult('LoginResult');", js.get(1));

        activity.logout();
        idle();
        // Index 2 holds only because login posts exactly two scripts.
        assertEquals("window.onSDKLogout&& window.onSDKLogout();", js.get(2));
    }

    @Test
    public void payHandsAFilledOrderToTheSdk() {
        activity.login();
        activity.opencz("{\"money\":6,\"amount\":60,\"exchange\":\"10\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\","
                + "\"productId\":\"p1\",\"extension\":\"order-7\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\","
                + "\"serverId\":\"s1\",\"serverName\":\"One\"}");
        QCentroSDK sdk = QCentroSDK.getInstance();
        // money 6 becomes price 6, the exchange string "10" becomes 10f, extension becomes order
        // and productName becomes moneyName. userId is filled from the login.
        assertEquals(6, sdk.payData.price);
        assertEquals(10f, sdk.payData.exchange, 0);
        assertEquals("order-7", sdk.payData.order);
        assertEquals("Gems", sdk.payData.moneyName);
        assertNotNull(sdk.payData.userId);
    }

    @Test
    public void roleDataIsSentOnlyAfterLoginAndTheAdAnswersPlayFail() throws Exception {
        String role = "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"One\","
                + "\"roleCTime\":\"1700000000\",\"roleLevel\":\"5\"}";
        activity.sendStatistic("{\"ac\":\"enter_server\"," + role);
        // Before login, the statistic does not reach the SDK.
        assertNull(QCentroSDK.getInstance().userData);

        activity.login();
        idle();
        // acs and actions are paired by index: each ac string must map to the GAME_ACTION at the
        // same position.
        String[] acs = {"enter_server", "create_role", "role_level_up"};
        GAME_ACTION[] actions = {GAME_ACTION.ENTER_SERVER, GAME_ACTION.CREATE_ROLE, GAME_ACTION.ROLE_LEVEL_UP};
        for (int i = 0; i < acs.length; i++) {
            activity.sendStatistic("{\"ac\":\"" + acs[i] + "\"," + role);
            assertEquals(actions[i], QCentroSDK.getInstance().userData.type);
            assertEquals("5", QCentroSDK.getInstance().userData.roleLevel);
        }
        // Cleared so that the ad's scripts start at index 0.
        js.clear();
        activity.sendStatistic("{\"ac\":\"dy_reward_ad\"," + role);
        idle();
        assertEquals("window.DyAdRewardVideoPlay={};window.DyAdRewardVideoPlay.status = 'PlayFail';", js.get(0));
        assertEquals("window.OnPlatformFuncResult && window.OnPlatformFuncResult('DyAdRewardVideoPlay');", js.get(1));
    }

    @Test
    public void exitAsksAndEndsTheAppOnConfirm() {
        // Back is consumed, and the page gets a script whose else branch calls quitGameConfirm
        // back through the bridge.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("else\ncommon_sdk.quitGameConfirm();"));

        activity.QuitGame();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.quitGameConfirm();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm != dialog && confirm.isShowing());
        // idle runs inside the trap so that an exit from posted work is also caught.
        assertTrue(ExitTrap.exits(() -> {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        assertTrue(activity.isFinishing());
    }
}
