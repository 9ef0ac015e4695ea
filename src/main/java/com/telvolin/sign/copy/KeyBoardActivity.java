/*
 * A digit pad: key labels go to ActionAdapter, whose callbacks append to or trim one StringBuilder
 * that the TextView mirrors, and onHide returns the text and closes.
 */
package com.telvolin.sign.copy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavan.sugarApp.R;

import java.util.Arrays;

/**
 * 键盘：数字键、删除键和收起键。收起时把输入的文字放在 "text" 里返回（RESULT_OK）。
 */
public class KeyBoardActivity extends Activity implements ActionAdapter.ActionListener {

    private final StringBuilder input = new StringBuilder();
    private TextView inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_board);
        inputView = findViewById(R.id.tv_input);
        RecyclerView keys = findViewById(R.id.recycler_view);
        keys.setLayoutManager(new GridLayoutManager(this, 3));
        // With three columns, the twelve labels form the rows 1-3, 4-6 and 7-9, then hide, 0,
        // delete.
        keys.setAdapter(new ActionAdapter(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "hide", "0", "delete"), this, this));
    }

    @Override
    public void onTextClick(String key) {
        input.append(key);
        inputView.setText(input);
    }

    @Override
    public void onDelete() {
        // Delete on empty input does nothing.
        if (input.length() > 0) input.deleteCharAt(input.length() - 1);
        inputView.setText(input);
    }

    @Override
    public void onHide() {
        // Leaving with back instead returns RESULT_CANCELED and no text.
        setResult(RESULT_OK, new Intent().putExtra("text", input.toString()));
        finish();
    }
}
