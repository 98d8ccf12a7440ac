/*
 * The department id arrives as the "groupid" extra. afterViewInit calls loadGroup, which asks the
 * consult API for that department as a GroupDetail and passes it to bindGroup. bindGroup fills a
 * non-selectable list header with the picture, name, description and counts, and replaces the
 * adapter's rows with the department's questions. The loading view shows the progress, empty and
 * failure states, and its retry calls loadGroup again. A tapped row opens ConsultTwoDetailActivity
 * for that question, and onDestroy cancels the last request.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BrokeItemAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A government department of the consult section: its picture, name and introduction, how many
 * questions it was given and answered and its reply rate, and the questions it handles (each
 * opens the question).
 */
public class ConsultTwoDepartmentActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private String groupId;
    private TitleView titleView;
    private LoadingView loadingView;
    private ListView listView;
    private View headerView;
    private BrokeItemAdapter adapter;
    /**
     * Last bound detail, null until the first successful load; onItemClick reads its name to build
     * the page source.
     */
    private GroupDetail group;
    /**
     * Most recent detail request; a retry overwrites it, and onDestroy cancels whichever is
     * current.
     */
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consult_department;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("groupid");
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.department);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadGroup();
            }
        });
        listView = findView(R.id.consult_department_list);
        // Inflated with the list as parent but not attached, so the header gets list-row layout
        // params; addHeaderView attaches it.
        headerView = LayoutInflater.from(this).inflate(R.layout.consult_department_header, listView, false);
        // Added before setAdapter with isSelectable false, so tapping the header does nothing. Row
        // positions then count the header, which onItemClick corrects for.
        listView.addHeaderView(headerView, null, false);
        adapter = new BrokeItemAdapter(this, new ArrayList<NewBrokeItem>(), true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadGroup();
    }

    private void loadGroup() {
        loadingView.showLoading();
        request = CTMediaCloudRequest.getInstance().requestConsultGovernmentDetail(groupId, GroupDetail.class,
                new CmsSubscriber<GroupDetail>(this) {
                    @Override
                    public void onSuccess(GroupDetail result) {
                        // A null body counts as no data rather than as a failure, so the empty
                        // view shows instead of the retry view.
                        if (result == null) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            bindGroup(result);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loadingView.showLoadFail();
                    }
                });
    }

    private void bindGroup(GroupDetail detail) {
        group = detail;
        // The department name replaces the generic department title set in initView.
        titleView.setTitle(detail.getName());
        ImageView thumbView = (ImageView) headerView.findViewById(R.id.consult_department_thumb);
        // A department without a picture hides the image view entirely instead of leaving an empty
        // box.
        if (TextUtils.isEmpty(detail.getThumb())) {
            thumbView.setVisibility(View.GONE);
        } else {
            thumbView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(detail.getThumb(), thumbView, ImageOptionsUtils.getHeadOptions());
        }
        ((TextView) headerView.findViewById(R.id.consult_department_name)).setText(detail.getName());
        TextView descView = (TextView) headerView.findViewById(R.id.consult_department_desc);
        // The description is hidden when empty; setText still runs, so a reload without a
        // description clears the old text.
        descView.setVisibility(TextUtils.isEmpty(detail.getDescription()) ? View.GONE : View.VISIBLE);
        descView.setText(detail.getDescription());
        ((TextView) headerView.findViewById(R.id.consult_department_total)).setText(
                String.format(getString(R.string.problem_num), detail.getTotal()));
        ((TextView) headerView.findViewById(R.id.consult_department_reply)).setText(
                String.format(getString(R.string.reply_num), detail.getReplynumber()));
        ((TextView) headerView.findViewById(R.id.consult_department_rate)).setText(
                String.format(getString(R.string.consult_reply_rate), detail.getRate()));
        // Clearing before adding replaces the questions, so a retry that binds again does not
        // append duplicates.
        adapter.clear();
        adapter.addItems(detail.getList());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header, so the header count is subtracted to index the
        // adapter: with one header, position 1 is adapter item 0. A null item is ignored.
        NewBrokeItem item = adapter.getItem(position - listView.getHeaderViewsCount());
        if (item == null) {
            return;
        }
        Intent intent = new Intent(this, ConsultTwoDetailActivity.class);
        intent.putExtra("contentId", item.getCid());
        // The page source is the department name, a slash and the question title, e.g. "Tax
        // Office/Road repair"; before any bind the name part is empty, which gives "/Road repair".
        intent.putExtra("pageSource", (group == null ? "" : group.getName()) + "/" + item.getTitle());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * No view on this screen registers the activity as its click listener, so this override has
     * nothing to handle.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Cancels the detail request if it is still pending when the screen closes.
        cancelApiRequest(request);
        super.onDestroy();
    }

    /** A department as the consult API describes it, with the questions it handles. */
    public static class GroupDetail {
        private String groupid;
        private String name;
        private String thumb;
        private String description;
        /**
         * Number of questions given to the department; replynumber counts the ones it answered.
         */
        private int total;
        private int replynumber;
        /**
         * Reply rate as the API sends it, an int inserted into the consult_reply_rate text.
         */
        private int rate;
        /**
         * The department's questions, shown as the list rows under the header.
         */
        private List<NewBrokeItem> list;

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getReplynumber() {
            return replynumber;
        }

        public void setReplynumber(int replynumber) {
            this.replynumber = replynumber;
        }

        public int getRate() {
            return rate;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public List<NewBrokeItem> getList() {
            return list;
        }

        public void setList(List<NewBrokeItem> list) {
            this.list = list;
        }
    }
}
