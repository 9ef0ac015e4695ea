/*
 * A confirmation dialog assembled through a Builder. The Builder constructor creates the dialog
 * and inflates its layout at once, and each setter writes straight into the inflated views. build
 * wires the two buttons and applies the cancel settings. Each button click dismisses the dialog
 * first and then calls the listener given to the matching setter.
 */
package com.cydavan.activity.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cydavan.sugarApp.R;

public class CommonDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.
     */
    private CommonDialog(final Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private CommonDialog dialog;
        private View contentView;
        private TextView titleView;
        private TextView warningView;
        private TextView infoView;
        private Button cancelButton;
        private Button confirmButton;
        private View.OnClickListener cancelListener;
        private View.OnClickListener confirmListener;

        public Builder(final Context context) {
            // The dialog and its views are made here, so setters can be called in any order before
            // build.
            this.dialog = new CommonDialog(context, R.style.common_dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.contentView = inflater.inflate(R.layout.dialog_common, null, false);
            this.dialog.addContentView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Title and cancel ids come from net.garrilor.kt.R and the rest from the app's R.
            // dialog_common must contain all five views.
            this.titleView = this.contentView.findViewById(net.garrilor.kt.R.id.tv_title);
            this.warningView = this.contentView.findViewById(R.id.tv_warning);
            this.infoView = this.contentView.findViewById(R.id.tv_info);
            this.cancelButton = this.contentView.findViewById(net.garrilor.kt.R.id.btn_cancel);
            this.confirmButton = this.contentView.findViewById(R.id.btn_confirm);

        }

        public CommonDialog build() {
            // The handlers call the stored listeners with no null check. Both setCancelButton and
            // setConfirmButton must therefore have been called before a button is clicked.
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    cancelListener.onClick(v);
                }
            });
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    confirmListener.onClick(v);
                }
            });
            dialog.setContentView(this.contentView);
            // The back key cancels the dialog but outside touches do not. A back-key cancel calls
            // neither listener.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Calling this after build still takes effect, because the click handler reads the field
         * at click time.
         */
        public Builder setCancelButton(String text, View.OnClickListener listener) {
            cancelButton.setText(text);
            this.cancelListener = listener;
            return this;
        }

        public Builder setConfirmButton(String text, View.OnClickListener listener) {
            confirmButton.setText(text);
            this.confirmListener = listener;
            return this;
        }

        public Builder setInfo(String info) {
            infoView.setText(info);
            return this;
        }

        public Builder setTitle(String title) {
            titleView.setText(title);
            // Always makes the title visible, whatever visibility the layout gives it.
            titleView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setWarning(String warning) {
            warningView.setText(warning);
            // Null or empty text hides the warning view. Nothing here makes it visible again for
            // later non-empty text.
            if (warning == null || warning.equals("")) {
                warningView.setVisibility(View.GONE);
            }
            return this;
        }

    }

}
