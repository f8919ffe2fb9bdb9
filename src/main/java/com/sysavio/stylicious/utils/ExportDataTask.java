/*
 * Zips the app's data folder into a time-stamped file in the backup folder on a background thread,
 * then shows a toast with the saved path or a failure message. doInBackground names the file and
 * opens the stream. add walks the folders recursively, writing one entry per file with its path
 * relative to the data folder. onPostExecute reports the String that doInBackground returns, where
 * null means failure.
 */
package com.sysavio.stylicious.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.constants.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes one dated .zip of the data folder (database, images, thumbnails, notes) into the backup
 * folder, then says where.
 */
public class ExportDataTask extends AsyncTask<Void, Void, String> {
    private final Activity activity;

    public ExportDataTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The name carries the current time to the second in a fixed US-locale pattern, so backups
        // made in different seconds never share a name.
        File zip = new File(AppConstants.BACKUP_DIR, "stylicious_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            add(out, new File(AppConstants.DATA_DIR), "");
            return zip.getPath();
        } catch (Exception e) {
            // A partly written archive is removed so that no broken backup is left behind.
            zip.delete();
            return null;
        }
    }

    private void add(ZipOutputStream out, File dir, String prefix) throws Exception {
        // Any error here, including a folder that cannot be listed, propagates to doInBackground,
        // which deletes the zip.
        for (File file : dir.listFiles()) {
            // Folder paths get a trailing separator before the check, so BACKUP_DIR and TEMP_DIR
            // are skipped, with everything in them, when they equal the folder path in that form;
            // this keeps the archive out of itself.
            String path = file.getPath() + (file.isDirectory() ? File.separator : "");
            if (path.equals(AppConstants.BACKUP_DIR) || path.equals(AppConstants.TEMP_DIR)) {
                continue;
            }
            if (file.isDirectory()) {
                // Entry names use "/" whatever File.separator is, adding a folder's name to the
                // prefix at each level, so notes.txt in the data folder's notes folder becomes the
                // entry "notes/notes.txt".
                add(out, file, prefix + file.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        Toast.makeText(activity, path == null ? activity.getString(R.string.exportFailed)
                : activity.getString(R.string.exportDone, path), Toast.LENGTH_LONG).show();
    }
}
