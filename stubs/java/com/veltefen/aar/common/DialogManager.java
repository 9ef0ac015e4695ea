// Stand-in for the eID reader module's dialog helper, com.veltefen.aar.common.DialogManager (part
// of the vendor's module that is not in the tree): one message dialog at a time telling the user
// the read could not go ahead; its button closes it and calls the screen's listener, if any.
package com.veltefen.aar.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private AlertDialog dialog;

    public interface DialogClickListener {
        void onClick();
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void showDialog(Activity activity, final DialogClickListener listener) {
        dismissDialog();
        dialog = new AlertDialog.Builder(activity)
                .setMessage("读卡服务暂不可用，请检查网络和证件后重试")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                })
                .show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
