/*
 * Drives one NFC ID-card read on screen. onNfcNotEnabled registers the network receiver, whose
 * callback sets mNetBoolean and starts the hint timer. A tag that reaches onNfcEvent is connected
 * as NfcB and, if the measured delay allows, passed to the eid SDK through startReadCard. The SDK
 * sends each command back through velteFenReadCardCallBack, which relays it over nfcB and restarts
 * the on-screen countdown on retries. Results arrive at mOnGetResultListener, which either retries
 * within the read_count budget or finishes with the result. All timers are messages on mHandler on
 * the main looper, and they share the second, readTime and isReadTime counters.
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
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.veltefen.aar.common.ByteUtil;
import com.veltefen.aar.view.MyShimmerTextView;
import com.veltefen.aar.view.gif.GifImageView;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.veltefen.idocr.sdk.listener.OnGetDelayListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.util.DelayUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an ID card over NfcB through the eid SDK. Reading starts only after the network receiver
 * reports a usable connection. A read returns RESULT_OK with an "velteFenResult" extra; closing or
 * pressing back returns 99099.
 */
public class AarReadCardActivity extends BaseNfcActivity {

    public TextView tv_msg;

    public ImageView mNetImg;
    public TextView mTvNetStatus;

    public LinearLayout mLinearNullNfc;
    public LinearLayout mLinearNoNet;
    public GifImageView mImageReadCard;
    public GifImageView mImgReadTipsGif;
    public LinearLayout mLinearFirstFive;
    public LinearLayout mLinearAfterFive;
    public TextView mTvSeekNfc;
    public TextView mTvPri;
    public RelativeLayout mImgFinish;
    public LinearLayout linear_read;

    public LinearLayout mLinearMantle;
    public TextView mTvMantleReadTime;
    public MyShimmerTextView mTvMantleReadTips;

    /**
     * Open NfcB link to the current card, where null means there is none; onNfcEvent then connects
     * again.
     */
    public NfcB nfcB;
    public String tag_log = "tag_log";
    /**
     * Read attempts left for the current card. onFailed lowers it and resets it to 3 once it is
     * spent, and successMethod also resets it.
     */
    public int read_count = 3;
    public boolean mReadCardStatus = false;

    /**
     * GIF bytes are cached after the first raw-resource read so that later shows reuse them.
     */
    public byte[] initFirstGifData, initAfterGifData;

    public NetworkChangeReceiver myReceiver;

    /**
     * Seconds counted by what_init_after ticks; after five of them the help panel replaces the
     * first hint.
     */
    public int second = 0;
    /**
     * Last delay reported to mOnGetDelayListener, which getDelayTime reads back.
     */
    public long mDelayTime;
    /**
     * Set true only by the receiver callback's reading branch; onNfcEvent and startReadCard do
     * nothing while it is false.
     */
    public boolean mNetBoolean;

    /**
     * Countdown value shown in the mantle. what_read_down lowers it, and several paths reset it to
     * 3.
     */
    public int readTime = 3;
    /**
     * True while the what_read_down countdown is still above zero, so transceiveTypeB does not
     * restart it.
     */
    public boolean isReadTime;

    /**
     * Message codes for mHandler: hint timer, countdown tick, reset after a transceive failure,
     * and countdown restart.
     */
    public int what_read_down = 9572, what_init_after = 9581, what_read_move = 9582, what_read_card = 9583;

    @Override
    public int getViewId() {
        return R.layout.activity_aar_readcard;
    }

    @Override
    public void initEvent() {
        tv_msg = findViewById(R.id.tv_msg);

        mNetImg = findViewById(R.id.tv_net_img);
        mTvNetStatus = findViewById(R.id.tv_net_status);

        mImgFinish = findViewById(R.id.img_finish);
        linear_read = findViewById(R.id.linear_read);
        mLinearNullNfc = findViewById(R.id.linear_null_nfc);
        mLinearNoNet = findViewById(R.id.linear_no_net);
        mImageReadCard = findViewById(R.id.img_readCard_gif);
        mLinearFirstFive = findViewById(R.id.linear_first_five);
        mLinearAfterFive = findViewById(R.id.linear_after_five);
        mImgReadTipsGif = findViewById(R.id.img_read_tips_gif);
        mTvSeekNfc = findViewById(R.id.tv_seek_nfc);
        mTvPri = findViewById(R.id.tv_pri);
        mLinearMantle = findViewById(R.id.linear_mongolian);
        mTvMantleReadTime = findViewById(R.id.tv_mongolian_read_time);
        mTvMantleReadTips = findViewById(R.id.tv_mongolian_read_tips);
        // Needs EidReadCardSdkManager.initEid to have run before this screen opens; otherwise eid
        // is still null here and this call throws.
        EidReadCardSdkManager.eid.setReadCount(0);
        findViewById(R.id.aar_bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AarReadCardActivity.this.finish();
            }
        });

        mTvSeekNfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping shows the help panel at once and cancels the hint timer, so a pending
                // tick cannot switch back to the first panel.
                mLinearFirstFive.setVisibility(View.GONE);
                mLinearAfterFive.setVisibility(View.VISIBLE);
                mHandler.removeMessages(what_init_after);
                mTvSeekNfc.setText("找不到感应位置？请按上图所示寻找感应区");
                // 防止重复点击
                if (mLinearAfterFive.getVisibility() == View.VISIBLE) {
                    // Only a what_init_after tick within its first five seconds enables the button
                    // again.
                    mTvSeekNfc.setEnabled(false);
                }
                try {
                    // Loaded once. An IOException leaves the cache empty, so the next show tries
                    // the read again.
                    if (initAfterGifData == null || initAfterGifData.length <= 0) {
                        InputStream inputStream = getResources().openRawResource(R.drawable.aar_help_seek_nfc);
                        initAfterGifData = readBytes(inputStream);
                    }
                    mImgReadTipsGif.setBytes(initAfterGifData);
                    mImgReadTipsGif.startGif();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // The same lazy cache applies to the main reading GIF.
            if (initFirstGifData == null || initFirstGifData.length <= 0) {
                InputStream inputStream = getResources().openRawResource(R.drawable.aar_new_readcard);
                initFirstGifData = readBytes(inputStream);
            }
            mImageReadCard.setBytes(initFirstGifData);
            mImageReadCard.startGif();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mImgFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 99099 is the result code when the user closes the screen; the back key returns
                // the same code.
                AarReadCardActivity.this.setResult(99099);
                finish();
            }
        });
        setPri();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Puts the hints back, zeroes the seconds counter and stops the timer, so a later
        // what_init_after cycle starts from zero.
        mTvSeekNfc.setText("找不到NFC位置？");
        tv_msg.setText("证件紧贴NFC感应区，静置3秒");
        second = 0;
        mHandler.removeMessages(what_init_after);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when the receiver was never registered, which happens when onNfcNotEnabled
        // reported NFC as off.
        unregisterReceiver();
    }

    public VelteFenReadCardCallBack velteFenReadCardCallBack = new VelteFenReadCardCallBack() {
        @Override
        public byte[] transceiveTypeA(byte[] command) {
            return null;
        }

        @Override
        public byte[] transceiveTypeB(byte[] command) {
            try {
                // read_count below 3 means a retry is under way. A SELECT command (hex starting
                // with "00a4") then restarts the countdown, unless a countdown is already running
                // or the progress dialog is showing.
                if (read_count < 3 && ByteUtil.bytesToHex(command).startsWith("00a4")) {
                    // 读卡过程执行中无操作
                    if (isReadTime) {

                    } else {
                        if (isShowProgressDialog()) {

                        } else {
                            // Posted so that the countdown change happens in handleMessage on the
                            // main looper.
                            mHandler.sendEmptyMessageDelayed(what_read_card, 0);
                        }
                    }
                }
                //透传、读取返回的数据
                byte[] result = nfcB.transceive(command);
                return result;
            } catch (Exception e) {
                // Any transceive error lands here. The queued countdown messages are dropped,
                // what_read_move shows the tips line and closes the dialog, and null goes back to
                // the SDK.
                Log.e("Exception", e.getLocalizedMessage());
                mHandler.removeMessages(what_read_card);
                mHandler.removeMessages(what_read_down);
                mHandler.sendEmptyMessageDelayed(what_read_move, 0);
                e.printStackTrace();
            }
            return null;
        }
    };

    public OnGetResultListener mOnGetResultListener = new OnGetResultListener() {
        @Override
        public void onSuccess(VeltefenResult result) {
            Log.e(tag_log, result.toString());
            // successMethod closes the NFC link and resets the counters before the result is
            // handed back and the screen finishes.
            successMethod();
            Intent intent = new Intent();
            intent.putExtra("velteFenResult", result);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailed(int errorCode, String errorDesc) {
            // Budget trace: 3→2 retries, 2→1 retries, 1→0 gives up, so one card gets at most three
            // reads before the failure screen.
            read_count--;
            if (read_count > 0) {
                startReadCard();
            } else {
                closeNFC();
                // Reset so that the next card starts with a full budget.
                read_count = 3;
                tv_msg.setText("读卡失败，请重新读卡");
                // ErrorCodeUtil decides from the code, as a string, whether the error also needs
                // the shared dialog. Both branches restore the hint screen through failedMethod.
                if (ErrorCodeUtil.needShowDialog("" + errorCode)) {
                    mTvMantleReadTime.setVisibility(View.GONE);
                    mTvMantleReadTips.setVisibility(View.GONE);
                    failedMethod();
                    DialogManager.getInstance().showDialog(AarReadCardActivity.this, null);
                } else {
                    mTvMantleReadTime.setVisibility(View.GONE);
                    mTvMantleReadTips.setVisibility(View.GONE);
                    failedMethod();
                }
            }
        }
    };


    public OnGetDelayListener mOnGetDelayListener = new OnGetDelayListener() {
        @Override
        public void onSuccess(long delay) {
            // Bands: below 100 is good, 101 to 149 is average, and everything else is poor. A
            // delay of exactly 100 fails both earlier tests and shows as poor.
            if (delay < 100) {
                mNetImg.setImageResource(R.drawable.aar_net_normal);
                mTvNetStatus.setText("网络良好");
            } else if (delay > 100 && delay < 150) {
                mNetImg.setImageResource(R.drawable.aar_net_commonly);
                mTvNetStatus.setText("网络一般");
            } else {
                mNetImg.setImageResource(R.drawable.aar_net_error);
                mTvNetStatus.setText("网络较差");
            }
            // Stored for getDelayTime, whose value onNfcEvent compares against 240.
            mDelayTime = delay;
        }

        @Override
        public void onFailed(int errorCode) {

        }
    };

    private long getDelayTime() {
        // Requests a measurement with a count of 5. The return value is whatever mDelayTime holds
        // when the call returns, and that field changes only when the listener's onSuccess has
        // run.
        int count = 5;
        DelayUtil.getDelayTime(count, mOnGetDelayListener);
        return mDelayTime;
    }

    /**
     * 设置超链接
     */
    private void setPri() {
        // Builds a grey caption followed by a blue tappable link that opens PriActivity. Both
        // parts use absolute 30 px size spans.
        SpannableStringBuilder builder = new SpannableStringBuilder("本服务由公安部三所提供\n");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#997B7B7B"));
        builder.setSpan(colorSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(30);
        builder.setSpan(absoluteSizeSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString string = new SpannableString("查看《隐私政策》");
        absoluteSizeSpan = new AbsoluteSizeSpan(30);
        string.setSpan(absoluteSizeSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AarReadCardActivity.this, PriActivity.class);
                startActivity(intent);
            }

        };
        //点击事件
        string.setSpan(clickableSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This UnderlineSpan subclass only sets the link colour, and its draw override turns the
        // underline off.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(Color.parseColor("#3699FF"));
                // 去除下划线
                paint.setUnderlineText(false);
            }
        };
        string.setSpan(underlineSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(string);
        //textView设置SpannableStringBuilder
        mTvPri.setText(builder);
        //超链接可点击 并设置点击背景色
        mTvPri.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the link from flashing a background colour when tapped.
        mTvPri.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 注册网络监听广播
     */
    private void registerReceiver() {
        //IntentFilter用于筛选，BroadcastReceiver监听返回结果，可以跳转界面，弹出Toast,进行界面刷新啊等操作
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The flag is used as it arrives. True switches to the no-network panel and cancels the
        // hint and countdown messages. False shows the reading panel, restarts the hint timer and
        // measures the delay.
        myReceiver = new NetworkChangeReceiver() {
            @Override
            public void changeNetStatus(boolean connection) {
                if (connection) {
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
                    // This is the only place mNetBoolean becomes true.
                    mNetBoolean = true;
                    linear_read.setVisibility(View.VISIBLE);
                    mLinearNoNet.setVisibility(View.GONE);
                    second = 0;
                    tv_msg.setText("证件紧贴NFC感应区，静置3秒");
                    // The first hint tick comes one second from now.
                    mHandler.sendEmptyMessageDelayed(what_init_after, 1000);
                    getDelayTime();
                }
            }
        };
        registerReceiver(myReceiver, filter);
    }

    /**
     * 取消网络状态广播监听
     */
    private void unregisterReceiver() {
        Log.e("unregisterReceiver", "unregisterReceiver");
        if (myReceiver != null)
            unregisterReceiver(myReceiver);
    }

    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hint timer: ticks 1 to 5 keep the first panel and reschedule. The sixth tick
            // switches to the help GIF, resets second to 0 and stops rescheduling, so the cycle
            // ends until something posts what_init_after again.
            if (msg.what == what_init_after) {
                second++;
                if (second <= 5) {
                    mLinearFirstFive.setVisibility(View.VISIBLE);
                    mLinearAfterFive.setVisibility(View.GONE);
                    mTvSeekNfc.setText("找不到NFC位置？");
                    mTvSeekNfc.setEnabled(true);
                    mHandler.sendEmptyMessageDelayed(what_init_after, 1000);
                } else {
                    mLinearFirstFive.setVisibility(View.GONE);
                    mLinearAfterFive.setVisibility(View.VISIBLE);
                    second = 0;
                    mTvSeekNfc.setText("找不到感应位置？请按上图所示寻找感应区");
                    try {
                        if (initAfterGifData == null || initAfterGifData.length <= 0) {
                            InputStream inputStream = getResources().openRawResource(R.drawable.aar_help_seek_nfc);
                            initAfterGifData = readBytes(inputStream);
                        }
                        mImgReadTipsGif.setBytes(initAfterGifData);
                        mImgReadTipsGif.startGif();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == what_read_down) {
                // Counting down from readTime 3, the ticks show 2秒 and then 1秒. The third tick
                // reaches 0, clears isReadTime and shows the progress dialog.
                readTime--;
                if (readTime >= 1) {
                    isReadTime = true;
                    mTvMantleReadTime.setText(readTime + "秒");
                    mHandler.sendEmptyMessageDelayed(what_read_down, 1000);
                } else {
                    isReadTime = false;
                    mTvMantleReadTime.setVisibility(View.GONE);
                    mTvMantleReadTips.setVisibility(View.GONE);
                    showProgressDialog("");
                }
            } else if (msg.what == what_read_move) {
                // Sent after a transceive failure. It clears the countdown state, shows the tips
                // line and sets the displayed time back to 3.
                isReadTime = false;
                mTvMantleReadTime.setVisibility(View.GONE);
                mTvMantleReadTips.setVisibility(View.VISIBLE);
                readTime = 3;
                mTvMantleReadTime.setText(readTime + "秒");
                closeProgressDialog();
            } else if (msg.what == what_read_card) {
                // Restarts the countdown for a retry, with the first tick one second later.
                mTvMantleReadTime.setVisibility(View.VISIBLE);
                mTvMantleReadTips.setVisibility(View.GONE);
                readTime = 3;
                mHandler.sendEmptyMessageDelayed(what_read_down, 1000);

            }
        }
    };

    /**
     * 读卡失败
     */
    private void failedMethod() {
        // Returns to the first hint panel and restarts the hint timer immediately, dropping any
        // countdown tick still queued.
        mLinearFirstFive.setVisibility(View.VISIBLE);
        mLinearAfterFive.setVisibility(View.GONE);
        mLinearMantle.setVisibility(View.GONE);
        mHandler.sendEmptyMessageDelayed(what_init_after, 0);
        readTime = 3;
        mHandler.removeMessages(what_read_down);
        mTvMantleReadTime.setText(readTime + "秒");
        closeProgressDialog();
    }

    /**
     * 读卡成功
     */
    private void successMethod() {
        // Clears the per-read counters, hides the mantle, closes the dialog and closes the NFC
        // link before the result goes back.
        readTime = 3;
        read_count = 3;
        mLinearMantle.setVisibility(View.GONE);
        mHandler.removeMessages(what_read_down);
        mTvMantleReadTime.setText(readTime + "秒");
        closeProgressDialog();
        closeNFC();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 点击返回键时，需要作出用户操作取消的回调
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            // Same 99099 code as the close button.
            AarReadCardActivity.this.setResult(99099);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void closeNFC() {
        // Nulling nfcB lets the next onNfcEvent reconnect; if close throws, nfcB keeps its old
        // value.
        if (nfcB != null) {
            try {
                nfcB.close();
                // 加标识
                nfcB = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNfcEvent(Tag tag) {
        // Tags are ignored until the receiver has enabled reading.
        if (mNetBoolean) {
            Log.e("tag", tag.toString());
            try {
                // 如果没有连接就连接
                if (nfcB == null || !nfcB.isConnected()) {
                    Log.e("nfcB", "readcard");
                    nfcB = NfcB.get(tag);
                    nfcB.connect();
                    mTvMantleReadTime.setVisibility(View.VISIBLE);
                    mTvMantleReadTips.setVisibility(View.GONE);
                    readTime = 3;

                    // A delay above 240 ends this read before it starts: the link is closed and
                    // the shared dialog is shown. Otherwise the dialog is dismissed, the countdown
                    // is scheduled and reading starts.
                    long delayTime = getDelayTime();
                    if (delayTime > 240) {
                        closeNFC();
                        DialogManager.getInstance().showDialog(this, null);
                    } else {
                        DialogManager.getInstance().dismissDialog();
                        mHandler.sendEmptyMessageDelayed(what_read_down, 1000);
                        closeProgressDialog();
                        startReadCard();
                    }
                }
            } catch (Exception e) {
                // Errors from connecting or starting the read are only logged; a later tag
                // reconnects whenever nfcB is not connected.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNfcNotEnabled(Boolean isEnable) {
        // False hides the reading UI and shows the no-NFC panel. True is the only path that
        // registers the network receiver, and that receiver in turn enables reading.
        if (!isEnable) {
            mHandler.removeMessages(what_init_after);
            tv_msg.setText("设备不支持NFC");
            mLinearNullNfc.setVisibility(View.VISIBLE);
            linear_read.setVisibility(View.GONE);
            mLinearFirstFive.setVisibility(View.GONE);
            mLinearAfterFive.setVisibility(View.GONE);
        } else {
            registerReceiver();
        }
    }

    private void startReadCard() {
        // Does nothing until reading is enabled. The SDK call runs the read, sends each command
        // through velteFenReadCardCallBack and reports to mOnGetResultListener.
        if (mNetBoolean) {
            linear_read.setVisibility(View.VISIBLE);
            mLinearMantle.setVisibility(View.VISIBLE);
            tv_msg.setText("请不要移开身份证");
            mHandler.removeMessages(what_init_after);
            EidReadCardSdkManager.eid.readIDCard(1, velteFenReadCardCallBack, mOnGetResultListener);
        }
    }
}
