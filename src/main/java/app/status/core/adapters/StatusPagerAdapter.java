/*
 * Makes one zoomable PhotoView page per item and loads its image with Glide from the uri when one
 * is set, otherwise from the path. Each page is added to the container when instantiated and
 * removed when destroyed. The returned view is itself the page key, which isViewFromObject
 * compares by identity.
 */
package app.status.core.adapters;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import app.model.MediaItem;

import java.util.List;

/**
 * One zoomable image page per status.
 */
public class StatusPagerAdapter extends PagerAdapter {
    public final Activity activity;
    public final List<MediaItem> items;

    public StatusPagerAdapter(Activity activity, List<MediaItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaItem item = items.get(position);
        PhotoView view = new PhotoView(activity);
        Glide.with(activity).load(TextUtils.isEmpty(item.uri) ? item.path : Uri.parse(item.uri)).into(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the PhotoView returned by instantiateItem, so it can be cast to View and
        // removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
