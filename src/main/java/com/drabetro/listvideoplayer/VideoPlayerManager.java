/*
 * Keeps one shared record of which ListVideoPlayer is active, which list item holds it and whether
 * it is in full screen, and moves that player between the item and a full-screen dialog.
 * enterFullScreen takes the player out of its item, puts it in a dialog and switches the activity
 * window to landscape full screen. exitFullScreen reverses this, then puts the player back into
 * the item's container on a later main-thread pass and scrolls the list to that item. The reattach
 * step reads listView or recyclerView, currentPosition and containerViewId, so those must point at
 * the right item before full screen is left.
 */
package com.drabetro.listvideoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

public class VideoPlayerManager {

    /**
     * Created on the first getInstance call; every later call returns the same object, so all
     * callers share this state.
     */
    private static VideoPlayerManager instance;

    private ListVideoPlayer currentPlayer;

    private boolean playing;

    private int containerViewId;

    public ListView listView;

    public RecyclerView recyclerView;

    /**
     * Adapter position of the item that holds the player; starts at -1.
     */
    public int currentPosition = -1;

    public boolean inFullScreen = false;

    private boolean fullScreenToggled = false;

    private Dialog fullScreenDialog;

    public boolean isPlaying() {
        return playing;
    }

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    public ListVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(ListVideoPlayer currentVideoPlayer) {
        this.currentPlayer = currentVideoPlayer;
    }

    /**
     * Unlike reset, this drops the reference, so getCurrentPlayer returns null afterwards.
     */
    public void releasePlayer() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    public void detachPlayerFromParent() {
        if (currentPlayer != null && currentPlayer.getParent() != null) {
            ((ViewGroup) currentPlayer.getParent()).removeView(currentPlayer);
        }
    }

    /**
     * Keeps the player reference but marks it unprepared, frees the helper's media player and
     * pulls the view out of its parent, so a later attach starts clean.
     */
    public void reset() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer.setPrepared(false);
        }
        VideoPlayerHelper.getInstance().releaseMediaPlayer();
        detachPlayerFromParent();
    }

    /**
     * The flag flips only after the call returns, so it records the state just entered; the
     * dialog's back key comes through here too, so it always leaves full screen.
     */
    public void toggleFullScreen(Context context) {
        if (fullScreenToggled) {
            getInstance().exitFullScreen(context);
        } else {
            getInstance().enterFullScreen(context);
        }
        fullScreenToggled = !fullScreenToggled;
    }

    public void exitFullScreen(Context context) {
        inFullScreen = false;
        currentPlayer.setBackButtonVisibility(View.GONE);
        Activity activity = ContextUtils.getActivity(context);
        if (fullScreenDialog != null) {
            fullScreenDialog.dismiss();
        }
        setFullScreenWindow(activity, false);
        // Put the player back into its list item once the dialog is gone
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (currentPlayer != null) {
                    View view = getPositionView(listView, recyclerView, currentPosition);
                    ViewGroup parent = null;
                    if (view != null) {
                        parent = (ViewGroup) view.findViewById(containerViewId);
                    }
                    if (parent != null) {
                        parent.removeAllViews();
                        // A view that still has a parent cannot be added to another ViewGroup, so
                        // it is removed from the dialog's content first.
                        detachPlayerFromParent();
                        parent.addView(currentPlayer);
                    }
                    scrollToPosition(listView, recyclerView, currentPosition);
                }
            }
        });
    }

    public void enterFullScreen(final Context context) {
        inFullScreen = true;
        currentPlayer.setBackButtonVisibility(View.VISIBLE);
        Activity activity = ContextUtils.getActivity(context);
        detachPlayerFromParent();
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Height is passed as width and width as height to match the landscape orientation
        // requested below; a 1080x1920 portrait display gives a player 1920 wide and 1080 tall.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(h, w);
        currentPlayer.setLayoutParams(layoutParams);
        fullScreenDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        fullScreenDialog.setContentView(getInstance().getCurrentPlayer());
        fullScreenDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    toggleFullScreen(context);
                }
                // Returning false leaves the key unconsumed, so the dialog's own back handling
                // still runs.
                return false;
            }
        });
        fullScreenDialog.show();
        setFullScreenWindow(activity, true);
    }

    private void setFullScreenWindow(Activity mActivity, boolean fullscreen) {
        if (mActivity != null) {
            if (fullscreen) {
                WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                mActivity.getWindow().setAttributes(attrs);
                // The system UI visibility call is limited to API level 14 and above; the flag and
                // orientation changes run on any level.
                if (Build.VERSION.SDK_INT >= 14) {
                    //noinspection all
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mActivity.getWindow().setAttributes(attrs);
                if (Build.VERSION.SDK_INT >= 14) {
                    //noinspection all
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Both lists are scrolled when both are set.
     */
    private void scrollToPosition(ListView listView, RecyclerView recyclerView, int position) {
        if (listView != null) {
            listView.setSelection(position);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Only one of the two lists may be set; if both or neither are, null is returned and
     * exitFullScreen skips the reattach.
     */
    private View getPositionView(ListView listView, RecyclerView recyclerView, int position) {
        if (listView == null && recyclerView != null) {
            return recyclerView.getLayoutManager().findViewByPosition(position);
        } else if (listView != null && recyclerView == null) {
            // Child indexes count only visible rows plus headers: with 1 header, position 5 and
            // first visible position 3, child 3 is used, and an item scrolled off screen yields
            // null.
            return listView.getChildAt(listView.getHeaderViewsCount() + position - listView.getFirstVisiblePosition());
        } else {
            return null;
        }
    }

}
