/*
 * Binds each consult record into a list row showing its title, time, view and like counts,
 * attached text, images, videos and audio, replies, and department transfer history.
 * createItemView fills the simple fields and builds the transfer text, then bindDetail calls
 * bindContent for the media and bindReplies for the reply list. Audio players are registered in
 * the shared AppData maps, which releaseMedia pauses and empties each time a row's content is
 * bound. The adapter-wide transferExpanded flag and startData are shared by every row, so
 * setStartData should be called before rows are bound.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.views.BrokeAudioPlayerView;
import com.drabetro.cloud.consult.activity.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.AudioPlayerView;
import com.drabetro.cloud.views.ConsultDetailVideoView;
import com.drabetro.cloud.views.MyQuestionAnswerView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsultDetailAdapter extends BaseListAdapter<ConsultDetailEntity> {

	private AppData appData = AppData.getInstance();
	/**
	 * One expand flag for the whole adapter, not per row: a group click on any row flips it, and
	 * each bind hides that row's transfer text again.
	 */
	private boolean transferExpanded;
	/**
	 * Supplies the comment time passed to every reply view; while unset, 0 is passed instead.
	 */
	private ConsultStartDataEntity startData;
    /**
     * Receives reply actions from bindReplies with a null view and position -1; may stay null.
     */
    private OnReplyActionListener replyListener;

	/**
	 * Caches the row's views through setTag so recycled rows skip the findViewById calls.
	 */
	private class ConsultViewHolder {
		TextView askView;
		TextView titleView, timeView, browseView, diggIconView, diggCountView, contentView;
		LinearLayout browseDiggLayout, fileLayout, suggestLayout;
		ImageView suggestStateIcon, supervisionIcon, groupIcon;
        TextView groupNameView, expandTextView, expandIconView;
		LinearLayout groupLayout;
        RelativeLayout openLayout;
		TextView processView;
        RelativeLayout messageLayout;
        TextView messageView;
		/**
		 * Image URLs of the row's current content, rebuilt on each bind and handed whole to the
		 * preview screen.
		 */
		ArrayList<String> imageUrls = new ArrayList<>();
	}

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		ConsultViewHolder viewHolder;
		if (convertView == null) {
			// 提高效率
			viewHolder = new ConsultViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_question_parentlistview_item, null);
			viewHolder.askView = convertView.findViewById(R.id.tv_ask);
			viewHolder.titleView = convertView.findViewById(R.id.consultdetail_title);
			viewHolder.timeView = convertView.findViewById(R.id.consultdetail_time);
			viewHolder.browseView = convertView.findViewById(R.id.browse_num);
			viewHolder.diggIconView = convertView.findViewById(R.id.digg_tv);
			viewHolder.diggCountView = convertView.findViewById(R.id.digg_num);
			viewHolder.contentView = convertView.findViewById(R.id.consultdetail_content);
			viewHolder.groupNameView = convertView.findViewById(R.id.group_name);

			viewHolder.expandIconView = convertView.findViewById(R.id.expansion_icon_tv);
			viewHolder.expandTextView = convertView.findViewById(R.id.expansion_tv);
			viewHolder.suggestStateIcon = convertView.findViewById(R.id.consultdetail_suggest_state);
			viewHolder.supervisionIcon = convertView.findViewById(R.id.supervision_consult);
			viewHolder.groupIcon = convertView.findViewById(R.id.iv_group_name);

			viewHolder.browseDiggLayout = convertView.findViewById(R.id.ll_browse_digg);
			viewHolder.fileLayout = convertView.findViewById(R.id.consultdetail_file);
			viewHolder.suggestLayout = convertView.findViewById(R.id.consultdetail_suggest_content);
			viewHolder.groupLayout = convertView.findViewById(R.id.ll_group_name);
            viewHolder.openLayout = convertView.findViewById(R.id.rl_open);
            viewHolder.messageLayout = convertView.findViewById(R.id.message_4);
            viewHolder.messageView = convertView.findViewById(R.id.message);
			viewHolder.processView = convertView.findViewById(R.id.process_government);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ConsultViewHolder) convertView.getTag();
		}
		// 不可见建议列表
		viewHolder.suggestLayout.setVisibility(View.GONE);
		ConsultDetailEntity item = items.get(position);
		viewHolder.titleView.setText(item.getTitle());

		viewHolder.timeView.setText(item.getCreated());

		// Appending an empty string turns the numeric counts into text, so setText does not read
		// them as resource ids.
		viewHolder.browseView.setText(item.getPv() + "");
		viewHolder.diggCountView.setText(item.getDigg() + "");
		//点赞icon，展开icon
		BgTool.setTextBgIcon(context, viewHolder.diggIconView, R.string.txicon_zan, R.color.color_2589ff);
		BgTool.setTextBgIcon(context, viewHolder.expandIconView, R.string.txicon_open_dark,R.color.color_2589ff);
		// The expand control appears only when there are replies and the status is not 4; status 4
		// rows show the first reply as a message instead.
		if (item == null || item.getReply() == null || item.getReply().size() == 0 || item.getStatus() == 4) {
            viewHolder.openLayout.setVisibility(View.GONE);
        } else {
            viewHolder.openLayout.setVisibility(View.VISIBLE);
        }
		// INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift between
		// flagged and unflagged items.
		if (item.getIsflag() == 1) {
			viewHolder.supervisionIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.supervisionIcon.setVisibility(View.INVISIBLE);
		}
        viewHolder.expandTextView.setText(context.getString(R.string.my_question_an));
        viewHolder.expandIconView.setVisibility(View.VISIBLE);
        viewHolder.expandTextView.setVisibility(View.VISIBLE);
        // Each transfer adds a line break, its status text, " · " plus the group name when
        // present, a space and the created string; one status 1 transfer in group A gives a line
        // of the status 1 text, " · A", a space and its time.
        StringBuffer transferString = new StringBuffer();
		List<ConsultDetailEntity.Transfer> transfers = item.getTransfer();
		if (transfers != null) {
			for (ConsultDetailEntity.Transfer transfer : transfers) {
				String priString =getStatusText(transfer.getStatus());
				transferString.append("\n" + priString + (StringUtils.isEmpty(transfer.getGroupname()) ? "" : " · " + transfer.getGroupname()) + " " + transfer.getCreatedstr());
			}
		}
		if (!StringUtils.isEmpty(transferString.toString())) {
			viewHolder.processView.setText(transferString);
		}
        // For status 4 the first reply's message is shown in its own block when it is non-empty;
        // otherwise the block is hidden so a recycled row loses any old message.
        if (item.getStatus() == 4 && item.getReply() != null && item.getReply().size() != 0
                && !StringUtils.isEmpty(item.getReply().get(0).getMessage())) {
            viewHolder.messageView.setVisibility(View.VISIBLE);
            viewHolder.messageLayout.setVisibility(View.VISIBLE);
            viewHolder.messageView.setText(item.getReply().get(0).getMessage());
        } else {
            viewHolder.messageView.setVisibility(View.GONE);
            viewHolder.messageLayout.setVisibility(View.GONE);
        }
        // The full transfer text is passed on so the group click can tell whether there is
        // anything to expand.
        bindDetail(item,viewHolder,item.getRated_open(),transferString.toString());
		return convertView;
	}

	//绑定问题详情内容
    private void bindDetail(ConsultDetailEntity item, final ConsultViewHolder viewHolder, int rated_open, final String transferString) {
		viewHolder.titleView.setText(item.getTitle() + "");
		if (item.getContents() != null) {
			bindContent(item.getContents(),viewHolder );
		}

		// bind reply
		if (item.getReply() != null && !item.getReply().isEmpty() && item.getStatus() != 4) {
			bindReplies(item, item.getReply(), viewHolder,rated_open);
        } else {
			viewHolder.suggestLayout.setVisibility(View.GONE);
		}

		// bind status
        viewHolder.suggestStateIcon.setImageResource(ActivityUtils.getConsultTwoTagIcon("" + item.getStatus()));
		if (item.getStatus() == 3 && item.getScore() != 0) {
		}

        //绑定部门流转的监听器
		viewHolder.processView.setVisibility(View.GONE);
		// The group row is shown only with a group name and when the status is neither 0 nor 4.
		if (item.getGroupname() != null && item.getStatus() != 4 && item.getStatus() != 0) {
			viewHolder.groupLayout.setVisibility(View.VISIBLE);
			viewHolder.groupLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Expands only when collapsed and there is transfer text; any other click
					// collapses, so with empty text a click just hides.
					if (!transferExpanded && !StringUtils.isEmpty(transferString)) {
						transferExpanded = true;
                        viewHolder.processView.setVisibility(View.VISIBLE);
					} else {
						transferExpanded = false;
                        viewHolder.processView.setVisibility(View.GONE);
					}
				}
			});
            // The label uses the last transfer, and only when there is one.
            if (item.getStatus() != 0 && item.getTransfer() != null && item.getTransfer().size() > 0) {
                // With transfers [T1, T2] the label uses T2: its status text alone when T2 has no
                // group name, otherwise the status text, " · " and the group name.
                viewHolder.groupNameView.setText(StringUtils.isEmpty(item.getTransfer().get(item.getTransfer().size() -1).getGroupname()) ?
				getStatusText(item.getTransfer().get(item.getTransfer().size()-1).getStatus()) :
                getStatusText(item.getTransfer().get(item.getTransfer().size()-1).getStatus()) + " · " + item.getTransfer().get(item.getTransfer().size() -1).getGroupname());
            }
		} else {
			viewHolder.groupLayout.setVisibility(View.GONE);
		}

		//获取时间
		viewHolder.timeView.setText(item.getCreated());
	}

	// 绑定回复内容
	private void bindReplies(ConsultDetailEntity item, List<ConsultDetailEntity.ConsultReply> reply, final  ConsultViewHolder viewHolder,int rated_open) {
		// Clears reply views left from the recycled row before one view is added per reply.
		viewHolder.suggestLayout.removeAllViews();

		for (int j = 0; j < reply.size(); j++) {
			final MyQuestionAnswerView suggestView = new MyQuestionAnswerView(context);
			final ConsultDetailEntity.ConsultReply suggest = reply.get(j);
			suggestView.bindReply(item, suggest, rated_open, startData == null ? 0 : startData.getComment_time());
			{
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				suggestView.setLayoutParams(p);
			}
			suggestView.setOnAssetmentViewClickListener(new MyQuestionAnswerView.OnAssessmentClickListener() {
				@Override
				public void onReplyClick(String replyId) {
					// When the reply view reports the evaluate string id, the reply list collapses
					// and the expand control returns; any other id goes to replyListener.
					if ((R.string.to_evaluate + "").equals(replyId)) {
						viewHolder.suggestLayout.setVisibility(View.GONE);
                        viewHolder.openLayout.setVisibility(View.VISIBLE);
                    } else {
						if (replyListener != null){
							replyListener.onReplyAction(null, -1, replyId);
						}
					}
				}
			});
			// Tapping a reply opens the department screen for that reply's group id.
			suggestView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ConsultTwoDepartmentActivity.class);
					intent.putExtra("groupid", suggest.getGroup().getGroupid());
					context.startActivity(intent);
				}
			});
			viewHolder.suggestLayout.addView(suggestView);
		}
		// Opening reveals the reply list and hides the control; the evaluate action in a reply
		// view brings the control back.
		viewHolder.openLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHolder.suggestLayout.setVisibility(View.VISIBLE);
                viewHolder.openLayout.setVisibility(View.GONE);
            }
		});
	}

	// bind 问题
	private void bindContent(ConsultDetailEntity.ConsultContentEntity content, ConsultViewHolder viewHolder) {

		// Usable width is the screen width minus the measured width of the ask label and a 70dp
		// dimension; with 1080, 60 and 210 pixels it is 810, so each thumbnail is 270 pixels
		// square.
		int width = ScreenUtils.getScreenWidth(context);
		String ask = context.getString(R.string.tv_ask);
		int fontSize = (int) viewHolder.askView.getPaint().measureText(ask);
		width -= (int)(fontSize + context.getResources().getDimension(R.dimen.DIMEN_70DP));

		// Removes media views from the recycled row before this content's images, videos and audio
		// are added in that order.
		viewHolder.fileLayout.removeAllViews();
		if (StringUtils.isEmpty(content.getText())) {
			viewHolder.contentView.setVisibility(View.GONE);
		} else {
			viewHolder.contentView.setVisibility(View.VISIBLE);
			viewHolder.contentView.setText(content.getText() + "");
		}

		if (content.getImage() != null && !content.getImage().isEmpty()) {
			// The list is reused across binds, so it is cleared before the new URLs are added.
			viewHolder.imageUrls.clear();
			for (ConsultDetailEntity.ConsultContentEntity.ConsultContent image : content.getImage()) {
				viewHolder.imageUrls.add(image.getContent());
			}

			if (viewHolder.imageUrls != null && viewHolder.imageUrls.size() > 0) {
				LinearLayout photoParent = new LinearLayout(context);
				photoParent.setOrientation(LinearLayout.HORIZONTAL);
				photoParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				//最多显示三张图片
				int length = (viewHolder.imageUrls.size() > 3) ? 3 : viewHolder.imageUrls.size();
				for (int i = 0; i < length; i++) {
					ImageView imageView = new ImageView(context);
					ImageLoaderUtils.displayImage(context, viewHolder.imageUrls.get(i), imageView, R.drawable.loading_default_bg_1v1, ImageOptionsUtils.getListOptions(9));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Squares of a third of the usable width, each with 5 pixel margins on all
					// sides.
					final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 3, width / 3);
					layoutParams.setMargins(5, 5, 5, 5);
					imageView.setLayoutParams(layoutParams);
					photoParent.addView(imageView);
					final int position = i;
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, PicPreviewActivity.class);
							intent.putStringArrayListExtra("photoList", viewHolder.imageUrls);
							intent.putExtra("index", position);
							context.startActivity(intent);
							AnimationUtil.setActivityAnimation((Activity) context, 0);
						}
					});
				}
				viewHolder.fileLayout.setVisibility(View.VISIBLE);
				viewHolder.fileLayout.addView(photoParent);
			}
		}

		if (content.getVideo() != null && !content.getVideo().isEmpty()) {
			int sum = content.getVideo().size();
			for (int i = 0; i < sum; i++) {
				ConsultDetailEntity.ConsultContentEntity.ConsultVideoContent videoContent = content.getVideo().get(i);
				String videoUrl = videoContent.getContent().getSd();
				String videoThumb = videoContent.getThumb();
                ConsultDetailVideoView videoView;
                // A "success" state passes true to the video view; any other state, including
                // null, passes false with the same URL.
                if ("success".equals(videoContent.getState())) {
                    videoView = new ConsultDetailVideoView((Activity) context, false, 0, 0, true, videoUrl);
                } else {
                    videoView = new ConsultDetailVideoView((Activity) context, false, 0, 0, false, videoUrl);
                }
                videoView.setBackgroundColor(Color.WHITE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						(int) context.getResources().getDimension(R.dimen.DIMEN_150DP));
				videoView.setLayoutParams(layoutParams);
                // The loop index is passed with the thumbnail so each video view knows its
                // position.
                videoView.showThumb(videoThumb, i);
				viewHolder.fileLayout.setVisibility(View.VISIBLE);
				viewHolder.fileLayout.addView(videoView);

			}
		}

		// Pauses and empties the AppData player and view maps before this row registers its own
		// players, so only the players of the most recently bound content stay registered.
		releaseMedia();

		if (content.getAudio() != null && !content.getAudio().isEmpty()) {
			int sum = content.getAudio().size();
			for (int i = 0; i < sum; i++) {
				ConsultDetailEntity.ConsultContentEntity.ConsultContent audioContent = content.getAudio().get(i);
				String audioUrl = audioContent.getContent();
				// Each audio item gets its own MediaPlayer; the play time is passed only for
				// "success" items, 0 otherwise.
				MediaPlayer mp  = new MediaPlayer();
                AudioPlayerView audioPlayerView;
                if ("success".equals(audioContent.getState())) {
                    audioPlayerView = new AudioPlayerView(context, true, i, audioContent.getPlaytime());
                } else {
                    audioPlayerView = new AudioPlayerView(context, false, i, 0);
                }
				// The key is the URL plus the loop index, so the same URL twice in one content
				// gives two entries, such as u0 and u1.
				appData.addPlayerMap(audioUrl + i, mp);
				audioPlayerView.setPlayer(mp, audioUrl);
				appData.addConsultTwoDetailAudioViewMap(audioUrl + i, audioPlayerView);
				viewHolder.fileLayout.setVisibility(View.VISIBLE);
				viewHolder.fileLayout.addView(audioPlayerView);
			}
		}
	}

    //状态
	protected String getStatusText(int status) {
        String text;
        // Status 0 and any unlisted value share the same text; -1, 1, 2 and 3 each have their own
        // string.
        switch (status) {
            case 1:
                //已受理
                text = context.getString(R.string.accpect_to);
                break;
            case 0:
                //已转办
                text = context.getString(R.string.passed_on_to);
                break;
            case -1:
                //已审核
                text = context.getString(R.string.have_audit);
                break;
            case 2:
                //已退回
                text = context.getString(R.string.back_to);
                break;
            case 3:
                //已回复
                text = context.getString(R.string.have_reply);
                break;
            default:
                //已转办
                text = context.getString(R.string.passed_on_to);
                break;
        }
        return text;
    }

    /**
     * The listener is only read when a reply view reports an id that is not the evaluate id.
     */
    public void setReplyActionListener(OnReplyActionListener listener){
        replyListener = listener;
    }

	/**
	 * MediaPlayer.pause throws IllegalStateException in some player states. The maps are cleared
	 * either way.
	 */
	public void releaseMedia(){
		try {
			pauseMedia();
		} catch (IllegalStateException e){
			e.printStackTrace();
		}
		appData.clearBrokeDetailAudioViewMap();
		appData.clearPlayerMap();
	}

    public void pauseMedia(){
        // Pauses every registered player, then resets each view in the broke audio view map to its
        // play button; an IllegalStateException from pause ends the loop and reaches the caller.
        for (String key : appData.getPlayerMap().keySet()) {
            MediaPlayer mp = appData.getPlayerMap().get(key);
            mp.pause();
        }

        for (String key : appData.getBrokeDetailAudioViewMap().keySet()) {
            BrokeAudioPlayerView brokeAudioPlayerView = appData.getBrokeDetailAudioViewMap().get(key);
            brokeAudioPlayerView.showPlayButton();
        }
    }

	/**
	 * Read when reply views are built, so rows bound before this call receive a comment time of 0.
	 */
	public void setStartData(ConsultStartDataEntity startData) {
		this.startData = startData;
	}

    /**
     * Called from bindReplies with a null view, position -1 and the id the reply view reported.
     */
    public interface OnReplyActionListener{
        void onReplyAction(View view, int positon, String id);
    }
}
