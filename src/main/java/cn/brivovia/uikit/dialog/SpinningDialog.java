/*
 * Shows a message in a title-less dialog while rotating the image view with id img, if the layout
 * has one. Constructors choose the layout, the window background and the message text.
 * showSpinning and dismissSpinning check isShowing, then start the animation after show or stop it
 * before dismiss. messageView is set only by constructors that call setContentView. With the
 * (Context, int) constructor it stays null, so setMessage, setTag and getTag need another
 * constructor.
 */
package cn.brivovia.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.library.stat.log.NGLog;

import com.alibaba.game.assistant.R;

/**
 *旋转等待的DIalog
 */
public class SpinningDialog extends Dialog {

    private static final NGLog LOGGER = NGLog.getLogger(SpinningDialog.class.getName());

    private TextView messageView;

    /**
     * Instantiate a SpinningDialog without a message.
     * 
     * @param context The Context the Dialog is to run it.
     */
    public SpinningDialog(Context context) {
        // A null message leaves the text view empty, since TextView shows null as empty text.
        this(context, null);
    }

    public SpinningDialog(Context context, int messageId, int layoutId, int windowBgColor) {
        super(context, R.style.no_title_bar);

        // windowBgColor is used as a drawable resource id, not as a colour value.
        getWindow().setBackgroundDrawableResource(windowBgColor);

        setContentView(layoutId);

        messageView = (TextView) findViewById(R.id.tvMsg);
        // messageId is a string resource id resolved by the TextView.
        messageView.setText(messageId);
    }

    public SpinningDialog(Context context, String message) {
        this(context, message, false);
    }

    public SpinningDialog(Context context, String message, boolean isSmallDialog, int windowBgColor) {
        super(context, R.style.no_title_bar);

        getWindow().setBackgroundDrawableResource(windowBgColor);

        setContentView(isSmallDialog ? R.layout.small_spinning_dialog : R.layout.spinning_dialog);

        messageView = (TextView) findViewById(R.id.tvMsg);
        messageView.setText(message);
    }

    /**
     * The tag is stored on the message view, not on the dialog window.
     */
    public void setTag(Object object) {
        messageView.setTag(object);
    }

    public Object getTag() {
        return messageView.getTag();
    }

    public SpinningDialog(Context context, String message, boolean isSmallDialog) {
        super(context, R.style.no_title_bar);

        // Uses a fixed background resource in place of a caller-supplied one.
        getWindow().setBackgroundDrawableResource(R.color.dialog_page_background);

        setContentView(isSmallDialog ? R.layout.small_spinning_dialog : R.layout.spinning_dialog);

        messageView = (TextView) findViewById(R.id.tvMsg);
        messageView.setText(message);
    }

    public SpinningDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Reset the message to display inside the Dialog.
     * 
     * @param message The new message for the Dialog.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Reset the message to display inside the Dialog.
     * 
     * @param messageId The new, string message for the Dialog.
     */
    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    /**
     * Display the dialog if it is not already showing.
     */
    public boolean showSpinning() {
        // Returns true whenever show was attempted, even if it threw; the exception is only
        // logged.
        if (!isShowing()) {
            try {
                show();
                // Runs after show so the window's view tree, including img, is in place for the
                // lookup.
                startSpinAnimation();
            } catch (Exception e) {
                LOGGER.warn(e);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hide the dialog if it is showing.
     */
    public boolean dismissSpinning() {
        if (isShowing()) {
            try {
                // Stops the animation first, then dismisses. A failure is logged, and true is
                // still returned.
                stopSpinAnimation();
                dismiss();
            } catch (Exception e) {
                LOGGER.warn(e);
            }
            return true;
        } else {
            return false;
        }
    }

    private void startSpinAnimation() {
        // Layouts without an img view just skip the animation.
        ImageView image = (ImageView) getWindow().findViewById(R.id.img);
        if (image != null) {
            final Animation animation;
            // A fresh animation instance is loaded on every show.
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.account_progress_round);
            image.startAnimation(animation);
        }
    }

    private void stopSpinAnimation() {
        ImageView image = (ImageView) getWindow().findViewById(R.id.img);
        if (image != null) {
            image.clearAnimation();
        }
    }
}
