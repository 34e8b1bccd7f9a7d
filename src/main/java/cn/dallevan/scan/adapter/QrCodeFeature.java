package cn.dallevan.scan.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.config.ConfigObj;

/**
 * App config entry "qrcodeConfig": {"qrcodeOpen": true} opens scan login. Off when absent.
 */
@ConfigObj("qrcodeConfig")
public class QrCodeFeature {

	@Expose
	@SerializedName("qrcodeOpen")
	private boolean qrcodeOpen = false;

	public boolean isEnabled() {
		return qrcodeOpen;
	}
}
