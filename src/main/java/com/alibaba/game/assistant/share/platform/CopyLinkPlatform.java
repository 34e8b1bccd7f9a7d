/*
 * Copies the share URL to the system clipboard. share2 skips auth, because checkNetwork and
 * canShareDirectly always return true here. It queues a CopyLinkTask on an IO thread, which calls
 * the inherited prepareShare and then posts CopyLinkUiTask to the main thread. That task calls
 * onPrepareShare, which writes the clipboard, reports a "btn_sharesend" stat and shows a toast.
 */
package com.alibaba.game.assistant.share.platform;

import android.content.Context;
import android.os.Build;

import cn.brivovia.library.stat.ActivityStat;
import cn.brivovia.library.thread.ThreadManager;
import cn.melbenex.library.thread.task.NGRunnableEnum;
import cn.melbenex.library.thread.task.NGRunnablePriority;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.share.ModuleShareDef;
import com.alibaba.game.assistant.share.core.AbstractPlatform;
import com.alibaba.game.assistant.share.core.ShareAuthCallback;
import com.alibaba.game.assistant.share.core.ShareParameter;

public class CopyLinkPlatform extends AbstractPlatform {

    public CopyLinkPlatform(Context context, ShareParameter parameter) {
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
        return false;
    }

    @Override
    protected boolean needsTitle() {
        return false;
    }

    @Override
    public void doShare(ShareParameter p) {
        String shareText = buildShareText(p);
        p.setText(shareText);
    }

    @Override
    public String getThumbUrl() {
        return null;
    }

    public static final String SEPARATOR = ",";

    /**
     * Only SHARE_URL goes into the text; title and content are ignored for this channel.
     */
    public static String buildShareText(ShareParameter parameter) {


        String shareUrl = parameter.getString(ModuleShareDef.Key.SHARE_URL);// 分享链接
        StringBuilder sb = new StringBuilder();
        appendItem(sb, shareUrl);

        return sb.toString();
    }

    @Override
    public boolean share2(ShareAuthCallback callback) {
        if (!checkNetwork()) {
            return false;
        }

        if (canShareDirectly()) {
            // Runs with IO type and HIGHER priority; the clipboard write happens later on the main
            // thread, so share2 returns before anything is copied.
            ThreadManager.executeWithTrace(new CopyLinkTask(this, NGRunnableEnum.IO, NGRunnablePriority.HIGHER));
            return true;
        }

        return shareWithAuth(parameter, callback);
    }

    public static final int TITLE_MAX_LENGTH = 70;

    @Override
    public void onPrepareShare(ShareParameter parameter) {
        int sdk = Build.VERSION.SDK_INT;
        // Below API 11 only the older android.text ClipboardManager exists; newer devices get a
        // ClipData with a null label.
        if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(buildShareText(parameter));
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(null, buildShareText(parameter));
            clipboard.setPrimaryClip(clip);
        }

        String statTag = "" + getStatTag();
        String clientTag = ModuleShareDef.From.CLIENT.equals(this.parameter.getString(ModuleShareDef.Key.FROM))
                ? "" + getStatTag() : statTag;
        ActivityStat.reportAddStat("btn_sharesend",
                ModuleShareDef.From.ACTIVITY.equals(this.parameter.getString(ModuleShareDef.Key.FROM))
                        ? "" + getStatTag() : clientTag, null, null);

        // The toast appears after the clipboard write, so it is shown only once the copy has been
        // made.
        NGToast.show(R.string.copy_success);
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
