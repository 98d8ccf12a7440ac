/*
 * Loads a gallery item's pictures through NewsDataManager and shows them in a PhotoViewPager. It
 * keeps a 1-based page counter, the caption and the three bars in step with the selected page.
 * initData resolves the item and afterViewInit starts loadGallery. The success callback of
 * loadGallery fills the shared images list, the adapter and the bottom bar, and onPageSelected and
 * showPage then read that list by currentPage. galleryDetail and startTime are set on success;
 * they decide whether a download goes ahead and whether onDestroy reports the viewing time.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PhotoViewPagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.statusbar.NewsDataManager;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery screen of the classic templates (nav type below 5; DetailPicItemFiveActivity is the
 * newer one). It pages through the pictures of a gallery item ("newItem", or the current item of
 * the "entity" list) with their captions, a download button and the classic bottom bar for
 * comments and sharing; a last page of recommendations is added when the gallery has any. Tapping
 * a picture hides or shows the bars.
 */
public class DetailPicItemActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PhotoViewPager.OnDirectListener {

    private PhotoViewPager photoViewPager;
    private PhotoViewPagerAdapter adapter;
    /**
     * The same list the adapter pages through once loaded. When hasCommendsPage is true, its last
     * entry is the built recommendations page, not a picture.
     */
    private List<GalleryDeailEntity.GalleryImages> images;
    /**
     * Null until a fetch succeeds; downloading and the view log in onDestroy both check it.
     */
    private GalleryDeailEntity galleryDetail;
    private NewItem newItem;
    private View topLayout;
    private View captionLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView currentSizeView;
    private TextView sizeView;
    private TextView downloadView;
    private LoadingView loadingView;
    private OldNewsDetailBottomView bottomView;
    /** 1-based page shown. */
    private int currentPage = 1;
    /** Whether the last entry of images is the recommendations page. */
    private boolean hasCommendsPage;
    /**
     * Set when the gallery arrives, so the logged duration counts from the pictures being shown,
     * not from launch.
     */
    private long startTime;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_photoviewpager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        images = new ArrayList<GalleryDeailEntity.GalleryImages>();
        // A direct item wins; the entity list is used only when no "newItem" extra was passed.
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newItem == null) {
            NewsItemEntity entity = (NewsItemEntity) getIntent().getSerializableExtra("entity");
            // The position is checked against the list size, so a position past the end leaves
            // newItem null instead of throwing.
            if (entity != null && entity.getLists() != null && entity.getPosition() < entity.getLists().size()) {
                newItem = entity.getLists().get(entity.getPosition());
            }
        }
        if (newItem == null) {
            // Without an item the screen finishes; afterViewInit checks for the same null before
            // touching newItem.
            finishActi(this, 1);
        }
    }

    @Override
    protected void initView() {
        photoViewPager = findView(R.id.photo_viewpager);
        // The site id goes to the adapter only when the item carries a non-empty one.
        if (newItem != null && !StringUtils.isEmpty(newItem.getSiteid())) {
            adapter = new PhotoViewPagerAdapter(images, this, newItem.getSiteid());
        } else {
            adapter = new PhotoViewPagerAdapter(images, this);
        }
        photoViewPager.setAdapter(adapter);
        photoViewPager.setMyDirectListener(this);
        photoViewPager.setOnPageChangeListener(this);

        topLayout = findView(R.id.photo_top_layout);
        TextView backView = findView(R.id.photo_back);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        downloadView = findView(R.id.download);
        BgTool.setTextBgIcon(this, downloadView, R.string.txicon_down, R.color.color_ffffff);
        downloadView.setOnClickListener(this);

        captionLayout = findView(R.id.photo_content_layout);
        titleView = findView(R.id.photo_title);
        contentView = findView(R.id.photo_content);
        currentSizeView = findView(R.id.photo_current_size);
        currentSizeView.setTextColor(ActivityUtils.getThemeColor(this));
        sizeView = findView(R.id.photo_size);

        loadingView = findView(R.id.loading_view);
        // Retry reruns the whole load, including the app id check.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadGallery();
            }
        });
        bottomView = findView(R.id.newsdetail_bottom_layout);
    }

    @Override
    protected void afterViewInit() {
        if (newItem == null) {
            return;
        }
        bottomView.setNavTypeAndItem(TemplateManager.getNavType(this), newItem);
        loadGallery();
    }

    private void loadGallery() {
        // A second call while a fetch is running does nothing, so a retry tap cannot start a
        // parallel request.
        if (loadingView.isLoading()) {
            return;
        }
        // Only galleries (app id 2) are shown here; any other item goes to its own detail screen.
        if (newItem.getAppid() != 2) {
            // Appends the title to the page source before handing off, e.g. "home" and "Flood"
            // become "home/Flood".
            newItem.setPageSource(newItem.getPageSource() + "/" + newItem.getTitle());
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), newItem, true);
            finishActi(this, 1);
            return;
        }
        loadingView.showLoading();
        // The pager stays invisible until pictures arrive, so it isn't shown empty under the
        // loading view.
        photoViewPager.setVisibility(View.INVISIBLE);
        NewsDataManager.getInstance().fetchGallery(this, newItem, new NewsDataManager.GalleryCallback() {
            @Override
            public void onSuccess(GalleryDeailEntity entity) {
                // A missing body or a missing image list counts as no data; an empty image list
                // still goes on, and showPage copes with it.
                if (entity == null || entity.getImages() == null) {
                    loadingView.showNoData();
                    return;
                }
                loadingView.hideLoading();
                galleryDetail = entity;
                // Starts the view statistic with the URL the gallery carries.
                CTMediaCloudRequest.getInstance().requestStartTJ(galleryDetail.getStat_url());
                // The bottom bar works on a NewsDetailEntity, so toNewsDetail copies the gallery's
                // share and comment fields into one.
                bottomView.setNewsDetail(null, toNewsDetail(galleryDetail), findView(R.id.photo_root));
                startTime = System.currentTimeMillis();
                images = galleryDetail.getImages();
                // Any non-null recommendations list, even an empty one, adds the extra page.
                hasCommendsPage = entity.getCommends() != null;
                if (hasCommendsPage) {
                    // GalleryImages is an inner class, so an outer GalleryDeailEntity instance is
                    // created only to construct it.
                    GalleryDeailEntity.GalleryImages commendsPage = new GalleryDeailEntity().new GalleryImages();
                    commendsPage.setCommendsImgs(entity.getCommends());
                    images.add(commendsPage);
                }
                adapter.setImages(images);
                // Every load, a retry included, goes back to the first page so currentPage and the
                // pager agree.
                photoViewPager.setCurrentItem(0);
                photoViewPager.setVisibility(View.VISIBLE);
                currentPage = 1;
                titleView.setText(galleryDetail.getTitle());
                showPage();
                ActivityUtils.getIntegarl(activity, "SYS_READ");
            }

            @Override
            public void onFailure(String msg) {
                loadingView.showLoadFail();
            }
        });
    }

    private NewsDetailEntity toNewsDetail(GalleryDeailEntity entity) {
        NewsDetailEntity detailEntity = new NewsDetailEntity();
        detailEntity.setTitle(entity.getTitle());
        detailEntity.setShare_url(entity.getShare_url());
        detailEntity.setShare_image(entity.getShare_image());
        detailEntity.setSummary(entity.getSummary());
        // Comments are switched on for every gallery, and appId 2 matches the gallery app id that
        // loadGallery requires.
        detailEntity.setComment_on(true);
        detailEntity.setContentid(entity.getContentid());
        detailEntity.appId = 2;
        return detailEntity;
    }

    /** Pictures counted for the user: the recommendations page is not one. */
    private int pictureCount() {
        // E.g. 5 pictures plus the recommendations page give an images size of 6 and a count of 5,
        // shown as "/5".
        return hasCommendsPage ? images.size() - 1 : images.size();
    }

    private void showPage() {
        currentSizeView.setText(String.valueOf(currentPage));
        sizeView.setText("/" + pictureCount());
        // currentPage is 1-based, so page 3 reads the note at index 2; an empty gallery shows no
        // caption.
        contentView.setText(images.isEmpty() ? "" : images.get(currentPage - 1).getNote());
    }

    /** Called by the pages when a picture is tapped: hides or shows the bars and the caption. */
    public void toggleControls() {
        // The caption's visibility decides for all three views, so they always switch together.
        int visibility = captionLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
        captionLayout.setVisibility(visibility);
        topLayout.setVisibility(visibility);
        bottomView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_back:
                finishActi(this, 1);
                break;
            case R.id.download:
                downloadCurrentImage();
                break;
            default:
                break;
        }
    }

    private void downloadCurrentImage() {
        // Goes ahead only when the gallery is loaded, the 0-based index currentPage - 1 is inside
        // the list and that entry has a non-empty image; otherwise the tap does nothing.
        if (galleryDetail != null && images.size() > currentPage - 1 && !StringUtils.isEmpty(images.get(currentPage - 1).getImage())) {
            AppImageUtils.loadGalleryPic(this, images.get(currentPage - 1).getImage(), newItem.getContentid(), galleryDetail.getTitle());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pager's position is 0-based and currentPage is 1-based.
        currentPage = position + 1;
        // The recommendations page has its own back button and no bars.
        boolean onCommends = hasCommendsPage && position == images.size() - 1;
        // E.g. with 5 pictures and recommendations, position 5 (the sixth entry) is that page.
        if (onCommends) {
            captionLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        } else {
            captionLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            // Only picture pages refresh the counter and the caption.
            showPage();
        }
    }

    @Override
    public void onDirect(int direct) {
        // Only direction 0 from the pager closes the screen; other values are ignored here.
        if (direct == 0) {
            finishActi(this, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 500: back from writing a comment, which keeps the unsent text as the draft.
        if (resultCode == RESULT_OK && requestCode == 500) {
            // A result without data clears the draft.
            bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The data manager is released whether or not the fetch finished.
        NewsDataManager.getInstance().release();
        if (galleryDetail != null) {
            // Logged only if the gallery loaded. The duration is now minus startTime, e.g. 45000
            // for 45 seconds of viewing; the content id comes from the fetched gallery and the
            // rest from the item.
            LogReporter.getInstance().logViewEvent(this, newItem.getAppid(), "" + galleryDetail.getContentid(), newItem.getTitle(),
                    System.currentTimeMillis() - startTime, newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }
}
