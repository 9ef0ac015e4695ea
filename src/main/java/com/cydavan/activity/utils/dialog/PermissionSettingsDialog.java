/*
 * Shows a PermissionX rationale dialog that explains why the listed permissions are needed and
 * offers to go to the settings screen. onCreate inflates the layout and binds the two buttons that
 * PermissionX reads through the getters. It then builds one description paragraph from the
 * permission list and calls addPermissionItems to add one icon-and-label row per permission group.
 * The addedGroups set is state shared between rows so that each group appears only once, and it
 * lives as long as the dialog.
 */
package com.cydavan.activity.utils.dialog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.permissionx.guolindev.dialog.RationaleDialog;
import com.permissionx.guolindev.dialog.PermissionMapKt;

import java.util.HashSet;
import java.util.List;

import net.garrilor.kt.R;

public class PermissionSettingsDialog extends RationaleDialog {
    /**
     * Returned unchanged by getPermissionsToRequest, and walked in order both for the description
     * text and for the group rows.
     */
    private List<String> permissions;
    private Button positiveButton;
    private Button negativeButton;
    private Context context;

    /**
     * Holds the groups already given a row. Because it is a field, a second addPermissionItems
     * call adds no rows for groups seen in the first call.
     */
    HashSet addedGroups = new HashSet();


    public PermissionSettingsDialog(Context context, List<String> permissions) {
        super(context, R.style.PermissionXDialog);
        this.permissions = permissions;
        this.context = context;
    }

    @Override
    public View getPositiveButton() {
        return positiveButton;
    }

    @Override
    public View getNegativeButton() {
        return negativeButton;
    }

    @Override
    public List<String> getPermissionsToRequest() {
        return permissions;
    }

    /**
     * Rows go into parent in the order of the permission list. A permission whose group is
     * unknown, empty or already shown adds nothing, so two permissions in one group give a single
     * row.
     */
    public void addPermissionItems(ViewGroup parent) {
        int API = Build.VERSION.SDK_INT;
        for (String permission : permissions) {
            // 每个权限组只添加一行图标和名称
            try {
                String permissionGroup;
                // API 29 reads the group from PermissionX's own map for that level, and API 30 and later read
                // its R map. Lower levels ask PackageManager.
                if (API == 29) {
                    permissionGroup = PermissionMapKt.getPermissionMapOnQ().get(permission);
                } else if (API >= 30) {
                    permissionGroup = PermissionMapKt.getPermissionMapOnR().get(permission);
                } else {
                    // Throws NameNotFoundException for a permission the system does not know, and
                    // the outer catch then skips just that permission.
                    permissionGroup = context.getPackageManager().getPermissionInfo(permission, 0).group;
                }

                if (TextUtils.isEmpty(permissionGroup) || addedGroups.contains(permissionGroup)) continue;
                LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(
                        com.cydavan.sugarApp.R.layout.permissionx_permission_item, parent, false);
                TextView textView = rootView.findViewById(com.cydavan.sugarApp.R.id.permissionText);
                ImageView imageView = rootView.findViewById(com.cydavan.sugarApp.R.id.permissionIcon);

                String descBase ;
                try {
                    // If the label lookup fails, the text is left empty but the row is still added
                    // with its icon.
                    descBase = context.getString(context.getPackageManager().getPermissionGroupInfo(permissionGroup, 0).labelRes);
                } catch (Exception e) {
                    descBase = "";
                    e.printStackTrace();
                }

                String permissionContent = "";
                textView.setText(descBase + permissionContent);
                // If the group is unknown, this throws before addView and before the group is
                // recorded. No row is added, and a later permission in the same group may still
                // try.
                imageView.setImageResource(context.getPackageManager().getPermissionGroupInfo(permissionGroup, 0).icon);
                parent.addView(rootView);
                addedGroups.add(permissionGroup);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_other_to_setting_permission, null);
        setContentView(view);
        // The getters return null until onCreate has assigned these buttons.
        positiveButton = view.findViewById(R.id.positiveBtn);

        negativeButton = view.findViewById(R.id.negativeBtn);
        TextView tvDesc = view.findViewById(R.id.tvDesc);

        StringBuffer descBuffer = new StringBuffer();
        // Each matching permission appends its sentence in list order. Permissions outside these
        // four cases add nothing, and a repeated permission appends its sentence again.
        for (String permissionItem : permissions) {
            switch (permissionItem) {
                case Manifest.permission.READ_PHONE_STATE:
                    descBuffer.append("设备权限用于示例APP读取您的手机设备ID等基础信息，并识别设备绑定信息以保障您在登录、签约、还款时的交易安全。");
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    descBuffer.append("存储权限用于示例APP业务过程中需要的照片存储及版本升级，远程视频面签功能的日志存储等。");
                    break;
                case Manifest.permission.CAMERA:
                    descBuffer.append("相机权限用于示例APP二维码扫一扫、OCR证件、OCR银行卡、人脸识别、视频面签等功能。");
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    descBuffer.append("麦克风权限用于示例APP远程视频面签功能。");
                    break;
            }
        }

        // Appended even when no case matched, so the description is never empty.
        descBuffer.append("如您拒绝授权，您将无法使用上述功能。是否允许到设置界面获取相关权限?");
        tvDesc.setText(descBuffer);

        LinearLayout llContainer = view.findViewById(R.id.llContainer);
        addPermissionItems(llContainer);
        Window window = getWindow();
        window.getAttributes();
        // Clearing the decor padding lets the content use the full window width, and the
        // attributes are written back after the gravity change.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        window.setAttributes(window.getAttributes());
    }
}
