/*
 * Pager adapter for the start-up slides. The constructor decodes the three bundled drawables once
 * into ImageViews, and instantiateItem and destroyItem attach them to and detach them from the
 * pager. Clicks go to an ImageClickListener unless AppConfig.slideClickDisabled is set when the
 * adapter is built.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.drabetro.maoming.R;
import com.drabetro.cloud.base.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class StartSlideAdapter extends PagerAdapter {

    private List<ImageView> imageViews;
    private Context context;
    private ImageClickListener listener;
    /**
     * Slide order follows this array, and each entry here becomes one page.
     */
    private int[] slideResources = {R.drawable.slide_one,R.drawable.slide_two,R.drawable.slide_three};
    public StartSlideAdapter(Context context){
        this.context = context;
        imageViews = new ArrayList<>();
        for(int i=0;i<slideResources.length;++i){
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // The flag is read only during construction, so changing it later does not affect
            // slides that already exist.
            if(!AppConfig.slideClickDisabled){
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so it can be set after construction;
                        // a click before that does nothing.
                        if(listener != null){
                            listener.onImageViewClick(v);
                        }
                    }
                });
            }
            setSlideImage(iv,slideResources[i]);
            imageViews.add(iv);
        }
    }

    public void setOnImageClickListener(ImageClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * The view is removed from the pager but kept in the list, so the same ImageView is added
     * again when its page returns.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(imageViews.get(position));

    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView imageview=imageViews.get(position);
        ((ViewPager) container).addView(imageview);
        return imageview;
    }

    private void setSlideImage(ImageView iv,int source){

        BitmapFactory.Options opt = new BitmapFactory.Options();
        //下面这个设置是将图片解码为16位的，默认解码为32位，节省一半内存
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // Lets the system reclaim the decoded pixels under memory pressure and decode them again
        // from the kept input when needed.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bm = BitmapFactory.decodeStream(context.getResources().openRawResource(source), null, opt);
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bm);
        iv.setImageDrawable(bd);

    }
    public interface ImageClickListener{
        public void onImageViewClick(View v);
    }
}
