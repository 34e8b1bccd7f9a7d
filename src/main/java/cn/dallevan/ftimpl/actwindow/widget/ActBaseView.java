/*
 * Base FrameLayout for the activity window panels. Every constructor calls the initViews() hook,
 * which subclasses override to inflate and wire their content. setData stores the rule in the
 * protected data field. setActive and reset are empty hooks that subclasses may override.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.dallevan.ftimpl.actwindow.model.ActRule;

public class ActBaseView extends FrameLayout {


    public ActBaseView(Context context) {
        super(context);
        initViews();
    }

    public ActBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public ActBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called while the superclass constructor is still running, so subclass field initializers
     * have not yet run when an override executes.
     */
    protected void initViews() {
    }

    protected ActRule data;

    public void setData(ActRule data) {
        this.data = data;
    }

    public void setActive(boolean active) {

    }

    public void reset(){

    }
}
