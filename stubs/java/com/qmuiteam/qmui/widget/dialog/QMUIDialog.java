// Stand-in for QMUI 1.x (com.qmuiteam.qmui, not served): QMUIDialog, only the custom-layout builder the app uses.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** A dialog whose whole content is one layout; its views can be looked up right after create(). */
    public static class CustomDialogBuilder {
        private final Context context;
        private int layoutId;
        private boolean cancelable = true;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        public CustomDialogBuilder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public CustomDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public QMUIDialog create() {
            QMUIDialog dialog = new QMUIDialog(context);
            dialog.setContentView(layoutId);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
