/*
 * Builds a vertical layout in code with a button above an image view. The button opens
 * PictureSelector's gallery, limited to images and a single pick, with thumbnails loaded through
 * GlideEngine. The picked item's availablePath is then loaded into the image view with Glide,
 * while a cancel leaves the view as it was.
 */
package com.weldano.ebschool.view.activity.picture

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/** Me tab's test page: picks a picture from the gallery and shows it. */
class PictureActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        val pick = Button(this)
        pick.text = "选择图片"
        pick.setOnClickListener {
            PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(1)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        // Inside the listener object a plain this means the listener, so the
                        // activity is passed to Glide as this@PictureActivity; an empty result
                        // list changes nothing.
                        if (result.isNotEmpty()) Glide.with(this@PictureActivity).load(result[0].availablePath).into(image)
                    }

                    override fun onCancel() {}
                })
        }
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(pick)
        root.addView(image)
        setContentView(root)
    }
}
