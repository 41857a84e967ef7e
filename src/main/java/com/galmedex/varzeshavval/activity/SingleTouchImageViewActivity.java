/*
 * Shows one image in a zoomable TouchImageView, loaded by URL through the shared Volley image
 * loader, with share and delete buttons. The intent extras Url, PostId, UserId and CurrentUser
 * drive the screen: the URL feeds both the view and the share download, and the ids decide whether
 * delete is shown. Sharing downloads the image on a worker thread into a fixed file on external
 * storage, then sharePic hands that file to a system chooser. Delete opens a yes/no confirmation
 * dialog.
 */
package com.galmedex.varzeshavval.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.CustomImageListener;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.view.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SingleTouchImageViewActivity extends Activity {

    private TouchImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_touchimageview);
        final ImageButton imageButton = (ImageButton) findViewById(R.id.share);
        ImageButton delete_Button = (ImageButton) findViewById(R.id.delete);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        img = (TouchImageView) findViewById(R.id.img);

        // Precondition: the starting intent must carry extras and a non-null Url, since both are
        // dereferenced without a check.
        Bundle args = getIntent().getExtras();
        final String url = args.getString("Url");
        final int postId = args.getInt("PostId");
        // UserId is read as an int and turned into a string so equals can compare it with the
        // CurrentUser string; a missing UserId reads as 0 and becomes "0".
        final String userId = "" + args.getInt("UserId");
        String currentUser = args.getString("CurrentUser");
        // The file name comes from the URL's hash, for example a hashCode of -12345 gives
        // "-12345.png".
        String key = String.valueOf(url.hashCode()) + ".png";
        final String path = Environment.getExternalStorageDirectory() + "/StarLand/" + key;

        File file = new File(path);
        Uri uri = Uri.fromFile(file);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "در حال آماده سازی، لطفا صبر کنید ...", Toast.LENGTH_LONG).show();
                // The download runs off the main thread because Android rejects network I/O on the
                // UI thread.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The URL string is copied first because the next line declares a
                            // local named url that shadows the captured one.
                            String img_url = url;
                            URL url = new URL(img_url);
                            HttpURLConnection c = (HttpURLConnection) url.openConnection();
                            c.setRequestMethod("GET");
                            c.setDoOutput(true);
                            c.connect();

                            String PATH = "/mnt/sdcard/"; //your path to folder on SDcard
                            File file = new File(PATH);
                            // Every share writes to the same file, so each share overwrites the
                            // previous download.
                            File outputFile = new File(file, "/imageshare.example.png");
                            try {
                                FileOutputStream fos = new FileOutputStream(outputFile);
                                InputStream is = c.getInputStream();
                                // Each read fills at most the 10 MB buffer, and the loop copies
                                // chunks until read returns -1 at end of stream.
                                byte[] buffer = new byte[1024 * 1024 * 10]; // 10 MB
                                int len = 0;
                                while ((len = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                }
                                fos.close();
                                is.close();
                                // The chooser is opened only after the whole body is written and
                                // both streams are closed, so it receives a complete file.
                                sharePic(outputFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On a copy failure the partial file is deleted, so a truncated
                                // image is not left behind.
                                outputFile.delete();
                            }
                        } catch (Exception e) {
                            // Connection failures are only logged; the user sees nothing beyond
                            // the earlier toast.
                            Log.e("UpdateAPP", "Update error! " + e.getMessage());
                        }
                    }
                });
                t.start();
            }

        });
        // delete button only for the user's own posts
        if (postId == 0 || !userId.equals(currentUser)) {
            // A missing PostId reads as 0 and hides the button, as does any id mismatch, including
            // a null CurrentUser.
            delete_Button.setVisibility(View.GONE);
        }

        delete_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        SingleTouchImageViewActivity.this).setMessage(R.string.confirmDelete).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton(R.string.no, null).show();
            }
        });

        // The same URL goes through the one loader twice: get() reports to the listener built from
        // the view and progress bar, and setImageUrl lets the view load it as well.
        ImageLoader.ImageListener listener = CustomImageListener.getImageListener(this.img, progressBar, 0);
        VolleySingleton.getInstance(this).getImageLoader().get(url, listener);
        img.setImageUrl(url, VolleySingleton.getInstance(this).getImageLoader());


    }

    public void sharePic(File outputFile) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
        startActivity(Intent.createChooser(share, "send as"));
    }

}
