/*
 * Shows a photo gallery in a swipeable pager with per-photo captions, a page counter, a download
 * button and the shared top and bottom bars. loadGallery fetches the gallery only for items whose
 * app id is 2; any other item is handed to the generic news detail screen and this activity
 * finishes. A successful fetch replaces the image list, may append one recommendations page at the
 * end, and converts the gallery into a NewsDetailEntity so the top and bottom bars can share and
 * comment on it. currentPage (1-based), lastPage and hasCommentsPage drive the counters, the
 * visible overlays and the read progress reported in onDestroy.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PhotoViewPagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.statusbar.NewsDataManager;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.netease.youliao.newsfeeds.report.NNFTracker;

import java.util.ArrayList;
import java.util.List;

public class DetailPicItemFiveActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PhotoViewPager.OnDirectListener {

	private PhotoViewPager photoViewPager;
	private PhotoViewPagerAdapter adapter;
	/**
	 * Backing list for the adapter; starts empty and is replaced by the gallery's own list on
	 * load, possibly with a trailing recommendations entry.
	 */
	private List<GalleryDeailEntity.GalleryImages> images;
	private GalleryDeailEntity galleryDetail;
    private LinearLayout bottomLayout,contentLayout;
    private TextView currentSizeView, sizeView,pageCountView;
    private EditText contentEdit;
    private TextView titleView;
    private NewItem newItem;
    private LoadingView loadingView;
    /**
     * currentPage is 1-based and starts at 1; lastPage holds the previous 0-based pager position
     * and starts at 0.
     */
    private int currentPage = 1, lastPage;
    /**
     * True when the last entry of images is the recommendations page rather than a photo, which
     * keeps it out of the counters and the progress.
     */
    private boolean hasCommentsPage;
    private FiveNewsDetailTopView topView;
    private FiveNewsDetailBottomView bottomView;
    private long startTime;
    private TextView downloadView;
    private View downloadLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_photoviewpager_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        images = new ArrayList<GalleryDeailEntity.GalleryImages>();
        newItem = (NewItem) getIntent().getExtras().getSerializable("newItem");
        if (newItem == null) {
            finishActi(this, 1);
        }
    }

    @Override
    protected void initView() {
        initViews();
    }

    private void initViews() {
        photoViewPager = findView(R.id.photo_viewpager);
        // The site id goes to the adapter only when it is non-null and non-empty; otherwise the
        // two-argument constructor is used.
        if (newItem != null && newItem.getSiteid() != null && !StringUtils.isEmpty(newItem.getSiteid())) {
            adapter = new PhotoViewPagerAdapter(images, this, newItem.getSiteid());
        } else {
            adapter = new PhotoViewPagerAdapter(images, this);
        }
        photoViewPager.setAdapter(adapter);
        photoViewPager.setMyDirectListener(this);
        photoViewPager.setOnPageChangeListener(this);

        contentEdit = findView(R.id.photo_content);
        titleView = findView(R.id.photo_title);
        contentLayout = findView(R.id.photo_content_layout);
        sizeView = findView(R.id.photo_size);
        currentSizeView = findView(R.id.photo_current_size);
        currentSizeView.setTextColor(TemplateManager.getGradientThemeColor(this)[1]);

        
        bottomLayout = findView(R.id.photo_bottom_layout);
        int[] colors = { getResources().getColor(R.color.color_00000000), getResources().getColor(R.color.color_e6000000) };
        // The caption area gets a top-to-bottom gradient between the two color resources above.
        bottomLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(0, colors, GradientDrawable.Orientation.TOP_BOTTOM));
        
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadGallery();
            }
        });

        topView = findView(R.id.five_detail_news_top_view);
        topView.setTransparentStyle();
        topView.bindNewItem(newItem);

        bottomView = findView(R.id.five_detail_news_bottom_view);
        bottomView.applyDarkTheme();

        downloadLayout = findViewById(R.id.download_layout);
        downloadView = findView(R.id.download);
        String downLoadStr = getString(R.string.text_icon_five_download) + "  " + getString(R.string.change_download);
        BgTool.setTextColorAndIcon(this, downloadView, R.color.color_aaaaaa, downLoadStr, true);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadCurrentImage();
            }
        });
        pageCountView = (TextView) findViewById(R.id.page_current_total);
    }

    @Override
    protected void afterViewInit() {
        loadGallery();
    }

    private void updatePageIndicator(int position, int size) {
        pageCountView.setText(position + "/" + size);
    }

    private void updatePageInfo(int position, String content) {
        currentSizeView.setText(position + "");
        // Counters leave out the recommendations page: with 5 photos plus that page, images holds
        // 6 entries and both counters show x/5.
        sizeView.setText(hasCommentsPage?("/" +(images.size() - 1)):("/" + images.size()));
        updatePageIndicator(position, hasCommentsPage ? images.size() - 1 : images.size());
        showContent(content);
    }

    private void showContent(String content) {
        contentEdit.setText(content);
    }

    private void loadGallery() {
        // A load already in progress is not started again, which also covers repeated taps on
        // retry.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        // Counters are reset to 0 with an empty caption while loading.
        updatePageInfo(0, "");
        int appId = newItem.getAppid();
        switch (appId) {
            // Only app id 2 is loaded here; any other item gets its title appended to the page
            // source, is opened in the generic news detail screen, and this activity finishes.
            case 2:
                // The pager stays invisible until the new images are bound.
                photoViewPager.setVisibility(View.INVISIBLE);
                NewsDataManager.getInstance().fetchGallery(this, newItem, new NewsDataManager.GalleryCallback() {
                    @Override
                    public void onSuccess(GalleryDeailEntity entity) {
                        bottomView.setNewsItem(newItem);
                        if (entity == null) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        galleryDetail = entity;
                        CTMediaCloudRequest.getInstance().requestStartTJ(galleryDetail.getStat_url());
                        // The top and bottom bars work on NewsDetailEntity, so the gallery is
                        // converted; the top bar gets no web view.
                        NewsDetailEntity detailEntity = convertToNewsDetail(galleryDetail);
                        topView.setDetailAndWebView(detailEntity, null);
                        bottomView.setNewsDetail(detailEntity);
                        startTime = System.currentTimeMillis();
                        // The pager is rewound to the first image and currentPage set back to 1 to
                        // match.
                        photoViewPager.setCurrentItem(0);
                        photoViewPager.setVisibility(View.VISIBLE);
                        currentPage = 1;
                        images = galleryDetail.getImages();
                        // Recommendations become one extra GalleryImages entry appended to the
                        // list returned by the gallery entity, after all photos.
                        if (entity.getCommends() != null) {
                            GalleryDeailEntity.GalleryImages image = new GalleryDeailEntity().new GalleryImages();
                            image.setCommendsImgs(entity.getCommends());
                            images.add(image);
                            hasCommentsPage = true;
                        } else {
                            hasCommentsPage = false;
                        }
                        adapter.setImages(images);
                        titleView.setText(galleryDetail.getTitle());
                        updatePageInfo(currentPage, images.get(0).getNote());
                        ActivityUtils.getIntegarl(activity, "SYS_READ");
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFail();
                    }
                });
                break;
            default:
                newItem.setPageSource(newItem.getPageSource()+"/"+newItem.getTitle());
                ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), newItem,true);
                finishActi(this, 1);
                break;
        }

    }

    /**
     * Copies title, share URL and image, summary and content id, turns comments on and sets appId
     * 2, the only app id this screen loads.
     */
    private NewsDetailEntity convertToNewsDetail(GalleryDeailEntity entity) {
        NewsDetailEntity detailEntity = new NewsDetailEntity();
        detailEntity.setTitle(entity.getTitle());
        detailEntity.setShare_url(entity.getShare_url());
        detailEntity.setShare_image(entity.getShare_image());
        detailEntity.setSummary(entity.getSummary());
        detailEntity.setComment_on(true);
        detailEntity.setContentid(entity.getContentid());
        detailEntity.appId = 2;
        return detailEntity;
    }

    @Override
    public void onClick(View v) {
    }

    private void downloadCurrentImage() {
        // currentPage is 1-based, so the image index is currentPage - 1; nothing happens when that
        // index is out of range or the image URL is empty.
        if (images != null && images.size() > currentPage - 1 && !StringUtils.isEmpty(images.get(currentPage - 1).getImage())) {
            AppImageUtils.loadGalleryPic(this, images.get(currentPage - 1).getImage(), newItem.getContentid(), galleryDetail.getTitle());
        }
    }

    /**
     * Toggles the caption area; the download bar always takes the opposite visibility and the top
     * bar the same, so hiding captions shows the download bar and hides the top bar.
     */
    public void toggleControls() {
        bottomLayout.setVisibility(bottomLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        downloadLayout.setVisibility(bottomLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        topView.setVisibility(bottomLayout.getVisibility());
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Converts the 0-based position to the 1-based currentPage before updating the counters
        // and caption.
        currentPage = position + 1;
        updatePageInfo(currentPage, images.get(position).getNote());
        // On the recommendations page, the last entry, every overlay including the bottom bar is
        // hidden; on photo pages the bottom bar is shown again.
        if (hasCommentsPage) {
            if (currentPage == images.size()) {
                bottomLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                topView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(View.VISIBLE);
            }
        }
        // lastPage still holds the previous position here, so leaving the last entry restores the
        // captions and top bar and hides the download bar; it is updated only after this check.
        if (lastPage == images.size() - 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
            topView.setVisibility(View.VISIBLE);
        }
        lastPage = position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 500 restores the returned draft, empty when no Intent came back, and 501 adds nothing;
        // both then refresh the comment count, while other request codes return before the
        // refresh.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 500:
                    if (bottomView != null){
                        bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                    }
                    break;
                case 501:
                    break;
                default:
                    return;
            }
            if (bottomView != null) {
                bottomView.refreshCommentCount();
            }
        }
    }
    
    @Override
    public void onDirect(int direct) {
        // Direction 0 from the pager closes the gallery; every other direction is ignored.
        switch (direct) {
            case 0:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Progress counts photo pages only: with 5 photos plus recommendations, page 3 gives 3/5 =
        // 0.6 and the recommendations page 6/5, capped at 1; without that page it is currentPage /
        // images.size().
        if (newItem != null && newItem.getNnfNewsInfo() != null && images != null && images.size() > 0) {
            double progress;
            if (hasCommentsPage) {
                if ((double) currentPage / (images.size() - 1) >= 1) {
                    progress = 1;
                } else {
                    progress = (double) currentPage / (images.size() - 1);
                }
            } else {
                progress = (double) currentPage / images.size();
            }
            NNFTracker.getInstance().trackNewsBrowse(newItem.getNnfNewsInfo(), System.currentTimeMillis() - startTime, progress);
        }
        NewsDataManager.getInstance().release();
        // The view event is logged only after a successful load, when galleryDetail has been set.
        if (galleryDetail != null)
            LogReporter.getInstance().logViewEvent(this, newItem.getAppid(), "" + galleryDetail.getContentid(), newItem.getTitle(), System.currentTimeMillis() - startTime, newItem.getSiteid(), newItem.getPageSource(), "", "0");
    }
}
