/*
 * Plays the video at the url extra in the layout's VideoView, starting as soon as the screen is
 * created.
 */
package cn.evmerix.yulala.ui.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import cn.evmerix.base.base.BaseActivity
import cn.evmerix.yulala.R
import kotlinx.android.synthetic.main.activity_video_play.*

/**
 * Plays the video at extra "url".
 */
class VideoPlayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)
        // start() always supplies the extra. Without it, Uri.parse would receive null and throw.
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("url")))
        // Called right after the URI is set; VideoView begins playback once the video is prepared.
        videoView.start()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, url: String) {
            val starter = Intent(context, VideoPlayActivity::class.java)
            starter.putExtra("url", url)
            context.startActivity(starter)
        }
    }
}
