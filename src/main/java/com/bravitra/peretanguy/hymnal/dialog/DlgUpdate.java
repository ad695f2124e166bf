/*
 * Shows an update notice passed in the starting intent, and lets the user open the app's store
 * page or continue to MainActivity. Update opens a market link for the package named in the
 * intent, cancel starts MainActivity, and both then close this screen.
 */
package com.bravitra.peretanguy.hymnal.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bravitra.peretanguy.hymnal.MainActivity;
import com.bravitra.peretanguy.hymnal.R;

public class DlgUpdate extends Activity {

    private TextView txtMsg;
    private Button btnUpdate;
    private Button btnCancel;
    private String message;
    private String updatePackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_update);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The starting intent must carry extras, and the message is rendered as HTML.
        message = getIntent().getExtras().getString("message");
        updatePackage = getIntent().getExtras().getString("updatePackage");

        txtMsg = (TextView) findViewById(R.id.txtMsg);
        txtMsg.setText(Html.fromHtml(message));
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market URI asks a store app to open the details page for updatePackage.
                Uri uri = Uri.parse("market://details?id=" + updatePackage);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                finish();
            }
        });

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DlgUpdate.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog without starting MainActivity, unlike cancel.
        finish();
    }
}
