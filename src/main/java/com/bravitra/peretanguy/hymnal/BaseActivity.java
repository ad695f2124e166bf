/*
 * Common base for the app's screens. It keeps at most one loading dialog per screen and reports
 * the resumed screen to ActivityStatusManager between onResume and onPause. It also closes the
 * screen when the action bar's home arrow is tapped.
 */
package com.bravitra.peretanguy.hymnal;

import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.bravitra.peretanguy.hymnal.dialog.LoadingDialog;
import com.bravitra.peretanguy.hymnal.manager.ActivityStatusManager;

public class BaseActivity extends ActionBarActivity {
    private LoadingDialog loadingDialog;

    public void showProgressDialog() {
        // At most one dialog exists at a time.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
        // Cleared even when no dialog was showing, so the next showProgressDialog call always
        // builds a fresh one.
        loadingDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStatusManager.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        ActivityStatusManager.getInstance().removeCurrentActivity(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
