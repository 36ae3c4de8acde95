/*
 * Builds a simple alert-style dialog in code, with no layout resource: a white vertical
 * LinearLayout holds the title, the content and a right-aligned row of two buttons. Each setter
 * returns this, so calls chain, as in new MaterialDialog(ctx).title(t).content(c).btnText(l, r).
 * setOnBtnClickL then wires both buttons.
 */
package com.rentetor.bridge.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a content text and two buttons, left and right.
 */
public class MaterialDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final Button leftButton;
    private final Button rightButton;

    public MaterialDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16dp to pixels; on a density-2.0 screen this gives 32, with any fraction cut
        // off by the cast.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        contentView = new TextView(context);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setPadding(0, padding, 0, padding);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        leftButton = new Button(context);
        rightButton = new Button(context);
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttons);
        setContentView(root);
    }

    public MaterialDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * TextView.setTextSize(float) takes the size in sp.
     */
    public MaterialDialog titleTextSize(float size) {
        titleView.setTextSize(size);
        return this;
    }

    public MaterialDialog content(String content) {
        contentView.setText(content);
        return this;
    }

    public MaterialDialog btnText(String left, String right) {
        leftButton.setText(left);
        rightButton.setText(right);
        return this;
    }

    /**
     * A click only runs the given action and does not dismiss the dialog, so the action must close
     * it if that is wanted. Both listeners must be non-null, or a click on that button throws.
     */
    public void setOnBtnClickL(final OnBtnClickL left, final OnBtnClickL right) {
        leftButton.setOnClickListener(v -> left.onBtnClick());
        rightButton.setOnClickListener(v -> right.onBtnClick());
    }
}
