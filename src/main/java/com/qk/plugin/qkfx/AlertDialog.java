/*
 * Builds a dialog that cannot be cancelled, whose content and close button come from
 * AlertDialogLayout. Closing it either hands off to the platform's exit notifier or, when none is
 * set, finishes the activity and ends the process.
 */
package com.qk.plugin.qkfx;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ymhyxiaomi.Platform;

public class AlertDialog extends Dialog {
    private Activity mActivity;
    private Button closeButton;

    public AlertDialog(Activity act) {
        // The theme is looked up by resource name in the host app's package.
        super(
                act,
                act.getResources().
                        getIdentifier("qk_game_style_loading", "style", act.getPackageName())
        );

        mActivity = act;

        //禁用弹窗以外点击
        setCancelable(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves key events to the default handling, which with
                // setCancelable(false) does not close the dialog on back.
                return false;
            }
        });

        AlertDialogLayout qDialogLayout = new AlertDialogLayout(act);
        setContentView(qDialogLayout, qDialogLayout.getMyLayoutParams());

        closeButton = findViewById(AlertDialogLayout.CLOSE_BUTTON_ID);
        // The button exists only if the layout created a view with that id, so the lookup is
        // null-checked.
        if(closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                    if (Platform.getInstance().getExitNotifier() != null) {
                        Platform.getInstance().getExitNotifier().onSuccess();
                    } else {
                        mActivity.finish();
                        System.exit(0);
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
    }

}
