/*
 * Runs a custom portrait camera screen that takes up to a set number of JPEG photos and returns
 * their saved paths to the caller. It can also return a gallery selection instead. The camera is
 * opened from surfaceCreated, onResume or a camera switch, and released in the pause, destroy and
 * surface-destroyed callbacks. A shutter press goes through autofocus, takePicture, a temp-file
 * write, compression into the camera directory, and then a message to imageHandler, which adds the
 * photo to the grid and restarts the preview. The String field focusState ("FREE", "FOCUS", "GET")
 * gates tap-to-focus and capture so that only one focus or capture runs at a time.
 */
package com.cydavan.common.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.res.DrawableRes;
import app.common.res.FlashIconRes;
import app.common.res.LayoutIds;
import app.common.res.ResourceIds;
import app.common.res.StringRes;

import com.cydavan.common.adapter.PhotoListAdapter;
import com.cydavan.common.utils.FileUtils2;
import com.cydavan.common.utils.ImageUtils;
import com.cydavan.common.utils.LogUtils2;
import com.cydavan.common.utils.PictureDirs;
import com.cydavan.common.utils.SpHelper;
import com.cydavan.common.utils.StatusBarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakeCameraActivity extends Activity implements OnClickListener, SurfaceHolder.Callback {

    private static final String TAG = "CameraActivity";

    private SurfaceView previewSurface = null;
    private ImageView switchCameraButton = null, closeButton = null, shutterButton = null, flashButton = null, galleryButton;
    private TextView doneButton = null, hintText = null, titleText;
    private Camera camera = null;
    private Camera.Parameters cameraParameters = null;
    private SurfaceHolder surfaceHolder = null;
    /**
     * True opens the default camera, false the first front-facing one; set from the "direction"
     * extra and flipped by the switch button.
     */
    private boolean useBackCamera = true;
    private ProgressDialog progressDialog = null;
    /**
     * "FREE" lets a tap focus or a shutter press start, "FOCUS" marks a tap-to-focus in progress,
     * and "GET" marks a capture in progress; focusCallback, imageHandler and resetCaptureState put
     * it back to "FREE".
     */
    private String focusState = "FREE";
    /**
     * Upper limit on photos in the grid; the shutter does nothing once the adapter holds this
     * many, and the value also goes to the gallery picker.
     */
    private int maxPhotoCount = 5;
    String promptMessage = "";

    private GridView photoGrid = null;
    private PhotoListAdapter photoAdapter = null;

    /**
     * Both values are read from SpHelper in onCreate and passed to compressAndSave with every
     * photo.
     */
    private String saveRoot = "";
    private String saveSubdir = "";

    /**
     * Target size for chooseBestSize: 1080 / 1920 gives aspectRatio 0.5625, so only 16:9 sizes
     * such as 1280x720 or 1920x1080 count as matches.
     */
    private int previewWidth = 1920, previewHeight = 1080;
    private float aspectRatio = previewHeight * 1.0f / previewWidth;

    /**
     * Temp JPEG path of the most recent capture; imageHandler deletes it again after the photo
     * reaches the grid.
     */
    String lastPhotoPath = "";

    /**
     * Called by the adapter whenever its count changes. It can disable the done button but never
     * enables it; imageHandler does that after a capture.
     */
    private void updateCountText() {
        int c = photoAdapter.getCount();
        if (c <= 0) {
            doneButton.setEnabled(false);
        }
        hintText.setText("\u70b9\u51fb\u7ee7\u7eed\u62cd\u7167");
        doneButton.setText(getResources().getString(StringRes.done_button_text2, c));
    }

    /**
     * The null check and reset let this run more than once, from onPause, onResume, onDestroy,
     * surfaceDestroyed and the close button, without touching a released camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Compresses the temp JPEG at quality 90 into the camera directory, passing the facing and the
     * per-user values along. It then posts the output path to imageHandler and deletes the temp
     * file. A photo that could not be saved is not posted: the error goes on to saveJpeg.
     */
    private void savePhoto(String saveName, String pathStr) throws IOException {
        String outpath = PictureDirs.getCameraDir(TakeCameraActivity.this) + saveName;
        FileUtils2.createDirectory(PictureDirs.getCameraDir(TakeCameraActivity.this));
        try {
            ImageUtils.INSTANCE.compressAndSave(pathStr, outpath, 90, useBackCamera, saveRoot, saveSubdir, System.currentTimeMillis() + "");
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        lastPhotoPath = pathStr;
        Message msg = new Message();
        msg.obj = outpath;
        imageHandler.sendMessage(msg);
        deletePhotoFile(pathStr);
    }

    /**
     * Receives the JPEG bytes from takePicture and passes them to saveJpeg. A null buffer closes
     * the progress dialog and shows a retry toast, and the capture buttons stay as they are.
     */
    private final class PictureHandler implements PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                if (data == null) {
                    dismissProgressDialog();
                    showToast("\u62cd\u7167\u5931\u8d25\u8bf7\u91cd\u8bd5");
                    return;
                }
                saveJpeg(data);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the dialog field with a new spinner that cannot be cancelled, so the user cannot
     * dismiss it while a photo is being written.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(TakeCameraActivity.this);
        progressDialog.setMessage("\u6b63\u5728\u5904\u7406\u56fe\u7247\uff0c\u8bf7\u7a0d\u5019...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private boolean hasCameraFeature() {
        PackageManager pm = this.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private long lastCaptureTime;

    /**
     * Removes a temp file if present and only logs when it is already gone, so calling it twice
     * for the same path is harmless.
     */
    private void deletePhotoFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            System.out.println("----\u5220\u9664\u6587\u4ef6----" + path);
            file.delete();
        } else {
            LogUtils2.info("takeCameraActivity", "\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u5df2\u5220\u9664");
        }
        System.gc();
    }

    /**
     * Runs when the pre-capture autofocus ends, whether or not focus succeeded, and takes the
     * picture; if takePicture throws, the buttons and focusState are restored.
     */
    private Camera.AutoFocusCallback captureCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            try {
                showProgressDialog();
                lastCaptureTime = System.currentTimeMillis();
                camera.takePicture(null, null, new PictureHandler());
            } catch (Exception e) {
                LogUtils2.info("\u62cd\u7167\u95ea\u9000", e.toString());
                resetCaptureState();
            }
        }
    };

    /**
     * Clears the field even when no dialog is showing, so a later showProgressDialog always starts
     * from a fresh dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Undoes the shutter press after a failed capture: the dialog closes, focusState returns to
     * "FREE" and the three buttons the shutter disabled are enabled again.
     */
    private void resetCaptureState() {
        dismissProgressDialog();
        focusState = "FREE";
        shutterButton.setEnabled(true);
        switchCameraButton.setEnabled(true);
        flashButton.setEnabled(true);
    }

    /**
     * Completion callback for tap-to-focus; it only frees focusState so the next tap or shutter
     * press is accepted.
     */
    private Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            focusState = "FREE";
        }
    };

    /**
     * Writes the raw bytes to "camera<millis>.jpg" in the temp directory, then hands off to
     * savePhoto. An I/O error resets the capture state and restarts the preview. Otherwise the
     * dialog is closed here only if the stream was opened; imageHandler also closes it.
     */
    private void saveJpeg(byte[] data) {
        OutputStream out = null;
        // The millisecond timestamp keeps temp names distinct across captures; savePhoto reuses
        // the same name for the output file.
        String fileName = "camera" + System.currentTimeMillis() + ".jpg";
        String filePath = PictureDirs.getTempDir(this) + fileName;
        File photoFile;
        FileUtils2.createDirectory(PictureDirs.getTempDir(this));
        try {

            photoFile = new File(filePath);
            out = new FileOutputStream(photoFile);
            out.write(data);
            out.close();
            savePhoto(fileName, filePath);

        } catch (IOException e) {
            e.printStackTrace();
            resetCaptureState();
            if (camera != null) {
                camera.startPreview();
            }
        } finally {

            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dismissProgressDialog();
            }
        }
    }


    /**
     * With a null intent no result is set, so the caller receives the default cancelled result.
     */
    private void finishWithResult(Intent result) {
        if (result != null) {
            this.setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * Returns the size whose width is closest to previewWidth among sizes with exactly the
     * aspectRatio shape, and returns at once on an exact 1920-wide match.
     */
    private Size chooseBestSize(List<Size> sizeList) {
        int target = previewWidth;

        int index = 0;
        int bestWidthDiff = Integer.MAX_VALUE;
        for (int i = 0; i < sizeList.size(); i++) {
            Size sz = sizeList.get(i);
            Log.v(TAG, "SupportedSize, width: " + sz.width + ", height: " + sz.height);
            // Exact float comparison, e.g. 1280 * 0.5625 = 720.0 matches 1280x720, while 1280x768
            // is skipped.
            if (sz.width * aspectRatio == sz.height) {
                int diff = Math.abs(target - sz.width);
                if (diff == 0) {
                    return sz;
                }
                if (bestWidthDiff > diff) {
                    index = i;
                    bestWidthDiff = diff;
                }
            }
        }
        // When no size matches the ratio, index stays 0 and the first size in the list is used.
        return sizeList.get(index);
    }

    /**
     * Opens the selected camera, picks a focus mode, binds the preview surface, sets preview and
     * picture sizes, resizes the SurfaceView to match, and starts the preview. Any exception,
     * including opening a camera that is in use, makes it return false; callers then show an error
     * toast.
     */
    private boolean openCamera() {
        if (!hasCameraFeature())
            return false;

        try {
            if (useBackCamera) {
                camera = Camera.open();
            } else {
                int id = findFrontCameraId();
                // With no front-facing camera, Camera.open() falls back to the first back-facing
                // camera even though useBackCamera is false.
                if (id > -1) // Front camera found
                {
                    camera = Camera.open(id);
                } else {
                    camera = Camera.open();
                }
            }

            cameraParameters = camera.getParameters();
            camera.lock();
            {
                List<String> supportedFocusModeList = cameraParameters.getSupportedFocusModes();
                // Tried in this order of preference; if none is supported, no focus mode is set
                // and the focusMode field is left holding the last mode checked.
                String[] focusModes = {Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                        Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_FIXED};
                for (int i = 0; i < focusModes.length; ++i) {
                    focusMode = focusModes[i];
                    Log.d(TAG, String.format("checking if focus mode \"%s\" is supported...", focusMode));
                    if (supportedFocusModeList.contains(focusMode)) {
                        Log.d(TAG, "supported, setting this as focus mode.");
                        cameraParameters.setFocusMode(focusMode);
                        break;
                    } else {
                        Log.d(TAG, "unsupported, skipping to next...");
                    }
                }
            }

            try {
                camera.setPreviewDisplay(surfaceHolder);

            } catch (IOException ex) {
                camera.release();
                camera = null;
            }
            // Rotates the landscape sensor preview for the portrait layout, which is why the
            // layout code below swaps the preview width and height.
            camera.setDisplayOrientation(90);

            cameraParameters.setPictureFormat(ImageFormat.JPEG);

            Display currentDisplay = getWindowManager().getDefaultDisplay();
            int width = currentDisplay.getWidth();
            int height = currentDisplay.getHeight();
            Log.i(TAG, "screenWidth:" + width + ",screenHeight:" + height);

            List<Camera.Size> previewSupportSizeList = cameraParameters.getSupportedPreviewSizes();
            Size psPreviewSize = chooseBestSize(previewSupportSizeList);
            cameraParameters.setPreviewSize(psPreviewSize.width, psPreviewSize.height);
            System.out.println("---------mPreviewSize.width---------" + psPreviewSize.width);
            System.out.println("---------mPreviewSize.height---------" + psPreviewSize.height);
            // Fits the portrait view to the screen width. For example, a 1280x720 preview on a
            // 1080-wide screen gives scale 1.5 and a 1080x1920 view; a 1920x1080 preview on the
            // same screen takes the else branch and gives 1080x1920 directly.
            if (psPreviewSize.height < width) {
                float scale = width * 1.0f / psPreviewSize.height;
                width = (int) (psPreviewSize.height * scale);
                height = (int) (psPreviewSize.width * scale);
            } else {
                width = psPreviewSize.height;
                height = psPreviewSize.width;
            }
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
            previewSurface.setLayoutParams(layoutParams);
            // 设置照片大小
            List<Camera.Size> pictureSupportSizeList = cameraParameters.getSupportedPictureSizes();
            // Picture size uses the same 16:9, closest-to-1920 rule as the preview.
            Size psPictureSize = chooseBestSize(pictureSupportSizeList);
            cameraParameters.setPictureSize(psPictureSize.width, psPictureSize.height);

            Log.d(TAG, "pictureWidth: " + psPictureSize.width + ", pictureHeight: " + psPictureSize.height);
            camera.setParameters(cameraParameters);
            camera.startPreview();
            focusState = "FREE";

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Binds the views and registers this activity as the surface callback, so the camera opens
     * once the surface exists, and as the click handler for every button.
     */
    private void initViews() {
        previewSurface = findViewById(ResourceIds.previewSurface);
        photoGrid = findViewById(ResourceIds.gridview);
        titleText = findViewById(ResourceIds.tv_camera);
        titleText.setText(promptMessage);
        previewSurface.setOnClickListener(v -> {
            try {
                // Tap-to-focus is only for the back camera, only when nothing else is focusing or
                // capturing, and is skipped on one device brand.
                if (camera != null && useBackCamera && focusState.equals("FREE") && !Build.BRAND.equals("Lenovo")) {
                    focusState = "FOCUS";
                    camera.autoFocus(focusCallback);
                }
            } catch (Exception ignored) {

            }
        });

        surfaceHolder = previewSurface.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are the surface type the old Camera API needs for preview on older platform
        // versions.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        switchCameraButton = findViewById(ResourceIds.switchCamera);
        closeButton = findViewById(ResourceIds.iv_back);
        shutterButton = findViewById(ResourceIds.shutterButton);
        flashButton = findViewById(ResourceIds.flashButton);
        doneButton = findViewById(ResourceIds.done);
        hintText = findViewById(ResourceIds.hint);
        galleryButton = findViewById(ResourceIds.gallery);

        photoAdapter = new PhotoListAdapter(this);
        // Keeps the done button label and hint in step when photos are added or removed in the
        // grid.
        photoAdapter.setOnCountChangeListener(() -> {
            updateCountText();
        });
        photoGrid.setAdapter(photoAdapter);
        // Fully transparent selector, so tapping a grid item shows no highlight.
        photoGrid.setSelector(new ColorDrawable(0x00000000));

        switchCameraButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shutterButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts at creation time, so a camera switch within the first two seconds is refused as well.
     */
    private long lastClickTime = System.currentTimeMillis();

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == ResourceIds.switchCamera) {
            // Allows at most one camera switch every 2000 ms; a press inside that window only
            // shows a toast.
            if (Math.abs(System.currentTimeMillis() - lastClickTime) > 2000) {
                if (useBackCamera) {
                    useBackCamera = false;
                } else {
                    useBackCamera = true;
                }

                if (camera != null) {
                    focusState = "FREE";
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                if (openCamera() == false) {
                    Toast.makeText(TakeCameraActivity.this, "\u521d\u59cb\u5316\u7167\u76f8\u673a\u51fa\u9519!", Toast.LENGTH_SHORT).show();
                }
                lastClickTime = System.currentTimeMillis();
            } else {
                Toast.makeText(TakeCameraActivity.this, "\u521d\u59cb\u5316\u7167\u76f8\u673a\u4e2d!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == ResourceIds.iv_back) {
            releaseCamera();

            finishWithResult(null);
        } else if (id == ResourceIds.shutterButton) {
            // At the photo limit the shutter press is silently ignored.
            if (photoAdapter.getCount() >= maxPhotoCount) {
                return;
            }
            // Refused while a tap-to-focus or another capture is still running.
            if (!focusState.equals("FREE")) {
                showToast("\u805a\u7126\u4e2d\uff0c\u8bf7\u7a0d\u540e\uff01");
                return;
            }
            if (camera != null) {
                try {
                    // Applies cameraParameters here, so flash changes take effect only at capture.
                    // The buttons stay disabled until imageHandler re-enables them or a failed
                    // capture resets them.
                    camera.cancelAutoFocus();
                    focusState = "GET";
                    camera.setParameters(cameraParameters);
                    camera.autoFocus(captureCallback);
                    shutterButton.setEnabled(false);
                    switchCameraButton.setEnabled(false);
                    flashButton.setEnabled(false);
                } catch (Exception ignored) {
                    focusState = "FREE";
                }
            }
        } else if (id == ResourceIds.flashButton) {
            // The parameters exist only after openCamera has succeeded at least once.
            if (cameraParameters == null) {
                return;
            }
            // Any mode other than off, including null or auto, switches to off; only off switches
            // to on. The new mode reaches the camera at the next shutter press.
            if (cameraParameters.getFlashMode() != null
                    && cameraParameters.getFlashMode().equalsIgnoreCase(Parameters.FLASH_MODE_OFF)) {
                cameraParameters.setFlashMode(Parameters.FLASH_MODE_ON);
                flashButton.setImageResource(FlashIconRes.ic_flash_on);
            } else {
                cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                flashButton.setImageResource(DrawableRes.ic_flash_off);
            }
        } else if (id == ResourceIds.done) {
            Intent intent = new Intent();
            // Returns the adapter's saved output paths under "data".
            intent.putStringArrayListExtra("data", photoAdapter.getPhotoPaths());
            finishWithResult(intent);
        } else if (id == ResourceIds.gallery) {
            // filePath comes from the "filePath" extra and is empty when none was passed.
            if (!filePath.isEmpty()) {
                ImageUtils.INSTANCE.showGallery(this, filePath, resultHandler, maxPhotoCount);
            } else {
                showToast("\u8def\u5f84\u4e3a\u7a7a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before super.onCreate and setContentView,
        // as requestWindowFeature must come before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_take_camera);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.applyStatusBarMode(getWindow());
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Missing extras fall back to 5 photos and the back camera; promptMessage may become
            // null when no "message" extra is present.
            maxPhotoCount = getIntent().hasExtra("maxLength")
                    ? getIntent().getIntExtra("maxLength", 5) : 5;
            useBackCamera = !getIntent().hasExtra("direction")
                    || getIntent().getBooleanExtra("direction", true);
            promptMessage = getIntent().getStringExtra("message");
            filePath = getIntent().hasExtra("filePath")
                    ? getIntent().getStringExtra("filePath")
                    : "";

            System.out.println("---filePath---" + filePath);

        }
        saveRoot = SpHelper.INSTANCE.getUserNo();
        saveSubdir = SpHelper.INSTANCE.getHomeAddress();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is also released in onPause and onResume. It is opened from
        // surfaceCreated, a camera switch, or onResume while the surface is still valid.
        releaseCamera();
        dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * Releases first so that a camera still held is never opened a second time, then reopens only
     * if the surface still exists; otherwise surfaceCreated opens it later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        releaseCamera();
        if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils2.info(TAG, "surfaceChanged: Width x Height = " + width + "x" + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        if (openCamera() == false) {
            Toast.makeText(TakeCameraActivity.this, "\u521d\u59cb\u5316\u7167\u76f8\u673a\u51fa\u9519!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        LogUtils2.info(TAG, "in surfaceDestroyed");

        if (camera != null) {
            camera.stopPreview();

        }
        releaseCamera();

    }

    String filePath = "";
    /**
     * Handles the gallery picker's reply: message what 100 carries a "data" path list, which is
     * returned with the extra "flag" and ends the activity.
     */
    Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                ArrayList<String> imgPathList = new ArrayList<String>();
                Bundle b = msg.getData();
                imgPathList = b.getStringArrayList("data");
                System.out.println("---imageSize------" + imgPathList.size());
                Intent intent = new Intent();
                intent.putStringArrayListExtra("data", imgPathList);
                intent.putExtra("flag", "tuku");
                finishWithResult(intent);
            }
        }
    };


    /**
     * Bound to the looper of the thread that builds the activity. sendMessage in savePhoto queues
     * the message, so it is handled after saveJpeg has finished.
     */
    private Handler imageHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String imagePath = msg.obj.toString();
            photoAdapter.addPhoto(imagePath);
            int count = photoAdapter.getCount();

            doneButton.setText(getResources().getString(StringRes.done_button_text2, count));
            // Only the hint changes at the limit; the shutter handler is what blocks further
            // photos.
            if (count >= maxPhotoCount) {
                hintText.setText("\u5df2\u5b8c\u6210\u62cd\u6444");
            }
            doneButton.setEnabled(true);
            deletePhotoFile(lastPhotoPath);
            // Buttons and focusState are restored only while a camera is open; if it was released
            // meanwhile, the next openCamera resets focusState.
            if (camera != null) {
                camera.startPreview();
                shutterButton.setEnabled(true);
                switchCameraButton.setEnabled(true);
                flashButton.setEnabled(true);
                focusState = "FREE";
            }
            dismissProgressDialog();
        }
    };
    /**
     * Written by openCamera's focus-mode loop.
     */
    private String focusMode = Camera.Parameters.FOCUS_MODE_FIXED;

    /**
     * Returns the index of the first front-facing camera, or -1 when there is none.
     */
    @SuppressWarnings("deprecation")
    public int findFrontCameraId() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

}
