/*
 * Runs in one of two modes chosen from the intent. Recording hands off to the camera app and ends
 * in onActivityResult. Browsing loads the media store on a worker thread and shows folders in one
 * fragment and a folder's videos in another, both stacked in the same frame. selectList is the
 * shared selection: the item fragment reads it, onItemChosen changes it, showDoneCount counts it
 * and finishWithSelection turns it into the answer. showingItems tracks which fragment is visible,
 * so back steps from a folder to the folder list before leaving.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.cloud.fragments.VideoGroupFragment;
import com.drabetro.cloud.fragments.VideoItemFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds videos to a tip-off. With "isRecord" the camera records one, which is added at once;
 * otherwise the device's videos are shown by folder (VideoGroupFragment, then VideoItemFragment)
 * and tapped to tick them, at most "videoCount" in all. The caller's videos ("list") start ticked.
 * The answer (RESULT_OK) carries the ticked videos as "list" and the caller's "mediaList" brought
 * in line with them: entries of unticked videos are dropped and new videos are added as video
 * entries.
 */
public class VideoUploadActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        PicItemFragment.OnItemSelectListener {
    /**
     * Request code that onActivityResult checks; answers with other codes are ignored.
     */
    private static final int REQUEST_RECORD = 100;

    /**
     * A video file. Only the path travels in a Parcel; the thumbnail is made on the device.
     */
    public static class VideoEntity implements Parcelable {
        private String path;
        /**
         * Not written to the Parcel, so a VideoEntity that crossed an intent has a null thumbnail.
         */
        private Bitmap thumbnail;

        public VideoEntity(String path) {
            this.path = path;
        }

        /**
         * Reads fields in the order writeToParcel writes them, which is only the path.
         */
        protected VideoEntity(Parcel in) {
            path = in.readString();
        }

        public String getPath() {
            return path;
        }

        public Bitmap getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
        }

        public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
            @Override
            public VideoEntity createFromParcel(Parcel source) {
                return new VideoEntity(source);
            }

            @Override
            public VideoEntity[] newArray(int size) {
                return new VideoEntity[size];
            }
        };
    }

    /**
     * A folder of videos: its name, its videos (newest first) and the first one's thumbnail.
     */
    public static class VideoGroupEntity {
        private String name;
        private List<VideoEntity> videoList = new ArrayList<VideoEntity>();

        public VideoGroupEntity(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<VideoEntity> getVideoList() {
            return videoList;
        }

        public Bitmap getCover() {
            // An empty group, or one whose first video got no thumbnail, gives a null cover.
            return videoList.isEmpty() ? null : videoList.get(0).getThumbnail();
        }
    }

    private boolean isRecord;
    private int videoCount;
    /**
     * Ticked videos in the order they were ticked; identity is by path, through indexOf.
     */
    private ArrayList<VideoEntity> selectList;
    /**
     * Caller's media entries of every type; only the video entries are matched against selectList.
     */
    private ArrayList<BrokeMediaIndex> mediaList;
    private List<VideoGroupEntity> groups = new ArrayList<VideoGroupEntity>();
    /**
     * Videos of the folder now open; positions reported by the item fragment index into this list.
     */
    private List<VideoEntity> shownVideos = new ArrayList<VideoEntity>();
    private VideoGroupFragment groupFragment;
    private VideoItemFragment itemFragment;
    private TitleView titleView;
    private TextView doneView;
    private LoadingView loadingView;
    /**
     * True while a folder's videos are shown; goBack uses it to choose between returning to the
     * folder list and leaving.
     */
    private boolean showingItems;
    /**
     * Absolute path handed to the camera app as its output file; onActivityResult checks that it
     * exists.
     */
    private String recordPath;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_picgallery;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isRecord = getIntent().getBooleanExtra("isRecord", false);
        // With no limit passed, the count is in effect unlimited.
        videoCount = getIntent().getIntExtra("videoCount", Integer.MAX_VALUE);
        ArrayList<VideoEntity> list = getIntent().getParcelableArrayListExtra("list");
        // A new list, so later adds and removes act on this activity's own copy; a missing extra
        // starts it empty.
        selectList = list == null ? new ArrayList<VideoEntity>() : new ArrayList<VideoEntity>(list);
        mediaList = getIntent().getParcelableArrayListExtra("mediaList");
        if (mediaList == null) {
            mediaList = new ArrayList<BrokeMediaIndex>();
        }
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.video);
        findView(R.id.title_left).setOnClickListener(this);
        doneView = (TextView) findView(R.id.title_right);
        doneView.setVisibility(View.VISIBLE);
        doneView.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Counts the caller's preset videos at once; for example, two preset videos show the done
        // text followed by (2).
        showDoneCount();
    }

    @Override
    protected void afterViewInit() {
        // In recording mode no fragments are added and the camera app is launched directly.
        if (isRecord) {
            startRecording();
            return;
        }
        groupFragment = new VideoGroupFragment();
        itemFragment = new VideoItemFragment();
        itemFragment.setOnItemSelectListener(this);
        // Both fragments share gallery_frame, and the item fragment starts hidden until
        // onItemClick shows it. commitNow runs the transaction at once, so the fragments are added
        // before the listener is set and loading starts.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.gallery_frame, groupFragment)
                .add(R.id.gallery_frame, itemFragment)
                .hide(itemFragment)
                .commitNow();
        groupFragment.setOnItemClickListener(this);
        loadVideos();
    }

    private void startRecording() {
        // The limit counts the caller's preset videos too: with videoCount 3 and three passed in,
        // recording is refused and the screen closes without setting a result.
        if (selectList.size() >= videoCount) {
            ToastUtils.show(this, String.format(getString(R.string.gallery_select_max), videoCount));
            finishActi(this, 1);
            return;
        }
        File dir = new File(FileUtlis.sd_card + "/comcmstopmaoming/video/");
        dir.mkdirs();
        // A millisecond timestamp names the file, so each recording gets its own path.
        recordPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(recordPath)));
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        // Success needs both RESULT_OK and the file on disk; otherwise the screen closes without
        // setting a result.
        if (resultCode == RESULT_OK && new File(recordPath).exists()) {
            VideoEntity video = new VideoEntity(recordPath);
            selectList.add(video);
            // The recording is appended after the preset videos, and finishWithSelection gives it
            // a new video media entry.
            finishWithSelection();
        } else {
            finishActi(this, 1);
        }
    }

    /** Reads the videos of the media store off the main thread, with thumbnails, by folder. */
    private void loadVideos() {
        loadingView.showLoading();
        // A handler on the main looper brings the worker's result back to the UI thread, where the
        // views may be touched.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final List<VideoGroupEntity> found = queryVideos();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The worker may finish after the user has left; its result is dropped
                        // then.
                        if (isFinishing()) {
                            return;
                        }
                        // groups is replaced only here, so positions in onItemClick match the list
                        // handed to setGroups.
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

    private List<VideoGroupEntity> queryVideos() {
        // A LinkedHashMap keeps folders in the order they first appear; since the query is sorted
        // newest first, folders are ordered by their newest video.
        Map<String, VideoGroupEntity> byFolder = new LinkedHashMap<String, VideoGroupEntity>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose file is missing on disk are skipped, so groups only list files
                    // that exist.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    File folder = new File(path).getParentFile();
                    // Folders are keyed by absolute path, so two folders with the same name remain
                    // separate groups.
                    String key = folder == null ? "" : folder.getAbsolutePath();
                    VideoGroupEntity group = byFolder.get(key);
                    if (group == null) {
                        group = new VideoGroupEntity(folder == null ? "" : folder.getName());
                        byFolder.put(key, group);
                    }
                    VideoEntity video = new VideoEntity(path);
                    // Thumbnails are made here on the worker thread, one per video, before any
                    // folder is shown.
                    video.setThumbnail(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND));
                    group.getVideoList().add(video);
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<VideoGroupEntity>(byFolder.values());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes groups as it was passed to groupFragment.setGroups.
        VideoGroupEntity group = groups.get(position);
        shownVideos = group.getVideoList();
        // The item fragment gets the shared selectList so it can mark the videos that are already
        // ticked.
        itemFragment.setItems(shownVideos, selectList);
        titleView.setTitle(group.getName());
        // commitAllowingStateLoss lets the switch run even after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction().hide(groupFragment).show(itemFragment).commitAllowingStateLoss();
        showingItems = true;
    }

    /** A video was tapped: ticks or unticks it, within the limit. */
    @Override
    public void onItemChosen(int pos) {
        String path = shownVideos.get(pos).getPath();
        // Matched by path, since a video from the caller is a different object from the one
        // queried here.
        int found = indexOf(path);
        if (found >= 0) {
            selectList.remove(found);
        } else if (selectList.size() >= videoCount) {
            // At the limit a new tick is refused with a toast, while unticking still works; with
            // videoCount 2 and two ticked, tapping a third shows this toast.
            ToastUtils.show(this, String.format(getString(R.string.gallery_select_max), videoCount));
        } else {
            selectList.add(shownVideos.get(pos));
        }
        // The fragment gets the selection after every tap, including a refused one.
        itemFragment.setSelectList(selectList);
        showDoneCount();
    }

    /** The video grid reports every tap through onItemChosen. */
    @Override
    public void onItemSelected(int pos) {
    }

    /**
     * Linear search by path; returns -1 when the path is not ticked.
     */
    private int indexOf(String path) {
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void showDoneCount() {
        // For example, three ticked videos give the done text followed by (3); with none ticked
        // the text stands alone.
        doneView.setText(selectList.isEmpty() ? getString(R.string.gallery_done)
                : getString(R.string.gallery_done) + "(" + selectList.size() + ")");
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
        // The hardware back key takes the same path as the title's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** From a folder back to the folder list; from the list out, without an answer. */
    private void goBack() {
        if (showingItems) {
            showingItems = false;
            titleView.setTitleResId(R.string.video);
            getSupportFragmentManager().beginTransaction().hide(itemFragment).show(groupFragment).commitAllowingStateLoss();
        } else {
            finishActi(this, 1);
        }
    }

    private void finishWithSelection() {
        // The answer keeps the caller's order: every non-video entry stays, and a video entry
        // stays only while its path is still ticked.
        ArrayList<BrokeMediaIndex> media = new ArrayList<BrokeMediaIndex>();
        List<String> listed = new ArrayList<String>();
        for (BrokeMediaIndex index : mediaList) {
            if (index.getType() != BrokeMediaIndex.TYPE_VIDEO) {
                media.add(index);
            } else if (indexOf(index.getPath()) >= 0) {
                media.add(index);
                listed.add(index.getPath());
            }
        }
        // Ticked videos that have no entry yet are appended; for example, mediaList [image A,
        // video B] with C ticked and B unticked gives [image A, video C].
        for (VideoEntity video : selectList) {
            if (!listed.contains(video.getPath())) {
                media.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_VIDEO, video.getPath()));
            }
        }
        Intent data = new Intent();
        // selectList goes back as Parcels, so the caller receives paths without thumbnails.
        data.putParcelableArrayListExtra("list", selectList);
        data.putParcelableArrayListExtra("mediaList", media);
        setResult(RESULT_OK, data);
        finishActi(this, 1);
    }
}
