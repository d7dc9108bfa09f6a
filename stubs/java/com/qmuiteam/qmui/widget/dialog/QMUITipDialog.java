// Stand-in for QMUI 1.x (com.qmuiteam.qmui, not served): QMUITipDialog, a small dark box with a loading
// indicator and a tip text.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QMUITipDialog extends Dialog {
    private final TextView tipView;

    QMUITipDialog(Context context, boolean loading, CharSequence tipWord) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(12 * dp);
        box.setBackground(bg);
        if (loading) {
            box.addView(new ProgressBar(context));
        }
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(14);
        tipView.setPadding(0, (int) (10 * dp), 0, 0);
        box.addView(tipView);
        setContentView(box);
        setTipWord(tipWord);
    }

    /** Replaces the tip text; an empty tip hides the text line. */
    public void setTipWord(CharSequence tipWord) {
        tipView.setText(tipWord);
        tipView.setVisibility(tipWord == null || tipWord.length() == 0 ? TextView.GONE : TextView.VISIBLE);
    }

    public static class Builder {
        public static final int ICON_TYPE_LOADING = 1;

        private final Context context;
        private int iconType;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            // Any icon type other than ICON_TYPE_LOADING shows no icon in this stub, unlike QMUI,
            // whose builder also draws success, fail and info icons.
            return new QMUITipDialog(context, iconType == ICON_TYPE_LOADING, tipWord);
        }
    }
}
