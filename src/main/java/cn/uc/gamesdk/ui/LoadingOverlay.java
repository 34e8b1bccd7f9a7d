/*
 * Shows and removes a full-screen loading view that is added straight to an Activity's
 * WindowManager. show keeps the Activity, recreates the view when it belongs to a different
 * Activity, and adds it only once. hide posts the removal to the UI thread of the last Activity
 * passed to show, which is also the Activity whose WindowManager getWindowManager returns.
 */
package cn.uc.gamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.R;

/**
 * 该类用于显示Loading浮层。
 */
public class LoadingOverlay {
    
    /** 游戏进程的当前 Activity 引用 */
    private Activity activity;
    
    /** Loading浮层显示区域的布局视图 */
    View loadingView;
    
    /**
     * 显示Loading浮层。
     * 
     * @param activity 当前活动界面
     */
    public boolean show(Activity activity) {
        if (activity != null) {
            this.activity = activity;
           
           	WindowManager windowManager = getWindowManager();
        	try {
        		//视图不存在或所属Activity变化时重新创建
        		if (loadingView == null || loadingView.getContext() != this.activity) {
        			if (loadingView != null && loadingView.getParent() != null) {
        				((WindowManager) loadingView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(loadingView);
        			}
        			loadingView = new LoadingLayout(this.activity);
        		}
        		// The parent check stops repeated show calls from adding the same view twice,
        		// which WindowManager rejects with an exception.
        		if(loadingView.getParent() == null){
        			windowManager.addView(loadingView, createLayoutParams());
	        	}
        		return true;
	        	
        	} catch (Throwable e) {
                e.printStackTrace();
	        }        
        }
        return false;
    }
    
    public void hide() {
        if (loadingView != null && activity != null) {
        	final WindowManager windowManager = getWindowManager();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Re-checked on the UI thread because the view may have been removed or
                    // replaced between posting and running.
                    if (loadingView != null && windowManager != null && loadingView.getParent() != null) {
                        windowManager.removeView(loadingView);
                    }
                }
            });
        }
    }
    
    private WindowManager getWindowManager() {
        return activity != null ? (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE) : null;
    }
    
    /**
     * 创建LayoutParams。<br>
     * 
     * type - W.TYPE_APPLICATION<br>
     * width, height - MATCH_PARENT - 铺满整个窗口<br>
     * flags - W.FLAG_NOT_TOUCH_MODAL - 该窗口外的点击由其后的窗口接收<br>
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the window underneath, NOT_TOUCH_MODAL passes
        // touches outside this window's bounds to the windows behind it, and FULLSCREEN hides the
        // status bar while the overlay is shown.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height =  WindowManager.LayoutParams.MATCH_PARENT;
        // The overlay requests portrait orientation while it is attached.
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return lp;
    }
    
    private static class LoadingLayout extends RelativeLayout{
		public LoadingLayout(Context context) {
			super(context);
			// Passing attachToRoot as true makes the inflated layout a child of this
			// RelativeLayout.
			LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
		}
    }
    
}
