/*
 * Connects over Bluetooth to a paired card reader through a Shell, reads one identity card on a
 * background task and reports each outcome to the caller's Handler. connect() enables the adapter,
 * picks a bonded device, builds the Shell and, once initialize() reports success, hands a
 * CardReadTask to TaskExecutor. The task searches, selects and reads the card, fills an IdCardInfo
 * and posts it with what 300. Failures post what 304 with errorMessage as obj, and the start of
 * connecting posts an empty 302. The reading flag, device, shell and errorMessage are shared
 * between the calling thread and the task.
 */
package com.cydavan.activity.utils.idcard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cydavan.activity.MtsApplication;
import com.cydavan.activity.utils.TaskExecutor;
import com.dallavex.Shell;
import com.dallavex.globalEnum;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

public class IdCardReader {
    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private Handler handler;
    private Context context;
    private Shell shell = null;
    /**
     * Loop condition of CardReadTask; set true when polling starts and cleared by close(), by
     * reportReadFailure and by every terminal branch of a read.
     */
    private boolean reading = false;
    private String status = "";
    /**
     * Text of the latest 304 message; each failure path overwrites it before posting it as obj.
     */
    private String errorMessage = "请拿起卡片10秒，重新放下！";

    public IdCardReader(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * Keeps shell for reuse. device is cleared only when shell.close() does not throw, so a failed close()
     * leaves the old device selected.
     */
    private void disconnect() {
        try {
            if (device != null && shell != null) {
                shell.close();
            }
            device = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops the selected device first, then closes the streams only when both are non-null. Either
     * way reading is cleared, so a running CardReadTask leaves its loop at the next check. An
     * IOException from the first close leaves both stream fields referenced.
     */
    public void close() {
        disconnect();
        try {
            if (inputStream != null && outputStream != null) {
                reading = false;
                outputStream.close();
                inputStream.close();
                inputStream = null;
                outputStream = null;
            } else {
                reading = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks bonded devices in the set's iteration order, testing each one's saved address before
     * its name prefixes; the first device that matches either test wins. So a device named CVR…
     * that comes earlier beats a later device with the saved address. An empty set, no match, or a
     * failing Shell constructor each post a 304 message.
     */
    private void connectBondedDevice() {
        device = null;
        Set<BluetoothDevice> pairedDevice = this.adapter.getBondedDevices();
        if (pairedDevice.size() > 0) {
            for (BluetoothDevice d : pairedDevice) { // 遍历得到已配对的设备
                if (d.getAddress().equalsIgnoreCase(MtsApplication.appContext.getBondedDeviceAddress())) {
                    device = d; // 与保存的mac地址一致的已配对设备
                    break;
                }
                String name = d.getName(); // 已配对设备的名称
                if (!TextUtils.isEmpty(name) && (name.startsWith("CVR") || name.startsWith("SS-"))) {
                    device = d;
                    break;
                }
            }
            try {
                // Runs even when nothing matched, before the null check below.
                this.adapter.cancelDiscovery();
                if (device != null) {
                    shell = new Shell(context, device);
                } else {
                    errorMessage = "未匹配任何设备";
                    Message msg = handler.obtainMessage();
                    // 304: 错误提示
                    msg.what = 304;
                    msg.obj = errorMessage;
                    handler.sendMessage(msg);
                    return;
                }
            } catch (IOException e) {
                // A failed Shell constructor leaves shell as it was, so connectShell then finds it
                // null or still holding the earlier Shell.
                e.printStackTrace();
                errorMessage = "识别仪连接失败，请检查是否开启";
                Message msg = handler.obtainMessage();
                msg.what = 304;
                msg.obj = errorMessage;
                handler.sendMessage(msg);
            }
            return;
        } else {
            errorMessage = "未匹配任何设备,请匹配识别仪";
            Message msg = handler.obtainMessage();
            msg.what = 304;
            msg.obj = errorMessage;
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds a Shell only when none exists, then needs both isConnected() and initialize()
     * returning INITIAL_SUCCESS before it starts a CardReadTask. Every other result posts the same
     * 304 text. If no Shell could be created, shell.isConnected() throws NullPointerException, and
     * the last catch turns it into a 304. The handler can then get this message after the one
     * connectBondedDevice already posted.
     */
    private void connectShell() {
        globalEnum status = globalEnum.NONE;
        if (shell == null) {
            try {
                if (device == null) {
                    connectBondedDevice();
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.errorMessage = "与识别仪建立连接失败，请检查蓝牙配置";
                Message msg = handler.obtainMessage();
                msg.what = 304;
                msg.obj = errorMessage;
                handler.sendMessage(msg);
                return;
            }
        }
        try {
            if (shell.isConnected()) {
                status = shell.initialize();
                //判断是否初始化成功
                if (status == globalEnum.INITIAL_SUCCESS) {
                    Log.d("日志", "蓝牙建立连接成功！");
                    TaskExecutor.getInstance().execute(new CardReadTask());
                } else {
                    // shell.checkReady() runs only after isConnected() succeeded but initialisation did not.
                    shell.checkReady();
                    this.errorMessage = "与识别仪建立连接失败，请检查蓝牙配置";
                    Message msg = handler.obtainMessage();
                    msg.what = 304;
                    msg.obj = errorMessage;
                    handler.sendMessage(msg);
                }
            } else {
                this.errorMessage = "与识别仪建立连接失败，请检查蓝牙配置";
                Message msg = handler.obtainMessage();
                msg.what = 304;
                msg.obj = errorMessage;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.errorMessage = "与识别仪建立连接失败，请检查蓝牙配置";
            Message msg = handler.obtainMessage();
            msg.what = 304;
            msg.obj = errorMessage;
            handler.sendMessage(msg);
        }
    }

    /**
     * Starts a connection only while both stream fields are null; otherwise it posts a 304 asking
     * the user to wait and does nothing more. adapter.enable() only requests that the radio turn
     * on, while the device lookup and Shell setup run right away on the calling thread.
     */
    public void connect() {
        if (inputStream == null && outputStream == null) {
            status = "开始连接设备...";
            // 302: 状态提示
            handler.sendEmptyMessage(302);
            this.adapter = BluetoothAdapter.getDefaultAdapter(); // 初始蓝牙适配器
            if (!adapter.isEnabled()) {
                adapter.enable(); // 打开蓝牙
            }
            // Clearing device here makes the bonded-device search below run again on every
            // connect. If close() throws, the old device is kept and the search is skipped.
            disconnect();
            if (device == null) {
                connectBondedDevice();
            }
            connectShell();
        } else {
            errorMessage = "请等待十秒钟后识别身份证";
            Message msg = handler.obtainMessage();
            msg.what = 304;
            msg.obj = errorMessage;
            handler.sendMessage(msg);
        }
    }


    /**
     * Runs on a TaskExecutor thread after each successful initialisation and uses the enclosing
     * reader's shell, handler and flags directly.
     */
    private class CardReadTask implements Runnable {

        /**
         * The initial buffer is replaced by whatever readSavedData() returns before any field is
         * parsed.
         */
        private byte[] cardHandle = new byte[256];

        private Message msg;

        private int readCount = 0;

        private String savePath = "";

        private String sdcardPath = "";

        /**
         * Outcome of the latest Shell step; each step overwrites it.
         */
        private boolean success = false;

        public CardReadTask() {}

        @Override
        public void run() {
            globalEnum state = globalEnum.GetIndentiyCardData_GetData_Failed;

            try {
                // Waits two seconds after initialisation before the first search; an interrupt
                // here ends the task without posting anything.
                Thread.sleep(2000);
                //读卡
                reading = true;
                // The loop repeats only when a card was read and photoResult is neither positive
                // nor -5, for example 0. In that case reading stays true, the task sleeps 50 ms
                // and searches again. Every other branch clears reading or returns.
                while (reading) {
                    success = shell.searchCard();
                    if (success) {
                        success = shell.selectCard();
                        if (success) {
                            //读卡
                            int typeNum = shell.readCard();
                            if (typeNum > 0) {
                                byte[] command = new byte[1024];
                                // Type 2 only adds an informational 304; reading continues through
                                // the same steps as other positive types, so the handler may get
                                // this 304 before a 300.
                                if (typeNum == 2) {// 含指纹的二代身份证
                                    success = shell.readSavedFile(command);
                                    errorMessage = "扫描到卡片为二代身份证包含指纹！";
                                    msg = handler.obtainMessage();
                                    msg.what = 304;
                                    msg.obj = errorMessage;
                                    handler.sendMessage(msg);
                                }
                                cardHandle = shell.readSavedData();
                                IdCardInfo idCardInfo = new IdCardInfo();
                                // The result of getCardType() picks the field layout: 0 includes an address,
                                // 1 includes a card type. Any other value aborts and disconnects.
                                if (shell.getCardType(cardHandle) == 0) {
                                    idCardInfo.setName(shell.getShortName(cardHandle));
                                    idCardInfo.setSex(shell.getSexByte(cardHandle));
                                    idCardInfo.setNation(shell.getEthnicity(cardHandle));
                                    // Strips 年, 月 and 日 so the setter receives eight digits. For
                                    // example, 1990年01月02日 becomes 19900102 and is formatted back
                                    // to 1990年01月02日. 长期 passes through, and any other length
                                    // becomes the fixed 2099 date.
                                    idCardInfo.setBirthDate(shell.getSignStart(cardHandle).replace("年", "").replace("月", "").replace("日", ""));
                                    idCardInfo.setAddress(shell.getAddress(cardHandle));
                                    idCardInfo.setIdNumber(shell.getBirthPlaceFull(cardHandle));
                                    idCardInfo.setIssuingAuthority(shell.getIssuingAuthority(cardHandle));
                                    idCardInfo.setExpiryDate(shell.getEndDate(cardHandle).replace("年", "").replace("月", "").replace("日", ""));
                                    idCardInfo.setStartDate(shell.getBirthDate(cardHandle).replace("年", "").replace("月", "").replace("日", ""));
                                } else if (shell.getCardType(cardHandle) == 1) {
                                    idCardInfo.setCardType(shell.getNationalityCode(cardHandle));
                                    idCardInfo.setName(shell.getPersonName(cardHandle));
                                    idCardInfo.setSex(shell.getGender(cardHandle));
                                    idCardInfo.setNation(shell.getNationality(cardHandle));
                                    idCardInfo.setBirthDate(shell.getIssueDate(cardHandle).replace("年", "").replace("月", "").replace("日", ""));
                                    idCardInfo.setIdNumber(shell.getBirthPlace(cardHandle));
                                    idCardInfo.setIssuingAuthority(shell.getSecurityOffice(cardHandle));
                                    idCardInfo.setExpiryDate(shell.getEndDateText(cardHandle).replace("年", "").replace("月", "").replace("日", ""));
                                    idCardInfo.setStartDate(shell.getBirthDateFormatted(cardHandle).replace("年", "").replace("月", "").replace("日", ""));
                                } else {
                                    msg = handler.obtainMessage();
                                    errorMessage = "身份证读取失败，尝试悬空3厘米重新读卡";
                                    msg.what = 304;
                                    msg.obj = errorMessage;
                                    reading = false;
                                    disconnect();
                                    handler.sendMessage(msg);
                                    return;
                                }
                                // 读取照片
                                savePath = MtsApplication.appContext.getFilesDir() + File.separator;
                                sdcardPath = "/mnt/sdcard/";
                                int photoResult = shell.getPhotoBitmap(savePath, sdcardPath);
                                // Only a positive result ends in success: reading is cleared, the
                                // device is dropped through disconnect(), and the filled
                                // IdCardInfo goes out as obj of a 300. If decodeFile cannot read
                                // zp.bmp, the photo is null and the 300 is still sent.
                                if (photoResult > 0) {
                                    idCardInfo.setPhoto(BitmapFactory.decodeFile(
                                            MtsApplication.appContext.getFilesDir() + File.separator + "zp.bmp"));
                                    msg = handler.obtainMessage();
                                    // 300: 读卡成功
                                    msg.what = 300;
                                    msg.obj = idCardInfo;
                                    reading = false;
                                    disconnect();
                                    handler.sendMessage(msg);
                                } else if(photoResult == -5) {
                                    // Stops the loop and posts a 304 but, unlike the success path,
                                    // leaves the device connected.
                                    errorMessage = "照片解码授权文件不正确";
                                    msg = handler.obtainMessage();
                                    msg.what = 304;
                                    msg.obj = errorMessage;
                                    reading = false;
                                    handler.sendMessage(msg);
                                }
                                Thread.sleep(50);
                            } else {
                                // readCard() returned zero or less: posts a 304 and stops without
                                // disconnecting.
                                errorMessage = "身份证读取失败，请重启识别仪";
                                msg = handler.obtainMessage();
                                msg.what = 304;
                                msg.obj = errorMessage;
                                reading = false;
                                handler.sendMessage(msg);
                                return;
                            }
                        } else {
                            // Select failed; the search-failure branch below posts the same text,
                            // and neither disconnects.
                            errorMessage = "没有扫描到卡片！尝试悬空3厘米重新读卡";
                            msg = handler.obtainMessage();
                            msg.what = 304;
                            msg.obj = errorMessage;
                            reading = false;
                            handler.sendMessage(msg);
                            return;
                        }
                    } else {
                        errorMessage = "没有扫描到卡片！尝试悬空3厘米重新读卡";
                        msg = handler.obtainMessage();
                        msg.what = 304;
                        msg.obj = errorMessage;
                        reading = false;
                        handler.sendMessage(msg);
                        return;
                    }
                }
            } catch (IOException e) {
                // IOException and any other Exception both end in reportReadFailure.
                // InterruptedException is only printed, so reading stays as it was and nothing is
                // posted.
                e.printStackTrace();
                reportReadFailure();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                reportReadFailure();
            }
        }

        private void reportReadFailure() {
            // Shared by the catch blocks: posts the connection-error text as a 304 and clears
            // reading, but does not disconnect.
            errorMessage = "与识别仪建立连接失败，请检查蓝牙配置";
            msg = handler.obtainMessage();
            msg.what = 304;
            msg.obj = errorMessage;
            reading = false;
            handler.sendMessage(msg);
        }
    }
}
