package cn.dallevan.export;

/**
 * Outcome of FTGameSdk.requestPermissions.
 */
public interface PermissionCheckResult {
	void onAllPermissionGranted();

	void onPermissionDenied();
}
