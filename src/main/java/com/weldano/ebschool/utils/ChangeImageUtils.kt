/*
 * Translates between numeric category codes "1" to "13" and their display labels with matching
 * icons. changeImage writes a label into a TextView and an icon resource into an ImageView for a
 * string code. changeType maps a label back to an Int code, so for the thirteen known pairs the
 * two are inverses. Neither function keeps any state.
 */
package com.weldano.ebschool.utils

import android.widget.ImageView
import android.widget.TextView
import com.weldano.ebschool.R

object ChangeImageUtils {

    /**
     * A null type or any code outside "1".."13" matches no branch and leaves both views as they
     * were. Codes must match exactly, so "01" or " 1" also fall through. img is forced with !!
     * only inside a matching branch, so a null ImageView throws only for a known code. For
     * example, "5" sets the fifth label and icon_5_b.
     */
    fun changeImage(type: String?, img: ImageView?, textView: TextView) {
        if (type != null) {
            when (type) {
                "1" -> {
                    textView.text = "餐饮"
                    img!!.setImageResource(R.mipmap.icon_1_b)
                }
                "2" -> {
                    textView.text = "交通"
                    img!!.setImageResource(R.mipmap.icon_2_b)
                }
                "3" -> {
                    textView.text = "购物"
                    img!!.setImageResource(R.mipmap.icon_3_b)
                }
                "4" -> {
                    textView.text = "服务"
                    img!!.setImageResource(R.mipmap.icon_4_b)
                }
                "5" -> {
                    textView.text = "教育"
                    img!!.setImageResource(R.mipmap.icon_5_b)
                }
                "6" -> {
                    textView.text = "娱乐"
                    img!!.setImageResource(R.mipmap.icon_6_b)
                }
                "7" -> {
                    textView.text = "运动"
                    img!!.setImageResource(R.mipmap.icon_7_b)
                }
                "8" -> {
                    textView.text = "缴费"
                    img!!.setImageResource(R.mipmap.icon_8_b)
                }
                "9" -> {
                    textView.text = "旅行"
                    img!!.setImageResource(R.mipmap.icon_9_b)
                }
                "10" -> {
                    textView.text = "宠物"
                    img!!.setImageResource(R.mipmap.icon_10_b)
                }
                "11" -> {
                    textView.text = "医疗"
                    img!!.setImageResource(R.mipmap.icon_11_b)
                }
                "12" -> {
                    textView.text = "保险"
                    img!!.setImageResource(R.mipmap.icon_12_b)
                }
                "13" -> {
                    textView.text = "其他"
                    img!!.setImageResource(R.mipmap.icon_13_b)
                }
            }
        }
    }

    // Maps a category name back to its type code; unknown or null names give 1
    fun changeType(type: String?): Int {
        // Round trip: after changeImage("9", img, tv), changeType(tv.text.toString()) gives 9. An
        // unknown label also gives 1, so callers cannot tell it apart from a real code 1.
        when (type) {
            "餐饮" -> return 1
            "交通" -> return 2
            "购物" -> return 3
            "服务" -> return 4
            "教育" -> return 5
            "娱乐" -> return 6
            "运动" -> return 7
            "缴费" -> return 8
            "旅行" -> return 9
            "宠物" -> return 10
            "医疗" -> return 11
            "保险" -> return 12
            "其他" -> return 13
            else -> return 1
        }

    }
}
