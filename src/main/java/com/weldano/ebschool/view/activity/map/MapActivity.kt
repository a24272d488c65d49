package com.weldano.ebschool.view.activity.map

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Shows the place an H5 page asks for (openLocation): its name and coordinates. */
class MapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getBundleExtra("data") ?: Bundle()
        val place = TextView(this)
        place.text = "${data.getString("name", "")}\n${data.getFloat("latitude")}, ${data.getFloat("longitude")}"
        title = data.getString("name", "")
        setContentView(place)
    }
}
