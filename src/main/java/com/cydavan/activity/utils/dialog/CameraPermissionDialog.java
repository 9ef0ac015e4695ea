/*
 * A PermissionX rationale dialog that inflates its own layout and lists each message in a
 * scrollable text view. It hands its buttons and permission list back to PermissionX through the
 * overridden getters. The buttons exist only after onCreate, so the button getters return null
 * before the dialog has been created.
 */
package com.cydavan.activity.utils.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.permissionx.guolindev.dialog.RationaleDialog;

import java.util.Iterator;
import java.util.List;

import net.garrilor.kt.R;

public class CameraPermissionDialog extends RationaleDialog {
    private TextView descView;
    private Button positiveButton ;
    private Button negativeButton ;
    private List<String> permissions;
    private List<String> messages;

    /**
     * Both lists are stored as given, and permissions is returned unchanged as the set to request.
     */
    public CameraPermissionDialog(Context context, List<String> permissions, List<String> messages) {
        super(context, R.style.PermissionXDialog);
        this.permissions = permissions;
        this.messages = messages;
    }

    @Override
    public View getNegativeButton() {
        return this.negativeButton;
    }

    @Override
    public List<String> getPermissionsToRequest() {
        return this.permissions;
    }

    @Override
    public View getPositiveButton() {
        return this.positiveButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflateDialog = inflater.inflate(R.layout.dialog_camera_permission, null);
        setContentView(inflateDialog);
        positiveButton = inflateDialog.findViewById(R.id.positiveBtn);
         negativeButton = inflateDialog.findViewById(R.id.negativeBtn);
        descView = inflateDialog.findViewById(R.id.tvDesc);
        // Lets long rationale text scroll inside the text view.
        descView.setMovementMethod(new ScrollingMovementMethod());
        StringBuffer buffer = new StringBuffer();
        // Each message is followed by a blank line, so messages a and b render as a, an empty
        // line, b, an empty line.
        Iterator<String> iterator = this.messages.iterator();
        while (iterator.hasNext()) {
            String msg = iterator.next();
            buffer.append(msg);
            buffer.append("\n");
            buffer.append("\n");
        }
        descView.setText(buffer.toString());
        Window window = getWindow();
        window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Resources res = getContext().getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        // Width is 80 percent of the screen, so a 1080-pixel-wide display gives 864 pixels. A
        // height of -2 is WRAP_CONTENT.
        layoutParams.width = ((int)(displayMetrics.widthPixels * 0.8D));
        layoutParams.height = -2;
        window.setAttributes(layoutParams);
    }
}
