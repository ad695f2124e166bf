/*
 * A dialog in the translucent theme that shows the dlg_loading layout and sets nothing else.
 */
package com.bravitra.peretanguy.hymnal.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bravitra.peretanguy.hymnal.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Translucent);

        setContentView(R.layout.dlg_loading);
    }
}
