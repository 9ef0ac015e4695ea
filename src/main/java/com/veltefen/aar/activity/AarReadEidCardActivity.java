/*
 * Drives a screen that reads an identity card over NFC and returns the decoded result to the
 * caller. Once the base class reports NFC support, a connectivity receiver turns the reading panel
 * on or off and starts a delay measurement whose result gates each tag read. One main-thread
 * Handler runs three timers that share the fields second and readTime: a prompt timer that swaps
 * hint panels, a three-second hold countdown, and a reset of the overlay. The SDK result listener
 * then either finishes with RESULT_OK and the result in an extra, or restores the prompt and
 * restarts its timer.
 */
package com.veltefen.aar.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltefen.aar.EidReadCardSdkManager;
import com.veltefen.aar.R;
import com.veltefen.aar.common.BaseNfcActivity;
import com.veltefen.aar.common.DialogManager;
import com.veltefen.aar.common.NetworkChangeReceiver;
import com.veltefen.aar.common.ErrorCodeUtil;
import com.veltefen.aar.view.MyShimmerTextView;
import com.veltefen.aar.view.gif.GifImageView;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.OnGetDelayListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.util.DelayUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 跳转，读卡
 */
public class AarReadEidCardActivity extends BaseNfcActivity {

    public RelativeLayout mImgFinish;
    public TextView tv_msg;//提示信息
    public LinearLayout linear_read;
    public LinearLayout mLinearNullNfc;//nfc不可用
    public LinearLayout mLinearNoNet;
    public ImageView mNetImg;
    public TextView mTvNetStatus;
    /**
     * Log tag used only when a successful read result is logged.
     */
    public String tag_log = "tag_log";


    public GifImageView mImageReadCard;//第一次放上身份证gif
    public LinearLayout mLinearFirstFive;//开始第一次5秒
    public LinearLayout mLinearAfterFive;
    public GifImageView mImgReadTipsGif;//提示GIf
    public TextView mTvSeekNfc;
    public TextView mTvPri;
    /**
     * Gate for every tag read: onNfcEvent and startReadCard do nothing unless it is true, and only
     * the network receiver changes it.
     */
    public boolean mNetBoolean;
    public LinearLayout mLinearMantle;//笼罩层
    public TextView mTvMantleReadTime;//读卡倒计时
    public MyShimmerTextView mTvMantleReadTips;//放开提示
    /**
     * GIF bytes are cached in these fields so each raw resource is read once and reused on later
     * switches to the same panel.
     */
    public byte[] initFirstGifData;
    public byte[] initAfterGifData;
    public boolean mReadCardStatus = false;
    public NfcB nfcB;
    /**
     * Tick counter for the what_init_after prompt timer, reset to 0 when the network returns, on
     * the panel switch and in onPause.
     */
    public int second = 0;
    /**
     * Seconds left in the hold countdown; the code resets it to 3 before each read and after
     * success or failure.
     */
    public int readTime = 3;
    /**
     * True while the hold countdown still shows a remaining second, false once it reaches zero or
     * the overlay resets.
     */
    public boolean isReadTime; //当前读卡状态

    /**
     * Message codes for mHandler; they only need to differ from each other, and removeMessages
     * uses them to cancel one timer without touching the others.
     */
    public int what_read_down = 9572;//读卡倒计时
    public int what_init_after = 9581;//开始倒计时
    public int what_read_move = 9582;//读卡成果后笼罩层倒计时

    //网络变化监听器
    public NetworkChangeReceiver myReceiver;
    /**
     * Registers a receiver for connectivity broadcasts, called only from onNfcNotEnabled when NFC
     * is supported, so unregisterReceiver must null-check myReceiver.
     */
    private void registerReceiver() {
        //监听网络
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new NetworkChangeReceiver() {
            @Override
            public void changeNetStatus(boolean isNet) {
                // A true argument is handled as the error state: reads are blocked, the panels are
                // swapped and all three timers are cancelled so no pending tick redraws the hidden
                // views.
                if (isNet) {
                    mNetBoolean = false;
                    linear_read.setVisibility(View.GONE);
                    mLinearMantle.setVisibility(View.GONE);
                    mLinearNoNet.setVisibility(View.VISIBLE);
                    mNetImg.setImageResource(R.drawable.aar_net_error);
                    mTvNetStatus.setText("网络异常");
                    mHandler.removeMessages(what_init_after);
                    mHandler.removeMessages(what_read_down);
                    mHandler.removeMessages(what_read_move);
                } else {
                    // The other branch reopens reading, restarts the prompt timer from zero one
                    // second later and starts a delay measurement so the quality indicator
                    // updates.
                    mNetBoolean = true;
                    linear_read.setVisibility(View.VISIBLE);
                    mLinearNoNet.setVisibility(View.GONE);
                    second = 0;
                    tv_msg.setText("证件紧贴NFC感应区，静置3秒");
                    mHandler.sendEmptyMessageDelayed(what_init_after, 1000l);
                    getDelayTime();
                }
            }

        };
        registerReceiver(myReceiver, filter);
    }

    /**
     * Bound to the main looper so every branch may change views directly, and self-rescheduling
     * messages act as one-second timers.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //开始阅读提示
            if (msg.what == what_init_after) {
                // Prompt timer trace: ticks 1 to 5 (about 1 to 5 s) keep the first panel and
                // reschedule; tick 6 switches to the help panel, resets second and does not
                // reschedule, so the timer stops there.
                ++second;
                //第一次5秒
                if (second <= 5) {
                    mLinearFirstFive.setVisibility(View.VISIBLE);
                    mLinearAfterFive.setVisibility(View.GONE);
                    mTvSeekNfc.setText("找不到NFC位置？");
                    mTvSeekNfc.setEnabled(true);
                    mHandler.sendEmptyMessageDelayed(what_init_after, 1000l);
                } else {
                    mLinearFirstFive.setVisibility(View.GONE);
                    mLinearAfterFive.setVisibility(View.VISIBLE);
                    second = 0;
                    mTvSeekNfc.setText("找不到感应位置？请按上图所示寻找感应区");
                    try {
                        //查看是否已加载GIF数据，没加载则加载
                        if (initAfterGifData == null || initAfterGifData.length <= 0) {
                            final InputStream inputStream1 = getResources().openRawResource(R.drawable.aar_help_seek_nfc);
                            initAfterGifData = readBytes(inputStream1);
                        }
                        mImgReadTipsGif.setBytes(initAfterGifData);
                        mImgReadTipsGif.startGif();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            //3秒后倒计时
            else if (msg.what == what_read_down) {
                // Hold countdown trace from readTime 3: first tick shows 2 seconds, second shows 1
                // second, third reaches 0 and hides the countdown and hint and shows a progress
                // dialog without rescheduling.
                readTime--;
                if (readTime >= 1) {
                    isReadTime = true;
                    mTvMantleReadTime.setText(readTime + "秒");
                    mHandler.sendEmptyMessageDelayed(what_read_down, 1000l);
                } else {
                    isReadTime = false;
                    mTvMantleReadTime.setVisibility(View.GONE);
                    mTvMantleReadTips.setVisibility(View.GONE);
                    showProgressDialog("");
                }
            }
            //读卡成功或者失败后倒计时
            else if (msg.what == what_read_move) {
                // Puts the overlay back in its idle state: countdown hidden, release hint shown,
                // readTime back to 3 and its label redrawn, and any progress dialog closed.
                isReadTime = false;
                mTvMantleReadTime.setVisibility(View.GONE);
                mTvMantleReadTips.setVisibility(View.VISIBLE);
                readTime = 3;
                mTvMantleReadTime.setText(readTime + "秒");
                closeProgressDialog();
            }
        }
    };

    @Override
    public int getViewId() {
        return R.layout.activity_aar_readcard;
    }

    @Override
    public void initEvent() {

        // Views are looked up here, and listeners and GIFs are set up here, so every other method
        // assumes this has already run.
        tv_msg = findViewById(R.id.tv_msg);//提示信息
        mNetImg = findViewById(R.id.tv_net_img);
        mTvNetStatus = findViewById(R.id.tv_net_status);
        mImgFinish = findViewById(R.id.img_finish);//結束
        linear_read = findViewById(R.id.linear_read);
        mLinearNullNfc = findViewById(R.id.linear_null_nfc);
        mLinearNoNet = findViewById(R.id.linear_no_net);

        mImageReadCard = findViewById(R.id.img_readCard_gif);
        mLinearFirstFive = findViewById(R.id.linear_first_five);
        mLinearAfterFive = findViewById(R.id.linear_after_five);//提示寻找nfc gif
        mImgReadTipsGif = findViewById(R.id.img_read_tips_gif);
        mTvSeekNfc = findViewById(R.id.tv_seek_nfc);
        mTvPri = findViewById(R.id.tv_pri);
        mLinearMantle = findViewById(R.id.linear_mongolian);
        mTvMantleReadTime = findViewById(R.id.tv_mongolian_read_time);
        mTvMantleReadTips = findViewById(R.id.tv_mongolian_read_tips);

        /**
         * 找不到NFC位置
         */
        mTvSeekNfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lets the user skip to the help panel early; removing what_init_after stops the
                // timer from switching the panels back.
                mLinearFirstFive.setVisibility(View.GONE);
                mLinearAfterFive.setVisibility(View.VISIBLE);
                mHandler.removeMessages(what_init_after);
                mTvSeekNfc.setText("找不到感应位置？请按上图所示寻找感应区");
                // Always true just after the call above, so the link is disabled once its text has
                // become the longer help sentence.
                if (mLinearAfterFive.getVisibility() == View.VISIBLE) {
                    mTvSeekNfc.setEnabled(false);
                }

                try {
                    if (initAfterGifData == null || initAfterGifData.length <= 0) {
                        final InputStream inputStream1 = getResources().openRawResource(R.drawable.aar_help_seek_nfc);
                        initAfterGifData = readBytes(inputStream1);
                    }
                    mImgReadTipsGif.setBytes(initAfterGifData);
                    mImgReadTipsGif.startGif();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        /**
         * 开始读卡gif
         */
        try {
            // Loads and starts the place-card animation right away, independent of NFC or network
            // state; an IOException only leaves the GIF blank.
            if (initFirstGifData == null || initFirstGifData.length <= 0) {
                final InputStream inputStream = getResources()
                        .openRawResource(R.drawable.aar_new_readcard);
                initFirstGifData = readBytes(inputStream);
            }
            mImageReadCard.setBytes(initFirstGifData);
            mImageReadCard.startGif();
        } catch (IOException e) {
            e.printStackTrace();
        }
        /**
         * 结束
         */
        mImgFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button, the bottom button and the back key all finish with the same result
                // code 99099, so the caller sees one outcome for each way of leaving.
                setResult(99099);
                finish();
            }
        });

        setPri();
        //底部点击结束
        findViewById(R.id.aar_bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(99099);
                finish();
            }
        });
    }

    @Override
    public void onNfcNotEnabled(Boolean isNFC) {

        // Without NFC support the prompt timer is cancelled and the receiver is never registered,
        // so mNetBoolean stays false and no read can start.
        if (!isNFC) {//不支持NFC
            mHandler.removeMessages(what_init_after);
            tv_msg.setText("设备不支持NFC");
            mLinearNullNfc.setVisibility(View.VISIBLE);
            linear_read.setVisibility(View.GONE);
            mLinearFirstFive.setVisibility(View.GONE);
            mLinearAfterFive.setVisibility(View.GONE);
        } else {
            //监听网络情况
            registerReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解注册
        unregisterReceiver();
    }

    /**
     * 解绑网络变化监听器
     */
    private void unregisterReceiver() {
        Log.e("unregisterReceiver", "unregisterReceiver");
        if (myReceiver != null) {
            // Skipped when the receiver was never created, because unregistering a receiver that
            // was never registered throws IllegalArgumentException.
            unregisterReceiver(myReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the prompt text and counter and stops the prompt timer; nothing in this class
        // restarts it on resume, only a connectivity change or a failed read does.
        mTvSeekNfc.setText("找不到NFC位置？");
        tv_msg.setText("证件紧贴NFC感应区，静置3秒");
        second = 0;
        mHandler.removeMessages(what_init_after);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles back on key release, sets the close result and consumes the event so the default
        // back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            setResult(99099);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNfcEvent(Tag tag) {
        if (mNetBoolean) {
            Log.e("tag", tag.toString());
            try {
                mTvMantleReadTime.setVisibility(View.VISIBLE);
                mTvMantleReadTips.setVisibility(View.GONE);
                readTime = 3;
                // getDelayTime starts a new measurement but returns the stored mDelayTime; above
                // 240 the SDK dialog is shown and no read starts, otherwise the hold countdown
                // starts one second later and the card is read.
                if (getDelayTime() > 240) {
                    DialogManager.getInstance().showDialog(this, null);
                } else {
                    DialogManager.getInstance().dismissDialog();
                    mHandler.sendEmptyMessageDelayed(what_read_down, 1000l);
                    closeProgressDialog();
                    startReadCard(tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进行读卡
     */
    private void startReadCard(Tag tag) {
        // Checks mNetBoolean again, then shows the overlay and stops the prompt timer so the
        // panels stay fixed while the SDK reads the tag.
        if (mNetBoolean) {
            linear_read.setVisibility(View.VISIBLE);
            mLinearMantle.setVisibility(View.VISIBLE);
            tv_msg.setText("请不要移开身份证");
            mHandler.removeMessages(what_init_after);
            EidReadCardSdkManager.eid.readIDCard(tag, mOnGetResultListener);
        }
    }

    /**
     * 读卡结果回调
     */
    public OnGetResultListener mOnGetResultListener = new OnGetResultListener() {
        @Override
        public void onFailed(int errorCode, String errorMsg) {
            // Both branches reset the overlay the same way through failedMethod; they differ only
            // in whether ErrorCodeUtil, given the code as a decimal string, also requests the SDK
            // dialog.
            tv_msg.setText("读卡失败，请重新读卡");
            if (ErrorCodeUtil.needShowDialog("" + errorCode)) {
                mTvMantleReadTime.setVisibility(View.GONE);
                mTvMantleReadTips.setVisibility(View.GONE);
                failedMethod();
                DialogManager.getInstance().showDialog(AarReadEidCardActivity.this, null);
            } else {
                mTvMantleReadTime.setVisibility(View.GONE);
                mTvMantleReadTips.setVisibility(View.GONE);
                failedMethod();
            }

        }

        @Override
        public void onSuccess(VeltefenResult velteFenResult) {
            // Success clears the overlay first, then returns RESULT_OK with the result under the
            // key velteFenResult and closes the screen.
            Log.e(tag_log, velteFenResult.toString());
            successMethod();
            Intent intent1 = new Intent();
            intent1.putExtra("velteFenResult", velteFenResult);
            //读卡成功
            setResult(RESULT_OK, intent1);
            finish();
        }

    };

    private void failedMethod() {
        mLinearFirstFive.setVisibility(View.VISIBLE);//放上身份证提示图
        mLinearAfterFive.setVisibility(View.GONE);//找不到感应区提示
        mLinearMantle.setVisibility(View.GONE);//笼罩层
        // Restarts the prompt timer at once; second is not reset here, so the panel switch comes
        // after fewer ticks if earlier ticks were counted.
        mHandler.sendEmptyMessageDelayed(what_init_after, 0l);//开始倒计时
        readTime = 3;//读卡倒计时初始化
        mHandler.removeMessages(what_read_down);
        mTvMantleReadTime.setText(readTime + "秒");
        closeProgressDialog();//去掉loading
    }

    private void successMethod() {

        // Stops the hold countdown and hides the overlay before the activity finishes, so no
        // countdown tick or loading dialog is left behind.
        readTime = 3;//还原读卡时间为3秒
        mLinearMantle.setVisibility(View.GONE);//笼罩层隐藏
        mHandler.removeMessages(what_read_down);//读卡倒计时清除
        mTvMantleReadTime.setText(readTime + "秒");
        closeProgressDialog();//去掉loading
    }

    /**
     * 在线请求网络质量
     */
    public OnGetDelayListener mOnGetDelayListener = new OnGetDelayListener() {
        @Override
        public void onSuccess(long time) {
            // Delay bands: under 100 is good, 100 to 149 is normal, 150 or more is poor; for
            // example 120 gives the normal icon. The value is stored for the 240 check in
            // onNfcEvent.
            if (time < 100) {
                mNetImg.setImageResource(R.drawable.aar_net_normal);
                mTvNetStatus.setText("网络良好");
            } else if ((time >= 100) && time < 150) {
                mNetImg.setImageResource(R.drawable.aar_net_commonly);
                mTvNetStatus.setText("网络一般");
            } else {
                mNetImg.setImageResource(R.drawable.aar_net_error);
                mTvNetStatus.setText("网络较差");
            }
            mDelayTime = time;
        }

        @Override
        public void onFailed(int errorCode) {

        }
    };
    /**
     * 网络延迟时间
     */
    public long mDelayTime;

    /**
     * Asks DelayUtil for five samples with mOnGetDelayListener as callback and returns whatever
     * mDelayTime held at return time, which is 0 before any measurement has succeeded.
     */
    private long getDelayTime() {
        //在线请求时间5次
        DelayUtil.getDelayTime(5, mOnGetDelayListener);
        return mDelayTime;
    }

    /**
     * 隐私政策部份字符加颜色
     */
    private void setPri() {

        String s = "本服务由公安部三所提供";
        // The first line ends with a newline so the link sits on its own line; a translucent gray
        // and a 30-pixel absolute size span all of it.
        SpannableStringBuilder builder = new SpannableStringBuilder(s + "\n");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#997B7B7B"));
        builder.setSpan(redSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(30), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString str = new SpannableString("查看《隐私政策》");
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(30);
        str.setSpan(absoluteSizeSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The click opens PriActivity; LinkMovementMethod is set below because a ClickableSpan
        // gets no touches without it.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AarReadEidCardActivity.this, PriActivity.class);
                startActivity(intent);
            }
        };

        str.setSpan(clickableSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Overriding updateDrawState sets the link color and turns off the underline that a plain
        // UnderlineSpan would draw.
        UnderlineSpan span = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#3699FF"));
                ds.setUnderlineText(false);
            }
        };
        str.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(str);
        mTvPri.setText(builder);
        mTvPri.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the link from showing a colored background while it is
        // pressed.
        mTvPri.setHighlightColor(Color.TRANSPARENT);

    }

    @Override
    public void onStop() {
        // Only the superclass stop logic runs; timers and the receiver are left running here and
        // are cancelled elsewhere.
        super.onStop();
    }

}
