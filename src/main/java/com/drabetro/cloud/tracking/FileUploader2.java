package com.drabetro.cloud.tracking;

import android.content.Context;

import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

/**
 * Uploads one queued file (its path and type "image" / "audio" / "video") whole, through
 * CTMediaCloudRequest.uploadFile to the API's upload path with modules "common:&lt;appId&gt;". The
 * subscriber hears the progress and gets the answer's data.common as a FileEntity.
 */
public class FileUploader2 {

    private final UploadFileEntity file;
    private final int appId;
    private final UploadSubscriber subscriber;

    public FileUploader2(Context context, UploadFileEntity file, int appId, UploadSubscriber subscriber) {
        this.file = file;
        this.appId = appId;
        this.subscriber = subscriber;
    }

    @SuppressWarnings("unchecked")
    public void upload() {
        // No file name, size or offset: the whole file is sent as one part.
        CTMediaCloudRequest.getInstance().uploadFile(file.getType(), file.getPath(), appId, null, -1, -1,
                null, null, 0, appId, FileEntity.class, subscriber);
    }
}
