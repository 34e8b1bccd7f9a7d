/*
 * Operations that callers use on AGWebView through this interface; AGWebView also holds an
 * attached IWebView and forwards enablePullRefresh to it.
 */
package cn.brivovia.uikit.webview;

import android.content.Context;

import cn.brivovia.uikit.webview.event.IEventCenter;

public interface IWebView {

	void setOriginalURL(String url);
	String getOriginalURL();

	void setTitle(String title);
	String getTitle();

	Context getContext();

	IEventCenter getEventCenter();

	cn.brivovia.uikit.webview.state.WebViewLoadMachine getStateMachine();

	boolean canGoBack();

	int getHeight();

	int getWidth();

	void loadUrl(String url);

	void reload();

	void goBack();

	void scrollToTop();

	void callJS(String js);

	void finish();

	void enablePullRefresh(boolean enable);
}
