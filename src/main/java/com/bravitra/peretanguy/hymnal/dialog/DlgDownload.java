/*
 * Downloads the numbered hymn pages one after another into a local folder, showing progress and
 * letting the user stop. On start it finds where an earlier run left off and begins one
 * asynchronous download. Each completion callback advances page and starts the next download, so
 * only one runs at a time. The stop button only sets a flag, which is checked when the current
 * file finishes.
 */
package com.bravitra.peretanguy.hymnal.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bravitra.peretanguy.hymnal.C;
import com.bravitra.peretanguy.hymnal.R;
import com.bravitra.peretanguy.hymnal.util.HttpDownloader;
import com.bravitra.peretanguy.hymnal.util.HttpDownloaderImpl;

import java.io.File;

public class DlgDownload extends Activity {
    TextView txtMessage;
    Button btnStop;
    HttpDownloader downloader;
    String downloadPath;
    String downloadUrlHead;
    /**
     * Set by the stop button and read by the completion callback.
     */
    boolean stopFlag = false;

    /**
     * The page being downloaded, starting at 1; maxPage is set in onCreate according to C.type.
     */
    int page = 1;
    int maxPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_download);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        downloader = new HttpDownloader();

        txtMessage = (TextView)findViewById(R.id.txtMsg);

        btnStop = (Button)findViewById(R.id.btnStop);

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFlag = true;
            }
        });

        File dir = new File(getString(R.string.download_path));
        if (!dir.isDirectory()) {
            dir.mkdir();
        }

        this.downloadPath = getString(R.string.download_path);

        if(C.type.equals("old")) {
            this.downloadUrlHead = getString(R.string.url_head);
            this.maxPage = 772;
        }else{
            this.downloadUrlHead = getString(R.string.url_head_new);
            this.maxPage = 759;
        }

        // Finds the first page that has no local file. The check uses page, which still holds the
        // previous i. With files 1 to 5 present, the loop stops at i = 7 with page = 6; with file
        // 1 missing, page stays 1.
        for (int i = 1; i <= this.maxPage; i++) {

            String s;

            if(C.type.equals("old"))
                s = String.valueOf(this.page);
            else
                s = this.page + "_" + "new";

            File f = new File(this.downloadPath + s + getString(R.string.url_tail));
            if (!f.isFile())
                break;
            else
                page = i;

        }

        downloader.setOnDownloadFileCompletedListener(new HttpDownloaderImpl.OnDownloadFileCompletedListener() {
            @Override
            public void onDownloadFileCompleted(HttpDownloaderImpl.DownloadFileCompleted event) {
                // Each completed file starts the next one. Once stopped, or once maxPage is done,
                // the dialog closes.
                if (!stopFlag && page<maxPage) {
                    page++;
                    getHymnalImage();
                    txtMessage.setText(page + " / " + maxPage + "장");
                } else {
                    finish();
                }
            }
        });

        getHymnalImage();
    }

    @Override
    public void onBackPressed() {

    }

    public void getHymnalImage() {

        String strUrl;

        // The URL number is padded to three digits: 7 gives 007, 42 gives 042, and 123 stays 123.
        // The local file name uses the number without padding.
        if (page < 10)
            strUrl = this.downloadUrlHead + "00" + page + getString(R.string.url_tail);
        else if( page < 100)
            strUrl = this.downloadUrlHead + "0" + page + getString(R.string.url_tail);
        else
            strUrl = this.downloadUrlHead + page + getString(R.string.url_tail);

        if(C.type.equals("old"))
            downloader.downloadFileAsync(strUrl, this.downloadPath + page + getString(R.string.url_tail), null);
        else
            downloader.downloadFileAsync(strUrl, this.downloadPath + page +"_"+"new"+ getString(R.string.url_tail), null);
    }

}
