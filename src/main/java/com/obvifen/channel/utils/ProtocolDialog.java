/*
 * Shows the agreement page full-screen in a dialog that closes only through its agree or cancel
 * button. Each button dismisses the dialog before calling the matching callback method. A progress
 * bar follows the page load and hides at 100. The back area steps back in the page's own history.
 */
package com.obvifen.channel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obvifen.protocol_libs.R;

/** The user agreement: the page in a WebView, with agree, cancel and back within the page. */
public class ProtocolDialog extends Dialog {

    public interface IProtocolDialogCallback {
        void onConfirm();

        void onCancel();
    }

    public ProtocolDialog(Activity activity, String url, final IProtocolDialogCallback callback) {
        super(activity, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        // The back key can't close it, so the two buttons are the only way out.
        setCancelable(false);
        setContentView(R.layout.qd_common_protocol_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Read once at construction, so the background doesn't change if the screen rotates while
        // the dialog is open.
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        findViewById(R.id.obvifen_common_protocol_content_ly).setBackgroundResource(landscape
                ? R.drawable.qd_common_protocol_dialog_l_bg : R.drawable.qd_common_protocol_dialog_p_bg);

        final ProgressBar bar = findViewById(R.id.obvifen_common_protocol_content_bar);
        final WebView web = findViewById(R.id.obvifen_common_protocol_content_web);
        // With a WebViewClient set, links open inside this WebView instead of in another app.
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                bar.setProgress(newProgress);
                // e.g. 40 shows the bar at 40, and 100 hides it.
                bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        web.loadUrl(url);

        findViewById(R.id.obvifen_common_protocol_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onConfirm();
            }
        });
        findViewById(R.id.obvifen_common_protocol_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancel();
            }
        });
        findViewById(R.id.obvifen_common_protocol_back_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first page the tap does nothing.
                if (web.canGoBack()) {
                    web.goBack();
                }
            }
        });
    }
}
