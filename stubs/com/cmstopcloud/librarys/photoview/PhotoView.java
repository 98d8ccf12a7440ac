package com.cmstopcloud.librarys.photoview;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
public class PhotoView extends ImageView {
    public PhotoView(Context c) { super(c); }
    public PhotoView(Context c, AttributeSet a) { super(c, a); }
}
