/*
 * Lets the user tick pictures from the device's media store, one album at a time, and returns the
 * ticked set to the caller. initData reads the limit, the pre-ticked paths and the caller's media
 * list from the intent. afterViewInit stacks the album fragment and a hidden picture fragment in
 * one frame, then loadAlbums queries the media store on a background thread and hands the grouped
 * albums to the album fragment on the main thread. Tapping an album shows its pictures, and each
 * tick goes through onItemSelected into selectPhotos. Back moves from the pictures to the albums
 * and then out, while "Done" builds the answer in finishWithSelection.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.fragments.PicGroupFragment;
import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks pictures from the device's albums: the albums (PicGroupFragment), then the pictures of one
 * album (PicItemFragment) to tick. At most "max" pictures are ticked; "selectPhotos" are ticked at
 * the start. "Done" answers RESULT_OK with the ticked pictures as "selectPhotos" and the caller's
 * "mediaList" brought in line with them: entries of unticked pictures are dropped and newly ticked
 * pictures are added as image entries.
 */
public class PicGalleryActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        PicItemFragment.OnItemSelectListener {

    /**
     * An album: its folder name, its pictures (newest first) and the picture shown for it.
     */
    public static class PicGroup {
        private String name;
        private String coverPath;
        private List<String> images = new ArrayList<String>();

        public PicGroup(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public List<String> getImages() {
            return images;
        }

        /**
         * The first path added becomes the cover, so with the newest-first query the cover is the
         * album's newest picture.
         */
        void addImage(String path) {
            if (coverPath == null) {
                coverPath = path;
            }
            images.add(path);
        }
    }

    /**
     * Defaults to Integer.MAX_VALUE when the intent has no "max", which leaves the number of ticks
     * without a practical limit.
     */
    private int max;
    /**
     * Ticked paths in the order they were ticked; it is a copy of the intent's list, and it is
     * what "Done" returns.
     */
    private ArrayList<String> selectPhotos;
    private ArrayList<BrokeMediaIndex> mediaList;
    private List<PicGroup> groups = new ArrayList<PicGroup>();
    /**
     * The pictures of the album on screen; onItemSelected reads from it by position, so it must be
     * the same list handed to itemFragment in onItemClick.
     */
    private List<String> shownImages = new ArrayList<String>();
    private PicGroupFragment groupFragment;
    private PicItemFragment itemFragment;
    private TitleView titleView;
    private TextView doneView;
    private LoadingView loadingView;
    /**
     * True while the picture fragment is shown; goBack uses it to choose between returning to the
     * albums and leaving.
     */
    private boolean showingItems;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_picgallery;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        max = getIntent().getIntExtra("max", Integer.MAX_VALUE);
        ArrayList<String> selected = getIntent().getStringArrayListExtra("selectPhotos");
        selectPhotos = selected == null ? new ArrayList<String>() : new ArrayList<String>(selected);
        mediaList = getIntent().getParcelableArrayListExtra("mediaList");
        if (mediaList == null) {
            mediaList = new ArrayList<BrokeMediaIndex>();
        }
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.gallery);
        findView(R.id.title_left).setOnClickListener(this);
        doneView = (TextView) findView(R.id.title_right);
        doneView.setVisibility(View.VISIBLE);
        doneView.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        showDoneCount();
    }

    @Override
    protected void afterViewInit() {
        groupFragment = new PicGroupFragment();
        itemFragment = new PicItemFragment();
        itemFragment.setOnItemSelectListener(this);
        // Both fragments go into the same frame, with the picture one hidden, so later switches
        // are only hide/show; commitNow runs the transaction at once, before the listener is set
        // and the albums start loading.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.gallery_frame, groupFragment)
                .add(R.id.gallery_frame, itemFragment)
                .hide(itemFragment)
                .commitNow();
        groupFragment.setOnItemClickListener(this);
        loadAlbums();
    }

    /** Reads the pictures of the media store off the main thread and groups them by folder. */
    private void loadAlbums() {
        loadingView.showLoading();
        // Bound to the main looper, so the query result is applied on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final List<PicGroup> found = queryAlbums();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen is closing by the time the query ends, the result is
                        // dropped and no views are touched.
                        if (isFinishing()) {
                            return;
                        }
                        // Replaced as a whole; onItemClick indexes this list by the same positions
                        // the album fragment shows.
                        groups = found;
                        if (groups.isEmpty()) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                        }
                        groupFragment.setGroups(groups);
                    }
                });
            }
        }.start();
    }

    private List<PicGroup> queryAlbums() {
        // LinkedHashMap keeps folders in the order they are first met, so the album holding the
        // newest picture comes first.
        Map<String, PicGroup> byFolder = new LinkedHashMap<String, PicGroup>();
        // Only the file path column is read, newest modification date first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with no path, or whose file is gone from disk, are skipped and never
                    // form an album.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    File folder = new File(path).getParentFile();
                    // Albums are keyed by the folder's absolute path, so two folders that share a
                    // name stay separate albums while showing the same name.
                    String key = folder == null ? "" : folder.getAbsolutePath();
                    PicGroup group = byFolder.get(key);
                    if (group == null) {
                        group = new PicGroup(folder == null ? "" : folder.getName());
                        byFolder.put(key, group);
                    }
                    group.addImage(path);
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws.
                cursor.close();
            }
        }
        return new ArrayList<PicGroup>(byFolder.values());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PicGroup group = groups.get(position);
        shownImages = group.getImages();
        itemFragment.setImages(shownImages, selectPhotos);
        titleView.setTitle(group.getName());
        getSupportFragmentManager().beginTransaction().hide(groupFragment).show(itemFragment).commitAllowingStateLoss();
        showingItems = true;
    }

    /** A picture's tick was tapped: ticks or unticks it, within the limit. */
    @Override
    public void onItemSelected(int pos) {
        // Tapping a ticked picture always unticks it. A new tick is refused with a toast once the
        // count reaches max: with max 3 and three ticked, a fourth tap only shows the toast, and
        // after one is unticked the next tick is accepted.
        String path = shownImages.get(pos);
        if (selectPhotos.contains(path)) {
            selectPhotos.remove(path);
        } else if (selectPhotos.size() >= max) {
            ToastUtils.show(this, String.format(getString(R.string.gallery_select_max), max));
        } else {
            selectPhotos.add(path);
        }
        showDoneCount();
    }

    /** The picture grid reports every tap through onItemSelected. */
    @Override
    public void onItemChosen(int pos) {
    }

    private void showDoneCount() {
        // With two ticked, the label reads the done text followed by "(2)"; with none, only the
        // done text.
        doneView.setText(selectPhotos.isEmpty() ? getString(R.string.gallery_done)
                : getString(R.string.gallery_done) + "(" + selectPhotos.size() + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                goBack();
                break;
            case R.id.title_right:
                finishWithSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is routed through goBack, so it first returns from an album to the list
            // instead of leaving.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** From an album back to the album list; from the list out, without an answer. */
    private void goBack() {
        if (showingItems) {
            showingItems = false;
            titleView.setTitleResId(R.string.gallery);
            getSupportFragmentManager().beginTransaction().hide(itemFragment).show(groupFragment).commitAllowingStateLoss();
        } else {
            // No setResult call here, so the caller gets the platform's default RESULT_CANCELED.
            finishActi(this, 1);
        }
    }

    private void finishWithSelection() {
        // The first pass keeps every non-image entry and every image entry whose path is still
        // ticked, in the caller's order, and records those paths. The second pass appends ticked
        // paths not yet recorded as new image entries, in tick order. Example: mediaList [video V,
        // image A, image B] with ticks [B, C] gives [V, B, C].
        ArrayList<BrokeMediaIndex> media = new ArrayList<BrokeMediaIndex>();
        List<String> listed = new ArrayList<String>();
        for (BrokeMediaIndex index : mediaList) {
            if (index.getType() != BrokeMediaIndex.TYPE_IMAGE) {
                media.add(index);
            } else if (selectPhotos.contains(index.getPath())) {
                media.add(index);
                listed.add(index.getPath());
            }
        }
        for (String path : selectPhotos) {
            if (!listed.contains(path)) {
                media.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_IMAGE, path));
            }
        }
        Intent data = new Intent();
        // The ticked paths are returned as they stand, in tick order, next to the rebuilt media
        // list.
        data.putStringArrayListExtra("selectPhotos", selectPhotos);
        data.putParcelableArrayListExtra("mediaList", media);
        setResult(RESULT_OK, data);
        finishActi(this, 1);
    }
}
