/*
 * Holds the login response, mapped from JSON by Gson through the @SerializedName names. On success
 * LoginHandler reads the token and account ids; on an intercept it reads rejectType and
 * rejectPage. popupConfigList fills H5PageModel, and realNameInfo supplies status values to
 * persist.
 */
package cn.dallevan.ftimpl.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.ftimpl.login.h5page.H5PageConfigItem;

import java.util.List;

public class LoginResult {

	@Expose
	@SerializedName("token")
	private String token;
	@Expose
	@SerializedName("userId")
	private String userId;
	@Expose
	@SerializedName("timeout")
	private long timeout;
	@Expose
	@SerializedName("cpUserId")
	private String cpUserId;
	@Expose
	@SerializedName("cpCreator")
	private String cpCreator;
	@Expose
	@SerializedName("rejectMsg")
	private String rejectMsg;
	@Expose
	@SerializedName("rejectType")
	private int rejectType;
	@Expose
	@SerializedName("rejectPage")
	private String rejectPage;
	@Expose
	@SerializedName("successPageInfo")
	private SuccessPageInfo successPageInfo;
	@Expose
	@SerializedName("ex")
	private String extraInfo;

	@Expose
	@SerializedName("popupConfigList")
	private List<H5PageConfigItem> popupConfigList;

	@Expose
	@SerializedName("realNameInfo")
	private RealNameInfo2 realNameInfo;

	public String getExtraInfo() {
		return extraInfo;
	}

	// 原生拦截
	public static final int REJECT_TYPE_NATIVE = 1;
	// H5拦截
	public static final int REJECT_TYPE_H5 = 2;
	// webview拦截
	public static final int REJECT_TYPE_WEBVIEW = 2;


	public String getToken() {
		return token;
	}

	/**
	 * Compared against REJECT_TYPE_NATIVE (1) and REJECT_TYPE_H5 (2); REJECT_TYPE_WEBVIEW also
	 * holds 2. A response without rejectType leaves 0, which matches neither.
	 */
	public int getRejectType() {
		return rejectType;
	}

	public String getRejectPage() {
		return rejectPage;
	}

	public SuccessPageInfo getSuccessPageInfo() {
		return successPageInfo;
	}

	public String getUserId() {
		return userId;
	}

	public long getTimeout() {
		return timeout;
	}

	public String getCpUserId() {
		return cpUserId;
	}

	public String getCpCreator() {
		return cpCreator;
	}

	public String getRejectMsg() {
		return rejectMsg;
	}

	/**
	 * May be null when the response has no list; LoginHandler passes it on to H5PageModel as is.
	 */
	public List<H5PageConfigItem> getPopupConfigList() {
		return popupConfigList;
	}

	public RealNameInfo2 getRealNameInfo() {
		return realNameInfo;
	}

	public class SuccessPageInfo {

		@Expose
		@SerializedName("pageUrl")
		private String pageUrl;
		@Expose
		@SerializedName("pageClose")
		private int pageClose;

		public String getPageUrl() {
			return pageUrl;
		}

		public int getPageClose() {
			return pageClose;
		}
	}

	/**
	 * LoginHandler copies realNameStatus, adult and antiAddictionStatus into PersistStore, reading
	 * these public fields directly.
	 */
	public class RealNameInfo2 {
		@Expose
		@SerializedName("realNameStatus")
		public int realNameStatus;
		@Expose
		@SerializedName("adult")
		public int adult;
		@Expose
		@SerializedName("antiAddictionStatus")
		public int antiAddictionStatus;
		@Expose
		@SerializedName("personId")
		public String personId;
	}
}
