/*
 * Supplies two data-binding attributes for TextView: a background drawable resource id and a text
 * color.
 */
@file:JvmName("DataBindingToolKt")

package com.lordavan.efamily.launcher.tools

import android.graphics.Color
import android.widget.TextView
import androidx.databinding.BindingAdapter

@BindingAdapter("textbackground")
fun textViewBackground(view: TextView,id:Int){
    view.setBackgroundResource(id)
}
@BindingAdapter("textviewcolor")
fun textViewColor(view: TextView, colorstr:Any){
    // Non-String values are ignored, and a malformed string makes parseColor throw.
    if(colorstr is String){
        view.setTextColor(Color.parseColor(colorstr))
    }

}
