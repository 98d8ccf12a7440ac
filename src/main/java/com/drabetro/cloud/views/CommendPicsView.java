/*
 * Lays out up to five recommended gallery pictures in fixed slots, the third one full width, and
 * opens the picture detail screen for the one tapped. The slot containers are looked up in
 * onFinishInflate, so the view only works when it is built from a layout holding those five ids.
 * bindData fills the slots in list order and tags each slot with its content id. onClick reads
 * that tag back, builds a one-item news list around it, starts the detail activity, then finishes
 * the calling activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommendPicsView extends LinearLayout implements View.OnClickListener {
    private String siteId;
    private List<GalleryDeailEntity.CommendsImgs> imgList;
    private Context context;
    private Activity activity;

    private LinearLayout topLeftLayout;
    private LinearLayout topRightLayout;
    private LinearLayout centreLayout;
    private LinearLayout bottomLeftLayout;
    private LinearLayout bottomRightLayout;

    private String selectedId;

    public CommendPicsView(Context context) {
        super(context);
        this.context =context;
    }

    public CommendPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Neither constructor inflates anything, so these lookups depend on the XML children; a
     * missing id leaves a null slot and fails at setOnClickListener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
       topLeftLayout =(LinearLayout)this.findViewById(R.id.view_comment_topleft);
        topLeftLayout.setOnClickListener(this);
        topRightLayout =(LinearLayout)this.findViewById(R.id.view_comment_topright);
        topRightLayout.setOnClickListener(this);
        centreLayout =(LinearLayout)this.findViewById(R.id.view_comment_centre);
        centreLayout.setOnClickListener(this);
        bottomLeftLayout =(LinearLayout)this.findViewById(R.id.view_comment_bottomleft);
        bottomLeftLayout.setOnClickListener(this);
        bottomRightLayout =(LinearLayout)this.findViewById(R.id.view_comment_bottomright);
        bottomRightLayout.setOnClickListener(this);
    }



    /**
     * bindData only appends, so calling it again adds a second item view to each filled slot.
     * Entries past the fifth are inflated and sized but never added.
     */
    public void bindData(List<GalleryDeailEntity.CommendsImgs> commendsImgs,Activity activity ,String siteId) {
        this.imgList = commendsImgs;
        this.activity=activity;
        this.siteId = siteId;

        //布局引入
        for (int i=0;i<commendsImgs.size();i++){
            View viewCommendItem = LayoutInflater.from(context).inflate(R.layout.view_commenditem,null);
            ImageView iv_thumb = (ImageView)viewCommendItem.findViewById(R.id.iv_thumb);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            if(i==2){
                // The third entry takes the full screen width at 16:9 using integer maths, e.g.
                // 1080px gives 1080/16*9 = 603 rather than 607.
                params.width = ScreenUtils.getScreenWidth(context);
                params.height = params.width / 16 * 9;
            }else{
                // The other entries take half of the width left after a 7dp gap, at 4:3: with
                // 1080px and a 21px gap, (1080-21)/2 truncates to 529, and 529/4*3 gives 396.
                params.width = (int) ((ScreenUtils.getScreenWidth(context)-context.getResources().getDimension(R.dimen.DIMEN_7DP))/2);
                params.height = params.width / 4 * 3;
            }
            viewCommendItem.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(commendsImgs.get(i).getThumb(), iv_thumb,ImageOptionsUtils.getListOptions(2,true));
            TextView tv_title = (TextView)viewCommendItem.findViewById(R.id.tv_title);
            tv_title.setText(commendsImgs.get(i).getTitle());
            if(i==0){
                // The tag holds the content id as a string; onClick reads it back to learn which
                // item was tapped.
                topLeftLayout.setTag(""+commendsImgs.get(i).getContentid());
                topLeftLayout.addView(viewCommendItem);
            }else if(i==1){
                topRightLayout.setTag(""+commendsImgs.get(i).getContentid());
                topRightLayout.addView(viewCommendItem);
            }else if(i==2){
                centreLayout.setTag(""+commendsImgs.get(i).getContentid());
                centreLayout.addView(viewCommendItem);
            }else if(i==3){
                bottomLeftLayout.setTag(""+commendsImgs.get(i).getContentid());
                bottomLeftLayout.addView(viewCommendItem);
            }else if(i==4){
                bottomRightLayout.setTag(""+commendsImgs.get(i).getContentid());
                bottomRightLayout.addView(viewCommendItem);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // position picks the imgList entry for the tapped slot, in the same order bindData filled
        // them.
        int position = 0;
        switch (v.getId()) {
            case R.id.view_comment_topleft:
                selectedId = (String) topLeftLayout.getTag();
                position = 0;
                break;
            case R.id.view_comment_topright:
                selectedId = (String) topRightLayout.getTag();
                position = 1;
                break;
            case R.id.view_comment_centre:
                selectedId = (String) centreLayout.getTag();
                position = 2;
                break;
            case R.id.view_comment_bottomleft:
                selectedId=(String)bottomLeftLayout.getTag();
                position = 3;
                break;
            case R.id.view_comment_bottomright:
                selectedId = (String) bottomRightLayout.getTag();
                position = 4;
                break;
        }
        // A null id, as from a slot bindData never tagged, ends the click without navigating.
        if(selectedId!=null){
            NewsItemEntity newsItem = new NewsItemEntity();
            ArrayList<NewItem> listnews = new ArrayList<>();
            NewItem newItem = new NewItem();
            // The tapped picture becomes the only entry of a list at position 0, with appid 2;
            // concatenating with "" turns a null title or thumb into the text "null".
            newItem.setAppid(2);
            newItem.setContentid(selectedId);
            newItem.setSiteid(siteId);
            newItem.setTitle(""+imgList.get(position).getTitle());
            newItem.setThumb(""+imgList.get(position).getThumb());
            listnews.add(newItem);
            newsItem.setLists(listnews);
            newsItem.setPosition(0);

            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsItem);
            bundle.putSerializable("newItem", newItem);
            // A navigation type of 5 or above selects DetailPicItemFiveActivity and anything lower
            // selects DetailPicItemActivity; both receive the list under "entity" and the item
            // under "newItem".
            Intent intent = new Intent(activity, TemplateManager.getNavType(getContext())>=5?DetailPicItemFiveActivity.class:DetailPicItemActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            AnimationUtil.setActivityAnimation(activity, 0);
            // The launching activity is finished right after the transition animation is set, so
            // it does not stay behind the detail screen.
            activity.finish();
        }
    }
}
