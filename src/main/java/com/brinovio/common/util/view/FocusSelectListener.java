/*
 * Turns the first tap on a non-focusable EditText into focus, a text selection and a soft-keyboard
 * toggle. ViewUtils.installClickSelector clears focusability and attaches this listener. onClick
 * then makes the view focusable in touch mode, so later taps skip the whole block and reach normal
 * editing.
 */
package com.brinovio.common.util.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brinovio.common.util.Should;

final class FocusSelectListener implements View.OnClickListener {
    final boolean selectAll;
    final Context context;
    
    FocusSelectListener(final boolean selectAll, final Context context) {
        this.selectAll = selectAll;
        this.context = context;
    }
    
    @Override
    public void onClick(final View view) {
        if (!view.isFocusableInTouchMode()) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            Should.beTrue(view instanceof EditText);
            final EditText editText = (EditText)view;
            if (this.selectAll) {
                editText.selectAll();
            }
            else {
                // Select the text up to the last '.'
                final int lastIndex = editText.getText().toString().lastIndexOf(46);
                // With no '.' or a '.' at index 0, the selection is left alone. For "photo.jpg"
                // the '.' is at 5, so "photo" (0 to 5) is selected.
                if (lastIndex > 0) {
                    editText.setSelection(0, lastIndex);
                }
            }
            final InputMethodManager inputMethodManager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }
}
