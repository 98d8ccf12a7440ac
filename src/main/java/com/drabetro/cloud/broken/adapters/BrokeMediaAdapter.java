package com.drabetro.cloud.broken.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.broken.views.BrokeAudioView;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BrokeMediaAdapter extends BaseRecyclerAdapter<BrokeMediaIndex> {
    private OnDeleteClickListener deleteListener;
    protected OnItemClickListener itemListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setItemListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    public BrokeMediaAdapter(Context mContext) {
        this.context = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than audio or video, including an unknown value, is treated as an image,
        // so an unrecognised entry still gets an image holder.
        return items.get(position).getType() == BrokeMediaIndex.TYPE_AUDIO ? BrokeMediaIndex.TYPE_AUDIO : items.get(position).getType() == BrokeMediaIndex.TYPE_VIDEO?BrokeMediaIndex.TYPE_VIDEO:BrokeMediaIndex.TYPE_IMAGE;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder;
        // The audio row is a view built in code rather than inflated; images and videos share one
        // inflated layout.
        if (viewType == BrokeMediaIndex.TYPE_AUDIO) {
            View view = new BrokeAudioView(context);
            viewHolder = new AudioViewHolder(view);
        } else {
            View view = View.inflate(context, R.layout.broke_edit_image_or_video_item, null);
            viewHolder = new ImageViewHolder(view, itemListener);
        }
        return viewHolder;
    }

    public void bindItemViewHolder(final ItemViewHolder holder, final int position) {
        // The switch recomputes the reduced type, so each cast below matches the holder class that
        // createItemViewHolder built for that type.
        switch (getItemViewType(position)) {
            case BrokeMediaIndex.TYPE_IMAGE:
                // The size is reapplied on every bind because setThumbSize replaces the holder's
                // layout params outright.
                setThumbSize(((ImageViewHolder) holder).imageItem);
                ((ImageViewHolder) holder).centerTag.setVisibility(View.GONE);
                // Images load through ImageLoaderUtils with a loading placeholder, while videos
                // load through ImageLoader directly without one.
                ImageLoaderUtils.displayImage(context, "file://" + items.get(position).getPath(), ((ImageViewHolder)
                        holder).thumb, R.drawable.loading_more_default_bg, ImageOptionsUtils.getListOptions(1));
                ((ImageViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            // getAdapterPosition is read at tap time instead of the bound
                            // position, so the reported index stays current after earlier rows are
                            // removed; RecyclerView returns NO_POSITION (-1) if the holder is no
                            // longer attached to data.
                            deleteListener.onDelete(v, holder.getAdapterPosition());
                        }
                    }
                });
                break;
            case BrokeMediaIndex.TYPE_VIDEO:
                setThumbSize(((ImageViewHolder) holder).imageItem);
                ((ImageViewHolder) holder).centerTag.setVisibility(View.VISIBLE);
                // Videos reuse the image layout and differ only in the visible centre tag, which
                // shows a white play icon drawn from a text icon.
                BgTool.setTextColorAndIcon(context, ((ImageViewHolder) holder).centerPic, R.string.text_icon_play,
                        R.color.color_ffffff,true);
                ImageLoader.getInstance().displayImage("file://" + items.get(position).getPath(), ((ImageViewHolder) holder).thumb,
                        ImageOptionsUtils.getListOptions(1));
                ((ImageViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.onDelete(v, holder.getAdapterPosition());
                        }
                    }
                });
                break;
            case BrokeMediaIndex.TYPE_AUDIO:
                // The audio entry passes its stored duration with the path; for entries rebuilt
                // from a Parcel that duration is 0.
                String audioPath = "file://" + items.get(position).getPath();
                ((AudioViewHolder) holder).audioView.setAudio(audioPath, items.get(position).getAudioTime(), false);
                ((AudioViewHolder) holder).audioView.setOnDeleteAudioClickListener(new BrokeAudioView.DeleteAudioClickListener() {
                    @Override
                    public void onDeleteClick(View view) {
                        if (deleteListener != null) {
                            deleteListener.onDelete(view, holder.getAdapterPosition());
                        }
                    }
                });
                break;
        }
    }

    private void setThumbSize(View thumb) {
        // -1 is MATCH_PARENT, but both width and height are overwritten just below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // This fits three thumbnails per row. If the screen is 1080 px and the two dimensions
        // resolve to 45 and 10.5 px, the width is (1080 - 55.5 * 2) / 3 = 323.
        layoutParams.width = (int) ((DeviceUtils.getScreenWidth(context) - (context.getResources().getDimension(R.dimen
                .DIMEN_15DP) + context.getResources().getDimension(R.dimen.DIMEN_3D5P)) * 2) / 3);
        // Integer division runs before the multiply, giving a roughly 4:3 box: 323 / 4 = 80, times
        // 3 = 240.
        layoutParams.height = layoutParams.width / 4 * 3;
        layoutParams.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.DIMEN_3D5P), (int) context
                .getResources().getDimension(R.dimen.DIMEN_10DP));
        thumb.setLayoutParams(layoutParams);
    }

    public void setDeleteListener(OnDeleteClickListener onDeleteClickListener) {
        deleteListener = onDeleteClickListener;
    }

    /**
     * The position is the adapter position at tap time, which can be -1 if the row was already
     * removed.
     */
    public interface OnDeleteClickListener {
        void onDelete(View v, int position);
    }

    /**
     * Fields are looked up by id in the shared image-or-video layout; centerTag and centerPic hold
     * the play marker that only videos show.
     */
    public static class ImageViewHolder extends ItemViewHolder {
        public ImageView thumb, deleteButton;
        public RelativeLayout imageItem;
        public RelativeLayout centerTag;
        public TextView centerPic;

        public ImageViewHolder(View view, OnItemClickListener listener) {
            super(view, listener);
            thumb = (ImageView) view.findViewById(R.id.iv_thumb);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
            imageItem = (RelativeLayout) view.findViewById(R.id.rl_image_item);
            centerTag= (RelativeLayout) view.findViewById(R.id.news_item_center_tag);
            centerPic= (TextView) view.findViewById(R.id.news_item_center_pic);
        }
    }

    public static class AudioViewHolder extends ItemViewHolder {
        public BrokeAudioView audioView;

        /**
         * The view passed in must itself be a BrokeAudioView, and the holder gets no item click
         * listener.
         */
        public AudioViewHolder(View view) {
            super(view, null);
            audioView = (BrokeAudioView) view;
        }
    }
}
