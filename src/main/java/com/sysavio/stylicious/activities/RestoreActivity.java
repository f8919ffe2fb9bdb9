/*
 * Restores the app's data from a zip picked on another screen. The pick arrives through two static
 * fields, and the restore button unpacks every entry into the data folder between closing and
 * reopening the database, then reports the outcome in a toast.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.constants.AppConstants;
import com.sysavio.stylicious.data.AppSettings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.v;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Restores a backup: Browse picks a .zip in FileExplorer (which fills pathLabel and restorePath),
 * Restore unpacks it over the data folder and reloads the lists.
 */
public class RestoreActivity extends Activity {
    public static TextView pathLabel;
    public static String restorePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restore);
        pathLabel = (TextView) findViewById(R.id.restorePath);
        // Cleared on every creation, so a path from an earlier visit does not stay selected.
        restorePath = null;
        findViewById(R.id.browseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RestoreActivity.this, FileExplorer.class));
            }
        });
        findViewById(R.id.restoreButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no path, restore() is never called; otherwise it runs right here on the
                // click, and its result picks the done or failed message.
                Toast.makeText(RestoreActivity.this, restorePath == null ? R.string.restoreNoFile
                        : restore() ? R.string.restoreDone : R.string.restoreFailed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private boolean restore() {
        // Closed first because the database file lives in the data folder and an archive entry may
        // replace it.
        AppSettings.close();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(restorePath))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(AppConstants.DATA_DIR, entry.getName());
                file.getParentFile().mkdirs();
                // Copying from the zip stream reads only to the end of the current entry, so each
                // entry lands in its own file, and existing files are overwritten.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on success and failure alike, so the lists are always reloaded from whatever
            // files are present once the copy stops.
            AppSettings.open();
            v.a(Picasso.with(getApplicationContext()));
        }
    }
}
