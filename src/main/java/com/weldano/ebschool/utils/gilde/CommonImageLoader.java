/*
 * Loads images with Glide into ImageViews, into fixed-size bitmap targets, or through callbacks,
 * from remote addresses, local files or other Glide models. Most view methods first call
 * checkFinishing to skip null views and finishing Activities. They then pass the model through
 * checkRoot, which puts a fixed base address in front of bare strings. The variants differ only in
 * the Glide options they chain: placeholders, size overrides, crops, corner transformations,
 * disabled caches and extra request headers through GlideUrl. loadImageAsync runs a blocking Glide
 * fetch on an RxJava IO thread and reports on the main thread, and one shared instance is reached
 * through getInstance.
 */
package com.weldano.ebschool.utils.gilde;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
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
import com.weldano.ebschool.utils.DisplayUtil;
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
 * 通用图片加载工具类
 */

public class CommonImageLoader {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile CommonImageLoader mInstance;

    private CommonImageLoader() {
    }

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static CommonImageLoader getInstance() {
        if (mInstance == null) {
            synchronized (CommonImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new CommonImageLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * The model skips checkRoot, so a bare name reaches Glide unchanged; robot_no_bg shows while
     * loading, and the application context ties the request to the app lifecycle rather than the
     * view's screen.
     */
    public void displayImage(Object uri, ImageView iv_head) {
        if (checkFinishing(iv_head)) {
            return;
        }
        Glide.with(MPFramework.getApplicationContext())
                .load(uri)
                .placeholder(R.drawable.robot_no_bg)
                .dontAnimate()
                .into(iv_head);
    }

    /**
     * 北部图片不使用默认的
     */
    public void loadCommonImage(Object uri, ImageView iv_head) {
        // Same as the first displayImage overload but without a placeholder.
        if (checkFinishing(iv_head)) {
            return;
        }
        Glide.with(MPFramework.getApplicationContext())
                .load(uri)
                .dontAnimate()
                .into(iv_head);
    }

    /**
     * 需要加请求头
     */
    public void displayImageToken(Object uri, ImageView iv_head) {
        if (checkFinishing(iv_head)) {
            return;
        }
        // checkRoot runs first, so a bare name is already a full address before the file and
        // header test below.
        Object urlToken = checkRoot(uri);
        Object model = urlToken;

        // An existing local path or a file:// address loads as is. Anything else is wrapped in a
        // GlideUrl so the request carries the extra header.
        if (!urlToken.toString().startsWith("file://") && !new File(urlToken.toString()).exists()) {
            model = new GlideUrl(urlToken.toString(),
                    new LazyHeaders.Builder()
                            .addHeader("head", "value")
                            .build());
        }

        // The view's context ties this request to that screen's lifecycle.
        Glide.with(iv_head.getContext())
                .load(model)
                .dontAnimate()
                .into(iv_head);
    }


    /**
     * 显示缩略图
     */
    public void displayImageThumbnail(Object uri, ImageView iv_head, int size) {
        if (checkFinishing(iv_head)) {
            return;
        }

        Object urlToken = checkRoot(uri);
        // override(size, size) asks for a square and centerCrop fills it; for size 200 and an
        // 800x400 source the scale is max(200/800, 200/400) = 0.5, giving 400x200, and the centre
        // 200x200 is kept.
        Glide.with(iv_head.getContext())
                .asBitmap()
                .load(urlToken)
                .dontAnimate()
                .apply(new RequestOptions()
                        .override(size, size)
                        .centerCrop())
                .into(iv_head);
    }

    public void displayImageNotCache(Object uri, ImageView iv_head) {
        if (checkFinishing(iv_head)) {
            return;
        }

        Object root = checkRoot(uri);

        // DiskCacheStrategy.NONE skips only the disk cache; the memory cache still serves repeats,
        // unlike displayImageCircleNotCache.
        Glide.with(iv_head.getContext())
                .load(root)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_head);
    }

    /**
     * Returns true when no load should start: no view, no context, or an Activity context that is
     * finishing. A context that only wraps an Activity is not unwrapped, so it passes.
     */
    private boolean checkFinishing(ImageView iv_head) {
        return iv_head == null || iv_head.getContext() == null
                || (iv_head.getContext() instanceof Activity
                && ((Activity) iv_head.getContext()).isFinishing());
    }

    private Object checkRoot(Object uri) {
        Object root = uri;
        if ((uri instanceof String
                && !uri.toString().startsWith("http")
                && !uri.toString().startsWith("file://")
                && !new File(uri.toString()).exists())) {
            root = "https:///image/" + uri.toString();
        }
        return root;
    }

    /**
     * There is no checkFinishing, and the application context keeps the load alive when a screen
     * closes; the 720x720 target size bounds the decoded bitmap. The listener is called without a
     * null check.
     */
    public void loadAdBmp(Context context, Object uri, final ILoadListener listener) {
        Object urlToken = checkRoot(uri);

        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(urlToken)
                .into(new SimpleTarget<Bitmap>(720, 720) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        listener.onSuccess(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // The super call keeps SimpleTarget's own failure handling before the
                        // listener is told.
                        super.onLoadFailed(errorDrawable);
                        listener.onError(errorDrawable);
                    }
                });
    }

    public void loadAdBmpByToken(Context context, Object uri, final ILoadListener listener) {
        Object urlToken = checkRoot(uri);
        if (urlToken.toString().startsWith("file://")) {
            urlToken = urlToken.toString().replace("file://", "");
        }

        // Anything that is not an existing file is wrapped in a GlideUrl, so the request carries
        // the extra token header.
        Object model = urlToken;
        // 如果不是本地文件则需要加token
        if (!new File(urlToken.toString()).exists()) {
            model = new GlideUrl(urlToken.toString(),
                    new LazyHeaders.Builder()
                            .addHeader("token", "value")
                            .build());
        }

        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(model)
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
     * r is handed to RoundedCornersTransformation as given, not run through DisplayUtil.dip2px as
     * displayImageRadius does.
     */
    public void loadAdBmp(Context context, Object uri, final ILoadListener listener, int r) {
        Object urlToken = checkRoot(uri);

        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(urlToken)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransformation(r, 0)))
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

    public void displayCustorm(String imagePath, ImageView imgHead) {
        String localUrl = AppConfig.IMAGE_PATH + "/" + imagePath + ".jpg";
        if (!new File(localUrl).exists()) {
            localUrl = AppConfig.IMAGE_PATH + "/" + imagePath + ".png";
        }

        if (!new File(localUrl).exists()) {
            localUrl = "https:///image/" + imagePath;
        }

        displayImage(localUrl, imgHead);
    }

    /**
     * Unlike most of the view methods, this one loads with the application context.
     */
    public void loadByListener(Object uri, ImageView iv_head, final IDisplayListener listener) {
        if (checkFinishing(iv_head)) {
            return;
        }

        Object urlToken = checkRoot(uri);
        Glide.with(MPFramework.getApplicationContext())
                .load(urlToken)
                .apply(new RequestOptions().centerCrop())
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling on
                        // the view; returning true would mark the failure as consumed. e may be
                        // null, as Glide's signature allows.
                        listener.onError(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        listener.onSuccess(resource);
                        // False means Glide still sets the drawable into the view after the
                        // listener runs.
                        return false;
                    }
                })
                .into(iv_head);
    }

    /**
     * 显示圆角图片
     */
    public void displayImageRadius(Object uri, ImageView iv_head, int r) {
        if (checkFinishing(iv_head)) {
            return;
        }
        Object root = checkRoot(uri);
        // MultiTransformation applies its parts in order, so the corner transformation works on
        // the already centre-cropped bitmap. r is first passed through DisplayUtil.dip2px with the
        // view's context.
        MultiTransformation multiTransformation = new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(
                DisplayUtil.dip2px(iv_head.getContext(), r),
                0,
                RoundedCornersTransformation.CornerType.ALL));
        Glide.with(MPFramework.getApplicationContext())
                .load(root)
                .fitCenter()
                .apply(RequestOptions.bitmapTransform(multiTransformation))
                .dontAnimate()
                .into(iv_head);
    }

    /**
     * 显示圆角图片
     */
    public void displayImageRadius2(Object uri, ImageView iv_head, int r) {
        if (checkFinishing(iv_head)) {
            return;
        }
        Object root = checkRoot(uri);
        // FitCenter keeps the whole image inside the view bounds before the corner transformation,
        // where displayImageRadius crops with CenterCrop; this variant also shows the placeholder.
        MultiTransformation multiTransformation = new MultiTransformation<>(new FitCenter(), new RoundedCornersTransformation(
                DisplayUtil.dip2px(iv_head.getContext(), r),
                0,
                RoundedCornersTransformation.CornerType.ALL));
        Glide.with(MPFramework.getApplicationContext())
                .load(root)
                .placeholder(R.drawable.robot_no_bg)
                .apply(RequestOptions.bitmapTransform(multiTransformation))
                .dontAnimate()
                .into(iv_head);
    }

    public void displayImageRadiusStroke(Object uri, ImageView iv_head, int r) {
        if (checkFinishing(iv_head)) {
            return;
        }

        // r is used as given here, not run through DisplayUtil.dip2px.
        Object root = checkRoot(uri);
        Glide.with(MPFramework.getApplicationContext())
                .load(root)
                .placeholder(R.drawable.robot_no_bg)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransformation(r, 0)))
                .dontAnimate()
                .into(iv_head);
    }

    public void displayImageRadiusStrokeToken(Object uri, ImageView iv_head, int r) {
        if (checkFinishing(iv_head)) {
            return;
        }
        Object root = checkRoot(uri);
        Object model = root;
        // 如果不是本地文件则添加token
        if (!root.toString().startsWith("file://") && !new File(root.toString()).exists()) {
            // This follows the same wrapping rule as displayImageToken, but the header is named
            // token and the corner transformation is applied.
            model = new GlideUrl(root.toString(),
                    new LazyHeaders.Builder()
                            .addHeader("token", "v")
                            .build());
        }

        Glide.with(MPFramework.getApplicationContext())
                .load(model)
                .apply(new RequestOptions().transform(new RoundedCornersTransformation(r, 0)))
                .dontAnimate()
                .into(iv_head);
    }

    public void displayImageRadiusNotCache(Object uri, ImageView iv_head, int r) {
        if (checkFinishing(iv_head)) {
            return;
        }
        Object root = checkRoot(uri);

        // The disk cache is skipped for this load, but the memory cache still applies.
        Glide.with(MPFramework.getApplicationContext())
                .load(root)
                .apply(new RequestOptions().transform(new RoundedCornersTransformation(r, 0)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(iv_head);
    }

    // 给Imageview设置圆形的图片
    public void loadCircleImage(final ImageView imageView, String headimg) {
        // This skips checkFinishing and checkRoot, so imageView must be non-null and headimg must
        // be a complete address. Priority.HIGH moves the request ahead of normal-priority requests
        // in Glide's queue.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(headimg)
                .apply(RequestOptions.priorityOf(Priority.HIGH))
                .apply(RequestOptions.circleCropTransform())
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 根据大小显示图片
     */
    public void displayBySize(Object uri, ImageView imageView, Drawable drawable, int width, int height) {
        // The same drawable serves as placeholder and error image; override fixes the decoded size
        // at width by height. Neither checkFinishing nor checkRoot is used.
        Glide.with(imageView.getContext())
                .load(uri)
                .error(drawable)
                .placeholder(drawable)
                .apply(new RequestOptions().override(width, height))
                .into(imageView);
    }

    /**
     * Only a placeholder is set here, not an error drawable. Both callbacks return false, so Glide
     * still updates the view.
     */
    public void displayBySize(Object uri, ImageView imageView, Drawable drawable, int width, int height, final IDisplayListener listener) {
        Glide.with(imageView.getContext())
                .load(uri)
                .placeholder(drawable)
                .apply(new RequestOptions().override(width, height))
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
                .into(imageView);
    }

    /**
     * 指定错误图片
     */
    public void displayImage(Object uri, ImageView imageView, Drawable drawable) {
        // The view is not checked and the model is not rewritten; the drawable covers both the
        // loading and failed states.
        Glide.with(MPFramework.getApplicationContext())
                .load(uri)
                .error(drawable)
                .placeholder(drawable)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 圆形图片
     */
    public void displayImageCircle(Object uri, ImageView imageView) {
        if (checkFinishing(imageView)) {
            return;
        }
        Object root = checkRoot(uri);
        Glide.with(imageView.getContext())
                .load(root)
                .apply(RequestOptions.circleCropTransform())
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 圆形图片，不缓存
     */
    public void displayImageCircleNotCache(Object uri, ImageView imageView) {
        if (checkFinishing(imageView)) {
            return;
        }
        Object root = checkRoot(uri);
        // Both disk and memory caches are bypassed, so every call fetches and decodes the image
        // again.
        Glide.with(imageView.getContext())
                .load(root)
                .apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 异步加载图片
     */
    public void loadImageAsync(Context mContext, String imgUrl, OnDownloadImageListener listener) {
        // Passing null options selects the plain request branch in the overload below.
        loadImageAsync(mContext, imgUrl, null, listener);
    }

    /**
     * 异步加载图片
     */
    public void loadImageAsync(Context mContext, String imgUrl, RequestOptions options, OnDownloadImageListener listener) {
        // A null context ends the call quietly and the listener is never called.
        if (mContext == null) {
            return;
        }

        // submit().get() blocks until Glide finishes, so subscribeOn(Schedulers.io()) keeps it off
        // the main thread, and observeOn moves the listener calls back onto the main thread.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) {
                try {
                    Bitmap bitmap;
                    if (options == null) {
                        // submit() with no size asks Glide for the image at its original
                        // dimensions.
                        bitmap = Glide.with(mContext).asBitmap().load(imgUrl).submit().get();
                    } else {
                        bitmap = Glide.with(mContext).asBitmap().apply(options).load(imgUrl).submit().get();
                    }
                    e.onNext(bitmap);
                } catch (final ExecutionException exception) {
                    exception.printStackTrace();
                    e.onError(new RuntimeException(mContext.getString(R.string.tip_image_load_error)));
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                    e.onError(new RuntimeException(mContext.getString(R.string.tip_network_error)));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    e.onError(new RuntimeException(mContext.getString(R.string.tip_network_error)));
                } finally {
                    // After onNext this ends the stream; after onError, RxJava's emitter is
                    // already finished and ignores the onComplete.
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
                    public void onNext(Bitmap bitmap) {
                        // The listener may be null here, unlike in the other listener methods of
                        // this class.
                        if (listener != null) {
                            listener.onSuccess(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // The listener gets only the message string, which comes from one of
                            // the two string resources above.
                            listener.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * onError receives the GlideException from Glide, which may be null.
     */
    public interface IDisplayListener {
        void onSuccess(Drawable resource);

        void onError(Exception e);
    }

    /**
     * onFailed carries a localized message, not the exception itself.
     */
    public interface OnDownloadImageListener {
        void onSuccess(Bitmap bitmap);

        void onFailed(String msg);
    }

    /**
     * errorDrawable is null unless the request sets an error drawable, and none of this class's
     * bitmap-target loads do.
     */
    public interface ILoadListener {
        void onSuccess(Bitmap bmp);

        void onError(Drawable errorDrawable);
    }
}
