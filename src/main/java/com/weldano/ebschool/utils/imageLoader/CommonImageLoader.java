/*
 * Loads images into views and into bitmaps with Glide, through one lazily created shared instance.
 * Most view methods first return early through checkFinishing when the view is gone or its
 * Activity is finishing. They then pass the source through checkRoot, which turns a bare relative
 * name into a remote address under a fixed image base. The token variants wrap remote addresses in
 * a GlideUrl carrying a request header, while local files load as they are. Bitmap loads report
 * through ILoadListener or, for loadImageAsync, through an RxJava chain that blocks on an IO
 * thread and calls OnDownloadImageListener on the main thread.
 */
package com.weldano.ebschool.utils.imageLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.weldano.ebschool.R;
import com.weldano.ebschool.application.AppConfig;
import com.weldano.ebschool.utils.DisplayUtil;
import com.weldano.ebschool.utils.gilde.RoundedCornersTransformation;
import com.mpaas.framework.adapter.api.MPFramework;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 图片加载
 */
public class CommonImageLoader {
    /**
     * Shared instance. It is volatile so that a thread seeing it non-null in getInstance also sees
     * it fully constructed.
     */
    private volatile static CommonImageLoader mInstance;
    private CommonImageLoader() {
    }
    /**
     * Double-checked locking: the unlocked check keeps later calls lock-free. The second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public  static CommonImageLoader getInstance(){
        if (mInstance == null) {
            synchronized (CommonImageLoader.class) {
                if (mInstance == null) {
                    mInstance =new CommonImageLoader();
                }
            }
        }
        return mInstance;
    }
   /**
    * Loads with the application context, so the request is not tied to the view's Activity
    * lifecycle. The source skips checkRoot, so a bare relative name is not turned into a remote
    * address here.
    */
   public void displayImage(Object pathOrUrl, ImageView mImage) {
        if(checkFinishing(mImage)) {
            return;
        }
        Glide.with(MPFramework.getApplicationContext())
                .load(pathOrUrl)
                .placeholder(R.drawable.gray_bg)
                .dontAnimate()
                .into(mImage);

    }

   public void displayImageToken(Object pathOrUrl, ImageView mImage) {
        if(checkFinishing(mImage)) {
            return;
        }

       // checkRoot runs first, so a bare name becomes a remote address and then receives the
       // header below.
       Object urlPathRoot =checkRoot(pathOrUrl);

       Object photoPath = urlPathRoot;
       // An existing local file or a file:// address is loaded directly. Anything else is wrapped
       // in a GlideUrl so the request carries the header. Glide keys a GlideUrl's cache by the URL
       // string, so headers do not change cache hits.
       File tempFile = new File(urlPathRoot.toString());
       if (!urlPathRoot.toString().startsWith("file://") && !tempFile.exists()) {

               photoPath = new GlideUrl(urlPathRoot.toString(), new LazyHeaders.Builder()
                       .addHeader("head", "value")
                       .build());

       }

       // The view's own context lets Glide bind the request to that view's Activity lifecycle when
       // the context is an Activity.
       Glide.with( mImage.getContext())
               .load(photoPath)
               .dontAnimate()
               .into(mImage);
    }
    /**
     * 按指定尺寸居中裁剪加载缩略图
     *
     * @param pathOrUrl
     * @param icon
     */
   public void displayImageThumbnail(Object pathOrUrl, ImageView icon, int resize) {
        if(checkFinishing(icon)) {
            return;
        }


        Object path = checkRoot(pathOrUrl);
        // override(resize, resize) with centerCrop yields a square. With resize 200, the image is
        // scaled to cover 200x200 and the overflow is cut evenly from both sides.
        Glide.with(icon.getContext())
                .asBitmap()
                .load(path)
                .dontAnimate()
                .apply(new RequestOptions().override(resize,resize).centerCrop())
                .into(icon);

    }

    /**
     * 加载图片时不使用磁盘缓存
     *
     * @param pathOrUrl
     * @param mImage
     */
    public void displayImageNotCache(Object pathOrUrl, ImageView mImage) {
        if(checkFinishing(mImage)) {
            return;
        }
        Object path = checkRoot(pathOrUrl);
        // DiskCacheStrategy.NONE keeps this load out of the disk cache. The memory cache is still
        // used, so a repeat in the same process can still hit memory.
        Glide.with(mImage.getContext())
                .load(path)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mImage);

    }

    /**
     * Returns true when the load should be skipped: a null view, a view with no context, or a
     * context that is itself a finishing Activity. A context that only wraps an Activity is not
     * unwrapped and passes the check.
     */
    private boolean checkFinishing(ImageView img) {
        if (img == null || img.getContext() == null) return true;
        if(img.getContext() instanceof Activity && ((Activity)(img.getContext())).isFinishing()){
            return true;
        }
        return false;
    }


    private Object checkRoot(Object pathOrUrl) {
        if(pathOrUrl instanceof String && !pathOrUrl.toString().startsWith("http") &&  !pathOrUrl.toString().startsWith("file://") && !new File(pathOrUrl.toString()).exists()){
            pathOrUrl= "https:///image/"+pathOrUrl.toString();
        }
        return pathOrUrl;
    }

    /**
     * 异步加载图片
     *
     * @param context  上下文
     * @param origUrl  图片地址
     * @param listener 回调监听接口 ILoadListener
     */
    public void loadAdBmp(Context context, Object origUrl, final ILoadListener listener) {
        Object url = checkRoot(origUrl);

        // The 720x720 target bounds the decoded bitmap size. The application context keeps the
        // load running after the caller's Activity ends. The listener is called without a null
        // check, so it must not be null.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>(720, 720) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        listener.onSuccess(resource);

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The listener receives Glide's error drawable, which is null when no
                        // error image was set.
                        listener.onError(errorDrawable);
                    }
                });

    }


    /**
     * 异步加载帶token 图片
     *
     * @param context  上下文
     * @param origUrl  图片地址
     * @param listener 回调监听接口 ILoadListener
     */
    public void loadAdBmpByToken(Context context, Object origUrl, final ILoadListener listener) {
        Object url = checkRoot(origUrl);
        if(url.toString().startsWith("file://")){
            url=url.toString().replace("file://","");
        }

        File tempFile = new File(url.toString());
        if (!tempFile.exists()) {
                url = new GlideUrl(url.toString(), new LazyHeaders.Builder()
                        .addHeader("token", "value")
                        .build());
        }

        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>(720, 720) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        listener.onSuccess(resource);

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        listener.onError(errorDrawable);
                    }
                });

    }

    /**
     * 异步加载圆角图片
     *
     * @param context  上下文
     * @param origUrl  图片地址
     * @param listener 回调监听接口 ILoadListener
     */
    public void loadAdBmp(Context context, Object origUrl, final ILoadListener listener, int radius) {

        Object url = checkRoot(origUrl);

        // radius reaches RoundedCornersTransformation unconverted, unlike displayImageRadius,
        // which first converts it with DisplayUtil.dip2px.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransformation(radius, 0)))
                .into(new SimpleTarget<Bitmap>(720, 720) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        listener.onSuccess(resource);

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        listener.onError(errorDrawable);
                    }
                });

    }

    public void displayCustorm(String photoId, ImageView mIcon) {
        // Tries a local .jpg, then a local .png, under AppConfig.IMAGE_PATH, and then falls back
        // to the remote base. For example, photoId "42" tries IMAGE_PATH/42.jpg, then
        // IMAGE_PATH/42.png, then the base plus "42". The remote address is built here because
        // displayImage does not call checkRoot.
        String imagePath = AppConfig.IMAGE_PATH + "/" + photoId + ".jpg";

        File tempFile = new File(imagePath);

        if (!tempFile.exists()) {
            imagePath = AppConfig.IMAGE_PATH + "/" + photoId + ".png";
        }

        if (!new File(imagePath).exists()) {
            imagePath = "https:///image/" + photoId;
        }

        displayImage(imagePath, mIcon);
    }


    public void loadByListener(Object url, ImageView view, final IDisplayListener listener) {
        if(checkFinishing(view)) {
            return;
        }
        Object path = checkRoot(url);
        // Returning false from both callbacks lets Glide still put the result or error into the
        // view after the listener runs. The listener has no null check.
        Glide.with(MPFramework.getApplicationContext()).load(path).apply(new RequestOptions().centerCrop()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                listener.onError(e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onSuccess(resource);
                return false;
            }
        }).into(view);
    }

    /**
     * 居中裁剪并四角圆角加载
     *
     * @param pathOrUrl
     * @param icon
     */
    public void displayImageRadius(Object pathOrUrl, ImageView icon, int radius) {

        if(checkFinishing(icon)) {
            return;
        }

        Object path = checkRoot(pathOrUrl);

        // CenterCrop runs before the corner rounding, so the corners are cut on the cropped image.
        // radius is taken in dp and converted to pixels for the view's display.
        MultiTransformation multi = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(DisplayUtil.dip2px(icon.getContext(),
                        radius), 0, RoundedCornersTransformation.CornerType.ALL));
        Glide.with(MPFramework.getApplicationContext())
                .load(path)
                .fitCenter()
                .apply(RequestOptions.bitmapTransform(multi))
                .dontAnimate()
                .into(icon);

    }

    /**
     * 顶部圆角加载
     *
     * @param pathOrUrl
     * @param icon
     */
    public void displayImageRadius6(Object pathOrUrl, ImageView icon, int radius) {

        if(checkFinishing(icon)) {
            return;
        }

        Object path = checkRoot(pathOrUrl);

        // FitCenter keeps the whole image visible, and only the two top corners are rounded, with
        // radius converted from dp to pixels.
        MultiTransformation multi = new MultiTransformation<>(new FitCenter(),
                new RoundedCornersTransformation(DisplayUtil.dip2px(icon.getContext(),
                        radius), 0, RoundedCornersTransformation.CornerType.TOP));
        Glide.with(MPFramework.getApplicationContext())
                .load(path)
                .placeholder(R.drawable.gray_bg)
                .apply(RequestOptions.bitmapTransform(multi))
                .dontAnimate()
                .into(icon);

    }

    public void displayImageRadius2(Object pathOrUrl, ImageView icon, int radius) {

        if(checkFinishing(icon)) {
            return;
        }

        Object path = checkRoot(pathOrUrl);

        // Like displayImageRadius6, but all four corners are rounded after FitCenter.
        MultiTransformation multi = new MultiTransformation(new FitCenter(),
                new RoundedCornersTransformation(DisplayUtil.dip2px(icon.getContext(),
                        radius), 0, RoundedCornersTransformation.CornerType.ALL));
        Glide.with(MPFramework.getApplicationContext())
                .load(path)
                .placeholder(R.drawable.gray_bg)
                .apply(RequestOptions.bitmapTransform(multi))
                .dontAnimate()
                .into(icon);

    }

    public void displayImageRadiusStroke(Object url, ImageView view, int radius) {
        if(checkFinishing(view)) {
            return;
        }

        Object path= checkRoot(url);
        // radius goes to RoundedCornersTransformation as given, with no dp conversion.
        Glide.with(MPFramework.getApplicationContext()).load(path).placeholder(R.drawable.gray_bg) .apply(new RequestOptions()
                .transform(new RoundedCornersTransformation(radius, 0)))
                .dontAnimate()
                .into(view);
    }


    public void displayImageRadiusStrokeToken(Object origUrl, ImageView view, int radius) {
        if(checkFinishing(view)) {
            return;
        }
        Object url = checkRoot(origUrl);

        File tempFile = new File(url.toString());
        if (!url.toString().startsWith("file://") && !tempFile.exists()) {

                url = new GlideUrl(url.toString(), new LazyHeaders.Builder()
                        .addHeader("token", "v")
                        .build());

        }
        Glide.with(MPFramework.getApplicationContext()).load(url)  .apply(new RequestOptions()
                .transform(new RoundedCornersTransformation(radius, 0)))
                .dontAnimate()
                .into(view);

    }


    public void displayImageRadiusNotCache(Object url, ImageView view, int radius) {
        if(checkFinishing(view)) {
            return;
        }

        Object path = checkRoot(url);
        // A rounded load that bypasses the disk cache; the memory cache is still used.
        Glide.with(MPFramework.getApplicationContext()).load(path)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransformation(radius, 0)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(view);
    }

    public void loadCircleImage(ImageView iv, String url) {
        // Neither checkFinishing nor checkRoot runs here, so iv must be non-null and url must
        // already be a full address or path. Priority.HIGH moves the request ahead of
        // normal-priority requests in Glide's queue.
        Glide.with(iv.getContext().getApplicationContext())
                .load(url)
                .apply(RequestOptions.priorityOf(Priority.HIGH))
                .apply(RequestOptions.circleCropTransform())
                .dontAnimate()
                .into(iv);
    }
    public void displayBySize(Object url, ImageView view, Drawable errorTip, int w, int h) {

        // No finishing check or checkRoot runs. errorTip serves as both the placeholder and the
        // error image, and override(w, h) sets the decode size.
        Glide.with(view.getContext())
                .load(url)
                .error(errorTip)
                .placeholder(errorTip)
                .apply(new RequestOptions()
                        .override(w, h))
                .into(view);


    }


    public void displayBySize(Object url, ImageView view, Drawable errorTip, int w, int h, final IDisplayListener listener) {
        // Unlike the overload above, no error drawable is set. The listener runs first, and
        // returning false still lets Glide update the view.
        Glide.with(view.getContext())
                .load(url)
                .placeholder(errorTip)
                .apply(new RequestOptions()
                        .override(w, h))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        listener.onError(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        listener.onSuccess(resource);
                        return false;
                    }
                })
                .into(view);
    }

    /**
     * 加载图片，加载中和失败时显示指定图
     *
     * @param pathOrUrl
     * @param errorTip
     */
    public void displayImage(Object pathOrUrl, ImageView icon, Drawable errorTip) {
        // Skips checkFinishing and checkRoot. errorTip shows while loading and on failure.
        Glide.with(MPFramework.getApplicationContext())
                .load(pathOrUrl)
                .error(errorTip)
                .placeholder(errorTip)
                .dontAnimate()
                .into(icon);
    }
    /**
     * 加载圆形图片
     *
     * @param pathOrUrl
     */
    public void displayImageCircle(Object pathOrUrl, ImageView icon) {
        if(checkFinishing(icon)) {
            return;
        }
        Object path = checkRoot(pathOrUrl);

        // circleCropTransform center-crops the image to a square and masks it to a circle.
        Glide.with(icon.getContext())
                .load(path)
                .apply(RequestOptions.circleCropTransform())
                .dontAnimate()
                .into(icon);
    }


    public void displayImageCircleNotCache(Object pathOrUrl, ImageView icon) {
        if(checkFinishing(icon)) {
            return;
        }
        Object path = checkRoot(pathOrUrl);

        // Skips both the disk and memory caches, so every call fetches and decodes the image
        // again.
        Glide.with(icon.getContext())
                .load(path)
                .apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()

                .into(icon);
    }

    /**
     * Maps type to RoundedCornersTransformation.CornerType by enum name, so both enums must share
     * that constant name. valueOf throws IllegalArgumentException for a name missing from the
     * target enum.
     */
    public void displayImageRadius(Object pathOrUrl, ImageView icon, int radius, CornersTransformation.CornerType type) {

        if(checkFinishing(icon)) {
            return;
        }

        Object path = checkRoot(pathOrUrl);

        // radius is passed through as pixels; type picks the corners that are rounded.
        Glide.with(icon.getContext())
                .load(path)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.valueOf(type.name()))))
                .dontAnimate()

                .into(icon);

    }

    /**
     * Uses the same corner mapping as the overload above, with the disk cache bypassed.
     */
    public void displayImageRadiusNotCache(Object pathOrUrl, ImageView icon, int radius, CornersTransformation.CornerType type) {
        if(checkFinishing(icon)) {
            return;
        }
        Object path = checkRoot(pathOrUrl);

        Glide.with(icon.getContext())
                .load(path)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.valueOf(type.name()))))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(icon);

    }

    public void loadImageAsync(Context mContext, String url, OnDownloadImageListener listener) {
        // Null options means a plain bitmap request with Glide's defaults.
        loadImageAsync(mContext, url, null, listener);
    }

    /**
     * Returns at once when mContext is null, without calling the listener.
     */
    public void loadImageAsync(final Context mContext, final String url, final RequestOptions options, final OnDownloadImageListener listener) {
        if (mContext == null) {
            return;
        }

        // The blocking load runs on an IO thread through subscribeOn, and its outcome is delivered
        // on the main thread through observeOn.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                Bitmap bitmap;
                try {
                    if (options == null) {
                        // submit().get() blocks until the bitmap is ready, which is why the work
                        // is subscribed on Schedulers.io().
                        bitmap = Glide.with(mContext).asBitmap().load(url).submit().get();
                    } else {
                        bitmap = Glide.with(mContext).asBitmap().apply(options).load(url).submit().get();
                    }
                    e.onNext(bitmap);
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                    // ExecutionException, which Glide raises when the load fails, maps to the
                    // image-load message. Interruption and any other exception map to the network
                    // message.
                    e.onError(new RuntimeException(mContext.getString(R.string.tip_image_load_error)));
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    e.onError(new RuntimeException(mContext.getString(R.string.tip_network_error)));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    e.onError(new RuntimeException(mContext.getString(R.string.tip_network_error)));
                } finally {
                    // After onError the emitter is already terminated, so this onComplete only
                    // takes effect after a successful onNext.
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap value) {
                        if (listener != null) {
                            listener.onSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // The listener receives only the localized message built in subscribe,
                            // not the original exception.
                            listener.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Receives the outcome of loadByListener and of the listener overload of displayBySize.
     * onError may receive null when Glide supplies no exception.
     */
    public interface IDisplayListener {
        void onSuccess(Drawable drawable);

        void onError(Exception exception);
    }


    /**
     * Receives bitmaps from the loadAdBmp overloads and loadAdBmpByToken. onError receives Glide's
     * error drawable, which may be null.
     */
    public interface ILoadListener {
        void onSuccess(Bitmap bitmap);

        void onError(Drawable errorDrawable);
    }

    /**
     * 加载图片回调
     */
    public interface OnDownloadImageListener {

        /**
         * 下载完成成功
         */
        void onSuccess(Bitmap bitmap);

        /**
         * 下载失败
         */
        void onFailed(String msg);

    }
}
