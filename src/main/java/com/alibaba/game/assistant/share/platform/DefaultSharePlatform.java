/*
 * Fallback channel that shares plain text through the system chooser. doShare joins title,
 * content, share URL, ad word and ad URL into one text. When that text exceeds 140 characters it
 * trims content from the end and rebuilds. It also stores a scaled thumbnail as the share picture.
 * onPrepareShare later reads the text back from this.parameter and signals success only when the
 * chooser call succeeds.
 */
package com.alibaba.game.assistant.share.platform;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.share.ModuleShareDef;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareAuthCallback;
import com.alibaba.game.assistant.share.core.ShareParameter;
import com.alibaba.game.assistant.share.core.ShareUtil;

public class DefaultSharePlatform extends AbstractPlatform {

    private static final String SEPARATOR = ",";
    /**
     * Applied to the joined text, but only content is ever shortened to meet it.
     */
    private static final int MAX_TEXT_LENGTH = 140;
    /**
     * Byte cap (2 MB) passed to the inherited scaleBitmap together with a 500 x 500 bound.
     */
    private static final int MAX_IMAGE_BYTES = 2 * 1024 * 1024;

    public DefaultSharePlatform(Context context, ShareParameter parameter) {
        super(context, parameter);
    }

    @Override
    public void doAuth(ShareParameter parameter, ShareAuthCallback callback) {

    }

    @Override
    public boolean canShareDirectly() {
        return true;
    }

    @Override
    public boolean canAuthorize() {
        return true;
    }

    @Override
    protected boolean needsTitle() {
        return false;
    }

    @Override
    public void doShare(ShareParameter p) {
        String title = p.getString(ModuleShareDef.Key.TITLE);// 标题
        String shareUrl = p.getString(ModuleShareDef.Key.SHARE_URL);// 分享链接
        String adWord = p.getString(ModuleShareDef.Key.AD_WORD);// 广告语
        String adUrl = p.getString(ModuleShareDef.Key.AD_URL);// 广告链接
        String content = p.getString(ModuleShareDef.Key.CONTENT);

        StringBuilder sb = new StringBuilder();
        appendItem(sb, title);
        appendItem(sb, content);
        appendItem(sb, shareUrl);
        appendItem(sb, adWord);
        appendItem(sb, adUrl);

        // The "imgThumb" param must be a Bitmap or absent, since it is cast directly.
        Bitmap imageToShare = scaleBitmap((Bitmap) p.getParam("imgThumb"),
                MAX_IMAGE_BYTES, 500, 500);
        // The cut removes the overflow from content's end. For a 160-char text with 50-char
        // content, i = min(50, 20) = 20, leaving 30 chars. If content is shorter than the overflow
        // it becomes empty and the text can stay over 140. Null content skips trimming.
        if (sb.length() > MAX_TEXT_LENGTH && content != null) {
            int i = Math.min(content.length(), (sb.length() - MAX_TEXT_LENGTH));
            content = content.substring(0, content.length() - i);
            sb = new StringBuilder();
            appendItem(sb, title);
            appendItem(sb, content);
            appendItem(sb, shareUrl);
            appendItem(sb, adWord);
            appendItem(sb, adUrl);
        }

        p.setSharePic(imageToShare);
        p.setText(sb.toString());
    }

    /**
     * Produces the same text as doShare without the image work, and also writes that text into the
     * given parameter.
     */
    public static String buildShareText(ShareParameter parameter) {
        String title = parameter.getString(ModuleShareDef.Key.TITLE);// 标题
        String shareUrl = parameter.getString(ModuleShareDef.Key.SHARE_URL);// 分享链接
        String adWord = parameter.getString(ModuleShareDef.Key.AD_WORD);// 广告语
        String adUrl = parameter.getString(ModuleShareDef.Key.AD_URL);// 广告链接
        String content = parameter.getString(ModuleShareDef.Key.CONTENT);

        StringBuilder sb = new StringBuilder();
        appendItem(sb, title);
        appendItem(sb, content);
        appendItem(sb, shareUrl);
        appendItem(sb, adWord);
        appendItem(sb, adUrl);

        if (sb.length() > MAX_TEXT_LENGTH && content != null) {
            int i = Math.min(content.length(), (sb.length() - MAX_TEXT_LENGTH));
            content = content.substring(0, content.length() - i);
            sb = new StringBuilder();
            appendItem(sb, title);
            appendItem(sb, content);
            appendItem(sb, shareUrl);
            appendItem(sb, adWord);
            appendItem(sb, adUrl);
        }
        parameter.setText(sb.toString());
        return sb.toString();
    }

    @Override
    public String getThumbUrl() {
        // Returns ICON_URL or null when that key is absent.
        return parameter.getString(ModuleShareDef.Key.ICON_URL) != null ? parameter.getString(ModuleShareDef.Key.ICON_URL) : null;
    }

    @Override
    public void onPrepareShare(ShareParameter parameter) {
        boolean sharedSuccessfully = ShareUtil.shareViaChooser(getContext(), getContext().getString(R.string.app_name), this.parameter.getText());
        if (sharedSuccessfully) {
            notifySuccess();
        }
    }

    @Override
    public boolean checkNetwork() {
        return true;
    }

    @Override
    protected boolean shareWithAuth(ShareParameter parameter, ShareAuthCallback callback) {
        return false;
    }

}
