/*
 * Exercises the picture screens, each built with the intent its caller would send. The gallery
 * test fetches a channel list from CmsStandIn, opens its first gallery item through the router,
 * and pages its ViewPager while checking the caption and counters. The preview tests pass
 * photoList and index; the tip-off preview returns selectPhotos and a mediaList that drop the
 * unticked picture but keep other media. The album and video pickers read files put in the media
 * store by onDevice, open the first album through waitForAlbums, and return their picks merged
 * into the mediaList they were given.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.interact.DetailPicPreviewActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Pictures: a gallery item from the CMS, the full-screen preview, picking pictures and videos. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /**
     * A new list on each call, so a test that changes its copy leaves the others untouched.
     */
    private static ArrayList<String> photos() {
        return new ArrayList<String>(Arrays.asList("http://m.api.newsapp.example/img/103-1.jpg",
                "http://m.api.newsapp.example/img/103-2.jpg", "http://m.api.newsapp.example/img/103-3.jpg"));
    }

    @Test
    public void galleryItemPagesThroughItsPicturesWithCaptions() throws Exception {
        CmsStandIn.start();
        SessionFixture.startData();
        // The item as a channel list has it, opened the way every list opens an item.
        MenuListEntity channel = CivicScreens.fetch(new CivicScreens.Request<MenuListEntity>() {
            @Override
            public void send(CmsSubscriber<MenuListEntity> subscriber) {
                // The list is requested through the app's own request class, so its items are
                // parsed as the app parses them.
                CTMediaCloudRequest.getInstance().requestNewsListData("2", 1, 20, "10001", null, null, null, null,
                        MenuListEntity.class, subscriber);
            }
        });
        List<NewItem> items = channel.getList().getLists();
        int position = 0;
        // The first item with appid 2 is taken; with no such item get() throws once position
        // passes the end.
        while (items.get(position).getAppid() != 2) {
            position++;
        }
        // The router is called with the application, so the intent it starts is recorded on the
        // application's shadow.
        ActivityUtils.startNewsDetailActivity(RuntimeEnvironment.getApplication(), position, items);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailPicItemActivity.class.getName(), open.getComponent().getClassName());

        final DetailPicItemActivity gallery = Robolectric.buildActivity(DetailPicItemActivity.class, open).setup().get();
        final TextView caption = (TextView) gallery.findViewById(R.id.photo_content);
        // A non-empty caption shows the gallery data has been bound to the screen.
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return caption.getText().length() > 0;
            }
        });
        assertEquals("Spring flower show in pictures", ((TextView) gallery.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("Tulip beds by the lake.", caption.getText().toString());
        assertEquals("/4", ((TextView) gallery.findViewById(R.id.photo_size)).getText().toString());

        ((ViewPager) gallery.findViewById(R.id.photo_viewpager)).setCurrentItem(2);
        // Position 2 shows as "3", since the current number is one-based.
        assertEquals("3", ((TextView) gallery.findViewById(R.id.photo_current_size)).getText().toString());
        assertEquals("The rose maze.", caption.getText().toString());
    }

    @Test
    public void articlePicturesPreviewFromTheTappedOne() {
        // As a feed article builds it when its second picture is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photos());
        // Index 1 is the second picture; the label "2/3" is index plus one over the three photos.
        intent.putExtra("index", 1);
        DetailPicPreviewActivity preview = Robolectric.buildActivity(DetailPicPreviewActivity.class, intent).setup().get();

        assertEquals(1, ((ViewPager) preview.findViewById(R.id.gallerypreview_viewpager)).getCurrentItem());
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.pic_preview_index)).getText().toString());
    }

    @Test
    public void picturesUntickedInThePreviewLeaveTheTipOff() {
        ArrayList<String> photos = photos();
        ArrayList<BrokeMediaIndex> media = new ArrayList<BrokeMediaIndex>();
        // mediaList puts a video between the pictures, while photoList holds only the pictures, so
        // picture 1 is media entry 2.
        media.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_IMAGE, photos.get(0)));
        media.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_VIDEO, "/sdcard/clip.mp4"));
        media.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_IMAGE, photos.get(1)));
        media.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_IMAGE, photos.get(2)));
        // As the tip-off editor builds it when a picture of the tip-off is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photos);
        intent.putExtra("index", 1);
        intent.putExtra("isFromNewsBrokeEdit", true);
        intent.putParcelableArrayListExtra("mediaList", media);
        PicPreviewActivity preview = Robolectric.buildActivity(PicPreviewActivity.class, intent).setup().get();

        // The select button on the current picture, index 1, unticks it.
        preview.findViewById(R.id.pic_preview_select).performClick();
        // Going back returns the result with what is still ticked.
        preview.findViewById(R.id.pic_preview_back).performClick();

        ShadowActivity screen = shadowOf(preview);
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        // The unticked picture is left out of selectPhotos and out of mediaList, while the video
        // stays in mediaList.
        assertEquals(Arrays.asList(photos.get(0), photos.get(2)), screen.getResultIntent().getStringArrayListExtra("selectPhotos"));
        List<String> kept = new ArrayList<String>();
        for (BrokeMediaIndex index : screen.getResultIntent().<BrokeMediaIndex>getParcelableArrayListExtra("mediaList")) {
            kept.add(index.getPath());
        }
        assertEquals(Arrays.asList(photos.get(0), "/sdcard/clip.mp4", photos.get(2)), kept);
    }

    /** Files saved on the device, newest first. */
    private static List<String> onDevice(Uri store, String... names) throws Exception {
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < names.length; i++) {
            // The names get 1000, 999, 998, so a name listed earlier is saved as newer.
            paths.add(CivicScreens.pathOf(CivicScreens.savedOnDevice(store, names[i], 1000 - i)));
        }
        return paths;
    }

    private static void waitForAlbums(Activity activity) throws Exception {
        // Polls until the album list has an adapter with at least one album.
        final ListView albums = (ListView) activity.findViewById(R.id.gallerygroup_list);
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return albums.getAdapter() != null && albums.getAdapter().getCount() > 0;
            }
        });
        AppDriver.run(100);
        // The first album is opened, with driver time before the click for the list to lay out and
        // after it for the grid to load.
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        AppDriver.run(100);
    }

    @Test
    public void picturesPickedFromAnAlbumJoinTheTipOff() throws Exception {
        List<String> pictures = onDevice(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/Screenshots/c.png");
        ArrayList<BrokeMediaIndex> media = new ArrayList<BrokeMediaIndex>();
        media.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_AUDIO, "/sdcard/voice.amr"));
        media.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_IMAGE, pictures.get(0)));
        // As the tip-off editor builds it: the pictures of the tip-off start ticked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicGalleryActivity.class);
        // MAX_VALUE leaves no practical cap on how many pictures can be picked.
        intent.putExtra("max", Integer.MAX_VALUE);
        // Only a.jpg starts ticked, as it is the one picture already in the tip-off.
        intent.putStringArrayListExtra("selectPhotos", new ArrayList<String>(pictures.subList(0, 1)));
        intent.putParcelableArrayListExtra("mediaList", media);
        PicGalleryActivity gallery = Robolectric.buildActivity(PicGalleryActivity.class, intent).setup().get();
        waitForAlbums(gallery);

        // The first album is Camera, where a.jpg and b.jpg are.
        assertEquals("Camera", ((TextView) gallery.findViewById(R.id.title_middle)).getText().toString());
        GridView grid = (GridView) gallery.findViewById(R.id.galleryitem_grid);
        // Position 1 ticks b.jpg, then position 0 unticks a.jpg.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        gallery.findViewById(R.id.title_right).performClick();

        ShadowActivity screen = shadowOf(gallery);
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        // Only b.jpg is left selected.
        assertEquals(Arrays.asList(pictures.get(1)), screen.getResultIntent().getStringArrayListExtra("selectPhotos"));
        List<String> kept = new ArrayList<String>();
        for (BrokeMediaIndex index : screen.getResultIntent().<BrokeMediaIndex>getParcelableArrayListExtra("mediaList")) {
            kept.add(index.getPath());
        }
        // The audio entry stays, a.jpg is removed and b.jpg is added after it.
        assertEquals(Arrays.asList("/sdcard/voice.amr", pictures.get(1)), kept);
    }

    @Test
    public void videosPickedFromAFolderJoinTheTipOff() throws Exception {
        // a.mp4 is the newer video and b.mp4 the older.
        List<String> videos = onDevice(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/Clips/a.mp4", "Movies/Clips/b.mp4");
        // As the tip-off editor builds it to pick videos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoUploadActivity.class);
        intent.putExtra("isRecord", false);
        intent.putExtra("isFromNewsBrokeEdit", true);
        // Empty lists: nothing has been picked yet.
        intent.putParcelableArrayListExtra("list", new ArrayList<VideoUploadActivity.VideoEntity>());
        intent.putParcelableArrayListExtra("mediaList", new ArrayList<BrokeMediaIndex>());
        // MAX_VALUE leaves no practical cap on the number of videos.
        intent.putExtra("videoCount", Integer.MAX_VALUE);
        VideoUploadActivity picker = Robolectric.buildActivity(VideoUploadActivity.class, intent).setup().get();
        waitForAlbums(picker);

        GridView grid = (GridView) picker.findViewById(R.id.galleryitem_grid);
        // Position 1 ticks b.mp4, the second video in the newest-first grid.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        picker.findViewById(R.id.title_right).performClick();

        ShadowActivity screen = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        List<VideoUploadActivity.VideoEntity> picked = screen.getResultIntent().getParcelableArrayListExtra("list");
        assertEquals(1, picked.size());
        assertEquals(videos.get(1), picked.get(0).getPath());
        // mediaList started empty, so entry 0 is the video just picked.
        BrokeMediaIndex added = screen.getResultIntent().<BrokeMediaIndex>getParcelableArrayListExtra("mediaList").get(0);
        assertEquals(BrokeMediaIndex.TYPE_VIDEO, added.getType());
        assertEquals(videos.get(1), added.getPath());
    }
}
