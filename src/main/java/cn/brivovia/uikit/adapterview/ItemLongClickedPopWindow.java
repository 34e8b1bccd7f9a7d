package cn.brivovia.uikit.adapterview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.game.assistant.R;

/**
 * Small popup with the actions for a long-pressed item (for now: save the image).
 */
public class ItemLongClickedPopWindow extends PopupWindow {

    private final View contentView;

    /**
     * @param type the kind of the pressed item, a WebView.HitTestResult type
     */
    public ItemLongClickedPopWindow(Context context, int type, int width, int height) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.item_longclicked_popwindow, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        // a background lets a touch outside dismiss the popup
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public View getView(int id) {
        return contentView.findViewById(id);
    }
}
