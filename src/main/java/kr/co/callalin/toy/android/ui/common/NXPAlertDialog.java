/*
 * Wraps the platform AlertDialog.Builder so that dialog buttons take View.OnClickListener instead
 * of DialogInterface listeners. Each setter forwards to the one wrapped builder and returns this
 * for chaining, and create builds the dialog from whatever has been set by then.
 */
package kr.co.callalin.toy.android.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The SDK's alert dialog, whose buttons take view click listeners.
 */
public class NXPAlertDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            builder.setPositiveButton(text, toDialogListener(listener));
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            builder.setNegativeButton(text, toDialogListener(listener));
            return this;
        }

        /**
         * Cancelling with the back key or a touch outside reaches only this listener, not either
         * button's listener.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }

        // Hands the pressed button to the view listener.
        private static DialogInterface.OnClickListener toDialogListener(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so getButton hands the view
                    // listener the Button that was pressed. The cast holds because the dialog
                    // passed in is the one create built. A null listener throws only when its
                    // button is pressed.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            };
        }
    }
}
