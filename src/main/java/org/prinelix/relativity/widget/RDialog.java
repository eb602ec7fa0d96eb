/*
 * A title-less dialog whose content is built in code: a horizontal row holding an indeterminate
 * progress bar followed by a text view, with 16 dip of padding all round. The text starts empty,
 * and only setContent changes it.
 */
package org.prinelix.relativity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.prinelix.relativity.util.DensityUtil;

/**
 * A wait dialog: a spinning progress bar and a line of text that setContent changes.
 */
public class RDialog extends Dialog {

    private final TextView contentView;

    public RDialog(Context context) {
        this(context, 0);
    }

    /**
     * theme 0 takes the context's default dialog theme.
     */
    public RDialog(Context context, int theme) {
        super(context, theme);
        // requestWindowFeature has to come before setContentView, so the title is removed before
        // any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // This is 16 dip in pixels, for example 32 px at density 2. The text view gets the same
        // gap on its left side only, which separates it from the spinner.
        int padding = DensityUtil.dip2px(getContext(), 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getContext()));
        contentView = new TextView(getContext());
        contentView.setPadding(padding, 0, 0, 0);
        layout.addView(contentView);
        setContentView(layout);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
