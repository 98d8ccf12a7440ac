/*
 * Turns a list of menu child entries into one fragment page each. The entry type, and for app
 * entries the app id, picks the fragment class, and the entry and display flags travel in a
 * Bundle. Subclasses change which classes are built by overriding the protected create*Fragment
 * factories. Changes to the column set are staged in pendingFragments and swapped into fragments
 * by applyPendingFragments. Because getItemPosition answers POSITION_NONE, each notify rebuilds
 * all pages. Entries that are null or have an empty type get no page.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.fragments.BrokeTabFragment;
import com.drabetro.cloud.consult.fragment.ConsultTwoTabFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.IndividuationFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.LocalFragment;
import com.drabetro.cloud.fragments.NewsItemFragment;
import com.drabetro.cloud.fragments.PersonalFragment;
import com.drabetro.cloud.fragments.PoliticianFragment;
import com.drabetro.cloud.fragments.ReadmeFragment;
import com.drabetro.cloud.fragments.ServiceFragment;
import com.drabetro.cloud.fragments.TvBroadcastFragment;
import com.drabetro.cloud.officialaccount.fragment.PublicPlatformFragment;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAFragment;
import com.drabetro.cloud.wechatandweibo.fragment.TwoWeiFragment;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewsPageAdapter extends UpdatableFragmentPagerAdapter {
    protected List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Staging list filled by setMenuChildEntities, addMenuChild and removeMenuChild, and emptied
     * again by applyPendingFragments.
     */
    protected List<BaseFragment> pendingFragments = new ArrayList<>();
    protected FragmentManager fragmentManager;
    protected List<MenuChildEntity> menuChildEntities;
    protected LinkFragment.ReloadListener changeViewByLink;
    protected String pageSource;
    /**
     * Used only for the isInSecondMenu and hideNav flags. It is still null while the constructor
     * builds the first fragments, so those pages get false unless setMenuChildEntities rebuilds
     * them later.
     */
    private MenuEntity menuEntity;

    public NewsPageAdapter(FragmentManager fm, List<MenuChildEntity> menuChildEntities, String pageSource,
                           LinkFragment.ReloadListener changeViewByLink) {
        super(fm);
        this.fragmentManager = fm;
        // A null list becomes empty, giving zero pages. A non-null list is copied into an
        // ArrayList.
        this.menuChildEntities = menuChildEntities == null ? new ArrayList<MenuChildEntity>()
                : new ArrayList<>(menuChildEntities);
        this.changeViewByLink = changeViewByLink;
        this.pageSource = pageSource;
        initFragments();
    }

    public void setMenuEntity(MenuEntity menuEntity) {
        this.menuEntity = menuEntity;
    }

    private void initFragments() {
        fragments.clear();
        // Writes straight into fragments with no notify; it runs only from the constructor.
        for (MenuChildEntity childEntity : menuChildEntities) {
            if (childEntity == null || StringUtils.isEmpty(childEntity.getType())) {
                continue;
            }
            fragments.add(createFragment(childEntity));
        }
    }

    /**
     * The caller must pass a non-empty type, since getType is compared with equals. Each branch
     * puts its own keys into args, and the shared pageSource key and reload listener are added at
     * the end.
     */
    protected BaseFragment createFragment(MenuChildEntity childEntity) {
        BaseFragment fragment = null;
        if (childEntity == null) {
            return null;
        }
        Bundle args = new Bundle();
        if (childEntity.getType().equals("media")) {// 媒体栏目
            args.putInt("menu_id", childEntity.getMenuid());
            fragment = new ReadmeFragment();
        } else if (childEntity.getType().equals("link")) {// 链接栏目
            args.putString("url", childEntity.getUrl());
            // True only when a parent menu is set, flags children and has a non-empty submenu; the
            // same test recurs in later branches.
            args.putBoolean("isInSecondMenu", menuEntity != null && menuEntity.isHaschild() &&
                    menuEntity.getSubmenu() != null && menuEntity.getSubmenu().size() > 0);
            fragment = new LinkFragment();
        } else if (childEntity.getType().equals("stream")) {
            args.putSerializable("entity", childEntity);
            args.putBoolean("isInSecondMenu", menuEntity != null && menuEntity.isHaschild() &&
                    menuEntity.getSubmenu() != null && menuEntity.getSubmenu().size() > 0);
            fragment = new TvBroadcastFragment();
        } else if (childEntity.getType().equals("lbs")) {// 同城栏目
            args.putSerializable("entity", childEntity);
            // The base picks LocalFragment here, and subclasses their own variant, all through the
            // overridable createTypeFragment.
            fragment = createTypeFragment(childEntity.getType());
        } else if (childEntity.getType().equals("individualization")) {// 个性化
            args.putSerializable("entity", childEntity);
            fragment = createTypeFragment(childEntity.getType());
        } else if (childEntity.getType().equals("individual2")) {// 个性化
            args.putSerializable("entity", childEntity);
            fragment = createIndividuationFragment();
        } else if (childEntity.getType().equals("app")) {
            // Ids not listed below fall through to the default news fragment, like unknown types.
            switch (childEntity.getAppid()) {
                case 209:
                case 213:
                    args.putSerializable("entity", childEntity);
                    args.putBoolean("isInSecondMenu", menuEntity != null && menuEntity.isHaschild() &&
                            menuEntity.getSubmenu() != null && menuEntity.getSubmenu().size() > 0);
                    fragment = new TvBroadcastFragment();
                    break;
                case 10002:
                case 10015:
                    args.putString("title", childEntity.getName());
                    args.putBoolean("isInSecondMenu", menuEntity != null && menuEntity.isHaschild() &&
                            menuEntity.getSubmenu() != null && menuEntity.getSubmenu().size() > 0);
                    fragment = createConsultFragment();
                    break;
                case 10018:
                    args.putBoolean("hideBack", true);
                    // Here the second-menu test is stored as hideNav, and the back button is
                    // always hidden.
                    args.putBoolean("hideNav", menuEntity != null && menuEntity.isHaschild() &&
                            menuEntity.getSubmenu() != null && menuEntity.getSubmenu().size() > 0);
                    fragment = createTwoWeiFragment();
                    break;
                case 308://政务号
                    args.putSerializable("entity", childEntity);
                    fragment = new PublicPlatformFragment();
                    break;
                case 700:
                    args.putSerializable("entity", childEntity);
                    fragment = new POAFragment();
                    break;
                case 400: // 领导页
                    args.putSerializable("entity", childEntity);
                    fragment = new PoliticianFragment();
                    break;
                case 210:
                    args.putSerializable("entity", childEntity);
                    fragment = new BrokeTabFragment();
                    args.putBoolean("isInSecondMenu", menuEntity != null && menuEntity.isHaschild() &&
                            menuEntity.getSubmenu() != null && menuEntity.getSubmenu().size() > 0);
                    break;
                case 212:
                    args.putSerializable("entity", childEntity);
                    fragment = new ServiceFragment();
                    break;
                default:
                    // 新闻栏目
                    args.putSerializable("entity", childEntity);
                    fragment = createTypeFragment(null);
                    break;
            }
        } else {
            // 新闻栏目
            args.putSerializable("entity", childEntity);
            fragment = createTypeFragment(null);
        }
        // fragment can only stay null if an overridden factory returns null.
        if (fragment != null) {
            // Builds a slash-joined source path. An empty pageSource gives just the entry name,
            // while pageSource "Home" with name "Sports" gives "Home/Sports".
            args.putString("pageSource",
                    StringUtils.isEmpty(pageSource) ? childEntity.getName() : pageSource + "/" + childEntity.getName());
            fragment.setArguments(args);
            fragment.setChangeViewByLink(changeViewByLink);
        }
        return fragment;
    }

    protected BaseFragment createIndividuationFragment() {
        return new IndividuationFragment();
    }

    protected BaseFragment createTwoWeiFragment() {
        return new TwoWeiFragment();
    }

    protected BaseFragment createConsultFragment() {
        return new ConsultTwoTabFragment();
    }

    /**
     * Null or unknown types fall through to NewsItemFragment; comparing from the constant side
     * keeps a null type from failing.
     */
    protected BaseFragment createTypeFragment(String type) {
        return "lbs".equals(type) ? new LocalFragment() : "individualization".equals(type)
                ? new PersonalFragment()
                : new NewsItemFragment();
    }

    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 返回POSITION_NONE，使notifyDataSetChanged时重建所有页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setMenuChildEntities(List<MenuChildEntity> menuChildEntities) {
        // Like the constructor, this copies the list into an ArrayList, which keeps the cast in
        // getMenuChildEntities valid.
        this.menuChildEntities = menuChildEntities == null ? new ArrayList<MenuChildEntity>()
                : new ArrayList<>(menuChildEntities);
        // Rebuilds every page from scratch, skipping entries without a type and any null fragment,
        // then swaps them in.
        pendingFragments.clear();
        for (MenuChildEntity childEntity : this.menuChildEntities) {
            if (childEntity == null || StringUtils.isEmpty(childEntity.getType())) {
                continue;
            }
            BaseFragment fragment = createFragment(childEntity);
            if (fragment != null) {
                pendingFragments.add(fragment);
            }
        }
        applyPendingFragments();
    }

    /**
     * 更新新的数据源
     */
    public void applyPendingFragments() {
        if (fragments == null) return;
        // Copies before clearing, because pendingFragments is emptied on the next line and
        // fragments must keep its own list.
        fragments = new ArrayList<>(pendingFragments);
        pendingFragments.clear();
        notifyDataSetChanged();
    }

    public ArrayList<MenuChildEntity> getMenuChildEntities() {
        return (ArrayList<MenuChildEntity>) menuChildEntities;
    }

    public List<MenuChildEntity> copyMenuChildEntities() {
        return new LinkedList<>(menuChildEntities);
    }

    /**
     * 动态添加menu child后，需要更新fragmentPagerView
     * Item也要加一个
     */
    public void addMenuChild(MenuChildEntity addItem) {
        if (addItem == null || StringUtils.isEmpty(addItem.getType())) return;

        // Seeds the staging list from the current pages when nothing is staged. Since
        // applyPendingFragments empties it, each call starts from fragments.
        if (pendingFragments.isEmpty()) {
            pendingFragments = new ArrayList<>(fragments);
        }
        pendingFragments.add(createFragment(addItem));
        // The entity and its fragment are appended together so both lists grow in step.
        menuChildEntities.add(addItem);
        applyPendingFragments();
    }

    public void removeMenuChild(MenuChildEntity entity) {
        if (pendingFragments.isEmpty()) {
            pendingFragments = new ArrayList<>(fragments);
        }
        if (menuChildEntities != null) {
            // Removes matching menuid entries from both lists at the same index. This relies on
            // fragments lining up with menuChildEntities, which holds when each entry has a type,
            // and entity must be non-null.
            for (int i = 0; i < menuChildEntities.size(); i++) {
                if (entity.getMenuid() == menuChildEntities.get(i).getMenuid()) {
                    menuChildEntities.remove(i);
                    pendingFragments.remove(i);
                }
            }
            applyPendingFragments();
        }
    }

    // 如果该位置为链接栏目，重新加载网页
    public void reloadLinkPage(int oldPosition) {
        // Maps the page position through entityAtPage rather than indexing the list, because
        // untyped entries have no page.
        MenuChildEntity pageEntity = entityAtPage(oldPosition);
        if (pageEntity != null && pageEntity
                .getType()
                .equals("link")) {
            if (fragments.get(oldPosition) != null) {
                fragments.get(oldPosition).reloadWebView();
            }
        }
    }

    private MenuChildEntity entityAtPage(int position) {
        int page = 0;
        // Counts only typed entries, matching how pages are built. For entries [A, null, B],
        // position 1 returns B and position 2 returns null.
        for (MenuChildEntity childEntity : menuChildEntities) {
            if (childEntity == null || StringUtils.isEmpty(childEntity.getType())) {
                continue;
            }
            if (page++ == position) {
                return childEntity;
            }
        }
        return null;
    }

    /**
     * 判断当前item是否是url link
     *
     * @param position List menuChildEntities
     * @return boolean
     */
    public boolean isLinkItem(int position) {
        // Indexes menuChildEntities directly, unlike entityAtPage, so the position is a list
        // index. A position past the end or a null entry gives false.
        if (menuChildEntities == null || menuChildEntities.size() <= position || menuChildEntities.get(position) == null) {
            return false;
        } else {
            return "link".equals(menuChildEntities.get(position).getType());
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        try {
            // Out-of-range positions fall back to the first entry's name; the fallback itself
            // needs a non-empty list.
            title = menuChildEntities.get(position).getName();
        } catch (Exception e) {
            title = menuChildEntities.get(0).getName();
        }
        return title;
    }
}
