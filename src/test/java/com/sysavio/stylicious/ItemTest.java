/*
 * Exercises the item form end to end: adding items by camera or gallery, editing them and moving
 * them between lists, the wishbag switch, cropping, retaking a photo and the per-item wear
 * history. Each test drives real activities through taps and fakes the camera or picker result.
 * Many then reload the lists from the database, proving that the change was stored and not only
 * held in memory.
 */
package com.sysavio.stylicious;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.soundcloud.android.crop.CropImageActivity;
import com.sysavio.stylicious.activities.BrowseGallery;
import com.sysavio.stylicious.activities.CameraActivity;
import com.sysavio.stylicious.activities.ItemCalendarHistory;
import com.sysavio.stylicious.activities.ItemInfo;
import com.sysavio.stylicious.activities.MainScreenActivity;
import com.sysavio.stylicious.constants.AppConstants;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

public class ItemTest extends AppTest {

    /** My Closet's camera button through the camera to a new item's form. */
    static ItemInfo cameraToForm(MainScreenActivity main) throws Exception {
        main.findViewById(R.id.cameraButton).performClick();
        // next checks that the camera button started CameraActivity and starts it.
        CameraActivity camera = next(main, CameraActivity.class);
        // Some camera apps also hand back a small preview.
        shoot(camera, shadowOf(camera).getNextStartedActivityForResult().intent, 800, 600,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        // After a good result the camera screen starts ItemInfo for the new image.
        return next(camera, ItemInfo.class);
    }

    /** The device's camera writes a photo where it was asked to. */
    static File shoot(CameraActivity camera, Intent capture, int width, int height, Intent result) throws Exception {
        // The photo is written to the path given in EXTRA_OUTPUT before the result arrives, as a
        // real camera app would do; width and height set its size.
        File photo = jpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width, height, 0xffff0000);
        // Delivers the result to the screen that asked for it, which then reads the file written
        // above.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, result);
        return photo;
    }

    /** The stored image of the item whose form is open. */
    static Bitmap image(ItemInfo form) {
        // The form's intent carries the stored image's file name under "image", relative to
        // IMAGE_DIR.
        return BitmapFactory.decodeFile(AppConstants.IMAGE_DIR + form.getIntent().getStringExtra("image"));
    }

    static void save(ItemInfo form, int kindPosition) {
        ((Spinner) form.findViewById(R.id.itemKind)).setSelection(kindPosition);
        form.findViewById(R.id.saveItemInfo).performClick();
    }

    /** The lists as the database holds them. */
    static void reloadFromDatabase() {
        // Closing and reopening rebuilds the static lists from the database, dropping anything
        // held only in memory.
        AppSettings.close();
        AppSettings.open();
    }

    @Test
    public void newItemByCameraLandsInItsListWithFiles() throws Exception {
        ItemInfo form = cameraToForm(closet());
        // Position 2 saves the item as a shoe, so it has to appear in closetShoes with kind 3.
        save(form, 2);
        assertTrue(form.isFinishing());
        reloadFromDatabase();
        ClosetItem item = AppSettings.closetShoes.get(0);
        assertEquals(3, item.kind);
        // A height of 600 shows the photo was stored at full size and not as the 8x6 preview.
        assertEquals(600, BitmapFactory.decodeFile(AppConstants.IMAGE_DIR + item.imageName).getHeight());
        assertTrue(new File(ClosetItem.getThumbnailPath(item)).exists());
    }

    @Test
    public void newItemFromTheGalleryLandsAtTheHeadOfItsList() throws Exception {
        // The existing top gives the new item a sortOrder to exceed.
        ClosetItem old = item(1, 1, "");
        MainScreenActivity main = closet();
        main.findViewById(R.id.galleryButton).performClick();
        BrowseGallery gallery = next(main, BrowseGallery.class);
        // The picked file lives in the app's files folder and is handed over as a file Uri.
        File picked = jpeg(new File(files(), "picked.jpg"), 300, 300, 0xff0000ff);
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        save(next(gallery, ItemInfo.class), 0);
        reloadFromDatabase();
        assertEquals(2, AppSettings.closetTops.size());
        ClosetItem item = AppSettings.closetTops.get(0);
        // A new item takes the highest sortOrder plus one and so comes first.
        assertEquals(old.sortOrder + 1, item.sortOrder);
        assertTrue(new File(AppConstants.IMAGE_DIR + item.imageName).exists());
        assertTrue(new File(ClosetItem.getThumbnailPath(item)).exists());
    }

    @Test
    public void aPictureWithNoFilePathIsReadThroughItsProvider() throws Exception {
        MainScreenActivity main = closet();
        main.findViewById(R.id.galleryButton).performClick();
        BrowseGallery gallery = next(main, BrowseGallery.class);
        // A content Uri has no file path, so the resolver's registered stream supplies the bytes
        // instead.
        Uri picked = Uri.parse("content://com.example.photos/1");
        shadowOf(gallery.getContentResolver()).registerInputStream(picked,
                new FileInputStream(jpeg(new File(files(), "picked.jpg"), 300, 300, 0xff0000ff)));
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        // The stored image keeps the picked image's 300-pixel width.
        assertEquals(300, image(next(gallery, ItemInfo.class)).getWidth());
    }

    @Test
    public void recreatedScreensStartNoSecondPickOrCapture() throws Exception {
        ActivityController<BrowseGallery> gallery = Robolectric.buildActivity(BrowseGallery.class).setup();
        // the permission request and the picker
        shadowOf(gallery.get()).getNextStartedActivityForResult();
        shadowOf(gallery.get()).getNextStartedActivityForResult();
        // A recreated picker screen must not ask again; null means no new intent was started.
        assertNull(shadowOf(gallery.recreate().get()).getNextStartedActivityForResult());

        MainScreenActivity main = closet();
        main.findViewById(R.id.cameraButton).performClick();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The capture intent is taken from the first instance and the result goes to the recreated
        // one, so the photo's path has to survive recreation.
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        CameraActivity camera = controller.recreate().get();
        shoot(camera, capture, 800, 600, null);
        // A stored height of 600 shows the recreated screen found the photo at that path.
        assertEquals(600, image(next(camera, ItemInfo.class)).getHeight());
    }

    @Test
    public void editKeepsTheKindInPlaceAndAChangedKindMovesToTheNewHead() throws Exception {
        // first is made before second, so second sits at the head of the tops and first is at
        // position 1.
        ClosetItem first = item(1, 1, ""), second = item(1, 1, "");
        item(3, 1, "");
        MainScreenActivity main = closet();
        GridView grid = (GridView) main.findViewById(R.id.closetGrid);
        // Position 1 opens first, the older top.
        grid.performItemClick(null, 1, 0);
        ItemInfo form = next(main, ItemInfo.class);
        ((TextView) form.findViewById(R.id.itemTags)).setText("blue");
        save(form, 0);
        // Saving with an unchanged kind leaves first in place at position 1.
        assertEquals(first, AppSettings.closetTops.get(1));

        grid.performItemClick(null, 1, 0);
        // Position 2 changes the kind to shoes, moving first out of the tops.
        save(next(main, ItemInfo.class), 2);
        reloadFromDatabase();
        assertEquals(1, AppSettings.closetTops.size());
        assertEquals(second.id, AppSettings.closetTops.get(0).id);
        assertEquals(first.id, AppSettings.closetShoes.get(0).id);
        // The tag entered in the earlier edit moved along with the item.
        assertEquals("blue", AppSettings.closetShoes.get(0).tags);
        // first's sortOrder now exceeds that of the shoe made before it, so it heads the shoes.
        assertTrue(AppSettings.closetShoes.get(0).sortOrder > AppSettings.closetShoes.get(1).sortOrder);
    }

    @Test
    public void wishbagSwitchChangesTheListAndTheForm() throws Exception {
        item(1, 1, "");
        MainScreenActivity main = closet();
        ((Switch) main.findViewById(R.id.wishbagSwitch)).setChecked(true);
        // The switch sets the shared static flag directly.
        assertTrue(AppSettings.wishbagMode);
        // The one closet top is not shown in wishbag mode.
        assertEquals(0, ((GridView) main.findViewById(R.id.closetGrid)).getCount());
        ItemInfo form = cameraToForm(main);
        // The form's first child shows the wishbag heading.
        assertEquals(form.getString(R.string.wishbagItem),
                ((TextView) ((android.view.ViewGroup) form.findViewById(R.id.main)).getChildAt(0)).getText());
        save(form, 0);
        reloadFromDatabase();
        assertEquals(1, AppSettings.wishbagTops.size());
        // The new item goes to wishbagTops, and the closet top stays where it was.
        assertEquals(1, AppSettings.closetTops.size());
    }

    @Test
    public void cropRewritesTheThumbnailFromTheCroppedImage() throws Exception {
        ItemInfo form = cameraToForm(closet());
        // The image and thumbnail paths are taken before cropping, so that what the crop wrote can
        // be read from them afterwards.
        String image = AppConstants.IMAGE_DIR + form.getIntent().getStringExtra("image");
        String thumbnail = ClosetItem.getThumbnailPath(form.getIntent().getStringExtra("image"));
        // The crop menu item starts the crop library's activity for a result.
        form.onOptionsItemSelected(menuItem(form, R.menu.iteminfo, R.id.itemInfoCrop));
        Intent cropIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        CropImageActivity crop = start(CropImageActivity.class, cropIntent);
        // Done does nothing until the crop frame is set up, so it is pressed until the crop ends.
        waitFor(() -> crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick() && crop.isFinishing());
        // The crop's result code and intent are fed back to the form by hand.
        shadowOf(form).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        int width = BitmapFactory.decodeFile(image).getWidth();
        // Cropping has reduced the photo's 800-pixel width.
        assertTrue(width < 800);
        // The thumbnail is rebuilt from the cropped image at half its width.
        assertEquals(width / 2, BitmapFactory.decodeFile(thumbnail).getWidth());
    }

    @Test
    public void retakeOverwritesTheItemsFiles() throws Exception {
        // The files of this existing top are the ones a retake has to replace.
        ClosetItem item = item(1, 1, "");
        MainScreenActivity main = closet();
        ((GridView) main.findViewById(R.id.closetGrid)).performItemClick(null, 0, 0);
        ItemInfo form = next(main, ItemInfo.class);
        form.onOptionsItemSelected(menuItem(form, R.menu.iteminfo, R.id.itemInfoRetakeCamera));
        CameraActivity camera = next(form, CameraActivity.class);
        File photo = shoot(camera, shadowOf(camera).getNextStartedActivityForResult().intent, 800, 800, null);
        // The item keeps its file names: from the 800x800 shot the image is stored 400 wide and
        // the thumbnail 200 wide.
        assertEquals(400, BitmapFactory.decodeFile(AppConstants.IMAGE_DIR + item.imageName).getWidth());
        assertEquals(200, BitmapFactory.decodeFile(ClosetItem.getThumbnailPath(item)).getWidth());
        assertEquals(form.getString(R.string.photoChanged), ShadowToast.getTextOfLatestToast());
        // The camera's own photo file is gone afterwards.
        assertFalse(photo.exists());
    }

    @Test
    public void itemHistoryListsTheDaysWornAndTheDaysItems() throws Exception {
        // Two comma-separated stamps mean the item was worn on two days.
        item(1, 1, "20260301,20261201");
        MainScreenActivity main = closet();
        GridView grid = (GridView) main.findViewById(R.id.closetGrid);
        // A long press on an item opens its history.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ItemCalendarHistory history = next(main, ItemCalendarHistory.class);
        ListView days = (ListView) history.findViewById(R.id.itemHistory);
        // One row for each day in the item's date field.
        assertEquals(2, days.getCount());
        days.performItemClick(null, 1, 0);
        // Choosing the second day fills the gallery with the one item worn that day.
        assertEquals(1, ((Gallery) history.findViewById(R.id.historyItemsGallery)).getCount());
    }
}
