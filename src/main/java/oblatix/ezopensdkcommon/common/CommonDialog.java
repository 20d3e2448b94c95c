/*
 * Confirm dialog built from string resources; a button's listener runs before the dialog closes.
 */
package oblatix.ezopensdkcommon.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Wraps AlertDialog.Builder so a dialog is set up from resource ids through chained setters;
 * show() builds the dialog and displays it in one call. DialogBuilder adds nothing to Builder.
 */
public class CommonDialog {

    public static class Builder {
        private final AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            mBuilder.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            mBuilder.setMessage(messageId);
            return this;
        }

        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            // Adapts a View.OnClickListener to the dialog's button callback. The listener receives
            // null instead of a view, and with a null listener the button only closes the dialog.
            mBuilder.setNegativeButton(textId, (d, w) -> { if (listener != null) listener.onClick(null); });
            return this;
        }

        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            mBuilder.setPositiveButton(textId, (d, w) -> { if (listener != null) listener.onClick(null); });
            return this;
        }

        /**
         * With false, the back key and outside touches do not close the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public AlertDialog show() {
            return mBuilder.show();
        }
    }

    public static class DialogBuilder extends Builder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
