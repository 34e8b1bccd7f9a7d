/*
 * Announcement panel that inflates an image and a button into itself and skins the button. setData
 * loads one fixed image URL into the image view whenever it gets a non-null rule. The rule's own
 * fields are not read, and this override does not call super, so the base class's data field is
 * not set from here.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.actwindow.model.ActRule;
import cn.dallevan.scan.qrcode.core.util.DensityUtil;
import cn.dallevan.skin.SkinResources;
import cn.dallevan.utils.ImageLoader;

public class ActAnnounceView extends ActBaseView {

    ImageView  imageView;
    private TextView  button;

    public ActAnnounceView(Context context) {
        super(context);
    }

    public ActAnnounceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActAnnounceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActAnnounceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Runs from the ActBaseView constructors, before this class's field initializers. imageView
     * and button therefore must stay without initializers, or the views assigned here would be
     * reset to null once super() returns.
     */
    @Override
    protected void initViews() {
        LayoutInflater param = LayoutInflater.from(getContext());
        // Inflating with this view as the parent attaches the layout's children directly, which is
        // why findViewById on this view finds them below.
        param.inflate(RHelper.getLayout("fly_act_announce_content_layout"), this);

        imageView = (ImageView) findViewById(RHelper.getId("iv_image"));
        button = (TextView) findViewById(RHelper.getId("tv_btn"));

        // The button text color is a state list built from three colors, and the first two are the
        // same value.
        button.setTextColor(SkinResources.createColorStateList(getContext(),
                Color.parseColor("#0C2639"), Color.parseColor("#0C2639"), Color.parseColor("#C3FB12")));

        // The button background is a state drawable made from two skin drawable names, one for the
        // normal look and one for the pressed look.
        DensityUtil.setBackground(button,
                SkinResources.getStateDrawable2(getContext(),
                        "act_announce_btn_normal", "act_announce_btn_press"));

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void setData(ActRule data) {
        // A null rule is ignored and leaves whatever image was already shown. Any non-null rule
        // starts the same load of the same URL.
        if (data != null) {
            // 加载公告图片
            ImageLoader.getInstance()
                    .loadImage("http://static.example/img/1ec08131fdea98ff5fbc74b37cdbeb3b.jpg",
                            new ImageLoader.CallBack() {
                                @Override
                                public void onSuccess(String url, Bitmap target) {
                                    imageView.setImageBitmap(target);
                                }

                                @Override
                                public void onFailed(String url) {

                                }
                            });
        }
    }
}
