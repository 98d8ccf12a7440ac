/*
 * Composes a report from a title, body text, location, public or anonymous mode, a brand picked in
 * a spinner, and image, audio and video attachments, then uploads the attachments and submits the
 * report. Attachments come back from child activities started for result, and onActivityResult
 * merges each reply into mediaIndexes, the ordered list the grid adapter shows, and into the
 * matching per-type list. Sending runs as a chain: prepareUpload queues attachments not yet
 * uploaded, showSendConfirm and checkWifiAndSend ask the user, and startTransform hands the queue
 * to MediaUtils and waits for message 300 on uiHandler. uploadNext then sends queued files one at
 * a time into uploadedFiles, and submitReport posts the report once the queue is empty.
 * uploadedPaths and uploadedFiles outlive a failed attempt, so a retry or a later send skips files
 * already uploaded.
 */
package com.drabetro.cloud.broken.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.ErrorHandler;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.adapters.BrokeMediaAdapter;
import com.drabetro.cloud.broken.entities.BrokeDataInfoEntity;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.BrokePublish;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.tracking.FileUploader2;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CmsSpinner;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own text watcher for the title word count, focus listener for both edit
 * fields, and item-click and delete listener for the media grid.
 */
public class BrokeEditActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener, BaseRecyclerAdapter.OnItemClickListener, BrokeMediaAdapter.OnDeleteClickListener
{
    private CmsSpinner brandSpinner;
    /**
     * Brand entries loaded in initData; the spinner shows their names in the same order, so a
     * spinner position indexes this list directly in submitReport.
     */
    private List<BrokeMenuEntity.BrokeMenuItem> brokeMenus;
    /**
     * Entry passed in by the launching intent; only openBrokeDetail reads it, for the brand id and
     * page source of the detail screen.
     */
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private EditText titleEdit;
    private TextView wordCountView;
    private EditText contentEdit;
    private TextView locationIconView;
    private TextView locationView;
    private TextView typeView;
    private TextView imageButton;
    private TextView audioButton;
    private TextView videoButton;
    private RecyclerView mediaRecyclerView;
    /**
     * true sends "1" as the public flag in submitReport and false sends "0"; the type selector
     * (request 109) changes it.
     */
    private boolean isPublic = true;
    private TextView sendButton;
    /**
     * Ordered attachment list shared with mediaAdapter; child screens may return a replacement
     * list, after which the adapter is handed the new reference through setData.
     */
    private ArrayList<BrokeMediaIndex> mediaIndexes;
    /**
     * Server results for finished uploads, each tagged in handleUploaded with its local path and
     * its type ("image", "audio" or "video"); submitReport builds the attachment JSON from this
     * list.
     */
    private List<FileEntity> uploadedFiles;
    private ArrayList<VideoUploadActivity.VideoEntity> videoEntities;
    private List<AudioEntity> audioEntities;
    /**
     * Local image paths in selection order, kept alongside mediaIndexes so the gallery and preview
     * screens can receive the current selection.
     */
    private ArrayList<String> imagePaths;
    /**
     * Local paths whose upload has started or finished; uploadNext adds the head path before
     * uploading and removes it again on failure.
     */
    private List<String> uploadedPaths;
    private TencentLocation location;

    /**
     * Queue size when uploading begins, fixed for the whole run so the progress formula in
     * onLoading can count finished files as total minus remaining.
     */
    private int totalUploadCount;
    private Dialog progressDialog;
    private Dialog loadingDialog;
    private ProgressBar progressBar;
    private TextView progressMessageView;

    /**
     * Coordinates are kept as strings because they are sent to the server as text; afterViewInit
     * and the map result (request 107) set them.
     */
    private String longitude;
    private String latitude;
    private AccountEntity account;
    /**
     * Files still to upload, rebuilt by each prepareUpload; the head entry is the file currently
     * uploading and is removed only after it succeeds.
     */
    private List<UploadFileEntity> uploadQueue;
    private BrokeMediaAdapter mediaAdapter;

    /**
     * 0 means the pending permission request was for images and 1 for video; permissionCallback
     * reads it to resume the right action.
     */
    private int permissionRequestType;
    /**
     * Remembered camera-or-gallery choice so the image picker can be reopened with the same mode
     * after permissions are granted.
     */
    private boolean isCameraPending;
    private boolean isRecordPending;
    /**
     * Set asynchronously by checkBlackList; until the response arrives, and after a failed
     * request, it stays false and sending is allowed.
     */
    private boolean inBlackList = false;
    /**
     * Set while the send confirmation dialog is open so a second tap on send cannot build another
     * queue; every dialog outcome clears it.
     */
    private boolean isSubmitting = false;
    private TextView clearButton;


    @Override
    protected int getLayoutId()
    {
        return R.layout.broke_edit_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode)
        {
            switch (requestCode)
            {
                // Recorder reply: the new clip is appended to both audioEntities and mediaIndexes
                // with its duration, defaulting to 0 when "time" is missing.
                case 102:
                    if (data != null)
                    {
                        AudioEntity entity = new AudioEntity();
                        entity.setAudioTime(data.getIntExtra("time", 0));
                        entity.setPath(data.getStringExtra("path"));
                        audioEntities.add(entity);
                        mediaIndexes.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_AUDIO, entity.getPath(), entity.getAudioTime()));
                        mediaAdapter.notifyItemChanged(mediaIndexes.size() - 1);
                    } else
                    {
                        return;
                    }
                    break;
                // Camera reply carries no data; the photo path is rebuilt from cameraImageName,
                // which onSaveInstanceState keeps across activity recreation.
                case 103:
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraImageName);
                    imagePaths.add(AppConfig.IMAGE_FLODER_PATH + cameraImageName);
                    mediaIndexes.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_IMAGE, AppConfig.IMAGE_FLODER_PATH + cameraImageName));
                    mediaAdapter.notifyItemChanged(mediaIndexes.size() - 1);
                    break;
                // Gallery or preview reply: uploaded images the user deselected must be dropped
                // from the upload records so submitReport does not send them.
                case 104:
                    if (data != null)
                    {
                        // Starts from all uploaded paths and removes those still selected, and
                        // then removes audio and video paths, so only deselected images remain;
                        // e.g. uploaded [a.jpg, b.jpg, rec.amr] with selection [a.jpg] and rec.amr
                        // tagged "audio" leaves [b.jpg].
                        List<String> deletedPhotos = new ArrayList<>(uploadedPaths);
                        for (String path : data.getStringArrayListExtra("selectPhotos"))
                        {
                            if (uploadedPaths.contains(path))
                            {
                                deletedPhotos.remove(path);
                            }

                        }
                        for (FileEntity fileEntity : uploadedFiles)
                        {
                            if (fileEntity.getFile_identifier().equals("audio") || fileEntity.getFile_identifier().equals("video"))
                            {
                                deletedPhotos.remove(fileEntity.getPath());
                            }
                        }
                        for (String path : deletedPhotos)
                        {
                            removeUploadedPath(path);
                        }
                        // The reply is the full new selection, so the local image list and the
                        // media list are replaced wholesale rather than patched.
                        imagePaths.clear();
                        imagePaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                        mediaIndexes = data.getParcelableArrayListExtra("mediaList");
                        mediaAdapter.setData(this, mediaIndexes);
                    } else
                    {
                        return;
                    }
                    break;
                // Audio removal reply: "position" indexes audioEntities, defaulting to 0, and the
                // same path is then cleared from the upload records and the grid.
                case 105:
                    if (data != null)
                    {
                        String path = audioEntities.get(data.getIntExtra("position", 0)).getPath();
                        removeUploadedPath(path);
                        audioEntities.remove(data.getIntExtra("position", 0));
                        removeMediaIndex(path);
                    } else
                    {
                        return;
                    }
                    break;
                // Video removal reply from the video screen opened in onItemClick2, whose
                // "position" was found by findVideoIndex.
                case 106:
                    if (data != null)
                    {
                        String entity = videoEntities.get(data.getIntExtra("position", 0)).getPath();
                        removeUploadedPath(entity);
                        videoEntities.remove(data.getIntExtra("position", 0));
                        removeMediaIndex(entity);
                    } else
                    {
                        return;
                    }
                    break;
                // Map reply: a missing longitude or latitude is stored as "0", and a missing
                // address keeps the text already shown.
                case 107:
                    if (data != null)
                    {
                        longitude = TextUtils.isEmpty(data.getStringExtra("lng")) ? "0" : data.getStringExtra("lng");
                        latitude = TextUtils.isEmpty(data.getStringExtra("lat")) ? "0" : data.getStringExtra("lat");
                        String address = TextUtils.isEmpty(data.getStringExtra("address")) ? locationView.getText().toString() : data.getStringExtra("address");
                        locationView.setText(address);
                    } else
                    {
                        return;
                    }
                    break;
                // Bind-mobile reply: the new number is stored on the account and persisted, so the
                // next send tap passes the mobile check in onClick.
                case 108:
                    if (data != null)
                    {
                        account.setMobile(data.getStringExtra("mobile"));
                        AccountUtils.setAccountEntity(this, account);
                    } else
                    {
                        return;
                    }
                    break;
                // Type-selector reply; a reply without "isPublic" switches to anonymous because
                // the default here is false.
                case 109:
                    if (data != null)
                    {
                        isPublic = data.getBooleanExtra("isPublic", false);
                        typeView.setText(isPublic ? R.string.type_public_publish : R.string.type_anonymity_publish);
                    } else
                    {
                        return;
                    }
                    break;
                // Video screen reply returns both the full video list and the full media list,
                // replacing the local ones.
                case 101:
                    if (data != null)
                    {
                        videoEntities = data.getParcelableArrayListExtra("list");
                        mediaIndexes = data.getParcelableArrayListExtra("mediaList");
                        mediaAdapter.setData(this, mediaIndexes);
                    } else
                    {
                        return;
                    }
                    break;
            }
        }
        // Runs after every merged reply because adding or removing attachments can change whether
        // the send button is enabled.
        updateSendButton();
    }

    /**
     * Searches from the end and removes the last entry whose path matches ignoring case, then
     * notifies the adapter for that single position.
     */
    private void removeMediaIndex(String path)
    {
        int index = -1;
        for (int i = mediaIndexes.size() - 1; i >= 0; i--)
        {
            if (path.equalsIgnoreCase(mediaIndexes.get(i).getPath()))
            {
                index = i;
                break;
            }

        }
        mediaIndexes.remove(index);
        mediaAdapter.notifyItemRemoved(index);
    }

    /**
     * Removes the first matching path from uploadedPaths and the first FileEntity with exactly
     * that path; iterating a copy while removing index j from the original works because the loop
     * stops right after the removal.
     */
    private void removeUploadedPath(String path)
    {
        uploadedPaths.remove(path);
        List<FileEntity> fileEntities = new ArrayList<>(uploadedFiles);
        for (int j = 0; j < fileEntities.size(); j++)
        {
            if (fileEntities.get(j).getPath().equals(path))
            {
                uploadedFiles.remove(j);
                break;
            }
        }
    }

    private void showVideoOptions()
    {
        // Option 0 records a new video and option 1 picks one from the gallery; both pass through
        // the camera permission check.
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_video), getString(R.string.open_video_gallery), true, new DialogUtils.OnAlertDialogOptionListener()
        {
            @Override
            public void onClickOption(int id)
            {
                switch (id)
                {
                    case 0:
                        checkVideoPermission(true);
                        break;
                    case 1:
                        checkVideoPermission(false);
                        break;
                }

            }
        });
    }

    /**
     * The type and record flag are stored before checking so permissionCallback can finish the
     * request if checkPerms does not grant immediately.
     */
    private void checkVideoPermission(boolean isRecord)
    {
        permissionRequestType = 1;
        isRecordPending = isRecord;
        if (checkPerms(new String[]{"android.permission.CAMERA"}))
        {
            openVideoUpload(isRecord);
        }
    }

    /**
     * Hands the current video and media lists to the video screen with an unbounded count; its
     * reply (request 101) replaces both lists.
     */
    private void openVideoUpload(boolean isRecord)
    {
        Intent intent = new Intent(this, VideoUploadActivity.class);
        intent.putExtra("isRecord", isRecord);
        intent.putExtra("isFromNewsBrokeEdit", true);
        intent.putParcelableArrayListExtra("list", videoEntities);
        intent.putParcelableArrayListExtra("mediaList", mediaIndexes);
        intent.putExtra("videoCount", Integer.MAX_VALUE);
        startActivityForResult(intent, 101);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * The recorder's reply arrives as request 102 with "time" and "path" extras.
     */
    private void openAudioRecorder()
    {
        Intent intent = new Intent(this, BrokeAudioRecordActivity.class);
        intent.putExtra("isFromNewsBrokeEdit", true);
        startActivityForResult(intent, 102);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void showImageOptions()
    {
        // Option 0 takes a photo with the camera and option 1 opens the gallery; both pass through
        // the camera permission check.
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener()
        {
            @Override
            public void onClickOption(int id)
            {
                switch (id)
                {
                    case 0:
                        checkImagePermission(true);
                        break;
                    case 1:
                        checkImagePermission(false);
                        break;
                }
            }
        });
    }

    /**
     * File name of the most recent camera shot under AppConfig.IMAGE_FLODER_PATH; saved in
     * onSaveInstanceState and restored in initData.
     */
    private String cameraImageName = "";

    private void checkImagePermission(boolean isCamera)
    {
        isCameraPending = isCamera;
        permissionRequestType = 0;
        if (checkPerms(new String[]{"android.permission.CAMERA"}))
        {
            openImagePicker(isCamera);
        }
    }

    private void openImagePicker(boolean isCamera)
    {
        if (isCamera)
        {
            // A millisecond timestamp gives each shot a distinct file name, which onActivityResult
            // then rebuilds for request 103.
            cameraImageName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 103, cameraImageName);
        } else
        {
            // The gallery receives the current selection and media list with no upper limit; its
            // reply comes back as request 104.
            Intent intent = new Intent(this, PicGalleryActivity.class);
            intent.putExtra("max", Integer.MAX_VALUE);
            intent.putStringArrayListExtra("selectPhotos", imagePaths);
            intent.putParcelableArrayListExtra("mediaList", mediaIndexes);
            startActivityForResult(intent, 104);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and routed through confirmExit so unsent work is not discarded without
        // asking.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            confirmExit();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Exits at once when the title, body and media grid are all empty; otherwise asks the user to
     * confirm discarding the draft.
     */
    private void confirmExit()
    {
        boolean empty = true;
        if (titleEdit.getText() != null && titleEdit.getText().length() > 0)
        {
            empty = false;
        }
        if (contentEdit.getText() != null && contentEdit.getText().length() > 0)
        {
            empty = false;
        }
        if (mediaAdapter != null && mediaAdapter.getItemCount() > 0)
        {
            empty = false;
        }
        if (empty)
        {
            finishActi(this, 1);
        } else
        {
            DialogUtils.getInstance(this).createAlertDialog(getString(R.string.cancle_newsbrokeedit), getString(R.string.sure_exit_edit), null, null, new DialogUtils.OnAlertDialogListener()
            {
                @Override
                public void onPositiveClick(Dialog dlg, View v)
                {
                    dlg.dismiss();
                    finishActi(BrokeEditActivity.this, 1);
                }


                @Override
                public void onNegativeClick(Dialog dlg, View v)
                {
                    dlg.dismiss();
                }
            }).show();
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_left:
                confirmExit();
                break;
            case R.id.broke_edit_clean:
                titleEdit.setText("");
                break;
            case R.id.newsbrokeedit_location_layout:
                Intent intent = new Intent(this, NewsBrokeMapActivity.class);
                startActivityForResult(intent, 107);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.newsbrokeedit_type:
                openTypeSelector();
                break;
            case R.id.newsbrokeedit_image:
                showImageOptions();
                break;
            case R.id.newsbrokeedit_audio:
                openAudioRecorder();
                break;
            case R.id.newsbrokeedit_video:
                showVideoOptions();
                break;
            // Sending needs a bound mobile number; without one the user is sent to bind it first
            // (request 108) and the report is not queued.
            case R.id.title_right:
                if (TextUtils.isEmpty(account.getMobile()))
                {
                    showBindMobileDialog();
                } else
                {
                    prepareUpload();
                }
                break;
        }
    }

    /**
     * Asks the server whether this member is black-listed; prepareUpload reads the result, and a
     * failed request counts as not black-listed.
     */
    private void checkBlackList()
    {
        CTMediaCloudRequest.getInstance().requestBrokeBlackListData(account.getMemberid(), BrokePublish.class, new CmsSubscriber(this)
        {
            @Override
            public void onSuccess(Object result)
            {
                BrokePublish brokePublish = (BrokePublish) result;
                if (brokePublish.isIs_in_blacklist())
                {
                    inBlackList = true;
                } else
                {
                    inBlackList = false;
                }
            }

            @Override
            public void onFailure(String errStr)
            {
                inBlackList = false;
            }

        });
    }

    /**
     * Checks run in order: black-list, then a title over 36 characters, then the in-progress
     * guard; only when all pass is the queue built and the confirmation shown.
     */
    private void prepareUpload()
    {
        if (inBlackList)
        {
            ToastUtils.show(this, getResources().getString(R.string.broke_in_black_list));
        } else if (titleEdit.getText() != null && titleEdit.getText().length() > 36)
        {
            showToast(R.string.word_count_hint);
        } else if (!isSubmitting)
        {
            // Per-type counters give each queued file a zero-based index within its type;
            // showUploadFailure adds 1 for the message, e.g. media [image A, audio B, image C]
            // queues A as image 0, B as audio 0 and C as image 1, so a failure on C reports image
            // 2.
            int imageCount = 0;
            int audioCount = 0;
            int videoCount = 0;
            isSubmitting = true;
            uploadQueue = new ArrayList<UploadFileEntity>();
            // queue every attachment that has not been uploaded yet; 2 = image, 3 = audio, 4 = video
            for (int i = 0; i < mediaIndexes.size(); i++)
            {
                switch (mediaIndexes.get(i).getType())
                {
                    case BrokeMediaIndex.TYPE_AUDIO:
                        // A file is skipped when its path is already in uploadedPaths or
                        // ErrorHandler.containsPath finds it in uploadedFiles, so a resend uploads
                        // only what is missing.
                        if (!uploadedPaths.contains(mediaIndexes.get(i).getPath()) && !ErrorHandler.containsPath(uploadedFiles, mediaIndexes.get(i).getPath()))
                        {
                            uploadQueue.add(new UploadFileEntity(mediaIndexes.get(i).getPath(), "audio", audioCount++));
                        }
                        break;
                    case BrokeMediaIndex.TYPE_IMAGE:
                        if (!uploadedPaths.contains(mediaIndexes.get(i).getPath()) && !ErrorHandler.containsPath(uploadedFiles, mediaIndexes.get(i).getPath()))
                        {
                            uploadQueue.add(new UploadFileEntity(mediaIndexes.get(i).getPath(), "image", imageCount++));
                        }
                        break;
                    case BrokeMediaIndex.TYPE_VIDEO:
                        if (!uploadedPaths.contains(mediaIndexes.get(i).getPath()) && !ErrorHandler.containsPath(uploadedFiles, mediaIndexes.get(i).getPath()))
                        {
                            uploadQueue.add(new UploadFileEntity(mediaIndexes.get(i).getPath(), "video", videoCount++));
                        }
                        break;
                }
            }
            showSendConfirm();
        }
    }

    /**
     * The selector receives the current mode and replies as request 109.
     */
    private void openTypeSelector()
    {
        Intent intent = new Intent(this, BrokeEditTypeActivity.class);
        intent.putExtra("isPublic", isPublic);
        startActivityForResult(intent, 109);
    }

    private void showSendConfirm()
    {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.send_newsbrokeedit), getString(R.string.sure_send_edit), null, null, new DialogUtils.OnAlertDialogListener()
        {
            @Override
            public void onPositiveClick(Dialog dlg, View v)
            {
                dlg.dismiss();
                // The guard is cleared before checkWifiAndSend, so it covers only the time the
                // dialog is open, not the upload itself.
                isSubmitting = false;
                checkWifiAndSend();
            }


            @Override
            public void onNegativeClick(Dialog dlg, View v)
            {
                dlg.dismiss();
                isSubmitting = false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling with back also clears the guard; without it the send button would stop
        // responding after a cancelled dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
                isSubmitting = false;
            }
        });
        dialog.show();
    }

    private void showBindMobileDialog()
    {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_bound_mobile), null, null, new DialogUtils.OnAlertDialogListener()
        {
            @Override
            public void onPositiveClick(Dialog dlg, View v)
            {
                dlg.dismiss();
                Intent intent = new Intent(BrokeEditActivity.this, BoundMobileActivity.class);
                // The bind screen gets the current account and replies with the new number as
                // request 108.
                intent.putExtra("accountEntity", account);
                startActivityForResult(intent, 108);
                AnimationUtil.setActivityAnimation(BrokeEditActivity.this, 0);
            }

            @Override
            public void onNegativeClick(Dialog dlg, View v)
            {
                dlg.dismiss();
            }
        }).show();
    }

    /**
     * Receives message 300 from MediaUtils.startTransformImageTask so uploading resumes on the
     * thread that owns this handler.
     */
    Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // image transformation finished
                case 300:
                    onTransformDone();
                    break;
            }
        }
    };

    /**
     * The loading dialog stays up until onTransformDone dismisses it.
     */
    private void startTransform()
    {
        loadingDialog.show();
        MediaUtils.startTransformImageTask(uploadQueue, 300, uiHandler);
    }

    /**
     * Swaps the loading dialog for the progress dialog starting at 0% and begins the upload chain
     * with the queue head.
     */
    private void onTransformDone()
    {
        loadingDialog.dismiss();
        showProgressDialog();
        progressBar.setProgress(0);
        progressMessageView.setText(getString(R.string.aleady_upload) + 0 + "%");
        uploadNext();
    }

    private void checkWifiAndSend()
    {
        // With nothing left to upload, for example when every attachment was uploaded in an
        // earlier attempt or there are none, the report is submitted directly.
        if (uploadQueue.isEmpty())
        {
            submitReport();
        } else
        {
            // Fixed here, before any file is removed from the queue, so the progress formula has a
            // stable total.
            totalUploadCount = uploadQueue.size();
            if (AppUtil.isWifi(this))
            {
                startTransform();
            } else
            {
                // Off Wi-Fi the user must confirm before uploading; declining leaves the queue as
                // it is and nothing is sent.
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener()
                {
                    @Override
                    public void onPositiveClick(Dialog dlg, View v)
                    {
                        dlg.dismiss();
                        startTransform();
                    }

                    @Override
                    public void onNegativeClick(Dialog dlg, View v)
                    {
                        dlg.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Uploads only the queue head; handleUploaded either calls this again for the next file or
     * submits the report, so files go up strictly one after another.
     */
    private void uploadNext()
    {
        // The path is recorded before the upload starts and removed again in onFailure if it
        // fails.
        uploadedPaths.add(uploadQueue.get(0).getPath());
        FileUploader2 uploader = new FileUploader2(this, uploadQueue.get(0), 210, new UploadSubscriber()
        {
            @Override
            public void onSuccess(Object result)
            {
                handleUploaded((FileEntity) result);
            }

            // Progress is reported for the current file only, so files already finished are added
            // on top.
            @Override
            public void onLoading(long progress, long max)
            {
                // overall progress: current file's share plus the files already finished
                float currProgress = (progress * 100 / (totalUploadCount * max)) + (((totalUploadCount - uploadQueue.size()) * 100) / totalUploadCount);
                progressBar.setProgress((int) currProgress);
                progressMessageView.setText(getString(R.string.aleady_upload) + (int) currProgress + "%");
            }

            @Override
            public void onFailure(Throwable e)
            {
                // Removing the last recorded path undoes the add in uploadNext, so a retry or
                // resend queues this file again.
                progressDialog.dismiss();
                uploadedPaths.remove(uploadedPaths.size() - 1);
                showUploadFailure();
            }

            // The server result is tagged with the head's local path and type so later removals
            // and submitReport can match it; the head is dropped only after this.
            void handleUploaded(FileEntity result)
            {
                result.setPath(uploadQueue.get(0).getPath());
                result.setFile_identifier(uploadQueue.get(0).getType());
                uploadedFiles.add(result);
                uploadQueue.remove(0);
                if (uploadQueue.isEmpty())
                {
                    progressDialog.dismiss();
                    // MediaUtils.deleteBakFile runs once, after the last file of the run has
                    // uploaded.
                    MediaUtils.deleteBakFile();
                    submitReport();
                } else
                {
                    uploadNext();
                }
            }

        });
        uploader.upload();
    }

    private void showProgressDialog()
    {
        if (progressDialog == null)
        {
            View contentView = LayoutInflater.from(BrokeEditActivity.this).inflate(R.layout.view_horizontalprogressdialog, null);
            progressBar = (ProgressBar) contentView.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            params.width = (int) (ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.DIMEN_50DP));
            progressBar.setLayoutParams(params);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressMessageView = (TextView) contentView.findViewById(R.id.horizontal_progress_message);
            progressDialog = new Dialog(this, R.style.custom_dialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setContentView(contentView);
        }
        progressDialog.show();
    }

    /**
     * The head of the queue is the file that just failed; its type picks the message and its
     * per-type index plus 1 fills it in.
     */
    private void showUploadFailure()
    {
        String message;
        String type = uploadQueue.get(0).getType();
        int currIndex = uploadQueue.get(0).getIndex() + 1;

        if (type.equals("image"))
        {
            message = String.format(getString(R.string.image_attach_upload_fail), currIndex);
        } else if (type.equals("audio"))
        {
            message = String.format(getString(R.string.audio_attach_upload_fail), currIndex);
        } else
        {
            message = String.format(getString(R.string.video_attach_upload_fail), currIndex);
        }
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, message, getString(R.string.continue_to_upload),
                null, new DialogUtils.OnAlertDialogListener()
                {
                    @Override
                    public void onPositiveClick(Dialog dlg, View v)
                    {
                        dlg.dismiss();
                        showProgressDialog();
                        uploadNext();
                    }

                    @Override
                    public void onNegativeClick(Dialog dlg, View v)
                    {
                        dlg.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Every uploaded file, including those from earlier attempts, becomes one attachment entry; a
     * type other than "image" or "audio" is sent as "video".
     */
    private void submitReport()
    {
        loadingDialog.show();
        List<BrokeDataInfoEntity> dataInfoEntities = new ArrayList<>();
        for (FileEntity entity : uploadedFiles)
        {
            String type = entity.getFile_identifier();
            // Images send their id and URL, while audio and video send only their vid.
            if (type.equals("image"))
            {
                dataInfoEntities.add(new BrokeDataInfoEntity("image", new BrokeImageDataEntity(entity.getId(), entity.getUrl())));
            } else if (type.equals("audio"))
            {
                dataInfoEntities.add(new BrokeDataInfoEntity("audio", entity.getVid()));
            } else
            {
                dataInfoEntities.add(new BrokeDataInfoEntity("video", entity.getVid()));
            }
        }
        String dataInfos = "";
        // If JSON building throws, the report is still sent with the empty string as its
        // attachment data.
        try
        {
            dataInfos = FastJsonTools.createJsonString(dataInfoEntities);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // The spinner position indexes brokeMenus directly because initBrandSpinner filled the
        // spinner from that list in order.
        String brand_id = brokeMenus.get(brandSpinner.getSelectedItemPosition()).getId();
        CTMediaCloudRequest.getInstance().sendReport(titleEdit.getText().toString().trim(), contentEdit.getText().toString().trim(), account.getMemberid(),
                locationView.getText().toString(), longitude, latitude, isPublic ? "1" : "0", brand_id, dataInfos, BrokePublish.class, new ErrorInfoSubscriber(this)
                {
                    @Override
                    public void onSuccess(Object result)
                    {
                        handlePublished((BrokePublish) result);
                    }

                    void handlePublished(BrokePublish result)
                    {
                        // The server may flag sensitive words; the report is still treated as
                        // sent, with a different toast.
                        if (result != null && result.getHasSensitive() == 1)
                        {
                            showToast(R.string.commit_reply_success_but_sensitive_words);
                        } else
                        {
                            showToast(R.string.send_success);
                        }
                        loadingDialog.dismiss();
                        // Posts BROKE_ADD on EventBus for other screens, then finishes this one,
                        // and opens the new report's detail when the server returned it.
                        de.greenrobot.event.EventBus.getDefault().post(ContentEditEnum.BROKE_ADD);
                        finishActi(BrokeEditActivity.this, 1);
                        if (result != null)
                        {
                            openBrokeDetail(result);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error)
                    {
                        // On failure the loading dialog closes and the draft stays open, so the
                        // user can send again; uploaded files are kept and not uploaded a second
                        // time.
                        loadingDialog.dismiss();
                        ErrorHandler.handleError(BrokeEditActivity.this.activity, error);

                    }
                });
    }


    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Brand menus and the optional launching menu item are read first; the per-type lists all
        // start empty for a new draft.
        brokeMenus = AppData.getInstance().getBrokeMenu(this);
        if (getIntent() != null)
        {
            menuItem = (BrokeMenuEntity.BrokeMenuItem) getIntent().getSerializableExtra("menuItem");
        }
        mediaIndexes = new ArrayList<>();
        uploadedFiles = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        videoEntities = new ArrayList<>();
        audioEntities = new ArrayList<>();
        imagePaths = new ArrayList<>();
        // The cached location is read once here; afterViewInit turns it into the location text and
        // coordinates.
        location = LocationUtils.getInstance().getLocation();
        isPublic = true;
        account = AccountUtils.getAccountEntity(this);
        loadingDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // The black-list answer arrives asynchronously and may not be known yet when the user
        // first taps send.
        checkBlackList();
        // Posts SERVICE_RELEASE for the audio player service on EventBus when the editor opens.
        de.greenrobot.event.EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
        // Restoring the camera file name lets a photo taken before the activity was recreated
        // still be found for request 103.
        if (savedInstanceState != null)
        {
            cameraImageName = savedInstanceState.getString("cameraImageName", "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only the camera file name is saved here; the attachment lists are not written to the
        // bundle.
        super.onSaveInstanceState(outState);
        outState.putString("cameraImageName", cameraImageName);
    }

    @Override
    protected void initView()
    {

        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.send_newsbroke);
        // The left title button goes through confirmExit, the same path as the back key.
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        // The right title button is the send button; updateSendButton enables and dims it.
        sendButton = (TextView) findView(R.id.title_right);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(R.string.certain);
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        sendButton.setOnClickListener(this);
        titleEdit = (EditText) findView(R.id.newsbrokeedit_title);
        titleEdit.setOnFocusChangeListener(this);
        wordCountView = (TextView) findView(R.id.title_left_sum);

        contentEdit = (EditText) findView(R.id.newsbrokeedit_content);
        contentEdit.setOnFocusChangeListener(this);
        locationIconView = (TextView) findView(R.id.newsbrokeedit_location_icon);
        BgTool.setTextColorAndIcon(this, locationIconView, R.string.text_icon_comment_location, R.color.color_507DAF, true);
        locationView = (TextView) findView(R.id.newsbrokeedit_location);
        findView(R.id.newsbrokeedit_location_layout).setOnClickListener(this);
        typeView = (TextView) findView(R.id.newsbrokeedit_type);
        typeView.setOnClickListener(this);
        // This activity's own watcher maintains the remaining-character count; afterViewInit adds
        // further watchers for the clear button and send state.
        titleEdit.addTextChangedListener(this);

        clearButton = (TextView) findView(R.id.broke_edit_clean);
        BgTool.setTextColorAndIcon(this, clearButton, R.string.text_icon_clear, R.color.color_dddddd, true);
        clearButton.setOnClickListener(this);
        // Hidden until the title has non-blank text, which the watcher in afterViewInit checks.
        clearButton.setVisibility(View.GONE);

        imageButton = (TextView) findView(R.id.newsbrokeedit_image);
        imageButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, imageButton, R.string.text_icon_broke_edit_image, com.drabetro.maoming.R.color.color_999999, true);

        audioButton = (TextView) findView(R.id.newsbrokeedit_audio);
        audioButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, audioButton, R.string.text_icon_comment_microphone, com.drabetro.maoming.R.color.color_999999, true);

        videoButton = (TextView) findView(R.id.newsbrokeedit_video);
        videoButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, videoButton, R.string.text_icon_broke_edit_video, com.drabetro.maoming.R.color.color_999999, true);

        // Spinner, grid and permission callback are set up last, after the views they depend on
        // exist.
        initBrandSpinner();
        initRecyclerView();
        setPermissionCallback(permissionCallback);

    }

    /**
     * Three-column grid whose adapter works on mediaIndexes; onActivityResult calls setData again
     * whenever the list is replaced.
     */
    private void initRecyclerView()
    {
        mediaRecyclerView = (RecyclerView) findView(R.id.newsbrokeedit_resource_layout);
        mediaRecyclerView.setNestedScrollingEnabled(false);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        mediaRecyclerView.setItemAnimator(itemAnimator);
        mediaAdapter = new BrokeMediaAdapter(this);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        // audio items take a full row, images and videos one cell
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // Audio entries span all 3 columns, so each sits on its own row; images and videos
                // take one column each.
                if (mediaAdapter.getItems().get(position).getType() == BrokeMediaIndex.TYPE_AUDIO)
                {
                    return 3;
                }
                return 1;
            }
        });
        mediaRecyclerView.setLayoutManager(layoutManager);
        mediaAdapter.setData(this, mediaIndexes);
        mediaAdapter.setItemListener(this);
        mediaAdapter.setDeleteListener(this);
        mediaRecyclerView.setAdapter(mediaAdapter);

    }

    /**
     * Leaves the spinner unset when there are no menus, and stops before filling it if any menu
     * has an empty name; updateSendButton then keeps sending disabled while brandSpinner is null
     * or has no selection.
     */
    private void initBrandSpinner()
    {
        if (brokeMenus == null || brokeMenus.size() < 1)
        {
            return;
        }
        brandSpinner = (CmsSpinner) findView(R.id.spinner);
        List<String> entityList = new ArrayList<>();
        for (int i = 0; i < brokeMenus.size(); i++)
        {
            String addTopic = brokeMenus.get(i).getName();
            if (TextUtils.isEmpty(addTopic))
            {
                return;
            }
            entityList.add(addTopic);
        }
        brandSpinner.setList(entityList);
        // Picking a brand can enable sending, since a selected brand is one of the conditions.
        brandSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                updateSendButton();
            }
        });
    }


    /**
     * Removes the tapped attachment from its per-type list, then from the upload records, then
     * from the grid, leaving all three in step.
     */
    @Override
    public void onDelete(View view, int position)
    {
        String path = mediaAdapter.getItems().get(position).getPath();
        switch (mediaAdapter.getItems().get(position).getType())
        {
            case BrokeMediaIndex.TYPE_AUDIO:
                audioEntities.remove(findAudioIndex(path));
                break;
            case BrokeMediaIndex.TYPE_IMAGE:
                imagePaths.remove(findImageIndex(path));
                break;
            case BrokeMediaIndex.TYPE_VIDEO:
                videoEntities.remove(findVideoIndex(path));
                break;
        }
        removeUploadedPath(path);
        removeMediaIndex(path);
    }

    @Override
    public void onItemClick2(View view, int position)
    {
        // Audio taps do nothing; images open the preview, whose reply shares request 104 with the
        // gallery, and videos open the video screen, whose reply is request 106.
        switch (mediaAdapter.getItems().get(position).getType())
        {
            case BrokeMediaIndex.TYPE_AUDIO:
                break;
            case BrokeMediaIndex.TYPE_IMAGE:
                Intent intent = new Intent(this, PicPreviewActivity.class);
                intent.putStringArrayListExtra("photoList", imagePaths);
                // The preview needs the position within imagePaths, not within the mixed media
                // list, so the index is looked up by path.
                intent.putExtra("index", findImageIndex(mediaAdapter.getItems().get(position).getPath()));
                intent.putExtra("isFromNewsBrokeEdit", true);
                intent.putParcelableArrayListExtra("mediaList", mediaIndexes);
                startActivityForResult(intent, 104);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case BrokeMediaIndex.TYPE_VIDEO:
                intent = new Intent(this, NewsBrokeVideoActivity.class);
                intent.putExtra("position", findVideoIndex(mediaAdapter.getItems().get(position).getPath()));
                intent.putExtra("path", mediaAdapter.getItems().get(position).getPath());
                startActivityForResult(intent, 106);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    /**
     * Case-insensitive search of imagePaths; returns 0 when the list is null, the path is empty or
     * no entry matches.
     */
    private int findImageIndex(String path)
    {
        if (imagePaths == null || TextUtils.isEmpty(path))
        {
            return 0;
        }
        for (int i = 0; i < imagePaths.size(); i++)
        {
            if (imagePaths.get(i).equalsIgnoreCase(path))
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same lookup over audioEntities paths, with the same fallback to 0.
     */
    private int findAudioIndex(String path)
    {
        if (audioEntities == null || TextUtils.isEmpty(path))
        {
            return 0;
        }
        for (int i = 0; i < audioEntities.size(); i++)
        {
            if (audioEntities.get(i).getPath().equalsIgnoreCase(path))
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same lookup over videoEntities paths, with the same fallback to 0.
     */
    private int findVideoIndex(String path)
    {
        if (videoEntities == null || TextUtils.isEmpty(path))
        {
            return 0;
        }
        for (int i = 0; i < videoEntities.size(); i++)
        {
            if (videoEntities.get(i).getPath().equalsIgnoreCase(path))
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * Enabled only with a non-empty title, plus body text or at least one attachment, plus a brand
     * selection; e.g. a title with only a photo enables it, a photo without a title leaves it
     * dimmed at half opacity.
     */
    private void updateSendButton()
    {
        if (!TextUtils.isEmpty(titleEdit.getText().toString()) && (!TextUtils.isEmpty(contentEdit.getText().toString()) || !imagePaths.isEmpty() || !audioEntities.isEmpty() || !videoEntities.isEmpty()) && brandSpinner != null && brandSpinner.getSelectedItemPosition() != -1)
        {
            sendButton.setEnabled(true);
            sendButton.setAlpha(1.0f);
        } else
        {
            sendButton.setEnabled(false);
            sendButton.setAlpha(0.5f);
        }
    }

    @Override
    protected void afterViewInit()
    {
        titleEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Text made only of spaces counts as empty here, so the clear button stays hidden
                // for a blank title.
                if (titleEdit.getText().toString().trim().equals(""))
                {
                    clearButton.setVisibility(View.GONE);
                } else
                {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                updateSendButton();
            }
        });
        titleEdit.setOnFocusChangeListener(this);
        contentEdit.setOnFocusChangeListener(this);
        contentEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                updateSendButton();
            }
        });
        // The send button is refreshed once here because it starts from the layout state, before
        // any text change has fired.
        closeKeyboard();
        updateSendButton();

        if (location != null)
        {
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
            // Joins province, city, district, street and number with no separator, leaving out any
            // part equal to "Unknown".
            locationView.setText(("Unknown".equals(location.getProvince()) ? "" : location.getProvince()) + ("Unknown".equals(location.getCity()) ? "" : location.getCity()) + ("Unknown".equals(location.getDistrict()) ? "" : location.getDistrict()) + ("Unknown".equals(location.getStreet()) ? "" : location.getStreet()) +
                    ("Unknown".equals(location.getStreetNo()) ? "" : location.getStreetNo()));
        } else
        {
            // Without a cached location both coordinates are sent as "360" unless the map picker
            // later replaces them.
            longitude = "360";
            latitude = "360";
            locationView.setText(getResources().getString(R.string.not_location));
        }
        // The shown mode matches isPublic, which initData sets to true.
        typeView.setText(R.string.type_public_publish);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    /**
     * Shows characters left out of 36 for the title, clamped at 0; e.g. 30 characters show 6, and
     * 40 show 0 while prepareUpload refuses to send.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        if (s.length() <= 36)
        {
            wordCountView.setText(36 - s.length() + "");
        } else
        {
            wordCountView.setText("0");
        }
    }

    /**
     * The counter belongs to the title, so it is shown when the title gains focus and hidden when
     * the body does.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch (v.getId())
        {
            case R.id.newsbrokeedit_title:
                if (hasFocus)
                {
                    wordCountView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.newsbrokeedit_content:
                if (hasFocus)
                {
                    wordCountView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Needs a network connection; reads the brand and page source from menuItem, the entry passed
     * in the launching intent.
     */
    private void openBrokeDetail(BrokePublish entity)
    {
        if (AppUtil.isNetworkAvailable(BrokeEditActivity.this))
        {
            BrokeItem brokeItem = new BrokeItem();
            brokeItem.setReportid(entity.getReportid());
            Intent intent = new Intent(BrokeEditActivity.this, BrokeDetailActivity.class);
            brokeItem.setBrand_id(menuItem.getId());
            intent.putExtra("pageSource", menuItem.getPageSource());
            intent.putExtra("entity", brokeItem);
            intent.putExtra("isMyBroke", true);
            intent.putExtra("isFromEdit", true);
            BrokeEditActivity.this.startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        } else
        {
            ToastUtils.show(this, getString(R.string.nonet));
        }
    }


    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback()
    {
        @Override
        public void noPermission(List<String> deniedPerms)
        {
            // An empty denied list means the camera permission is available, so the action
            // recorded by permissionRequestType resumes with its stored flag.
            if (deniedPerms.size() == 0)
            {
                if (permissionRequestType == 0)
                {
                    openImagePicker(isCameraPending);
                } else if (permissionRequestType == 1)
                {
                    openVideoUpload(isRecordPending);
                }
            } else
            {
                // When the platform reports that no rationale should be shown for the first denied
                // permission, a dialog with the camera permission message is shown instead.
                boolean showRatio = ActivityCompat.shouldShowRequestPermissionRationale(BrokeEditActivity.this, deniedPerms.get(0));
                if (!showRatio)
                {
                    ActivityUtils.showPermDialog(BrokeEditActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener()
                    {

                        @Override
                        public void onPositiveClick(Dialog dlg, View v)
                        {
                            dlg.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dlg, View v)
                        {

                        }
                    });
                }
            }
        }
    };


}
