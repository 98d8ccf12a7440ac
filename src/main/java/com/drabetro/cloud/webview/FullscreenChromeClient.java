/*
 * Shows HTML5 fullscreen video in a full-screen dialog, switching the hosting activity to
 * landscape with the screen kept on, and restores portrait and the earlier scroll position when
 * the video leaves fullscreen. It also drives the page progress bar, answers geolocation prompts
 * with a dialog, and launches a file chooser whose result comes back through the listener from
 * getActivityResultListener. Its activity, fragment, progress bar, web view and scroll view come
 * from the CmsWebChromeClient passed in, which also receives progress updates. Leaving fullscreen
 * can start from dialog cancel, video completion or error, or the page bridge in BaseWebView, and
 * the customViewShowing flag makes repeated exits harmless.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.drabetro.cloud.base.FileUtils;
import com.drabetro.cloud.fragments.LinkFragment;

import java.io.File;

public class FullscreenChromeClient extends WebChromeClient implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    private ProgressBar progressBar;
    private CmsWebView webView;
    private CustomViewCallback customViewCallback;
    /**
     * Vertical scroll offset captured on entering fullscreen and restored on exit; for example,
     * 1500 is saved, then scrollTo(0, 1500) runs 300 ms after the return to portrait.
     */
    private int savedGlobalScrollY;
    private Dialog customViewDialog;
    private Context context = null;
    private Activity activity = null;
    private Fragment fragment = null;
    /**
     * Pending file-chooser answers. onShowFileChooser sets the array form, and whichever is
     * non-null is answered and cleared when the chooser result arrives.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbackArray;
    private CmsWebChromeClient cmsChromeClient;


    /**
     * Copies the wrapper's references once; later changes to the CmsWebChromeClient's fields are
     * not seen, except scrollView, which setFullscreen reads from the wrapper each time.
     */
    public FullscreenChromeClient(CmsWebChromeClient cmsWebChromeClient) {
        super();
        this.activity = cmsWebChromeClient.activity;
        this.fragment = cmsWebChromeClient.fragment;
        this.progressBar = cmsWebChromeClient.progressBar;
        this.context = cmsWebChromeClient.activity;
        this.webView = cmsWebChromeClient.webView;
        customViewShowing = false;
        cmsChromeClient = cmsWebChromeClient;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        // Without a live activity no dialog can be shown, so the origin is denied at once. Every
        // answer passes retain false, so it is not remembered for later requests.
        if (activity == null || activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(origin)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Values of 100 and above mean the page has finished: images the settings held back may
        // load, the bar is hidden and the reload listener runs. Listeners receive the wrapping
        // CmsWebView, not the raw engine view passed in.
        if (newProgress >= 100) {
            if (view.getSettings().getBlockNetworkImage()) {
                view.getSettings().setBlockNetworkImage(false);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (linkListener != null) {
                linkListener.onReload();
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
        if (chromeListener != null) {
            chromeListener.onProgressChanged(webView, newProgress);
        }
        if (cmsChromeClient != null) {
            cmsChromeClient.onProgressChanged(webView, newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Kept until the result listener answers it. The chooser accepts any MIME type and is
        // started from the fragment when one was given, so the result arrives in that fragment's
        // onActivityResult. Request code 123 is the one the result listener checks. Returning true
        // tells WebView that the callback will be answered.
        filePathCallbackArray = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");
        if (fragment == null) {
            activity.startActivityForResult(Intent.createChooser(contentSelectionIntent, "File Chooser"), 123);
        } else {
            fragment.startActivityForResult(Intent.createChooser(contentSelectionIntent, "File Chooser"), 123);
        }
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only FrameLayout custom views are handled; the focused child shows what kind of player
        // the engine supplied.
        if (view instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) view;
            View focusedChild = frame.getFocusedChild();
            customViewShowing = true;
            customViewCallback = callback;
            customViewDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // Back on the dialog cancels it, which goes through onHideCustomView so window flags
            // and orientation are restored too.
            customViewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onHideCustomView();
                }
            });
            customViewDialog.setContentView(view);
            customViewDialog.show();
            // A VideoView reports preparation, completion and errors to this client directly.
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else {
                if (webView != null && webView.getWebView() != null
                        && ((BaseWebView) webView.getWebView()).getSettings().getJavaScriptEnabled()) {
                    // A SurfaceView player gives no completion event, so script hooks the 'ended'
                    // event of the page's first video element and calls the bridge registered by
                    // BaseWebView. A var redeclaration keeps the old value, so
                    // _ytrp_html5_video_last stops the same element from getting a second listener
                    // when fullscreen is entered again.
                    if (focusedChild instanceof SurfaceView) {
                        String js = "javascript:";
                        js += "var _ytrp_html5_video_last;";
                        js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                        js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                        js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                        js += "function _ytrp_html5_video_ended() {";
                        js += "_VideoEnabledWebView.notifyVideoEnd();";
                        js += "}";
                        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                        js += "}";
                        webView.loadUrl(js);
                    }
                }
            }
            setFullscreen(true);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, so a failed video
        // also leaves fullscreen.
        return false;
    }

    /**
     * True between onShowCustomView and onHideCustomView; it guards against hiding twice when
     * several exit paths fire for one video.
     */
    private boolean customViewShowing;

    PreferenceManager.OnActivityResultListener activityResultListener = new PreferenceManager.OnActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled or failed pick answers both pending callbacks with null and clears them,
            // which ends the page's file request.
            if (resultCode != Activity.RESULT_OK) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (filePathCallbackArray != null) {
                    filePathCallbackArray.onReceiveValue(null);
                    filePathCallbackArray = null;
                }

            } else {
                // Successful results for any other request code are ignored.
                if (requestCode == 123) {

                    // A null path is answered as a cancelled choice. API 21 and above reply through
                    // the array callback, older versions through the single-Uri one.
                    String fileName = FileUtils.getPath(context, data.getData());
                    if (fileName != null) {
                        // The chosen content is passed to the page as a file Uri built from its
                        // resolved path, and both callbacks are cleared afterward.
                        final Uri uri = Uri.fromFile(new File(fileName));
                        if (uri != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                filePathCallbackArray.onReceiveValue(new Uri[]{uri});
                            } else {
                                filePathCallback.onReceiveValue(uri);
                            }
                        }
                        filePathCallback = null;
                        filePathCallbackArray = null;
                    } else {
                        // Calling again with RESULT_CANCELED reuses the null-answer branch above.
                        onActivityResult(requestCode, Activity.RESULT_CANCELED, data);
                    }
                }
            }
            // The result is reported as not handled in every case.
            return false;
        }
    };

    public PreferenceManager.OnActivityResultListener getActivityResultListener() {
        return activityResultListener;
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (chromeListener != null) {
            chromeListener.onReceivedIcon(webView, icon);
        }
    }

    private LinkFragment.ReloadListener linkListener;
    private BaseWebChromeClientListener chromeListener;

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (chromeListener != null) {
            chromeListener.onReceivedTitle(webView, title);
        }
    }

    // exit the fullscreen for the video
    @Override
    public void onHideCustomView() {
        // Returns at once when no custom view is showing, so completion, dialog cancel and the
        // page bridge may all call this for the same video.
        if (!customViewShowing)
            return;

        if (customViewDialog != null) {
            customViewDialog.dismiss();
        }

        // The engine callback is told the view is hidden only when its class name does not contain
        // ".chromium."; the flag and callback are then reset before the window leaves fullscreen.
        if (customViewCallback != null
                && !customViewCallback.getClass().getName()
                .contains(".chromium.")) {
            customViewCallback.onCustomViewHidden();
        }
        customViewShowing = false;
        customViewCallback = null;
        setFullscreen(false);
    }

    // full screen for the video
    public void setFullscreen(boolean enabled) {
        // Does nothing without an activity. Entering takes the scroll offset from the wrapper's
        // scroll view if one is set, else from the web view, then sets the fullscreen and
        // keep-screen-on flags, low-profile system UI on API 14 and above, and landscape. Leaving
        // clears the flags and restores visible UI and portrait.
        if (activity != null) {

            if (enabled) {
                if (cmsChromeClient.scrollView != null) {
                    savedGlobalScrollY = cmsChromeClient.scrollView.getScrollY();
                } else if (webView != null) {
                    savedGlobalScrollY = webView.getScrollY();
                }
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                activity.getWindow().setAttributes(attrs);
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    activity.getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                WindowManager.LayoutParams attrs = activity.getWindow()
                        .getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                activity.getWindow().setAttributes(attrs);
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    activity.getWindow().getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The scroll restore waits 300 ms on this thread's Handler, so it runs after the
                // orientation and window changes requested above rather than in the same pass.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cmsChromeClient.scrollView != null) {
                            cmsChromeClient.scrollView.scrollTo(0, savedGlobalScrollY);
                        } else if (webView != null) {
                            webView.scrollTo(0, savedGlobalScrollY);
                        }
                    }
                }, 300);
            }
        }
    }

    public void setChromeListener(BaseWebChromeClientListener listener) {
        this.chromeListener = listener;

    }
}
