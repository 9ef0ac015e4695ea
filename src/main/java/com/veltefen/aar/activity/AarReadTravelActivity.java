/*
 * Runs the NFC reading screen for travel permits and other documents. It checks the number, birth
 * date and validity passed in the Intent, then plays a guide animation. A one-second Handler tick
 * switches to a help view after about six seconds. A card is read only once the network receiver
 * has set mNetBoolean; an IsoDep tag is then connected and passed to the SDK's readTravel with a
 * 10-second on-screen countdown. The outcome comes back through mResultListener, which either
 * returns the result with RESULT_OK or shows a failure state. The close controls return
 * RESULT_CANCELED or 99099.
 */
package com.veltefen.aar.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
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
import com.veltefen.aar.common.ErrorCodeUtil;
import com.veltefen.aar.common.InputValidator;
import com.veltefen.aar.common.NetworkChangeReceiver;
import com.veltefen.aar.view.gif.GifImageView;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.veltefen.idocr.sdk.listener.OnGetDelayListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.util.DelayUtil;

import java.io.IOException;

/**
 * 港澳台读卡界面
 */
public class AarReadTravelActivity extends BaseNfcActivity {

    /**
     * Gate for onNfcEvent: it starts false and is set true only by the network receiver when it
     * reports a usable connection, so tags are ignored until then.
     */
    public boolean mNetBoolean;
    public LinearLayout mLinearNoNet, mLinearNullNfc, linear_read, mLinearFirstFive, mLinearAfterFive, mLinearMantle, rl_identity;
    public TextView mTvNetStatus, mTvSeekNfc, mTvMantleReadTime, tv_msg, mTvPri;
    public GifImageView mImageReadCard, mImgReadTipsGif;
    public String TRAVEL = "travel";
    public String OTHER = "other";
    public RelativeLayout mImgFinish;
    public ImageView mNetImg;
    /**
     * Copied from the Intent extras in initEvent and passed unchanged to the SDK read; tv_birth
     * and tv_validity must be six characters long.
     */
    public String tv_num, tv_birth, tv_validity, travelType;
    public NetworkChangeReceiver myReceiver;
    public IsoDep nfc_isoDep;
    /**
     * Set by transceiveTypeA: false before each APDU and true when the exchange throws
     * IOException; onFailed uses it to decide on a closing dialog.
     */
    public boolean isMove;
    /**
     * Taken from the "isReadPhoto" extra, defaulting to true, and passed to the SDK read.
     */
    public boolean isImg;
    /**
     * GIF bytes cached per activity instance, so each raw resource is read once; a null or empty
     * array triggers a reload.
     */
    public byte[] initAfterGifData, initFirstGifData, showOtherGifData, showTravelGifData;
    /**
     * second counts init ticks, and readTime counts down from 10 during a read; the two what_
     * values tell the Handler's two message kinds apart.
     */
    public int second = 0, readTime = 10, what_read_down = 9572, what_init_after = 9581;
    public long starttime, endtime;
    public TextView mTvMantleReadTips;

    /**
     * Each branch reschedules itself one second later, so there is at most one chain per message
     * kind, and onDestroy or the listeners remove it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //前5S内NFC开启读卡
            if (msg.what == what_init_after) {
                // The first tick arrives one second after initEvent, so ticks 1 to 5 keep the
                // first view and tick 6, at about six seconds, switches to the help view and stops
                // the chain.
                second++;
                if (second <= 5) {
                    //前五秒显示
                    mLinearFirstFive.setVisibility(View.VISIBLE);
                    mLinearAfterFive.setVisibility(View.GONE);
                    mTvSeekNfc.setEnabled(true);
                    mHandler.sendEmptyMessageDelayed(what_init_after, 1000);
                } else {
                    //5秒后显示
                    mLinearFirstFive.setVisibility(View.GONE);
                    mLinearAfterFive.setVisibility(View.VISIBLE);
                    second = 0;
                    mTvSeekNfc.setText("找不到感应位置？请按上图所示寻找感应区");
                    showAfterFiveGif();
                }
            }
            //读卡倒计时，展示时间10S
            else if (msg.what == what_read_down) {
                // Reset to 10 in onNfcEvent, the first tick shows "9秒". The tick at nine seconds
                // shows "1秒", and the tenth tick reaches 0, hides the timer and shows a progress
                // dialog instead.
                readTime--;
                if (readTime >= 1) {
                    mTvMantleReadTips.setVisibility(View.GONE);
                    mTvMantleReadTime.setVisibility(View.VISIBLE);
                    mTvMantleReadTime.setText(readTime + "秒");
                    mHandler.sendEmptyMessageDelayed(what_read_down, 1000);
                } else {
                    mTvMantleReadTime.setVisibility(View.GONE);
                    showProgressDialog("");
                }
            }
        }
    };

    @Override
    public int getViewId() {
        return R.layout.activity_aar_read_travel;
    }

    @Override
    public void initEvent() {
        tv_msg = findViewById(R.id.tv_msg);
        mImgFinish = findViewById(R.id.img_finish);
        mNetImg = findViewById(R.id.tv_net_img);
        mTvNetStatus = findViewById(R.id.tv_net_status);
        mLinearNullNfc = findViewById(R.id.linear_null_nfc);
        linear_read = findViewById(R.id.linear_read);
        mLinearNoNet = findViewById(R.id.linear_no_net);
        rl_identity = findViewById(R.id.rl_identity);
        mLinearFirstFive = findViewById(R.id.linear_first_five);
        mLinearAfterFive = findViewById(R.id.linear_after_five);
        mTvSeekNfc = findViewById(R.id.tv_seek_nfc);
        mTvPri = findViewById(R.id.tv_pri);
        mTvMantleReadTime = findViewById(R.id.tv_mongolian_read_time);
        mTvMantleReadTips = findViewById(R.id.tv_mongolian_read_tips);
        mImgReadTipsGif = findViewById(R.id.img_read_tips_gif);
        mImageReadCard = findViewById(R.id.img_readCard_gif);
        mLinearMantle = findViewById(R.id.linear_mongolian);

        Intent intent = getIntent();
        if (intent != null) {
            travelType = intent.getStringExtra("travelType");
            tv_num = intent.getStringExtra("number");
            tv_birth = intent.getStringExtra("birth");
            tv_validity = intent.getStringExtra("validity");
            isImg = intent.getBooleanExtra("isReadPhoto", true);
        }
        // Any missing value, wrong length or value rejected by InputValidator shows a dialog whose
        // click finishes the activity; the rest of the setup still runs behind it.
        if (tv_birth == null || tv_validity == null
                || tv_birth.length() != 6
                || tv_validity.length() != 6
                || !InputValidator.isValidNumber(tv_num)
                || !InputValidator.isValidDate(tv_birth)
                || !InputValidator.isValidDate(tv_validity)) {
            DialogManager.getInstance().showDialog(this, new DialogManager.DialogClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
        }

        //前五秒内找不到NFC，引导自主开启读卡
        mTvSeekNfc.setOnClickListener(new View.OnClickListener() {

            // Skips the wait: it cancels the init ticks, shows the help view and its animation at
            // once, and disables the link.
            @Override
            public void onClick(View view) {
                mLinearFirstFive.setVisibility(View.GONE);
                mLinearAfterFive.setVisibility(View.VISIBLE);
                mHandler.removeMessages(what_init_after);
                mTvSeekNfc.setText("找不到感应位置？请按上图所示寻找感应区");
                if (mLinearAfterFive.getVisibility() == View.VISIBLE) {
                    mTvSeekNfc.setEnabled(false);
                }
                showAfterFiveGif();
            }
        });
        //完成返回
        mImgFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This close button cancels, while aar_bt_finish and the back key set result code
                // 99099 instead.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        linear_read.setVisibility(View.VISIBLE);
        // The constant comes first, so a null travelType is safe and selects the generic
        // animation; both branches share the initFirstGifData cache.
        if (TRAVEL.equals(travelType)) {
            //通行证读卡动画
            try {
                if (initFirstGifData == null || initFirstGifData.length <= 0) {
                    initFirstGifData = readBytes(getResources().openRawResource(R.drawable.aar_read_travel));
                }
                mImageReadCard.setBytes(initFirstGifData);
                mImageReadCard.startGif();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            //其他证件读卡动画
            try {
                if (initFirstGifData == null || initFirstGifData.length <= 0) {
                    initFirstGifData = readBytes(getResources().openRawResource(R.drawable.aar_read_currency));
                }
                mImageReadCard.setBytes(initFirstGifData);
                mImageReadCard.startGif();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //5秒后显示寻找感应位置
        mHandler.sendEmptyMessageDelayed(what_init_after, 1000);
        setPri();

        findViewById(R.id.aar_bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(99099);
                finish();
            }
        });
    }

    /**
     * Builds the footer in two spans: a grey, partly transparent first line at 30 px, then a
     * clickable privacy link that opens PriActivity.
     */
    private void setPri() {
        //开头全局设置文本字体颜色和大小
        SpannableStringBuilder sb = new SpannableStringBuilder("本服务由公安部三所提供\n");
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#997B7B7B")), 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(30), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置某段文字颜色和字体大小
        SpannableString lastText = new SpannableString("查看《隐私政策》");

        lastText.setSpan(new AbsoluteSizeSpan(30), 0, lastText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AarReadTravelActivity.this, PriActivity.class);
                startActivity(intent);
            }
        }, 0, lastText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The subclass overrides drawing to paint the link blue and turn the underline off.
        lastText.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#3699FF"));
                ds.setUnderlineText(false);
            }
        }, 0, lastText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.append(lastText);
        mTvPri.setText(sb);
        // ClickableSpan gets no taps without LinkMovementMethod; a highlight colour of 0 is
        // transparent, so no press highlight shows.
        mTvPri.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPri.setHighlightColor(0);
    }

    /**
     * Picks the help animation for the help view by document type, reading and caching its GIF
     * bytes the same way as initEvent.
     */
    private void showAfterFiveGif() {
        if (TRAVEL.equals(travelType)) {
            //通行证
            try {

                if (showTravelGifData == null || showTravelGifData.length <= 0) {
                    showTravelGifData = readBytes(getResources().openRawResource(R.drawable.aar_help_seek_travel));
                }
                mImgReadTipsGif.setBytes(showTravelGifData);
                mImgReadTipsGif.startGif();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            //其他证件
            try {

                if (showOtherGifData == null || showOtherGifData.length <= 0) {
                    showOtherGifData = readBytes(getResources().openRawResource(R.drawable.aar_help_seek_currency));
                }
                mImgReadTipsGif.setBytes(showOtherGifData);
                mImgReadTipsGif.startGif();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending tick of both kinds, so no callback touches views
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
        // Guarded inside, because the receiver exists only if onNfcNotEnabled(true) ran.
        unregisterReceiver();
    }

    @Override
    public void onNfcEvent(Tag tag) {
        if (mNetBoolean) {
            try {
                // IsoDep.get returns null for a tag without IsoDep; the exception that follows is
                // caught below and the tag is ignored.
                nfc_isoDep = IsoDep.get(tag);
                nfc_isoDep.connect();
                if (nfc_isoDep != null && nfc_isoDep.isConnected()) {
                    tv_msg.setText("请不要移开证件");
                    mLinearMantle.setVisibility(View.VISIBLE);
                    // Restarts the countdown at 10 and closes any open dialog for every new
                    // connected tag before the read begins.
                    readTime = 10;
                    DialogManager.getInstance().dismissDialog();
                    mHandler.sendEmptyMessageDelayed(what_read_down, 1000);
                    readTravel(tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNfcNotEnabled(Boolean type) {
        // false means the device has no NFC: the reading views are hidden and the init ticks
        // stopped. true registers the network receiver, which is what enables reading.
        if (!type) {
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

    /**
     * nfc读卡
     *
     * @param tag
     */
    private void readTravel(Tag tag) {
        // The SDK drives the card through the callback: each APDU goes through transceiveTypeA on
        // the connected IsoDep, and the outcome arrives at mResultListener.
        EidReadCardSdkManager.eid.readTravel(tag, tv_num, tv_birth, tv_validity, isImg, new VelteFenReadCardCallBack() {
            @Override
            public byte[] transceiveTypeA(byte[] cmd) {
                byte[] data = null;
                try {
                    isMove = false;
                    // On IOException data stays null, so the SDK receives null for that command.
                    data = nfc_isoDep.transceive(cmd);
                } catch (IOException e) {
                    isMove = true;
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public byte[] transceiveTypeB(byte[] cmd) {
                // Only the IsoDep path carries data; type B exchanges get an empty array.
                byte[] bytes = new byte[0];
                return bytes;
            }
        }, mResultListener);
    }

    //sdk执行结果回调
    public OnGetResultListener mResultListener = new OnGetResultListener() {
        @Override
        public void onFailed(int i, String s) {
            tv_msg.setText("读卡失败，请重新读卡");
            // The code is passed to ErrorCodeUtil as a decimal string; for listed codes a dialog
            // with no click action is shown.
            if(ErrorCodeUtil.needShowDialog(i+"")){
                DialogManager.getInstance().showDialog(AarReadTravelActivity.this, null);

            }
            // For -13009, or -53001 while the last transceive did not throw, a dialog is shown
            // whose click closes the screen; -53001 after an IOException leaves the user on the
            // screen to retry.
            if(i == -13009 || (i == -53001 && !isMove)){
                DialogManager.getInstance().showDialog(AarReadTravelActivity.this, new DialogManager.DialogClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
            }
            // Stops the countdown and resets its label and overlay so the next tag starts from 10
            // again.
            mHandler.removeMessages(what_read_down);
            mTvMantleReadTime.setText(10 + "秒");
            mLinearMantle.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(VeltefenResult veltefenResult) {
            endtime = System.currentTimeMillis() - starttime;
            mLinearMantle.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.putExtra("velteFenResult", veltefenResult);
            // The SDK result travels back to the caller as the "velteFenResult" extra with
            // RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * 判定网络延迟
     */
    private void getDelayTime() {
        // Sorts the measured delay into three bands: under 100 is good, 100 to 149 is average, and
        // 150 or more is poor. For example, 120 shows "网络一般". A failure leaves the indicator
        // unchanged.
        DelayUtil.getDelayTime(5, new OnGetDelayListener() {
            @Override
            public void onSuccess(long l) {
                if(l < 100){
                    mNetImg.setImageResource(R.drawable.aar_net_normal);
                    mTvNetStatus.setText("网络良好");
                } else if(l >= 100 && l < 150){
                    mNetImg.setImageResource(R.drawable.aar_net_commonly);
                    mTvNetStatus.setText("网络一般");
                } else {
                    mNetImg.setImageResource(R.drawable.aar_net_error);
                    mTvNetStatus.setText("网络较差");
                }
            }

            @Override
            public void onFailed(int i) {

            }
        });
    }
    /**
     * 注册广播接收者,接收网络广播
     */
    private void registerReceiver() {
        // Registered at runtime for the connectivity-change broadcast, and only after NFC is
        // confirmed.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        myReceiver = new NetworkChangeReceiver() {
            @Override
            public void changeNetStatus(boolean flag) {
                //当服务端链接异常的时候，网络异常，状态为true
                if (flag) {
                    //网络状态异常，不能读卡
                    mNetBoolean = false;
                    //读卡布局隐藏
                    linear_read.setVisibility(View.GONE);
                    //无网络布局展示
                    mLinearNoNet.setVisibility(View.VISIBLE);
                    // Hiding rl_identity here means the later recovery branch passes its
                    // visibility check.
                    rl_identity.setVisibility(View.GONE);
                    mNetImg.setImageResource(R.drawable.aar_net_error);
                    mTvNetStatus.setText("网络异常");
                    mHandler.removeMessages(what_init_after);
                } else {
                    // While rl_identity is visible, a recovered network does not enable reading,
                    // so mNetBoolean keeps its value.
                    if (rl_identity.getVisibility() == View.VISIBLE) {
                        //二代证读卡时不显示
                    } else {
                        //能读卡
                        mNetBoolean = true;
                        // 无网络布局隐藏
                        mLinearNoNet.setVisibility(View.GONE);
                        //读卡布局展示
                        linear_read.setVisibility(View.VISIBLE);
                        // Resets the init tick counter and refreshes the delay indicator, but does
                        // not restart the tick chain.
                        second=0;
                        getDelayTime();
                    }
                }
            }
        };
        registerReceiver(myReceiver, filter);
    }

    /**
     * 反注册广播
     */
    private void unregisterReceiver() {
        if ( myReceiver != null) {
            unregisterReceiver( myReceiver);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back returns the same 99099 code as aar_bt_finish rather than RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            setResult(99099);
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
