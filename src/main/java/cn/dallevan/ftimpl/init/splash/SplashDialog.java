package cn.dallevan.ftimpl.init.splash;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import cn.dallevan.base.utils.RHelper;

/**
 * 加载中对话框：只显示 fly_loading_layout (转圈)，没有标题与文字
 */
public class SplashDialog extends ProgressDialog {

    public SplashDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.getLayout("fly_loading_layout"));
    }
}
