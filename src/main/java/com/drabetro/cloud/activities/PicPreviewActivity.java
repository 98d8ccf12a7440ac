/*
 * Shows a pager of pictures and keeps track of the current one; in editor mode it also keeps a
 * tick set and returns it on leaving. initData reads the intent extras and clamps the start index.
 * afterViewInit hands the paths and index to a PicPreviewFragment and registers this activity for
 * page and direction events. onPagerSelected keeps index in step with the pager, so showIndex and
 * toggleCurrent always act on the visible picture. Every way out, whether the back button, the
 * back key or a direction-0 report, goes through close.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.fragments.PicPreviewFragment;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of pictures ("photoList", web addresses or files), starting at "index", with
 * "current/total" on top and a download button unless "isShowDownload" is false. Swiping right
 * past the first picture closes it.
 * <p>
 * From the tip-off editor ("isFromNewsBrokeEdit") the pictures are the user's picks: each can be
 * unticked, there is no download, and on leaving the ticked pictures go back as "selectPhotos",
 * with the editor's "mediaList" stripped of the unticked ones (the answer of request 104).
 */
public class PicPreviewActivity extends BaseFragmentActivity implements PhotoViewPager.OnDirectListener,
        PicPreviewFragment.OnPagerSelectListener {

    protected ArrayList<String> photoList;
    protected int index;
    protected boolean showDownload;
    private boolean fromBrokeEdit;
    private ArrayList<String> selectPhotos;
    private ArrayList<BrokeMediaIndex> mediaList;
    private TextView indexText;
    private ImageView selectView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_picpreview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photoList = getIntent().getStringArrayListExtra("photoList");
        if (photoList == null) {
            photoList = new ArrayList<String>();
        }
        index = getIntent().getIntExtra("index", 0);
        // An out-of-range start falls back to 0; for example, index 5 with three pictures shows
        // the first. This keeps photoList.get(index) in range whenever the list is non-empty.
        if (index < 0 || index >= photoList.size()) {
            index = 0;
        }
        fromBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
        // Editor mode turns the download button off whatever "isShowDownload" says.
        showDownload = !fromBrokeEdit && getIntent().getBooleanExtra("isShowDownload", true);
        if (fromBrokeEdit) {
            // Every previewed picture starts ticked. selectPhotos and mediaList are only set in
            // editor mode, so code that uses them first checks fromBrokeEdit or runs only from the
            // editor-only tick view.
            selectPhotos = new ArrayList<String>(photoList);
            mediaList = getIntent().getParcelableArrayListExtra("mediaList");
            if (mediaList == null) {
                mediaList = new ArrayList<BrokeMediaIndex>();
            }
        }
    }

    @Override
    protected void initView() {
        TextView backView = (TextView) findView(R.id.pic_preview_back);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        indexText = (TextView) findView(R.id.pic_preview_index);
        selectView = (ImageView) findView(R.id.pic_preview_select);
        selectView.setOnClickListener(this);
        selectView.setVisibility(fromBrokeEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void afterViewInit() {
        PicPreviewFragment fragment = new PicPreviewFragment();
        fragment.showPaths(photoList, index);
        fragment.setShowDownload(showDownload);
        fragment.setMyDirectListener(this);
        fragment.setOnPagerSelectListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.pic_preview_frame, fragment).commit();
        showIndex();
    }

    private void showIndex() {
        // The shown number is one-based: index 2 of five pictures reads "3/5". An empty list shows
        // no text.
        indexText.setText(photoList.isEmpty() ? "" : (index + 1) + "/" + photoList.size());
        if (fromBrokeEdit && !photoList.isEmpty()) {
            selectView.setImageResource(selectPhotos.contains(photoList.get(index)) ? R.drawable.picture_selected : R.drawable.picture_no_selected);
        }
    }

    @Override
    public void onPagerSelected(int position, List<String> items) {
        index = position;
        showIndex();
    }

    @Override
    public void onDirect(int direct) {
        // Only direction 0 closes the screen; every other direction is ignored.
        if (direct == 0) {
            close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_preview_back:
                close();
                break;
            case R.id.pic_preview_select:
                toggleCurrent();
                break;
            default:
                break;
        }
    }

    private void toggleCurrent() {
        // Guard against an empty list, where there is no current picture to toggle.
        if (photoList.isEmpty()) {
            return;
        }
        String path = photoList.get(index);
        if (selectPhotos.contains(path)) {
            selectPhotos.remove(path);
        } else {
            // Kept in the order of the preview, which is the editor's order.
            ArrayList<String> ordered = new ArrayList<String>();
            // Rebuilding from photoList instead of appending puts a re-ticked picture back in its
            // place. With photos [A, B, C] and ticks [A, C], re-ticking B gives [A, B, C], not [A,
            // C, B].
            for (String photo : photoList) {
                if (photo.equals(path) || selectPhotos.contains(photo)) {
                    ordered.add(photo);
                }
            }
            selectPhotos = ordered;
        }
        showIndex();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void close() {
        if (fromBrokeEdit) {
            // Non-image entries are always kept, and image entries only while their path is still
            // ticked. Nothing is added, because the preview can only untick.
            ArrayList<BrokeMediaIndex> keptMedia = new ArrayList<BrokeMediaIndex>();
            for (BrokeMediaIndex media : mediaList) {
                if (media.getType() != BrokeMediaIndex.TYPE_IMAGE || selectPhotos.contains(media.getPath())) {
                    keptMedia.add(media);
                }
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("selectPhotos", selectPhotos);
            data.putParcelableArrayListExtra("mediaList", keptMedia);
            setResult(RESULT_OK, data);
        }
        // Outside editor mode no result is set before finishing.
        finishActi(this, 1);
    }
}
