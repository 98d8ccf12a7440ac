/*
 * Fills a ListView with contribution rows, each wrapped in a swipe layout that can slide open to
 * reveal a delete panel. createItemView reuses or inflates a row and hands binding to a
 * ViewHolder, which fills the title, a short date, a read count and a status tag, and installs the
 * click handlers. A shared set of open swipe layouts ties the rows together: a SwipeItemListener
 * on each row closes the other rows when its own row opens, and a touch scroll or a tap on a row
 * closes any row left open. Delete taps are reported by position to the DeleteCallback given
 * through setContributeCallBack.
 */
package com.drabetro.cloud.contribute;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.entities.ContributeItemEntity;
import com.drabetro.cloud.views.SwipeListLayout;
import com.drabetro.maoming.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ContributionAdapter extends BaseListAdapter<ContributeItemEntity> {

    /**
     * Fixed at construction; bind uses it to decide whether rows offer the delete panel.
     */
    private int contributionId;

    /**
     * Gets the row position when the delete text is tapped; it must be set through
     * setContributeCallBack before a delete can be tapped.
     */
    private DeleteCallback contributeCallback;   //删除
    /**
     * The list this adapter feeds; the adapter takes over its scroll listener and uses it to
     * dispatch row clicks.
     */
    private ListView listView;

    /**
     * Swipe layouts currently open, shared by the scroll listener, row clicks and every row's
     * SwipeItemListener.
     */
    private Set<SwipeListLayout> openSwipeLayouts = new HashSet<>();

    public ContributionAdapter(Context context, int contributionID, ArrayList<ContributeItemEntity> list, ListView lv) {
        contributionId = contributionID;
        listView = lv;
        setItems(context, list);
        // Replaces any scroll listener already set on the list.
        setupScrollListener();
    }

    private void setupScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only a finger-driven scroll closes open rows; flings and the idle state
                    // leave them as they are.
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (openSwipeLayouts.size() > 0) {
                            for (SwipeListLayout s : openSwipeLayouts) {
                                s.setStatus(SwipeListLayout.Status.Close, true);
                                openSwipeLayouts.remove(s);
                            }
                        }
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view without the expected tag is inflated fresh with a new holder; otherwise the
        // holder stored on the view is reused.
        if (convertView == null || convertView.getTag(R.layout.view_contribution_item) == null) {
            convertView = View.inflate(context, R.layout.view_contribution_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every call, so the listeners are reinstalled and capture the position the
        // recycled view now shows.
        viewHolder.bind(position);
        return convertView;
    }


    public void setContributeCallBack(DeleteCallback contributeCallBack) {
        contributeCallback = contributeCallBack;
    }

    public interface DeleteCallback {
        void onDelete(int deletePosition);//删除
    }

    class ViewHolder {
        TextView titleText;
        TextView dateText;
        TextView readNumText;
        TextView tagText;
        TextView deleteText;
        LinearLayout deleteLayout;
        LinearLayout itemLayout;
        SwipeListLayout swipeLayout;

        public ViewHolder(View view) {
            titleText = (TextView) view.findViewById(com.drabetro.maoming.R.id.title);
            dateText = (TextView) view.findViewById(R.id.create_date);
            readNumText = (TextView) view.findViewById(R.id.read_num);
            tagText = (TextView) view.findViewById(R.id.news_item_tag);
            deleteText = (TextView) view.findViewById(R.id.delete_textview);
            deleteLayout = (LinearLayout) view.findViewById(R.id.delete_layout);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
            swipeLayout = (SwipeListLayout) view.findViewById(R.id.swip_delete_layout);
            // Each row gets its own listener bound to its own layout, so its status changes update
            // the shared set.
            swipeLayout.setOnSwipeStatusListener(new SwipeItemListener(swipeLayout));
        }

        public void bind(final int position) {
            ContributeItemEntity item = items.get(position);//单条投稿
            // For list ids 0, 1 and 3 the delete panel is hidden; no branch makes it visible
            // again, which holds because the id never changes for this adapter.
            if (contributionId == 0 || contributionId == 1 || contributionId == 3) {
                deleteLayout.setVisibility(View.GONE);
            }
            titleText.setText(item.getTitle());
            // Parses the stored "yyyy-MM-dd HH:mm:ss" text and shows only "MM-dd"; on a
            // ParseException the date view keeps its previous text, which on a recycled row
            // belongs to another item.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf.parse(item.getCreated());
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
                String createdTime = sdf2.format(date);
                dateText.setText(createdTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A count of zero or less shows nothing; otherwise the count is passed as the argument
            // to the contribution_read format string.
            if (item.getPv() <= 0) {
                readNumText.setText("");
            } else {
                String readNum = context.getString(R.string.contribution_read);
                String pvStr = String.format(readNum, item.getPv());
                readNumText.setText(pvStr);
            }

            // Reset to visible on each bind because the default case hides the tag and the view
            // may be recycled.
            tagText.setVisibility(View.VISIBLE);
            int status = Integer.parseInt(item.getStatus());
            // Status codes 0 to 2 share the grey text and background, 3 has its own colour and
            // background, and any other code hides the tag.
            switch (status) {
                case 0:
                    tagText.setText(context.getString(R.string.contribution_draft));
                    tagText.setTextColor(ContextCompat.getColor(context, com.drabetro.maoming.R.color.color_999999));
                    tagText.setBackgroundResource(R.drawable.shape_contribution_sended);
                    break;
                case 1:
                    tagText.setText(context.getString(R.string.contribution_audit));
                    tagText.setTextColor(ContextCompat.getColor(context, com.drabetro.maoming.R.color.color_999999));
                    tagText.setBackgroundResource(R.drawable.shape_contribution_sended);
                    break;
                case 2:
                    tagText.setText(context.getString(R.string.contribution_sended));
                    tagText.setTextColor(ContextCompat.getColor(context, com.drabetro.maoming.R.color.color_999999));
                    tagText.setBackgroundResource(R.drawable.shape_contribution_sended);
                    break;
                case 3:
                    tagText.setText(context.getString(R.string.contribution_return_label));
                    tagText.setTextColor(ContextCompat.getColor(context, R.color.color_d0011b));
                    tagText.setBackgroundResource(R.drawable.shape_contribution_return);
                    break;
                default:
                    // INVISIBLE rather than GONE keeps the tag's space, so the row layout does not
                    // shift.
                    tagText.setVisibility(View.INVISIBLE);
                    break;
            }


            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is closed before the callback runs, so it is not left open when the
                    // list changes.
                    swipeLayout.setStatus(SwipeListLayout.Status.Close, true);
                    contributeCallback.onDelete(position);
                }
            });

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While any row is open, a tap only closes the open rows; the item click is
                    // sent on a later tap.
                    if (openSwipeLayouts.size() > 0) {
                        for (SwipeListLayout s : openSwipeLayouts) {
                            s.setStatus(SwipeListLayout.Status.Close, true);
                            openSwipeLayouts.remove(s);
                        }
                    } else {
                        // Sends the click to the list's OnItemClickListener with itemLayout as the
                        // view, the row position, and the delete_layout resource id as the row id.
                        listView.performItemClick(itemLayout, position, R.id.delete_layout);
                    }

                }
            });

        }
    }


    /**
     * Keeps openSwipeLayouts in step with the swipe state of the single row it was created for.
     */
    public class SwipeItemListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout swipeLayout;

        public SwipeItemListener(SwipeListLayout slipListLayout) {
            swipeLayout = slipListLayout;
        }

        @Override
        public void onSwipeStatusChanged(SwipeListLayout.Status status) {
            // On opening, the other open rows are closed first and this row is added after that
            // loop, so it stays in the set; any other status just drops it.
            if (status == SwipeListLayout.Status.Open) {
                if (openSwipeLayouts.size() > 0) {
                    for (SwipeListLayout s : openSwipeLayouts) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        openSwipeLayouts.remove(s);
                    }
                }
                openSwipeLayouts.add(swipeLayout);
            } else {
                if (openSwipeLayouts.contains(swipeLayout)) {
                    openSwipeLayouts.remove(swipeLayout);
                }
            }
        }

        @Override
        public void onSwipeStart() {

        }

        @Override
        public void onSwipeEnd() {

        }

    }
}
