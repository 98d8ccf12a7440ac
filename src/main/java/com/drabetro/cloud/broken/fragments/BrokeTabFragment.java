/*
 * Loads a tip-off settings record and then a menu list from CTMediaCloudRequest, and hosts a
 * BrokeContainers child fragment built from them, under a themed title bar. The required order is
 * afterViewInit → requestSettings → requestMenu → loadMenuInBackground, which merges the server
 * menu with the AppData cache off the main thread and prepends a "latest" item. The Handler then
 * runs showContainer. The title-right button and the publish button open BrokeMineActivity and
 * BrokeEditActivity, each gated by checkLogin. A login finished elsewhere comes back through
 * afterLogin and resumes the action that asked for it.
 */
package com.drabetro.cloud.broken.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.activities.BrokeEditActivity;
import com.drabetro.cloud.broken.activities.BrokeMineActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BrokeTabFragment extends BaseFragment {
   private FragmentManager fragmentManager;
   private BaseFragment containerFragment;
   private LoadingView loadingView;
   private TextView titleLeftView;

   /**
    * Guards requestMenu so only one menu request is in flight. Both callbacks reset it, and the
    * retry listener checks it.
    */
   private boolean loading = false;
   /**
    * Index into brokeMenu's list, which holds the prepended "latest" item at 0. The default 0
    * therefore selects "latest"; setCurrentTab changes it.
    */
   private int currentTab;
   private NewsBrokeSettingItem settingItem;
   private BrokeMenuEntity brokeMenu;
   /**
    * Written by onAttach/onDetach on the main thread and read by the background thread in
    * loadMenuInBackground.
    */
   private boolean detached;

   private MenuChildEntity childEntity;
   private MenuEntity menuEntity;
   private String pageSource;

   // 是否为页卡嵌套
   private boolean secondMenu = false;

   /**
    * The Handler is bound to the looper of the thread that constructs the fragment, so
    * showContainer runs there rather than on the worker thread. The message's what value is
    * ignored.
    */
   Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         showContainer();
      }
   };

   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.title_left:
            // Back is not handled here; a synthetic ACTION_DOWN back key is forwarded to the host
            // activity's onKeyDown.
            currentActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            break;
         case R.id.title_right:
            // Passing false makes a later login report MYNEWSBROKE, so afterLogin reopens the
            // "mine" screen.
            if (checkLogin(false)) {
               openMine();
            }
            break;
         case R.id.broke_publish_btn:
            // Passing true maps to ADDNEWSBROKE, so a successful login resumes openEdit.
            if (checkLogin(true)) {
               openEdit();
            }
            break;
      }
   }

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_broketab_new;
   }

   @Override
   protected void initData(Bundle savedInstanceState) {
      fragmentManager = getChildFragmentManager();
      // Routes LoginAccountEntity events to afterLogin; onDestroy removes the registration.
      EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
      // Without arguments, childEntity and menuEntity stay null, and the title falls back to an
      // empty string.
      if (getArguments() != null) {
         childEntity = (MenuChildEntity) getArguments().getSerializable("entity");
         menuEntity = (MenuEntity) getArguments().getSerializable("menuEntity");
         pageSource = getArguments().getString("pageSource");
         secondMenu = getArguments().getBoolean("isInSecondMenu", false);
      }
   }

   public void afterLogin(LoginAccountEntity accountEntity) {
      // Failed logins, and successful logins of any other LoginType, are ignored.
      if (accountEntity.isSuccess) {
         if (accountEntity.loginType == LoginType.ADDNEWSBROKE) {
            openEdit();
         } else if (accountEntity.loginType == LoginType.MYNEWSBROKE) {
            openMine();
         }
      }
   }

   public void onEventMainThread(ContentEditEnum item) {
      // Only BROKE_ADD reloads the current container, and only once showContainer has set it.
      if (item == ContentEditEnum.BROKE_ADD) {
         if (containerFragment != null) {
            containerFragment.reloadData();
         }
      }
   }

   private void openMine() {
      Intent intent = new Intent(currentActivity, BrokeMineActivity.class);
      // currentTab indexes the list that includes the "latest" entry at 0. Without a loaded menu
      // no item is passed, and the list loads with brand "-1".
      intent.putExtra("menuItem", brokeMenu == null ? null : brokeMenu.getList().get(currentTab));
      intent.putExtra("settingsEntity", settingItem);
      intent.putExtra("pageSource",pageSource);
      currentActivity.startActivity(intent);
      AnimationUtil.setActivityAnimation(currentActivity, 5);
   }

   private void openEdit() {
      // Before the menu has loaded, the publish action silently does nothing. Afterwards
      // currentTab must be a valid index into the list, or get() throws.
      if (brokeMenu == null) {
         return;
      }
      Intent intent = new Intent(currentActivity, BrokeEditActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("menuEntity", brokeMenu);
      // Both the index and the item are passed, along with the whole menu including the "latest"
      // entry.
      bundle.putInt("pos", currentTab);
      bundle.putSerializable("menuItem", brokeMenu.getList().get(currentTab));
      intent.putExtras(bundle);
      currentActivity.startActivity(intent);
      AnimationUtil.setActivityAnimation(currentActivity, 5);
   }

   @Override
   protected void initView(View view) {
      loadingView = (LoadingView) findView(R.id.loading_view);
      loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
         @Override
         public void onRetry() {
            // Taps on retry are ignored while a menu request is in flight. The settings request
            // runs again before the menu.
            if (!loading) {
               loadingView.showLoading();
               requestSettings();
            }
         }
      });
      RelativeLayout container = (RelativeLayout) findView(R.id.broke_publish_btn);
      container.setOnClickListener(this);
      // The publish background is a circle 46dp across, filled with the theme gradient from left
      // to right.
      int dimension = getResources().getDimensionPixelSize(R.dimen.DIMEN_46DP);
      View writeBg = findView(R.id.broke_write_bg);
      writeBg.setBackground(ShapeUtils.createCircleGradientDrawable(dimension, dimension, TemplateManager.getGradientThemeColor(currentActivity), GradientDrawable.Orientation.LEFT_RIGHT));
      initTitleBar();
   }

   /**
    * 标题栏相关设置
    */
   private void initTitleBar() {
      int templateNo = TemplateManager.getTemplates(currentActivity);
      // Templates 5 and above get a white bar with dark text and a plain back icon. Lower
      // templates use the second theme gradient colour for the bar, with white text.
      int color = templateNo >= 5 ? Color.WHITE : TemplateManager.getGradientThemeColor(currentActivity)[1];
      int title_color = templateNo >= 5 ? getResources().getColor(R.color.color_333333) : Color.WHITE;
      findView(R.id.title_layout).setBackgroundColor(color);
      titleLeftView = (TextView) findView(R.id.title_left);
      titleLeftView.setOnClickListener(this);
      titleLeftView.setTextColor(title_color);
      if (templateNo >= 5) {
         BgTool.setTextColorAndIcon(currentActivity, titleLeftView, R.string.text_icon_back);
      } else {
         BgTool.setTextBgIcon(currentActivity, titleLeftView, R.string.txicon_top_back_48, R.color.color_ffffff);
      }
      TextView title_middle = (TextView) findView(R.id.title_middle);
      title_middle.setTextColor(title_color);
      title_middle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_17DP));
      // Uses the child menu name if it is non-empty, otherwise the parent menu name, otherwise an
      // empty title.
      title_middle.setText(childEntity != null && !TextUtils.isEmpty(childEntity.getName()) ? childEntity.getName() : menuEntity != null ? menuEntity.getName() : "");
      TextView title_right = (TextView) findView(R.id.title_right);
      title_right.setVisibility(View.VISIBLE);
      title_right.setText(R.string.broke_mine);
      title_right.setTextColor(title_color);
      title_right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
      title_right.setOnClickListener(this);
      // On the home activity the back button is hidden but still takes up space (INVISIBLE, not
      // GONE).
      if (ActivityUtils.isHomeActivity(currentActivity)) {
         titleLeftView.setVisibility(View.INVISIBLE);
      }

   }

   @Override
   protected void afterViewInit() {
      loadingView.showLoading();
      requestSettings();
   }

   /**
    * 获取爆料设置数据
    */
   private void requestSettings() {
      // A settings failure does not stop loading: requestMenu runs on both success and failure.
      CTMediaCloudRequest.getInstance().requestBrokeSettingData(NewsBrokeSettingItem.class, new CmsSubscriber<NewsBrokeSettingItem>(currentActivity) {
         @Override
         public void onSuccess(NewsBrokeSettingItem result) {
            handleSettingsData(result);
         }

         public void handleSettingsData(NewsBrokeSettingItem settingEntity) {
            // A null result keeps any earlier settingItem, which may still be null when it reaches
            // the container.
            if (settingEntity != null) {
               settingItem = settingEntity;
            }
            requestMenu();
         }

         @Override
         public void onFailure(String error) {
            requestMenu();
         }
      });
   }

   /**
    * Returns the login state at once. When logged out, the dialog's login button starts the login
    * flow, and its result comes back later through afterLogin rather than through this return
    * value.
    */
   private boolean checkLogin(final boolean isFromAdd) {
      boolean isLogin = AccountUtils.isLogin(currentActivity);
      if (!isLogin) {
         DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login),
               getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                  @Override
                  public void onPositiveClick(Dialog dialog, View view) {
                     dialog.dismiss();
                     ActivityUtils.startLoginActivity(currentActivity, isFromAdd ? LoginType.ADDNEWSBROKE : LoginType.MYNEWSBROKE);
                  }

                  @Override
                  public void onNegativeClick(Dialog dialog, View view) {
                     dialog.dismiss();
                  }
               }).show();
      }
      return isLogin;
   }


   private void showContainer() {

      // After recreation the child manager may already hold a BrokeContainers under this tag. That
      // instance is reused and setMenuData is not called again.
      BaseFragment containers = (BaseFragment) fragmentManager.findFragmentByTag(BrokeContainers.class.getName());
      if (containers == null) {
         containers = new BrokeContainers();
         // The page source is stored on the menu before the new container receives it together
         // with the settings.
         brokeMenu.setPageSource(pageSource);
         ((BrokeContainers) containers).setMenuData(brokeMenu, settingItem);
      }
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      // The container is added only once. A different fragment already shown is hidden in the same
      // transaction.
      if (!containers.isAdded()) {
         fragmentTransaction.add(R.id.brokentab_content, containers, BrokeContainers.class.getName());
      }
      if (containerFragment == null) {
         fragmentTransaction.show(containers);
      } else {
         fragmentTransaction.hide(containerFragment).show(containers);
      }
      // State loss is allowed because this runs from an asynchronous callback, possibly after the
      // activity has saved its state.
      fragmentTransaction.commitAllowingStateLoss();
      containerFragment = containers;
      // Every call reloads the container, including a reused one.
      containerFragment.reloadData();
   }

   protected void setCurrentTab(int pos) {
      this.currentTab = pos;
   }

   private void requestMenu() {
      if (!loading) {
         loading = true;
         CTMediaCloudRequest.getInstance().requestBrokeBrand(BrokeMenuEntity.class, new CmsSubscriber<BrokeMenuEntity>(currentActivity) {
            @Override
            public void onSuccess(BrokeMenuEntity result) {
               handleBrandData(result);
            }

            public void handleBrandData(BrokeMenuEntity menuEntity) {
               // The loading view is hidden before the merge finishes; the container appears only
               // when the Handler message arrives.
               loading = false;
               loadingView.hideLoading();
               brokeMenu = menuEntity;
               // Merging reads and writes the AppData cache, so it runs on a worker thread.
               loadMenuInBackground();

            }

            @Override
            public void onFailure(String error) {
               // Clearing the flag lets the retry view, shown below, start a new request.
               loading = false;
               ToastUtils.show(currentActivity, error);
               loadingView.showLoadFail();
            }
         });
      }
   }

   /**
    * Keeps the cached order, drops cached items missing from the server list and appends new
    * server items, comparing with equals. For example, server [A,B,C] and cache [C,X,A] give [C,A]
    * after the removal pass, then [C,A,B]. An empty server list returns the cache unchanged, which
    * may be null. An empty cache stores and returns the server list.
    */
   private List<BrokeMenuEntity.BrokeMenuItem> mergeMenuList() {
      List<BrokeMenuEntity.BrokeMenuItem> netList = null;
      if (brokeMenu != null) {
         netList = brokeMenu.getList();
      }
      List<BrokeMenuEntity.BrokeMenuItem> tempList = AppData.getInstance().getBrokeMenu(currentActivity);

      if (netList == null || netList.size() == 0) {
         return tempList;
      } else {
         if (tempList == null || tempList.size() == 0) {
            AppData.getInstance().setBrokeMenu(currentActivity, netList);
            return netList;
         } else {
            // Iterates backwards so removing index i does not shift the items not yet visited.
            for (int i = tempList.size() - 1; i >= 0; i--) {
               BrokeMenuEntity.BrokeMenuItem item = tempList.get(i);
               if (!netList.contains(item))
                  tempList.remove(i);
            }
            for (int i = 0; i < netList.size(); i++) {
               BrokeMenuEntity.BrokeMenuItem item = netList.get(i);
               if (!tempList.contains(item))
                  tempList.add(item);
            }
            AppData.getInstance().setBrokeMenu(currentActivity, tempList);
            return tempList;
         }
      }
   }

   private void loadMenuInBackground() {
      new Thread(new Runnable() {
         @Override
         public void run() {
            // A null server result leaves brokeMenu null; an empty entity is created so the list
            // can still be set.
            if (brokeMenu == null) {
               brokeMenu = new BrokeMenuEntity();
            }
            List<BrokeMenuEntity.BrokeMenuItem> menuList = mergeMenuList();
            if (menuList == null) {
               brokeMenu.setList(new ArrayList<BrokeMenuEntity.BrokeMenuItem>());
            } else {
               brokeMenu.setList(menuList);
            }
            // Stops before getString, which needs an attached fragment; in that case no message is
            // sent and no container is shown.
            if (detached) {
               return;
            }
            // The item is created as an inner instance of brokeMenu. Its id "-1" marks the
            // "latest" entry, and inserting it at 0 shifts every merged item up by one index.
            BrokeMenuEntity.BrokeMenuItem menuFirst = brokeMenu.new BrokeMenuItem();
            menuFirst.setId("-1");
            menuFirst.setName(getString(R.string.broke_latest));
            brokeMenu.getList().add(0, menuFirst);
            // Hands control back to the Handler's thread, which calls showContainer.
            handler.sendEmptyMessage(1);
         }
      }).start();
   }

   @Override
   public void onDetach() {
      super.onDetach();
      detached = true;
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      detached = false;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Balances the registration made in initData.
      EventBus.getDefault().unregister(this);
   }
}
