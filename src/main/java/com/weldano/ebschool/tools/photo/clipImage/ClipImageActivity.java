/*
 * Lets the user crop a picture at a given height-to-width ratio and returns the saved file through
 * the activity result. A launch goes through one of the static startActivity methods, which set
 * the static savePath and pass the source path and ratio as extras. onCreate compresses the source
 * with Luban, then rxjobRotate decodes and rotates it on an io thread and shows it in
 * ClipImageLayout on the main thread. The OK button clips, saves with saveBitmap and puts the file
 * path under RESULT_PATH.
 */
package com.weldano.ebschool.tools.photo.clipImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldano.ebschool.R;
import com.weldano.ebschool.application.AppConfig;
import com.weldano.ebschool.base.test.Base2Activity;
import com.weldano.ebschool.utils.ImageUtils;
import com.susyimes.funbox.rx2luban.luban.luban.Luban;
import com.susyimes.funbox.rx2luban.luban.luban.OnCompressListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipImageActivity extends Base2Activity implements
        View.OnClickListener {
    /**
     * Extra keys: KEY and SCALE must match the literals the start methods put.
     */
    private static final String KEY = "path";
    //用来存放裁剪的临时图像
    public final static String TMP_PATH = "clip_temp.jpg";

    /**
     * Extra under which the crop's target path is returned on OK.
     */
    public final static String RESULT_PATH = "crop_image";
    private ClipImageLayout mClipImageLayout = null;
    private TextView rollBack;
    /**
     * 被裁剪图片的路径
     */
    private String path;
    ImageUtils imageUtils;
    /**
     * Written on the io thread in rxjobRotate and read on the main thread once the stream
     * completes.
     */
    private Bitmap endbitmap;
    private static final String SCALE = "SCALE";
    /**
     * Destination of the Luban compression step, used as given rather than under getFilesDir.
     */
    private String outpath;
    /**
     * Static: set by the five-argument startActivity and cleared by the four-argument one, so each
     * launch crops to its own path.
     */
    private static String savePath = null;//裁剪图片的保存路径
    /**
     * Falls back to 1 when the extra is missing; also cast to float for rollBack.
     */
    private double heightWidthScale;   //裁剪的照片宽高比

    private Activity activity;

    /**
     * @param context  打开该activity的上下文
     * @param path     图片路径
     * @param requesCode
     * @param heightWidthScale   高宽比例
     */
    public static void startActivity(Activity context, String path, int requesCode, double heightWidthScale){
        ClipImageActivity.savePath = null;
        Intent intent = new Intent(context, ClipImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("SCALE", heightWidthScale);
        context.startActivityForResult(intent, requesCode);
    }
    /**
     * @param context  打开该activity的上下文
     * @param path     图片路径
     * @param savePath  保存图片路径
     * @param requesCode
     * @param heightWidthScale   高宽比例
     */
    public static void startActivity(Activity context, String path,
                                     String savePath, int requesCode, double heightWidthScale) {
        ClipImageActivity.savePath = savePath;
        Intent intent = new Intent(context, ClipImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("SCALE", heightWidthScale);
        context.startActivityForResult(intent, requesCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_layout);
        imageUtils = new ImageUtils();
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
        path = getIntent().getStringExtra(KEY);
        heightWidthScale = getIntent().getDoubleExtra(SCALE, 1);
        mClipImageLayout.setHeightWidthScale(heightWidthScale);
        compressImage();
        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        rollBack = (TextView) findViewById(R.id.rollback);
        rollBack.setOnClickListener(this);
        mClipImageLayout.setRollView(rollBack);
    }

    private void compressImage(){
        if( savePath != null ) { //定义了裁剪图片的保存路径
            outpath = savePath;
        }else{
            outpath = this.getFilesDir() + "/" + TMP_PATH;
        }
        // Splits outpath at its last slash and rejoins the parts, giving the same path back:
        // "/data/files/clip_temp.jpg" yields "/data/files/" and "clip_temp.jpg"; with no slash the
        // folder part is empty.
        String rootpath = outpath.subSequence(0, outpath.lastIndexOf("/") + 1).toString(); // 取图片文件路径，去掉后面的图片名字
        String imgname = outpath.subSequence(outpath.lastIndexOf("/") + 1, outpath.length()).toString(); // 取图片文件名字.jpg
        // Only onSuccess continues; a failed compression leaves the crop view without an image.
        Luban.compress(new File(path), new File(rootpath + imgname))
                .launch(new OnCompressListener() {
                    @Override public void onStart() {

                    }
                    @Override public void onSuccess(File file) {
                        rxjobRotate(file.getAbsolutePath());
                    }
                    @Override public void onError(Throwable e) {

                    }
                });
    }
    private void rxjobRotate(final String path) {

        //创建 Observable
        Observable.create((ObservableEmitter<Integer> e) -> {
           // A positive degree rotates the decoded bitmap by that amount; 0 or less keeps it as
           // decoded.
           int degree =  imageUtils.readPictureDegree(path);
           if(degree > 0){
               Bitmap bitmap = imageUtils.createBitmap(path);
               endbitmap = imageUtils.rotateBitmapByDegree(bitmap,degree);
           }
           else {
               endbitmap = imageUtils.createBitmap(path);
           }
            // No item is emitted; completion alone tells the observer that endbitmap is ready.
            e.onComplete();
        }).subscribeOn(Schedulers.io())//设置被观察者的io线程
                .observeOn(AndroidSchedulers.mainThread())//设置 观察者在主线程
                .subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {

                    }
                    // An exception from decoding or rotating ends here silently, and no image is
                    // set.
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {
                        /**
                         * 上面的操作执行完成后，需要改变UI,所以在主线程中执行 这个方法
                         */
                        mClipImageLayout.setImageBitmap(endbitmap);
                    }
                });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancelBtn) {
            finish();
        } else if (id == R.id.rollback) {
            mClipImageLayout.rollBack((float) heightWidthScale);

        } else if (id == R.id.okBtn) {
            // Takes the current crop from ClipImageLayout; the path returned to the caller is the
            // string given to saveBitmap, not the resolved file.
            Bitmap bitmap = mClipImageLayout.clip();
            String targetfile = "";
            if( savePath != null ) {
                targetfile = savePath;
            }else {
                // Without a savePath the target is clip_temp.jpg inside AppConfig.IMAGE_PATH,
                // which saveBitmap places under getFilesDir.
                targetfile = AppConfig.IMAGE_PATH + "/"+TMP_PATH;
            }
            // A crop that could not be saved returns no result.
            if (saveBitmap( bitmap, targetfile )) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_PATH, targetfile);
                setResult(RESULT_OK, intent);
            }
            // Without setResult the caller receives RESULT_CANCELED with no data.
            finish();
        }
    }
    /**
     * The file is written at path under getFilesDir(), so "/a/b.jpg" ends up as <filesDir>/a/b.jpg,
     * where the caller looks for it. Returns whether the picture was written.
     */
    private boolean saveBitmap( Bitmap bitmap , String path ) {
        FileOutputStream fOut = null;
        try {
            // Parent folder of the resolved target, created when missing; a path with no folder
            // part resolves to getFilesDir itself.
            File targetpath = new File( this.getFilesDir(), path).getParentFile();
            if (!targetpath.exists()) {
                targetpath.mkdirs();
            }
           // Last segment after the separator: "/a/b.jpg" gives "b.jpg".
           String  fileName = path.split(File.separator)[path.split(File.separator).length - 1];
            File targetFile = new File( targetpath, String.format("%s", fileName));
            // Marks the file for deletion when the VM exits normally.
            targetFile.deleteOnExit();
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            fOut = new FileOutputStream(targetFile);
            try {
                // Quality 100 is the JPEG maximum; true is returned only when compress reports
                // success.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                    fOut.flush();
                    fOut.close();
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Also runs after the success path has already closed the stream.
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return false;
    }
    @Override
    protected void onDestroy() {
        // The static savePath is not reset here; it persists until the next startActivity call.
        super.onDestroy();
    }
}
