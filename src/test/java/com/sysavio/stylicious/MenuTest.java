/*
 * Drives the main menu's entries: the backup and restore round trip through the file explorer,
 * restore without a file, the suitcase list's ticks, the notes, the contact, help, share and terms
 * links, and the item form's prompt on leaving. The menu helper inflates the real menu resource
 * and hands one of its items to onOptionsItemSelected, just as a tap on it would.
 */
package com.sysavio.stylicious;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ShareActionProvider;

import com.sysavio.stylicious.activities.FileExplorer;
import com.sysavio.stylicious.activities.ItemInfo;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.activities.NotesActivity;
import com.sysavio.stylicious.activities.RestoreActivity;
import com.sysavio.stylicious.activities.SuitcaseActivity;
import com.sysavio.stylicious.activities.WebViewActivity;
import com.sysavio.stylicious.constants.AppConstants;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

public class MenuTest extends AppTest {

    static void menu(MainScreenActivity main, int id) {
        main.onOptionsItemSelected(menuItem(main, R.menu.main_screen, id));
    }

    /**
     * Taps the first row whose item equals text and fails the test when no row does.
     */
    static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(text)) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void backupThenRestoreBringsBackItemsImagesAndNotes() throws Exception {
        ClosetItem item = item(1, 1, "");
        File notes = new File(AppConstants.notesDirectory, "notes.txt");
        // Notes written before the backup, to be overwritten later and brought back by the
        // restore.
        Files.write(notes.toPath(), "before".getBytes());
        MainScreenActivity main = main();
        menu(main, R.id.btnBackup);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The export runs on a background thread, so the test waits for its toast.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Backup saved to"));

        // The changes below, a new tag, a deleted image and rewritten notes, must all be undone by
        // the restore.
        item.tags = "changed";
        item.update();
        new File(AppConstants.IMAGE_DIR, item.imageName).delete();
        Files.write(notes.toPath(), "after".getBytes());
        // A folder and a file that is not a zip, placed in the backup folder, show what the
        // explorer lists.
        new File(AppConstants.BACKUP_DIR, "folder").mkdir();
        new File(AppConstants.BACKUP_DIR, "other.txt").createNewFile();

        menu(main, R.id.btnRestore);
        RestoreActivity restore = next(main, RestoreActivity.class);
        restore.findViewById(R.id.browseButton).performClick();
        FileExplorer explorer = next(restore, FileExplorer.class);
        // The explorer is walked from the root one folder at a time; substring(1) drops the
        // leading "/" so the split yields no empty first name.
        for (String folder : AppConstants.BACKUP_DIR.substring(1).split("/")) {
            clickRow(explorer.getListView(), folder + "/");
        }
        // Only one backup was made, so exactly one zip must exist.
        String[] zips = new File(AppConstants.BACKUP_DIR).list((dir, name) -> name.endsWith(".zip"));
        assertEquals(1, zips.length);
        String zip = zips[0];
        try (ZipFile backup = new ZipFile(new File(AppConstants.BACKUP_DIR, zip))) {
            // The archive holds the database and the notes, with paths relative to the data
            // folder.
            assertTrue(backup.getEntry("notes/notes.txt") != null && backup.getEntry("stylicious.db") != null);
            // The backup folder is left out of its own archive.
            assertFalse(backup.stream().anyMatch(entry -> entry.getName().startsWith("backup/")));
        }
        // "/", "../", "folder/" and the zip, not other.txt
        assertEquals(4, explorer.getListView().getCount());
        clickRow(explorer.getListView(), zip);
        // Picking the zip puts its name in the restore screen's label.
        assertEquals(zip, RestoreActivity.pathLabel.getText().toString());
        restore.findViewById(R.id.restoreButton).performClick();
        assertEquals(restore.getString(R.string.restoreDone), ShadowToast.getTextOfLatestToast());
        // The item was stored with no tags, so null shows that the database came back.
        assertEquals(null, AppSettings.closetTops.get(0).tags);
        assertTrue(new File(AppConstants.IMAGE_DIR, item.imageName).exists());
        // Both the deleted image and the earlier notes text came back from the zip.
        assertEquals("before", new String(Files.readAllBytes(notes.toPath())));
    }

    @Test
    public void restoreWithNoFileSaysSo() {
        MainScreenActivity main = main();
        menu(main, R.id.btnRestore);
        RestoreActivity restore = next(main, RestoreActivity.class);
        restore.findViewById(R.id.restoreButton).performClick();
        // A restore without a chosen file shows a message instead.
        assertEquals(restore.getString(R.string.restoreNoFile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suitcaseKeepsItsTicks() throws Exception {
        item(1, 1, "");
        item(3, 1, "");
        MainScreenActivity main = main();
        menu(main, R.id.btnTravel);
        ListView list = next(main, SuitcaseActivity.class).getListView();
        // The first row shows the top's kind and category.
        assertEquals("Tops, T-shirt", list.getItemAtPosition(0));
        // Tapping row 1 ticks it.
        list.performItemClick(list.getChildAt(1), 1, 0);
        // A fresh SuitcaseActivity still shows row 1 ticked and row 0 clear.
        list = start(SuitcaseActivity.class, null).getListView();
        assertFalse(list.isItemChecked(0));
        assertTrue(list.isItemChecked(1));
    }

    @Test
    public void notesAreSavedOnLeavingAndLoadedOnReturn() {
        MainScreenActivity main = main();
        menu(main, R.id.btnNotes);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<NotesActivity> notes = Robolectric.buildActivity(NotesActivity.class, intent).setup();
        ((EditText) notes.get().findViewById(R.id.notes)).setText("red scarf");
        notes.get().findViewById(R.id.saveButton).performClick();
        // The first instance is ended fully, so the second has to load the notes from storage.
        notes.pause().stop().destroy();
        NotesActivity again = start(NotesActivity.class, intent);
        // The saved text comes back followed by a newline.
        assertEquals("red scarf\n", ((EditText) again.findViewById(R.id.notes)).getText().toString());
    }

    @Test
    public void menuLinksBuildTheirIntents() {
        MainScreenActivity main = main();
        menu(main, R.id.btnContactUs);
        Intent email = shadowOf(main).getNextStartedActivity();
        // Contact Us sends plain text addressed to the support addresses.
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("text/plain", email.getType());
        assertArrayEquals(AppConstants.supportEmail, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        menu(main, R.id.btnHelp);
        // Help opens its web page by its address.
        assertEquals("http://www.app.example/android-help", shadowOf(main).getNextStartedActivity().getDataString());

        final Intent[] shared = new Intent[1];
        Menu menu = new android.widget.PopupMenu(main, null).getMenu();
        main.getMenuInflater().inflate(R.menu.main_screen, menu);
        // The provider is replaced so that the share intent the screen sets can be captured.
        menu.findItem(R.id.btnShareStylicious).setActionProvider(new ShareActionProvider(main) {
            @Override
            public void setShareIntent(Intent intent) {
                shared[0] = intent;
            }
        });
        // onPrepareOptionsMenu gives the share intent to the provider.
        main.onPrepareOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.btnShareStylicious));
        assertEquals(main.getString(R.string.more_email_share_body), shared[0].getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", shared[0].getType());

        menu(main, R.id.btnTermsAndCondition);
        WebViewActivity terms = next(main, WebViewActivity.class);
        // The terms page takes its title from the more_terms string, and its WebView has loaded
        // the terms page.
        assertEquals(main.getString(R.string.more_terms), terms.getTitle());
        assertEquals("http://www.app.example/tac", shadowOf((android.webkit.WebView)
                ((android.view.ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void backOnItemInfoAsksBeforeLeaving() {
        ItemInfo form = start(ItemInfo.class, new Intent().putExtra("image", "x.jpg"));
        // Back does not leave at once but asks with a dialog.
        form.onBackPressed();
        assertFalse(form.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the dialog's confirmation finish the activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }
}
