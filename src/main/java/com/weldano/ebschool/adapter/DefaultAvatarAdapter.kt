/*
 * Shows a list of image URLs as circle-cropped avatars in a RecyclerView and reports which URL was
 * tapped. setData replaces the whole list and redraws every row. Each bind loads the URL with
 * Glide into the holder's ImageView and sets a click listener that passes the URL to the
 * registered listener, if any.
 */
package com.weldano.ebschool.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.weldano.ebschool.R

class DefaultAvatarAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mItemListener: OnItemListener? = null
    private var imgs: List<String> = ArrayList()
    internal var requestOptions = RequestOptions()
        .circleCrop()
    private var item_w = 0
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflated with no parent, so the inflater does not build layout params for the item's
        // root view.
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.default_avatar_item,
            null
        )
        return AvatarViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewHolder = holder as AvatarViewHolder
        viewHolder.init(imgs[position])
    }

    inner class AvatarViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        internal var imgview: ImageView = view.findViewById(R.id.img)
        fun init(url: String) {

            Glide.with(context).load(url)
                .apply(requestOptions)
                .into(imgview)
            // The listener field is read when the click happens, so a listener set after binding
            // still receives clicks.
            imgview.setOnClickListener { if (mItemListener != null) mItemListener!!.onItemClick(url) }
        }
    }

    override fun getItemCount(): Int {
        return imgs.size
    }

    fun setData(imgs: List<String>) {
        this.imgs = imgs
        notifyDataSetChanged()
    }

    fun setOnItemListener(listener: OnItemListener) {
        mItemListener = listener
    }

    interface OnItemListener {
        fun onItemClick(imgUrl: String)
    }
}
