/*
 * Shows a list of comments, each with its author, time, location, like control, an optional nested
 * floor of replies and a body that can be collapsed. setComments and appendComments fill the list
 * and keep showAllFlags the same length as comments. getCount and getItem read those flags, and
 * each flag tells the nested floor view whether to show all its replies. setTopicId creates
 * floorMenu, which the floor views and the row tap use, so it has to run before rows are touched.
 * Likes go through CTMediaCloudRequest and are recorded through CommentLoader. Tapping a comment
 * opens CommentLoader's action sheet. When the activity is a CommentFloorListFourActivity, a
 * successful like or delete reloads its comments.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CommentFloorItemFourView;
import com.drabetro.cloud.views.CommentOperationPopup;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CommentFloorAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so appendComments works before setComments, which replaces it with
     * the caller's list.
     */
    protected List<CommentEntity> comments = new LinkedList<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Activity activity;
    private CommentOperationPopup floorMenu;
    /**
     * Set by setTopicId and passed on to the floor views, the like store and the comment action
     * sheet.
     */
    private long topicId;
    private String contentId, shareSiteId;
    private int appId;
    /**
     * Both come from the caller and are passed to CommentLoader and the floor view as they are;
     * each setter redraws the list.
     */
    private HashMap<Long, Boolean> likeCache, reportCache;
    /**
     * One flag per comment at the same index; a flag becomes true once that comment's nested floor
     * has been expanded.
     */
    private List<Boolean> showAllFlags = new ArrayList<>();
    /**
     * Raw Y of the last ACTION_DOWN on any row. All rows share it, and ACTION_UP reads it to tell
     * a tap from a drag.
     */
    private float downRawY;

    public CommentFloorAdapter(Activity activity, String contentId, int appId, String shareSiteId) {
        this.activity = activity;
        this.contentId = contentId;
        this.appId = appId;
        this.shareSiteId = shareSiteId;
    }

    /**
     * Adds a false flag for each new comment so the flags stay aligned; null input is ignored and
     * nothing is redrawn.
     */
    public void appendComments(List<CommentEntity> comments) {
        if (comments != null) {
            this.comments.addAll(comments);
            for (int i = 0; i < comments.size(); i++) {
                showAllFlags.add(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list itself and rebuilds one false flag per comment, which collapses
     * every floor.
     */
    public void setComments(List<CommentEntity> comments) {
        if (comments != null) {
            this.comments = comments;
            showAllFlags.clear();
            for (int i = 0; i < comments.size(); i++) {
                showAllFlags.add(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * floorMenu is built only on the first call, so a later topic id reaches the floor views and
     * CommentLoader but not the existing popup.
     */
    public void setTopicId(long topicId) {
        this.topicId = topicId;
        if (floorMenu == null) {
            floorMenu = new CommentOperationPopup(activity, topicId, contentId, appId);
        }
    }

    public void setLikeCache(HashMap<Long, Boolean> likeCache) {
        this.likeCache = likeCache;
        notifyDataSetChanged();
    }

    public void setReportCache(HashMap<Long, Boolean> reportCache) {
        this.reportCache = reportCache;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count comes from showAllFlags, which the two setters keep at the same length as
        // comments.
        return showAllFlags.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's expand flag, not the comment.
        return showAllFlags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class CommentFloorHolder {
        private ImageView avatar;
        private TextView nicknameView;
        private TextView dateTimeView;
        private TextView contentView;
        private CommentFloorItemFourView floorView;
        private TextView tagView;
        private RelativeLayout contentLayout;
        private TextView locationView;
        private TextView locationIconView;
        private TextView likeCountView;
        private TextView likeIconView;
        private LinearLayout likeLayout;
        private ImageView fullTextIcon;
        private TextView fullTextView;
        private LinearLayout fullTextLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        CommentFloorHolder holder;
        if (convertView == null) {
            holder = new CommentFloorHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.adp_comment_floor_four, null);
            holder.avatar = convertView.findViewById(R.id.comment_floor_item_icon);
            holder.nicknameView = convertView.findViewById(R.id.comment_floor_item_name);
            holder.dateTimeView = convertView.findViewById(R.id.comment_floor_item_datetime);
            holder.contentView = convertView.findViewById(R.id.comment_floor_item_content);
            holder.floorView = convertView.findViewById(R.id.comment_floor_item_floor);
            holder.tagView = convertView.findViewById(R.id.comments_tag_tv);
            // The tag's background is recoloured with the theme gradient once per inflated row.
            GradientDrawable drawable = (GradientDrawable) holder.tagView.getBackground();
            drawable.setColors(TemplateManager.getGradientThemeColor(activity));
            holder.contentLayout = convertView.findViewById(R.id.comment_floor_item_content_layout);
            holder.locationView = convertView.findViewById(R.id.comment_floor_item_location);
            holder.locationIconView = convertView.findViewById(R.id.comment_floor_item_location_icon);
            holder.likeCountView = convertView.findViewById(R.id.comment_floor_item_like);
            holder.likeIconView = convertView.findViewById(R.id.comment_floor_item_like_icon);
            holder.likeLayout = convertView.findViewById(R.id.ll_comment_floor_item_like);
            holder.fullTextLayout = convertView.findViewById(R.id.ll_full_text);
            holder.fullTextView = convertView.findViewById(R.id.tv_full_text);
            holder.fullTextIcon = convertView.findViewById(R.id.iv_full_text);
            convertView.setTag(holder);
        } else {
            holder = (CommentFloorHolder) convertView.getTag();
        }
        final CommentEntity comment = comments.get(position);
        // A comment id of 0 marks a row that shows only its content as a tag label; no listeners
        // are bound for it.
        if (comment.comment_id == 0) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.tagView.setText(comment.content);
        } else {
            holder.tagView.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            if (comment.comments == null || comment.comments.size() == 0) {
                holder.floorView.setVisibility(View.GONE);
            } else {
                // The listener sets this row's flag and redraws, so the next bind passes true to
                // the floor view.
                final int index = position;
                holder.floorView.setVisibility(View.VISIBLE);
                holder.floorView.setOnShowAllListener(new CommentFloorItemFourView.OnShowAllListener() {
                    @Override
                    public void onShowAll() {
                        showAllFlags.set(index, true);
                        notifyDataSetChanged();
                    }
                });
                // The floor view gets a copy of the replies, their count and the current expand
                // flag.
                holder.floorView.bindComments(activity, new ArrayList<>(comment.comments), comment.comments.size(), showAllFlags.get(position), floorMenu, topicId, contentId, appId, shareSiteId, reportCache);
            }
            holder.nicknameView.setTextColor(TemplateManager.getTemplates(activity) == 5 ? activity.getResources().getColor(R.color.color_222222) : activity.getResources().getColor(R.color.color_0a78cd));
            holder.nicknameView.setText(comment.passport.nickname);
            imageLoader.displayImage(comment.passport.img_url, holder.avatar, ImageOptionsUtils.getCommentIconOptions());
            String dateTime;
            // When isOpenSysComment is true, create_time is multiplied by 1000 before formatting,
            // otherwise it is passed as it is; for example, 1500 becomes 1500000.
            if (ActivityUtils.isOpenSysComment(activity)) {
                dateTime = TimerUtils.friendly_time_comment(activity, comment.create_time * 1000L);
            } else {
                dateTime = TimerUtils.friendly_time_comment(activity, comment.create_time);
            }
            String location = comment.ip_location;
            holder.dateTimeView.setText(dateTime);
            holder.locationView.setText(TextUtils.isEmpty(location) ? activity.getString(R.string.unknown) : location);
            BgTool.setTextColorAndIcon(activity, holder.locationIconView, R.string.text_icon_comment_location, com.drabetro.maoming.R.color.color_999999, true);
            // The like control is shown only in that same mode; otherwise it is INVISIBLE and
            // keeps its space in the layout.
            if (ActivityUtils.isOpenSysComment(activity)) {
                holder.likeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.likeLayout.setVisibility(View.INVISIBLE);
            }
            // The colour and the icon both depend on CommentLoader.isSupported: a liked comment
            // gets the second gradient colour and the supported icon, others get grey and the
            // plain icon.
            int color = CommentLoader.isSupported(comment, likeCache)
                    ? TemplateManager.getGradientThemeColor(activity)[1]
                    : activity.getResources().getColor(R.color.color_979797);
            int iconfont = CommentLoader.isSupported(comment, likeCache)
                    ? R.string.text_icon_comment_supported
                    : R.string.text_icon_comment_support;
            BgTool.setTextColorAndIcon(activity, holder.likeIconView, iconfont, color);
            final CommentFloorHolder holderRef = holder;
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the request only if the comment is not already liked. On success the
                    // icon changes at once, the count is raised locally and the like is saved
                    // through CommentLoader before any reload.
                    if (!CommentLoader.isSupported(comment, likeCache)) {
                        CTMediaCloudRequest.getInstance().requestCommentSupport(comment.comment_id, new CmsSubscriber<Object>(activity) {
                            @Override
                            public void onSuccess(Object data) {
                                BgTool.setTextColorAndIcon(activity, holderRef.likeIconView, R.string.text_icon_comment_supported, R.color.color_d0021b, true);
                                comment.support_count++;
                                notifyDataSetChanged();
                                ToastUtils.show(activity, activity.getResources().getString(R.string.zan_success));
                                CommentLoader.saveSupport(activity, appId, topicId, contentId, CommentLoader.addSupport(comment, likeCache));
                                if (activity instanceof CommentFloorListFourActivity) {
                                    ((CommentFloorListFourActivity) activity).loadComments();
                                }
                            }

                            @Override
                            public void onFailure(String code) {
                                ToastUtils.show(activity, code);
                            }
                        });
                    } else {
                        ToastUtils.show(activity, activity.getResources().getString(R.string.zan_over));
                    }
                }
            });
            // Appending an empty string turns the count into text, so it is not read as a resource
            // id.
            holder.likeCountView.setText(comment.support_count + "");
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentLoader.showCommentActions(activity, topicId, contentId, appId, shareSiteId, comment, reportCache, new CommentLoader.CommentDeleteCallback() {
                        @Override
                        public void onDeleted() {
                            ToastUtils.show(activity, activity.getString(R.string.delete_success));
                            if (activity instanceof CommentFloorListFourActivity) {
                                ((CommentFloorListFourActivity) activity).loadComments();
                            }
                        }
                    });
                }
            });
            holder.contentView.setText(comment.content);

            String txt = holder.contentView.getText() == null ? "" : holder.contentView.getText().toString();
            float contentDesWidth = holder.contentView.getPaint().measureText(txt);
            // Width for five lines: five times the screen width minus a fixed margin; for example,
            // a 1080 screen and a 231 margin give 4245 pixels. The text is measured as a single
            // unwrapped line and compared with this value.
            float contentMaxWidth = 5 * (ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.DIMEN_77DP));
            //内容字数超过5行
            if (contentDesWidth > contentMaxWidth) {
                holder.fullTextLayout.setVisibility(View.VISIBLE);
                holder.fullTextIcon.clearAnimation();
                // A zero-length rotation with fillAfter sets the arrow's pose at once: 180 degrees
                // when expanded, 0 when collapsed.
                float arrowAngle = comment.isShowAll ? 180 : 0;
                RotateAnimation arrowPose = new RotateAnimation(arrowAngle, arrowAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                arrowPose.setDuration(0);
                arrowPose.setFillAfter(true);
                holder.fullTextIcon.startAnimation(arrowPose);
                holder.fullTextView.setText(comment.isShowAll ? R.string.put_away : R.string.full_text);
                // isShowAll is stored on the comment, so the expanded state survives row
                // recycling.
                holder.contentView.setMaxLines(comment.isShowAll ? Integer.MAX_VALUE : 5);
                holder.fullTextLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips isShowAll, turns the arrow through 180 degrees over 350 ms, and
                        // switches the maximum line count between 5 and unlimited.
                        holderRef.contentView.clearAnimation();
                        final int startValue = holderRef.contentView.getHeight();
                        final int delay;
                        if (comment.isShowAll) {
                            comment.isShowAll = false;
                            delay = (holderRef.contentView.getLineHeight() * 5) - startValue;
                            RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            animation.setDuration(350);// 动画持续时间
                            animation.setFillAfter(true);
                            holderRef.fullTextIcon.startAnimation(animation);
                            holderRef.fullTextView.setText(R.string.full_text);
                            holderRef.contentView.setMaxLines(5);
                        } else {
                            comment.isShowAll = true;
                            delay = (holderRef.contentView.getLineHeight() * holderRef.contentView.getLineCount()) - startValue;
                            RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            animation.setDuration(350);// 动画持续时间
                            animation.setFillAfter(true);
                            holderRef.fullTextIcon.startAnimation(animation);
                            holderRef.fullTextView.setText(R.string.put_away);
                            holderRef.contentView.setMaxLines(Integer.MAX_VALUE);
                        }
                    }
                });
            } else {
                holder.fullTextLayout.setVisibility(View.GONE);
            }

            // The row consumes every touch. If the finger moves less than 5 pixels vertically
            // between down and up, the touch counts as a tap and opens the floor popup at the down
            // position, but only when isOpenSysComment is false.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downRawY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (Math.abs(event.getRawY() - downRawY) < 5 && !ActivityUtils.isOpenSysComment(activity)) {
                                floorMenu.show(v, (int) downRawY, comment);
                            }
                            break;
                    }
                    return true;
                }
            });
        }
        return convertView;
    }
}
