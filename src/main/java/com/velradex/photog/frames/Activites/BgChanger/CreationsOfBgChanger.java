/*
 * Lists the .jpg, .jpeg and .png images saved under Photog/.savedimages in the storage root as a
 * grid. The static viewMode flag decides what a tap does. With viewMode set, the tapped file opens
 * in an external image viewer. Otherwise its absolute path is stored in FrameAssets.outputName and
 * the activity finishes with RESULT_OK. The back key and the action bar's up button both close the
 * screen.
 */
package com.velradex.photog.frames.Activites.BgChanger;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.velradex.photog.frames.R;
import com.velradex.photog.frames.FrameAssets;

import adapters.GridImageAdapter;

import java.io.File;
import java.io.FilenameFilter;

public class CreationsOfBgChanger extends AppCompatActivity {

    /**
     * Static and not set in this class, so its value carries over from earlier code; false means a
     * tap picks a file.
     */
    public static boolean viewMode = false;
    private File[] savedFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creation_display);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        DisplayMetrics dim = getResources().getDisplayMetrics();
        setTitle("CROP IMAGES");
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#385f73")));
        }
        File goalDirectory = new File(FrameAssets.getStorageRoot(getApplicationContext()));
        goalDirectory = new File(goalDirectory.getAbsolutePath() + "/Photog/.savedimages");
        // mkdirs creates the folder on first use so listFiles has a directory to read. If
        // listFiles still returns null, the grid stays empty and no message is shown.
        goalDirectory.mkdirs();
        savedFiles = goalDirectory.listFiles(new FilenameFilter() {

            // overriding the accept method
            @Override
            public boolean accept(File dir, String name) {
                // Matching is by suffix and case-sensitive, so a file named photo.JPG is not
                // listed.
                return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
            }
        });
        if (savedFiles != null) {
            if (savedFiles.length == 0) {
                Toast.makeText(getApplicationContext(), "You have not saved any Images to show", Toast.LENGTH_SHORT).show();
            } else {
                GridView savedGridView = (GridView) findViewById(R.id.gridview);
                savedGridView.setAdapter(new GridImageAdapter(CreationsOfBgChanger.this, savedFiles, dim));
                savedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (viewMode) {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            Uri uri;
                            // From API 23 on, the file is shared as a content URI through the
                            // app's FileProvider; older versions pass a plain file URI.
                            if (Build.VERSION.SDK_INT > 22) {
                                uri = FileProvider.getUriForFile(CreationsOfBgChanger.this, getString(R.string.provider), savedFiles[position]);
                            } else {
                                uri = Uri.fromFile(savedFiles[position]);
                            }
                            intent.setDataAndType(uri, "image/*");
                            // The viewer needs read access to the content URI
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } else {
                            // The picked path is passed back through this static field, not
                            // through the result intent, so the caller has to read
                            // FrameAssets.outputName.
                            FrameAssets.outputName = savedFiles[position].getAbsolutePath();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * finish is called before super, so back closes the screen whatever the base handling does
     * next.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
