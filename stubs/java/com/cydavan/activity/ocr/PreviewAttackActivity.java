// Stand-in for the card OCR SDK's capture screen (com.cydavan.activity.ocr.PreviewAttackActivity:
// a vendor camera and recognizer, neither in the tree nor served). The host has no camera, so the
// user types what the card shows and picks the side (a bank card, for the "type" extra "bankcard",
// has one); "识别" draws that side into card images (the original frame and the card cropped from
// it, plus the portrait on the ID card's front) and returns
// the recognizer's result as the callers read it: RESULT_OK with the JSON text in
// EXTRA_KEY_APP_RESULT, {item_list: [{key, description, value}], cropImagePath,
// originalImagePath}. "取消" or back returns no data.
package com.cydavan.activity.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class PreviewAttackActivity extends Activity {
    static final String EXTRA_KEY_APP_RESULT = "EXTRA_KEY_APP_RESULT";
    private static final String[][] FRONT = {{"name", "姓名"}, {"sex", "性别"}, {"nationality", "民族"},
            {"birth", "出生"}, {"address", "住址"}, {"id_number", "公民身份号码"}};
    private static final String[][] BACK = {{"issue_authority", "签发机关"}, {"validate_date", "有效期限"}};
    private static final String[][] BANK = {{"card_number", "卡号"}, {"bank_name", "发卡行"},
            {"card_type", "卡类型"}, {"validate_date", "有效期"}};

    private final Map<String, EditText> fields = new LinkedHashMap<>();
    private RadioButton front;
    private boolean bankCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        bankCard = "bankcard".equals(getIntent().getStringExtra("type"));
        TextView hint = new TextView(this);
        hint.setText(bankCard ? "请将银行卡放入框内识别" : "请将证件放入框内识别");
        root.addView(hint);
        RadioGroup side = new RadioGroup(this);
        side.setOrientation(LinearLayout.HORIZONTAL);
        front = new RadioButton(this);
        front.setText("人像面");
        RadioButton back = new RadioButton(this);
        back.setText("国徽面");
        side.addView(front);
        side.addView(back);
        front.setChecked(true);
        if (!bankCard) root.addView(side);
        for (String[][] keys : bankCard ? new String[][][] {BANK} : new String[][][] {FRONT, BACK}) {
            for (String[] key : keys) {
                EditText field = new EditText(this);
                field.setHint(key[1]);
                fields.put(key[0], field);
                root.addView(field);
            }
        }
        Button recognize = new Button(this);
        recognize.setText("识别");
        recognize.setOnClickListener(v -> recognize());
        root.addView(recognize);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish());
        root.addView(cancel);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    private void recognize() {
        boolean isFront = !bankCard && front.isChecked();
        String[][] keys = bankCard ? BANK : isFront ? FRONT : BACK;
        try {
            JSONArray items = new JSONArray();
            for (String[] key : keys) items.put(item(key[0], key[1], fields.get(key[0]).getText().toString()));
            if (!bankCard) items.put(item("isFront", "是否正面", String.valueOf(isFront)));
            File dir = new File(getCacheDir(), "ocr");
            dir.mkdirs();
            long now = System.currentTimeMillis();
            Bitmap card = drawCard(keys, isFront);
            Bitmap frame = Bitmap.createBitmap(card.getWidth() + 160, card.getHeight() + 160, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(Color.DKGRAY);
            canvas.drawBitmap(card, 80, 80, null);
            JSONObject result = new JSONObject();
            if (isFront) {
                Bitmap portrait = Bitmap.createBitmap(card, card.getWidth() - 200, 60, 160, 200);
                items.put(item("avatar_path", "头像", save(portrait, new File(dir, "portrait_" + now + ".jpg"))));
            }
            result.put("item_list", items);
            result.put("cropImagePath", save(card, new File(dir, "crop_" + now + ".jpg")));
            result.put("originalImagePath", save(frame, new File(dir, "original_" + now + ".jpg")));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_KEY_APP_RESULT, result.toString()));
        } catch (JSONException | IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static JSONObject item(String key, String description, String value) throws JSONException {
        return new JSONObject().put("key", key).put("description", description).put("value", value);
    }

    /** The card side with the typed fields written on it, the portrait area shaded on the front; a bank card in green. */
    private Bitmap drawCard(String[][] keys, boolean isFront) {
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(bankCard ? Color.rgb(226, 240, 228) : isFront ? Color.rgb(236, 242, 250) : Color.rgb(250, 244, 232));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(28);
        float y = 80;
        for (String[] key : keys) {
            canvas.drawText(key[1] + "  " + fields.get(key[0]).getText(), 40, y, paint);
            y += 60;
        }
        if (isFront) {
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(card.getWidth() - 200, 60, card.getWidth() - 40, 260, paint);
        }
        return card;
    }

    private static String save(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
