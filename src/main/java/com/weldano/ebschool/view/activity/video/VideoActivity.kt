package com.weldano.ebschool.view.activity.video

import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.weldano.ebschool.entity.VideoBusBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 播视频: plays the video the "data" bundle names ("url", or "videoUrl" for a live lesson) under its
 * title. VideoBusBean "1" floats it (picture-in-picture), "2" closes it.
 */
class VideoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getBundleExtra("data") ?: Bundle()
        title = data.getString("title")
        val video = VideoView(this)
        setContentView(video)
        video.setVideoURI(Uri.parse(data.getString("url", data.getString("videoUrl", ""))))
        video.start()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoEvent(event: VideoBusBean) {
        when (event.isFloat) {
            "1" -> enterPictureInPictureMode()
            "2" -> finish()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
