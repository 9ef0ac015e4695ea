// Stand-in for the yzq zxing library's com.yzq.zxinglibrary.android.CaptureActivity (not served
// here). The camera is a device, so the scanned text is typed into a field and confirmed: the
// activity finishes with RESULT_OK and the text in the extra "codedContent" (the library's
// Constant.CODED_CONTENT, which the caller reads). Back leaves RESULT_CANCELED.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    static final String CODED_CONTENT = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent's extras are never read here; the yzq library's CaptureActivity reads a
        // ZxingConfig extra for its sound, vibration, flash and album options.
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(this);
        hint.setText("扫描内容");
        EditText code = new EditText(this);
        code.setSingleLine(false);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            String text = code.getText().toString().trim();
            if (text.isEmpty()) {
                code.setError("请输入扫描内容");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(CODED_CONTENT, text));
            finish();
        });
        root.addView(hint);
        root.addView(code, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(confirm);
        setContentView(root);
    }
}
