/*
 * Builds a request body that describes the installed app. The constructor looks up the app's own
 * package info. When that info has a non-empty version name, it copies the version code, version
 * name and package name into fields that Gson serializes under the KEY_ constants.
 */
package cn.dallevan.ftimpl.init.checkupdate;

import android.content.pm.PackageInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.ftimpl.protocol.ProtocolRequest;

/**
 * APP 版本参数
 */
public class AppVersionParams extends ProtocolRequest {
    public static final String KEY_VERSION_CODE = "versionCode";
    public static final String KEY_VERSION_NAME = "versionName";
    public static final String KEY_PACKAGE_NAME = "packageName";
    @Expose
    @SerializedName(KEY_VERSION_CODE)
    private int versionCode;
    @Expose
    @SerializedName(KEY_VERSION_NAME)
    private String versionName;
    @Expose
    @SerializedName(KEY_PACKAGE_NAME)
    private String packageName;

    public AppVersionParams() {
        super();
        PackageInfo pi = null;
        try {
            // Flag 0 asks for no extra package details, and any lookup failure is logged and
            // leaves pi null.
            pi = AppContextHelper.packageManager().getPackageInfo(AppContextHelper.packageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(e);
        }
        // Without a usable version name, all three fields keep their defaults of 0 and null.
        if (pi != null && pi.versionName != null && !pi.versionName.isEmpty()) {
            versionCode = pi.versionCode;
            versionName = pi.versionName;
            packageName = pi.packageName;
        }
    }
}
