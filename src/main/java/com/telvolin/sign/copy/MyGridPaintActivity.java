/*
 * Lets the user hand-copy a given text cell by cell, then turns the cells into one image plus
 * per-cell stroke tracks that are returned to the caller. onCreate reads the text, layout and
 * output options from the launching intent. buildItems splits the text into grid items for a
 * RecyclerView, and the scroll listener gathers the visible cell views into gridViews. Saving
 * first checks that every gathered cell is signed, then renders and writes the image on a worker
 * thread. The worker reports back through handler messages 1 (success) and 2 (failure), and the
 * result intent is built when they are handled. The bitmap field carries the saved image from
 * saveImage to buildTrack.
 */
package com.telvolin.sign.copy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavan.sugarApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.internal.CancelAdapt;

public class MyGridPaintActivity extends Activity implements View.OnClickListener, Handler.Callback, CancelAdapt {

    private NestedScrollView scrollView;
    /**
     * 所有内容组件的集合
     */
    private final TreeSet<GridPaintView> gridViews = new TreeSet<>();
    /**
     * 生成的图片
     */
    private Bitmap bitmap;
    /**
     * 背景颜色
     */
    private int background;

    /**
     * Comma-separated item indices that need a signature; null or empty selects indices 0 up to
     * keyWords.length - 1.
     */
    private String position = "";

    /**
     * Number of cell views gathered so far. Only the scroll listener updates it, and renderBitmap
     * uses it as the cell count.
     */
    private int trackCount;

    /**
     * 对应屏幕宽度的格子数量
     */
    private int lineLength;
    /**
     * 每一个子项的文字大小
     */
    private int fontSize;
    /**
     * 是否裁剪空白
     */
    private boolean crop;
    /**
     * 文件格式,默认JPG
     */
    private String format;

    /**
     * Created in initHandler on the thread that runs onCreate, so messages posted by the save
     * thread are handled on the main thread.
     */
    private Handler handler;

    private ProgressDialog progressDialog;

    /**
     * Written by saveImage on the worker thread and read by handleMessage after message 1.
     */
    private String savedPath;

    private String hintText;
    /**
     * Entries of the form "start-end": character offsets into hintText that are shown bold and
     * underlined.
     */
    private ArrayList<String> hintIndexList;

    private char[] keyWords;

    private HashMap<Integer, String> keyWordMap;
    private final ArrayList<String> selectedKeys = new ArrayList<>();

    private RecyclerView recyclerView;
    /**
     * buildItems appends to this list, and buildTrack later scans it in the same order.
     */
    List<GridItem> items = new ArrayList<>();

    /**
     * Column count of the grid, also passed to the adapter; the value 4 makes buildItems use a
     * fixed cell size.
     */
    private int lineNumber;

    /**
     * 所有格子都已签署时返回true
     */
    private boolean allSigned() {
        // Returns true for an empty set as well, since no unsigned view can be found; the result
        // is always the inverse of hasUnsigned.
        boolean hasUnsigned = false;
        for (GridPaintView gridPaintView : gridViews) {
            if (!gridPaintView.isSigned()) {
                hasUnsigned = true;
                break;
            }
        }
        return !hasUnsigned;
    }

    /**
     * 判断是否有未签名的格子
     */
    private boolean hasUnsigned() {
        // False while no views have been gathered, so cancelling at that point exits without the
        // confirmation dialog.
        boolean hasUnsigned = false;
        for (GridPaintView gridPaintView : gridViews) {
            if (!gridPaintView.isSigned()) {
                hasUnsigned = true;
                break;
            }
        }
        return hasUnsigned;
    }

    /**
     * 绘制Bitmap从上往下，从左至右。超过四行的部分不绘制。<br/>
     *
     * @param canvas 画布
     * @param count  指定第count个现有的元素
     * @param length 每行多少个元素
     * @param width  每一个元素占多大宽度
     * @param src    源数据内容
     */
    private void drawBitmapAt(Canvas canvas, int count, int length, int width, Bitmap src) {
        // Cells are placed left to right in rows of length. Only rows 0 to 3 are drawn, so any
        // count of 4 * length or more is skipped. Example: count 17, length 15, width 100 gives
        // row 1, x = 200, y = 100.
        int row = count / length;
        if (row == 0) {
            canvas.drawBitmap(src, count * width, 0, null);
        } else if (row == 1) {
            canvas.drawBitmap(src, count % length * width, width, null);
        } else if (row == 2) {
            canvas.drawBitmap(src, count % length * width, width * 2, null);
        } else if (row == 3) {
            canvas.drawBitmap(src, count % length * width, width * 3, null);
        }
    }

    private GridPaintView findGridView(String key) {
        GridPaintView view = null;
        // Returns the first view, in set order, whose getKeyWord() contains key, or null when none
        // does.
        for (GridPaintView gridPaintView : gridViews) {
            if (gridPaintView.getKeyWord().contains(key)) {
                view = gridPaintView;
                break;
            }
        }
        return view;
    }

    private int[] parsePositions() {
        int[] intArray;
        // Turns position into int item indices. Each comma-separated entry must parse as an int,
        // or Integer.parseInt throws NumberFormatException. Example: "0,2" gives {0, 2}.
        if (!TextUtils.isEmpty(position)) {
            String[] strings = position.split(",");
            // split drops trailing empty strings, so input such as "," yields no entries and null
            // is returned.
            if (strings.length > 0) {
                // Streams need API 24; older devices use the equivalent loop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intArray = Arrays.stream(strings)
                            .mapToInt(Integer::parseInt)
                            .toArray();
                } else {
                    intArray = new int[strings.length];
                    for (int i = 0; i < strings.length; i++) {
                        intArray[i] = Integer.parseInt(strings[i]);
                    }
                }
            } else {
                intArray = null;
            }
        } else {
            // 0 1 2 3 4 5...
            int[] array = new int[keyWords.length];
            for (int i = 0; i < keyWords.length; i++) {
                array[i] = i;
            }
            intArray = array;
        }
        return intArray;
    }

    /**
     * Groups consecutive ASCII letters into one item and consecutive digits into another, and
     * gives every other non-space character its own item. Each item's key is its text plus the
     * index of its last character, and each is wrapped in a GridDrawable. Example: "ab1 中" yields
     * "ab" (key "ab1"), "1" (key "12") and "中" (key "中4").
     */
    private List<GridItem> buildItems() {
        // 汉字以外的字符按单词分隔，汉字单独分隔
        Pattern letters = Pattern.compile("[a-zA-Z]");
        Pattern word = Pattern.compile("[\\d]");

        int specSize = getResources().getDimensionPixelSize(R.dimen.grid_spec_size);
        // Four columns use a fixed cell size in place of the dimension resource.
        if (lineNumber == 4) {
            specSize = 493;
        }

        int[] ints = parsePositions();
        StringBuilder stringBuffer = new StringBuilder();
        int index = 0;

        for (int i = 0; i < keyWords.length; i++) {
            char keyWord = keyWords[i];
            Matcher matcher = letters.matcher(keyWord + "");
            Matcher matcher1 = word.matcher(keyWord + "");
            // A letter run is only emitted on its last character. Earlier letters are buffered and
            // the loop continues; the last one is buffered and then emitted by the non-space
            // branch below. Digit runs work the same way.
            if (matcher.matches()) {
                // 单词相邻的字母拼接在一起
                if (keyWords.length > i + 1) {
                    boolean nextIsWord = letters.matcher(keyWords[i + 1] + "").matches();
                    if (nextIsWord) {
                        stringBuffer.append(keyWord);
                        continue;
                    } else {
                        stringBuffer.append(keyWord);
                    }
                } else {
                    stringBuffer.append(keyWord);
                }
            }

            if (matcher1.matches()) {
                // 相邻的数字拼接在一起
                if (keyWords.length > i + 1) {
                    boolean nextIsWord = word.matcher(keyWords[i + 1] + "").matches();
                    if (nextIsWord) {
                        stringBuffer.append(keyWord);
                        continue;
                    } else {
                        stringBuffer.append(keyWord);
                    }
                } else {
                    stringBuffer.append(keyWord);
                }
            }

            // Letter and digit runs are emitted on their last character, so the buffer is empty
            // whenever a space is reached and spaces produce no item.
            if (' ' == keyWord && !TextUtils.isEmpty(stringBuffer.toString())) {
                // index counts emitted items, so position entries refer to items, not characters;
                // in the example above, "中" is item 2.
                boolean b = containsIndex(ints, index);
                // 遇到空格时结束当前单词
                items.add(new GridItem(new GridDrawable(stringBuffer.toString(), specSize, fontSize),
                        stringBuffer.toString() + i, stringBuffer.toString(), b));
                stringBuffer.delete(0, stringBuffer.length());
                index++;
            } else if (' ' != keyWord) {
                if (TextUtils.isEmpty(stringBuffer.toString())) {
                    boolean b = containsIndex(ints, index);
                    items.add(new GridItem(new GridDrawable(keyWord + "", specSize, fontSize),
                            keyWord + String.valueOf(i), String.valueOf(keyWord), b));
                    index++;
                } else {
                    boolean b = containsIndex(ints, index);
                    items.add(new GridItem(new GridDrawable(stringBuffer.toString(), specSize, fontSize),
                            stringBuffer.toString() + i, stringBuffer.toString(), b));
                    stringBuffer.delete(0, stringBuffer.length());
                    index++;
                }
            }
        }
        return items;
    }

    /**
     * Each entry is split on '-' and its range gets both an underline span and a bold span.
     * setSpan throws IndexOutOfBoundsException when a range lies outside hintText.
     */
    private void applyHintUnderline() {
        SpannableString spannableString = new SpannableString(hintText);
        for (String s : hintIndexList) {
            String[] split = s.split("-");
            int start = Integer.parseInt(split[0]);
            int end = Integer.parseInt(split[1]);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Relies on initViews assigning hintView first; otherwise the text is left unset.
        if (hintView != null) {
            hintView.setText(spannableString);
        }
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在保存,请稍候...");
        // Non-cancelable, so the user cannot dismiss it while the save thread runs; handleMessage
        // dismisses it.
        progressDialog.setCancelable(false);
    }

    /**
     * 生成并保存图片
     */
    private void saveImage() {
        // Runs on the worker thread started by startSave. A background of 0 (the Color.TRANSPARENT
        // default) is switched to white only for JPG.
        if ("JPG".equals(format) && background == 0) {
            background = Color.WHITE; // 转成jpg的时候默认是黑色背景
        }
        bitmap = renderBitmap();
        // 裁剪边缘
        bitmap = BitmapUtils.trimAllEdges(bitmap, 20, Color.GREEN);
        // A null result from trimming is reported as failure (message 2), and nothing is saved.
        if (bitmap == null) {
            handler.obtainMessage(2).sendToTarget();
        } else {
            // Success depends only on the external cache path; the outcome of the second save, to
            // the files directory, is not checked.
            savedPath = BitmapUtils.saveToExternalCache(this, bitmap, 100, format);
            BitmapUtils.saveToFilesDir(this, bitmap, 100, format);
            if (savedPath != null) {
                handler.obtainMessage(1).sendToTarget();
            } else {
                handler.obtainMessage(2).sendToTarget();
            }
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void startSave() {
        // Refuses to save while any gathered cell is unsigned; the progress dialog is created once
        // and then reused.
        if (!allSigned()) {
            Toast.makeText(this, "有内容未签署完成", Toast.LENGTH_SHORT).show();
            return;
        }
        if (progressDialog == null) {
            createProgressDialog();
        }
        progressDialog.show();
        new Thread(this::saveImage).start();
    }

    private void showExitConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("当前文字未保存，是否退出？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> onExitConfirmed(dialog, which));
        builder.show();
    }

    /**
     * 将所有格子的内容按行绘制到一张图片上
     */
    public Bitmap renderBitmap() {
        // The converted text size is only logged.
        int textSize = TextSizeUtil.toPixels(this, fontSize); // 文字大小
        System.out.println("---textSize px--" + textSize);
        // With fewer than 18 cells everything goes on one row. This overwrites the lineLength
        // field, so later calls keep the reduced value.
        if (trackCount < 18) {
            lineLength = trackCount;
        }
        // Rounds up, so a partial last row still gets a full row. Example: 20 cells with
        // lineLength 15 give 2 rows and a 1500 x 200 bitmap, each cell 100 px square.
        int lines = trackCount / lineLength;
        int remainder = trackCount % lineLength;
        int lineCount;
        if (remainder != 0) {
            lineCount = lines + 1;
        } else {
            lineCount = lines;
        }

        Bitmap bitmapBeforeCrop = Bitmap.createBitmap(
                lineLength * 100,
                lineCount * 100,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapBeforeCrop);
        canvas.drawColor(background);
        int i = 0; // 用于记录 当前索引位置在第几行的第几列
        int position = 0; // 总位置
        // Looks up each source character by the character plus its index, which findGridView
        // matches with its contains test. i advances only when a view is found, so cells stay
        // packed without gaps.
        while (position < keyWords.length) {
            GridPaintView gridPaintView = findGridView(keyWords[position] + String.valueOf(position));
            if (gridPaintView != null) {
                Bitmap bitmap = gridPaintView.render(crop, 100, background);
                drawBitmapAt(canvas, i, lineLength, 100, bitmap);
                i++;
            }
            position++;
        }
        return bitmapBeforeCrop;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main thread through handler: 1 means the image was saved, 2 means saving
        // failed.
        switch (msg.what) {
            case 1:      // 保存成功
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                File file = new File(savedPath);
                // If the saved file is missing, the activity stays open and only shows a toast.
                if (!file.exists()) {
                    Toast.makeText(this, "图片文件不存在", Toast.LENGTH_SHORT).show();
                    return true;
                }
                Intent intent = new Intent();
                intent.putExtra("path", savedPath); // 返回生成图片的路径
                // buildTrack recycles bitmap, so it must run only after saveImage has produced it,
                // and only once.
                intent.putExtra("content_track", buildTrack());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case 2:     // 保存失败
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    public boolean containsIndex(int[] array, int except) {
        boolean contained = false;
        // Linear scan that stops at the first element equal to except.
        for (int i : array) {
            if (i == except) {
                contained = true;
                break;
            }
        }
        return contained;
    }

    protected void initHandler() {
        // onCreate calls this after initViews; the handler is first needed when a save starts.
        handler = new Handler(this);
        keyWordMap = new HashMap<>();
    }


    private TextView hintView;

    /**
     * Must run after onCreate has read the intent extras, because buildItems and the layout use
     * keyWords, position, fontSize and lineNumber.
     */
    protected void initViews() {
        hintView = findViewById(R.id.signature_hint);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvSave = findViewById(R.id.tv_save);
        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        applyHintUnderline();

        recyclerView = findViewById(R.id.recycler_view);
        // The grid itself never scrolls vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, lineNumber) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        // Only views that are children when onScrolled fires reach gridViews. Any others are
        // neither checked by allSigned nor rendered by renderBitmap.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 得到所有可见的ItemView
                for (int i = 0; i < MyGridPaintActivity.this.recyclerView.getChildCount(); i++) {
                    gridViews.add((GridPaintView) MyGridPaintActivity.this.recyclerView.getChildAt(i)
                            .findViewById(R.id.signature_view_grid_draw));
                }
                System.out.println("----网格数8---" + gridViews.size());
                // Kept equal to the set size, which renderBitmap uses as the cell count.
                trackCount = gridViews.size();
            }
        });
        PaintAdapter adapter = new PaintAdapter(this, buildItems(), fontSize, lineNumber);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Same exit rule as the cancel button: confirmation is needed only when a gathered cell is
        // unsigned.
        if (hasUnsigned()) {
            showExitConfirm();
            return;
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            if (hasUnsigned()) {
                showExitConfirm();
                return;
            }
            setResult(Activity.RESULT_CANCELED);
            finish();

        } else if (i == R.id.tv_save) {
            startSave();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All options are read from the intent before initViews, which depends on them.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_grid_paint);

        scrollView = findViewById(R.id.scrollView);

        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setClickable(true);
        scrollView.setNestedScrollingEnabled(true);

        background = getIntent().getIntExtra("background", Color.TRANSPARENT); // 背景颜色
        lineLength = getIntent().getIntExtra("lineLength", 15); // 对应屏幕宽度的格子数量
        fontSize = getIntent().getIntExtra("fontSize", 250); // 每一个子项的文字大小
        System.out.println("---fontSize--" + fontSize);
        // The converted size is only logged here.
        int textSize = TextSizeUtil.toPixels(this, fontSize); // 文字大小
        System.out.println("---textSize px1--" + textSize);

        crop = getIntent().getBooleanExtra("crop", false); // 是否裁剪空白
        if (getIntent().hasExtra("format")) {
            format = getIntent().getStringExtra("format");
        } else {
            // Default JPG; the value is passed unchanged to BitmapUtils.
            format = "JPG";
        }

        hintText = getIntent().getStringExtra("hintText"); // 提示文本
        hintIndexList = getIntent().getStringArrayListExtra("hintIndexList"); // 提示文本中加粗下划线的索引范围

        keyWords = getIntent().getCharArrayExtra("keyWords"); // 关键词，外部传入的完整汉字
        position = getIntent().getStringExtra("position"); // 需要用户签名的汉字下标

        // 行数及屏幕尺寸配置
        lineNumber = getIntent().getIntExtra("lineNumber", 3);
        // The static ScreenConfig values are set before initViews creates the adapter.
        ScreenConfig.lineNumber = lineNumber;
        ScreenConfig.width = ScreenConfig.measureWidth(this);
        ScreenConfig.height = ScreenConfig.measureHeight(this);

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Light status-bar icons from API 23 on, to suit the transparent status bar set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        initViews();
        initHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 构建轨迹
     */
    public ArrayList<String> buildTrack() {
        // 图片截好需要把 bitmap回收了
        StringBuilder trackBox = new StringBuilder();

        // 存放多个字的轨迹，使用逗号隔开，
        trackBox.append(bitmap.getWidth());
        trackBox.append(",");
        trackBox.append(bitmap.getHeight());
        trackBox.append(",");
        trackBox.append("2048");

        // 回收图像
        bitmap.recycle();
        // After this bitmap is null, so this method can only run once per saved image.
        bitmap = null;
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            boolean selectable = items.get(i).isSelectable();
            if (selectable) {
                // The view is looked up by the item key, using findGridView's contains test.
                GridPaintView gridView = findGridView(items.get(i).getKey());

                // 存储格式: 宽度,高度,2048 后接该格子的轨迹内容
                StringBuilder content = new StringBuilder();
                if (gridView != null) {
                    content.append(gridView.toTrackString(190, 190));
                }
                Log.w("TRACK", "抄录轨迹：" + trackBox + content.toString());
                arrayList.add(trackBox + content.toString());
            }
        }

        System.out.println("===arrayList.size====" + arrayList.size());
        return arrayList;
    }
}
