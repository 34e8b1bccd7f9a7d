package cn.dallevan.permission;

import android.Manifest;
import android.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PermissionConstants {
  /**
   * Permission -> (what goes wrong without it, its name in the settings screen), as used by the
   * permission dialog's message.
   */
  public static final Map<String, Pair<String, String>> PERMISSION_LABELS;

  static {
    Map<String, Pair<String, String>> map = new HashMap<>();
    map.put(Manifest.permission.READ_PHONE_STATE, new Pair<>("账号丢失", "读取手机信息"));
    map.put(Manifest.permission.SEND_SMS, new Pair<>("无法正常使用短信登录", "发送短信"));
    map.put(Manifest.permission.CAMERA, new Pair<>("扫码登录/支付功能不可用", "开启扫码功能"));
    map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, new Pair<>("游戏无法正常更新", "读写手机存储"));
    PERMISSION_LABELS = Collections.unmodifiableMap(map);
  }

  private PermissionConstants() {
  }
}
