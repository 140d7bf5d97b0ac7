/*
 * Builds the dialog's content in code: a vertical, centred white column. It holds a black 16 sp
 * notice and, 32 px below it, a button with the fixed id CLOSE_BUTTON_ID so that its owner can
 * find it with findViewById.
 */
package com.qk.plugin.qkfx;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The plug-in dialog's view: its notice and the close button (id 10004). */
public class AlertDialogLayout extends LinearLayout {
    public static final int CLOSE_BUTTON_ID = 10004;

    public AlertDialogLayout(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // setPadding takes pixels, so this spacing does not scale with screen density.
        setPadding(48, 48, 48, 32);
        setBackgroundColor(Color.WHITE);

        TextView notice = new TextView(activity);
        notice.setText("本游戏在当前渠道已停止服务，请关闭游戏。");
        notice.setTextColor(Color.BLACK);
        notice.setTextSize(16);
        addView(notice);

        Button close = new Button(activity);
        close.setId(CLOSE_BUTTON_ID);
        close.setText("关闭");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = 32;
        addView(close, params);
    }

    /**
     * Each call answers a new wrap-content parameter object for the view's parent.
     */
    public ViewGroup.LayoutParams getMyLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
