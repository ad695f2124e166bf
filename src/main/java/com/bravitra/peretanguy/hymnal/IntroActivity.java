/*
 * Startup screen with no layout of its own. onCreate loads the bundled hymn list into the database
 * only while the table is empty, then sends one Volley request for the app's info. The answer,
 * delivered on the main thread, decides the next screen. Every path ends in startAndFinish, so the
 * launcher never stays in the back stack.
 */
package com.bravitra.peretanguy.hymnal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravitra.peretanguy.hymnal.db.Hymnal;
import com.bravitra.peretanguy.hymnal.db.HymnalDBManager;
import com.bravitra.peretanguy.hymnal.dialog.DlgUpdate;
import com.bravitra.peretanguy.hymnal.manager.VolleyManager;
import com.bravitra.peretanguy.hymnal.model.Application;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Launcher: fills the hymn table on first run, asks for the app's info, and then opens either the
 * update prompt or the main screen.
 */
public class IntroActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HymnalDBManager dbManager = HymnalDBManager.getInstance(this);
        // An empty table is the first-run test, so a second launch leaves the rows as they are
        // instead of adding them twice.
        if (dbManager.getAllHymnal().isEmpty()) {
            insertHymnals(dbManager);
        }
        checkUpdate();
    }

    /**
     * res/raw/hymnal.tsv holds one hymn a line, its fields tab-separated in the table's column order.
     */
    private void insertHymnals(HymnalDBManager dbManager) {
        // The raw file is read as UTF-8. An IOException is rethrown unchecked, which makes
        // onCreate fail rather than go on to the update check.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.hymnal), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The -1 limit keeps trailing empty fields, so a hymn whose last columns are blank
                // still yields eight entries. Each line must have at least eight tab-separated
                // fields, or indexing f[7] throws.
                String[] f = line.split("\t", -1);
                dbManager.insertData(new Hymnal(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Another version than this app's starts the update prompt. The same version, a network error
     * or an unreadable answer opens the main screen.
     */
    private void checkUpdate() {
        StringRequest request = new StringRequest(
                Request.Method.GET,
                getString(R.string.update_url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Application application = new ObjectMapper().readValue(response, Application.class);
                            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                            // Any difference counts, older or newer. A version missing from the
                            // answer also differs, so it opens the prompt too.
                            if (!version.equals(application.getVersion())) {
                                Intent intent = new Intent(IntroActivity.this, DlgUpdate.class);
                                intent.putExtra("message", application.getMessage());
                                intent.putExtra("updatePackage", application.getUpdatePackage());
                                startAndFinish(intent);
                                return;
                            }
                        } catch (IOException | PackageManager.NameNotFoundException e) {
                            // A parse or package-lookup failure is only logged and falls through
                            // to the main screen below.
                            Log.e("UPDATE CHECK", String.valueOf(e.getMessage()));
                        }
                        startAndFinish(new Intent(IntroActivity.this, MainActivity.class));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("NETWORK ERROR", String.valueOf(error.getMessage()));
                        startAndFinish(new Intent(IntroActivity.this, MainActivity.class));
                    }
                }
        );
        VolleyManager.getInstance(this).getRequestQueue().add(request);
    }

    private void startAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }
}
