/*
 * createView makes one bare ImageView for each banner page, and setImage later loads a url into it
 * through ImageLoader, passing the placeholder along; the cast in setImage holds only for views
 * this factory created.
 */
package cn.evmerix.yulala.ui.shopping;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.evmerix.libOss.glide.ImageLoader;
import cn.evmerix.view.banner.BannerView;

/**
 * The home banner's pages: an image filling the page.
 */
public class BannerItemViewFactory implements BannerView.ViewFactory {

    @Override
    public View createView(Context context) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP keeps the aspect ratio and fills the whole page, cropping whatever
        // overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void setImage(View view, String url, int placeholder) {
        ImageLoader.loadImage(view.getContext(), url, (ImageView) view, placeholder);
    }
}
