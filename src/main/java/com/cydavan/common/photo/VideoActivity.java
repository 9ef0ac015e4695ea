/*
 * Records a video through the platform's video capture app and returns the file path to the
 * caller. onCreate reads the file name, duration limit and facing from the intent and requests
 * storage and camera permissions. Once all are granted, either at once or in
 * onRequestPermissionsResult, startRecording launches capture into "<file_name>.mp4" in the temp
 * directory through a FileProvider URI. The path survives activity recreation through the saved
 * state, and onActivityResult returns it as "video_Path".
 */
package com.cydavan.common.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.common.res.LayoutIds;

import com.cydavan.common.utils.CameraUtils;
import com.cydavan.common.utils.FileUtils2;
import com.cydavan.common.utils.LogUtils3;
import com.cydavan.common.utils.PermissionHelper;
import com.cydavan.common.utils.PictureDirs;

import java.io.File;

public class VideoActivity extends Activity {

    private String fileName;
    private String videoPath;
    /**
     * Request code for the permission request; onRequestPermissionsResult does not check it.
     */
    private final int permissionRequestCode = 20;
    /**
     * Limits the "grant manually" toast to one per permission result, even when several
     * permissions are denied permanently.
     */
    private boolean permissionTipShown = true;
    private int maxDurationSeconds = 3600;
    private String cameraDirection = "rear";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
        if (!TextUtils.isEmpty(videoPath)) {
            Intent intent = new Intent();
            intent.putExtra("video_Path", videoPath);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that onActivityResult still has the path if the activity is recreated while the
        // capture app is in front.
        outState.putString("video_path_state", videoPath);
    }

    /**
     * 摄像
     */
    public void startRecording(String fileName, int seconds, String cameraDirection) {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        FileUtils2.createDirectory(PictureDirs.getTempDir(this));
        StringBuffer filePath = new StringBuffer();
        filePath.append(PictureDirs.getTempDir(this));
        filePath.append(fileName);
        filePath.append(".mp4");
        videoPath = filePath.toString();
        System.out.println("---buffer---" + filePath);
        // The megapixel value is only logged; the quality extra is always 1.0.
        String pixel = CameraUtils.getCameraMegapixels(CameraUtils.findBackCameraId());
        float scale = 1.0f;
        LogUtils3.INSTANCE.logDebug("\u50cf\u7d20\u503c:"+pixel+" - \u538b\u7f29\u7387\uff1a"+scale);
        Uri fileUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileProvider", new File(videoPath));
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, scale);
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // "rear" gives 0 and any other value, including null when the extra is missing, gives 1.
        takeVideoIntent.putExtra("android.intent.extras.CAMERA_FACING_FRONT",
                "rear".equals(cameraDirection) ? 0 : 1);
        takeVideoIntent.putExtra("android.intent.extras.CAMERA_FACING",
                "rear".equals(cameraDirection) ? 0 : 1);
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, seconds);

        startActivityForResult(takeVideoIntent, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_video);
        fileName = getIntent().getStringExtra("file_name");
        maxDurationSeconds = getIntent().getIntExtra("video_second", 60 * 60);
        cameraDirection = getIntent().getStringExtra("video_direction");
        // When the activity is restored, only the saved path is restored; capture is not launched
        // again.
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString("video_path_state");
            return;
        }

        String[] p = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        // Launches at once only when all three permissions are already granted; otherwise
        // onRequestPermissionsResult decides.
        if (PermissionHelper.INSTANCE.checkAndRequestPermissions(this, permissionRequestCode, p)) {
            startRecording(fileName, maxDurationSeconds, cameraDirection);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isGrant = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                isGrant = false;
                //主动出现过提示
                boolean enable = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                // shouldShowRequestPermissionRationale returns false after a permanent denial, so
                // the toast asks the user to enable the permission in settings.
                if (!enable && permissionTipShown)
                {
                    Toast.makeText(getApplicationContext(), "\u8bf7\u624b\u52a8\u6253\u5f00\u8be5\u5e94\u7528\u9700\u8981\u7684\u6743\u9650", Toast.LENGTH_SHORT).show();
                    permissionTipShown = false;
                }
            }
        }
        permissionTipShown = true;
        if (isGrant) {
            Log.d("onRequestPermission", "onRequestPermissionsResult: \u5141\u8bb8\u6240\u6709\u6743\u9650");
            startRecording(fileName, maxDurationSeconds, cameraDirection);
        } else {
            Log.d("onRequestPermission", "onRequestPermissionsResult: \u6709\u6743\u9650\u4e0d\u5141\u8bb8");
            finish();
        }
    }
}
