/*
 * Builds a title text above a full-size SurfaceView in code and plays the chosen URL with
 * IjkMediaPlayer. The player gets the surface whenever it is created and loses it when it is
 * destroyed, and playback starts from the prepared listener once prepareAsync finishes. Events
 * reach the activity on the main thread while it is registered, from the end of onCreate until
 * onDestroy, which also releases the player. API 26 is required because picture-in-picture params
 * exist only from that level.
 */
package com.weldano.ebschool.view.activity.video

import android.app.PictureInPictureParams
import android.os.Build
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.weldano.ebschool.entity.VideoBusBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Plays the video or live stream in the "data" bundle ({url, title}, or for an online lesson
 * {liveFlag="OpenLineLesson", videoUrl, teachUrl, studentUrl, title}) under its title. H5 pages steer
 * it through VideoBusBean events: "1" floats it (picture in picture), "2" closes it.
 */
@RequiresApi(Build.VERSION_CODES.O)
class VideoActivity : AppCompatActivity() {
    val player = IjkMediaPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getBundleExtra("data") ?: Bundle()
        // Any other or missing liveFlag plays url.
        val url = if (data.getString("liveFlag") == "OpenLineLesson") data.getString("videoUrl") else data.getString("url")
        val title = TextView(this)
        title.text = data.getString("title")
        val surface = SurfaceView(this)
        surface.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) = player.setSurface(holder.surface)
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) = player.setSurface(null)
        })
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(title)
        root.addView(surface, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        setContentView(root)
        // Set before prepareAsync so the prepared callback cannot be missed.
        player.setOnPreparedListener { player.start() }
        player.setDataSource(url, null)
        player.prepareAsync()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoEvent(event: VideoBusBean) {
        // Any other value is ignored.
        when (event.isFloat) {
            "1" -> enterPictureInPictureMode(PictureInPictureParams.Builder().build())
            "2" -> finish()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Frees the player's native resources once the bus can no longer reach the activity.
        player.release()
        super.onDestroy()
    }
}
