/*
 * Builder stores texts and listeners, and create inflates the custom layout into a new dialog with
 * the dialog style, fills the title and message and wires each button; create doesn't show it, so
 * the caller calls show.
 */
package com.example.administrator.baikangxing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;

/**
 * 确认对话框：标题、提示文字和左右两个按钮，由Builder创建
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder so calls can chain; each create builds a fresh dialog from
     * the stored values.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        /**
         * The context inflates the layout and owns the dialog.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
            View layout = View.inflate(context, R.layout.dialog_custom, null);
            // The fields are read at create time, so setters called afterwards don't change this
            // dialog.
            dialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.dialog_custom_title)).setText(title);
            ((TextView) layout.findViewById(R.id.dialog_custom_message)).setText(message);
            setButton(dialog, (TextView) layout.findViewById(R.id.dialog_custom_negative), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            setButton(dialog, (TextView) layout.findViewById(R.id.dialog_custom_positive), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }

        /** A button without text is hidden; a click hands the dialog and the button's slot to its listener. */
        private void setButton(final CustomDialog dialog, TextView button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides the button; an empty string still shows it.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // The final parameters let this anonymous listener use dialog, listener and which.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, closing is up to it; it gets the dialog and BUTTON_NEGATIVE
                    // or BUTTON_POSITIVE, while without one the click just dismisses.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
