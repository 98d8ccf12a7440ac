/*
 * RecyclerView adapter for a grid of feedback images, with one of two modes fixed at construction.
 * In add mode the items are local file paths shown with delete buttons, plus a trailing add tile,
 * up to nine images; in read-only mode every item is an image, with no tile and no delete button.
 * getItemCount and getItemViewType together decide where the add tile sits. onBindViewHolder sizes
 * each cell as a square and routes taps to a preview screen or to the registered
 * OnAddClickListener.
 */
package com.drabetro.cloud.feedback;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.maoming.R;

import java.util.ArrayList;

class FeedbackImageAdapter extends RecyclerView.Adapter {

    /**
     * View type codes. onBindViewHolder switches on the literals 1 and 0, so changing these values
     * also means changing the switch cases.
     */
    private final int typeImage = 1;
    private final int typeAdd = 0;
    private ArrayList<String> imageList;
    private Activity activity;
    private OnAddClickListener addListener;
    private final boolean isAddImage;

    public FeedbackImageAdapter(Activity activity, ArrayList<String> imageList, boolean isAddImage) {
        this.activity = activity;
        setImages(imageList);
        this.isAddImage = isAddImage;
    }

    public void setImages(ArrayList<String> images) {
        // Stores the caller's list reference; deletions in onBindViewHolder remove from that same
        // list object.
        this.imageList = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // In add mode with fewer than nine images, only the position equal to the list size is the
        // add tile: three images give image, image, image, add at positions 0 to 3. With nine or
        // more images, or in read-only mode, every position is an image, and a null list in add
        // mode yields the add type.
        int type = typeAdd;
        if (isAddImage) {
            if (imageList != null && imageList.size() < 9
                    && position != imageList.size()) type = typeImage;
            else if (imageList != null
                    && imageList.size() >= 9) type = typeImage;
        } else {
            type = typeImage;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.feedback_home_images_rv_item, null);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ImageViewHolder imgHolder = (ImageViewHolder) holder;
        int width = DeviceUtils.getScreenWidth(activity);
        ViewGroup.LayoutParams default_ll = imgHolder.image.getLayoutParams();
        // Sizes cells for four columns separated by three DIMEN_7DP gaps: on a 1080-pixel screen
        // where that dimension is 21 pixels, (1080 - 63) / 4 = 254.25, which truncates to 254, and
        // the height is set equal to keep cells square.
        default_ll.width = (int) ((width - (3 * activity.getResources().getDimension(R.dimen.DIMEN_7DP))) / 4);
        default_ll.height = default_ll.width;
        imgHolder.image.setLayoutParams(default_ll);
        switch (getItemViewType(position)) {
            case 0:
                // Both types inflate the same layout, so the add tile must hide the delete button
                // explicitly, since a recycled view may have shown it.
                imgHolder.deleteButton.setVisibility(View.GONE);
                imgHolder.image.setImageResource(R.drawable.image_add_feedback);
                imgHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addListener != null) {
                            addListener.onAddClick();
                        }
                    }
                });

                break;
            case 1:
                String url = isAddImage ? "file://" + imageList.get(position) : imageList.get(position);
                ImageLoaderUtils.displayImage(activity, url,
                        imgHolder.image, R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(9));
                imgHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview receives the whole list and the tapped index; download is
                        // offered only in read-only mode.
                        Intent intent = new Intent(activity, PicPreviewActivity.class);
                        intent.putStringArrayListExtra("photoList", imageList);
                        intent.putExtra("index", position);
                        intent.putExtra("isShowDownload", !isAddImage);
                        intent.putExtra("appid", -14);
                        activity.startActivity(intent);
                    }
                });
                if (isAddImage) {
                    imgHolder.deleteButton.setVisibility(View.VISIBLE);
                    imgHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes by the position captured at bind time, then rebinds every
                            // item so positions and the add tile are recomputed; the caller's list
                            // shrinks too, because it is the same object.
                            imageList.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    imgHolder.deleteButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void setAddListener(OnAddClickListener listener) {
        this.addListener = listener;
    }

    @Override
    public int getItemCount() {
        // Add mode: a null list gives just the add tile (1), fewer than nine images give size + 1,
        // otherwise 9 with no tile, so entries past the ninth are not shown. Read-only: the list
        // size, or 0 when the list is null.
        return isAddImage ? (imageList == null ? 1 : imageList.size() < 9 ? imageList.size() + 1 : 9) :
                (imageList == null ? 0 : imageList.size());
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_item_feedback);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_image_item_feedback);
        }
    }
}
