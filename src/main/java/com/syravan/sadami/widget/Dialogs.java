package com.syravan.sadami.widget;

import android.content.Context;

import org.prinelix.relativity.widget.RDialog;

/**
 * Builds the app's shared dialogs.
 */
public class Dialogs {

    /**
     * The wait dialog the dialog receivers show and hide; it shows the content text they set.
     * Touching outside it does not close it.
     */
    public static RDialog createLoadingDialog(Context context) {
        RDialog dialog = new RDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
