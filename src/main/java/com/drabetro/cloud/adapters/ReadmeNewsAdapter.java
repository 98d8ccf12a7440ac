/*
 * Lays out a feed of sections. Items of type "circle" become a ReadmeScrollView (view type 400),
 * and every other item becomes a section with a title, a "more" link and a grid backed by a
 * VideoNewsAdapter. readIdList and menuId from setReadIds are passed to each scroll view and grid
 * adapter. pageSource, given at construction, is put into every intent, so setReadIds should be
 * called before rows bind.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.ReadmeScrollView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;

public class ReadmeNewsAdapter extends RecyclerRefreshCallbacks<ReadmeNewsItemEntity> {

    /**
     * The same list object is given to every grid adapter, and VideoNewsAdapter.openDetail adds
     * ids to it, so read marks are shared across sections.
     */
    private ArrayList<String> readIdList;
    private int menuId;
    private String pageSource;

    public ReadmeNewsAdapter(Context context, String pageSource) {
        super(context);
        this.pageSource = pageSource;
    }

    public void setReadIds(ArrayList<String> readIds, int menu_id) {
        this.readIdList = readIds;
        this.menuId = menu_id;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "circle" gives 400; any other type, null included, gives 401.
        return "circle".equals(items.get(position).getType()) ? 400 : 401;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder;
        switch (viewType) {
            case 400:
                viewHolder = new ReadmeScrollViewHolder(new ReadmeScrollView(context, pageSource));
                break;
            default:
                // Inflated with a null parent, so the XML layout params of the root are not
                // applied.
                View view = LayoutInflater.from(context).inflate(R.layout.readme_video_news_layout, null);
                viewHolder = new ReadmeSectionViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        final ReadmeNewsItemEntity itemEntity = items.get(position);
        // The type is worked out again from the item, so each cast matches the holder that
        // onCreateViewHolder built for that same type.
        switch (getItemViewType(position)) {
            case 400:
                ((ReadmeScrollViewHolder) holder).bind(itemEntity);
                break;
            default:
                ((ReadmeSectionViewHolder) holder).bind(itemEntity);
                break;
        }
    }

    private class ReadmeSectionViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        View itemView;
        View divider;
        TextView titleView;
        View moreLayout;
        GridView gridView;

        ReadmeSectionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(com.drabetro.maoming.R.id.title);
            moreLayout = itemView.findViewById(R.id.more_layout);
            gridView = (GridView) itemView.findViewById(R.id.gridview);
            divider = itemView.findViewById(R.id.line);
        }

        void bind(final ReadmeNewsItemEntity itemEntity) {
            // The divider takes the theme color on each bind.
            divider.setBackgroundColor(ActivityUtils.getThemeColor(context));
            titleView.setText(itemEntity.getPart_name());
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The web link path is taken only when the status is exactly "enable" and the
                    // link is not empty. In every other case the video list screen opens with the
                    // section ids.
                    if ("enable".equals(itemEntity.getStatus())&&!TextUtils.isEmpty(itemEntity.getLink())){
                        intent.setClass(context, LinkActivity.class);
                        intent.putExtra("title",itemEntity.getPart_name());
                        intent.putExtra("url",itemEntity.getLink());
                        intent.putExtra("pageSource", pageSource);
                    }else{
                        intent.setClass(context, ReadmeVideoNewsActvity.class);
                        intent.putExtra("module_menu_id", itemEntity.getMenu_id());
                        intent.putExtra("menu_id", menuId);
                        intent.putExtra("content_id", itemEntity.getContent_id());
                        intent.putExtra("title", itemEntity.getPart_name());
                        // Passes the shared read-id list on, so the next screen can use the same
                        // read state.
                        intent.putStringArrayListExtra("readIdList", readIdList);
                        intent.putExtra("pageSource", pageSource);
                    }
                    context.startActivity(intent);
                }
            });
            // Each bind builds a new adapter for the grid, so a recycled section never keeps the
            // items of its earlier section.
            final VideoNewsAdapter adapter = new VideoNewsAdapter(context,pageSource);
            adapter.setReadIds(readIdList,menuId);
            // setItems also gives the child adapter its context; a null list leaves its grid
            // empty.
            adapter.setItems(context,itemEntity.getLists());
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NewItem newItem = new NewItem();
                    newItem.setContentid(itemEntity.getContent_id());
                    // Turns the tapped title gray at once, while openDetail records the id and
                    // persists it.
                    TextView title = (TextView) view.findViewById(com.drabetro.maoming.R.id.title);
                    if (title != null) {
                        title.setTextColor(context.getResources().getColor(com.drabetro.maoming.R.color.color_999999));
                    }
                    adapter.openDetail(position);
                }
            });
        }
    }

    private class ReadmeScrollViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        ReadmeScrollView scrollView;

        ReadmeScrollViewHolder(ReadmeScrollView itemView) {
            super(itemView);
            scrollView = itemView;
        }

        /**
         * The scroll view gets the shared read-id list as well, so its read marks match the grids.
         */
        void bind(ReadmeNewsItemEntity entity) {
            scrollView.bindData(entity,readIdList);
        }
    }
}
