/*
 * Routes a tapped item to a destination chosen by clickType: an H5 URL, a native screen picked by
 * name, an Alipay or mPaaS mini program, a WeChat mini program shown after a confirmation dialog,
 * an in-app web view, or a QR scan. One shared instance is handed out through getInstance. It
 * holds two pieces of state: subProductId, which openH5 checks before doing anything, and the
 * currently shown WeChat dialog. For the mini-program cases, clickUrl is split into an appId, a
 * path and optional parameters before being passed to StartH5 or WxApiInstance.
 */
package com.weldano.ebschool.utils.h5Click

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.alipay.android.phone.scancode.export.ScanCallback
import com.weldano.ebschool.R
import com.weldano.ebschool.h5.WebViewActivity
import com.weldano.ebschool.response.LoginRsp
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.scan.ScanUtils
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.view.activity.changepsdsafe.ChangePsdSafeActivity
import com.weldano.ebschool.view.activity.ecard.ECardActivity
import com.weldano.ebschool.view.activity.personalconfirm.PersonalInfoConfirmActivity
import com.weldano.ebschool.view.activity.personalconfirmNew.ConfirmActivity
import com.weldano.ebschool.view.activity.safequestion.SafeQuestionActivity
import com.weldano.ebschool.view.activity.set.SetActivity
import com.weldano.ebschool.view.activity.syncInfo.SycnInfoActivity
import com.weldano.ebschool.view.activity.video.VideoActivity
import com.weldano.ebschool.wxapi.WxApiInstance
import com.mpaas.nebula.adapter.api.MPTinyHelper

class GoToH5 {
    /**
     * Read by the guard in openH5; with its default "" the guard lets the call through.
     */
    private var subProductId: String = ""
    companion object{
        @Volatile
        private var instance: GoToH5? = null
        @JvmStatic
        fun getInstance(): GoToH5{
            // Double-checked locking: after the first creation the lock is skipped, and the inner
            // check stops two racing threads from each building an instance.
            if (instance == null) {
                synchronized(GoToH5::class.java) {
                    if (instance == null) {
                        instance = GoToH5()
                    }
                }
            }
            return instance!!
        }
    }


    /**
     * Does nothing when subProductId is "000004" or name is "信用卡申请"; an unknown clickType is
     * ignored as well.
     */
    fun openH5(context: Context, activity: Activity, clickType: String, clickUrl: String, name: String, productId: String?) {

        if (subProductId != "000004" && "信用卡申请" != name) {
            when (clickType) {
                "0"->{//打开H5链接

                    StartH5.startH5Url(clickUrl, context, name)
                }
                "1" -> {
                    //跳转原生
                    goAct(name, clickUrl, context)
                }

                //支付宝小程序跳转，clickUrl 为 appId=..&path=.. 或 appId/path?key=value 形式
                "2" -> {
                    // Key=value form. For example, "appId=123&path=pages/a" gives appId "123" and
                    // path "pages/a". Every key other than appId is stored as the path, so the
                    // last such key wins.
                    if (clickUrl.startsWith("appId")) {
                        var appId = ""
                        var path = ""
                        val list = clickUrl.split("&")
                        for (item in list) {
                            // Split at the first "=" only, so a path's own query stays whole; an
                            // item without "=" (such as after a trailing "&") is skipped.
                            val keyValue = item.split("=", limit = 2)
                            if (keyValue.size < 2) continue
                            if (keyValue[0] == "appId") {
                                appId = keyValue[1]
                            } else {
                                path = keyValue[1]
                            }
                        }
                        StartH5.startH5AppFin(appId, path, null, context, name)
                    } else {
                        // Slash form. For example, "123/pages/a?id=9&k=v" gives appId "123", path
                        // "/pages/a" with its leading slash kept, and a bundle holding
                        // productId=9, id=9 and k=v.
                        if (clickUrl.contains("/")) {
                            val appId = clickUrl.substring(0, clickUrl.indexOf("/"))
                            val path = if (clickUrl.contains("?")) {
                                clickUrl.substring(clickUrl.indexOf("/"), clickUrl.indexOf("?"))
                            } else {
                                clickUrl.substring(clickUrl.indexOf("/"), clickUrl.length)
                            }
                            val bundle =Bundle()
                            if (clickUrl.contains("?")) {
                                val params = clickUrl.substring(clickUrl.indexOf("?") + 1, clickUrl.length)
                                val list = params.split("&")
                                for (item in list) {
                                    val i = item.indexOf("=")
                                    // A parameter without "=" is dropped; the value is everything
                                    // after the first "=", so "a=b=c" stores key "a" with value
                                    // "b=c".
                                    if (i < 0) continue
                                    val key = item.substring(0, i)
                                    val param = item.substring(i + 1, item.length)
                                    //id 与 productId 视为同一参数，两个键都写入
                                    if (key == "id" || key == "productId") {
                                        bundle.putString("productId", param)
                                        bundle.putString("id", param)
                                    } else {
                                        bundle.putString(key, param)
                                    }
                                }
                            }

                            StartH5.startH5AppFin(appId, path, bundle, context, name)
                        } else {
                            // Without a "/" the whole clickUrl is taken as the appId.
                            StartH5.startH5App(clickUrl, context, name)
                        }
                    }
                }

                //支付宝小程序跳转
                "3" -> {
                    //clickUrl 为 appId/path?query，? 之后的内容整体作为 query 传入
                    if (clickUrl.contains("/")) {
                        // Unlike case "2", the query is not split into keys. For example,
                        // "123/pages/a?x=1&y=2" passes the single entry query="x=1&y=2" with path
                        // "/pages/a".
                        val appId = clickUrl.substring(0, clickUrl.indexOf("/"))

                        val bundle = Bundle()
                        val path = if (clickUrl.contains("?")) {
                            val substring = clickUrl.substring(clickUrl.indexOf("/"), clickUrl.indexOf("?"))
                            val params = clickUrl.substring(clickUrl.indexOf("?") + 1, clickUrl.length)
                            bundle.putString("query", params)
                            substring
                        } else {
                            clickUrl.substring(clickUrl.indexOf("/"), clickUrl.length)
                        }
                        // An empty name is passed here instead of the item's name.
                        StartH5.startH5AppFin(appId, path, bundle, context, "")
                    } else {
                        StartH5.startH5App(clickUrl, context, name)
                    }
                }
                "4" -> {
                    //打开微信小程序
                    this.openWechat(context, clickUrl, "您即将跳转到微信小程序")
                }
                "5" -> {
                    //打开网页
                    context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("intent_url", clickUrl).putExtra("title", name))
                }
                "70" -> {
                    // The scan result is acted on only when the scanner reports it as processed.
                    // The handling is posted to the activity's UI thread before any screen is
                    // started or toast is shown.
                    ScanUtils.scan(activity, object : ScanCallback {
                        override fun onScanResult(isProcessed: Boolean, result: Intent?) {
                            if (!isProcessed) { return }
                            activity.runOnUiThread(Runnable {
                                if (result != null && result.data != null) {
                                    // Only "qrCode" results are opened. Any other code type just
                                    // shows its raw text in a toast.
                                    val stringExtra = result.getStringExtra("MaType")
                                    val data = result.data.toString()
                                    if (stringExtra == "qrCode") {
                                        // mpaas startapp links are launched as mini-program QR
                                        // codes with an empty Bundle; any other QR content is
                                        // opened as an H5 URL with no title.
                                        if (data.contains("mpaas://platformapi/startapp")) {

                                            //mpaas 小程序二维码交给 MPTinyHelper 处理
                                            MPTinyHelper.getInstance().launchIdeQRCode(result.data, Bundle())

                                        } else {
                                            StartH5.startH5Url(data, context, "")
                                        }
                                    } else {
                                        UiUtils.showToast(context, data)
                                    }
                                }
                            })
                        }
                    })
                }
                else -> { }
            }

        }
    }

    /**
     * Maps a display name to a native screen; a name that is not listed does nothing. Only the
     * video case uses url.
     */
    private fun goAct(name: String, url: String, context: Context) {
        when (name) {
            "更多设置" -> context.startActivity(Intent(context, SetActivity::class.java))
            "慧教学认证" -> {
                val user: LoginRsp.LoginEnity.UserInfoDTO = UserUtil.getUser()
                // An empty roleId on the stored user sends them to the first confirmation screen;
                // otherwise they go to ConfirmActivity.
                if (TextUtils.isEmpty(user.roleId)) {
                    context.startActivity(Intent(context, PersonalInfoConfirmActivity::class.java))
                } else {
                    context.startActivity(Intent(context, ConfirmActivity::class.java))
                }
            }
            "修改密码" -> context.startActivity(Intent(context, ChangePsdSafeActivity::class.java))
            "电子卡证" -> context.startActivity(Intent(context, ECardActivity::class.java))
            "安全管理" -> context.startActivity(Intent(context, SafeQuestionActivity::class.java))
            "二课堂认证" -> context.startActivity(Intent(context, SycnInfoActivity::class.java))
            "播视频" ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // An empty url starts nothing. On devices below Android O a toast is shown
                    // instead.
                    if (!TextUtils.isEmpty(url)) {
                        val intent = Intent(context, VideoActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("url", url)
                        bundle.putString("title", name)
                        // The URL and title are wrapped in a Bundle under the "data" extra, not
                        // put directly on the intent.
                        intent.putExtra("data", bundle)
                        context.startActivity(intent)
                    }
                } else {
                    Toast.makeText(context, "Android O required.", Toast.LENGTH_SHORT).show()
                }
            else -> { }
        }
    }


    /**
     * The character right after the first "/" is the type and the rest is the path. For example,
     * "wx12/1pages/home" gives appId "wx12", type "1" and path "pages/home". A clickUrl without
     * "/" is used whole as the appId, with an empty type and path.
     */
    fun openWechat(context: Context, clickUrl: String, msg: String) {
        var appId = ""
        var path = ""
        var type = ""
        //clickUrl 为 appId/ + 一位 type + path
        if (clickUrl.contains("/")) {
            appId = clickUrl.substring(0, clickUrl.indexOf("/"))
            type = clickUrl.substring(clickUrl.indexOf("/") + 1, clickUrl.indexOf("/") + 2)
            path = clickUrl.substring(clickUrl.indexOf("/") + 2, clickUrl.length)
        } else {
            appId = clickUrl
        }
        // A non-empty msg asks the user to confirm in a dialog before the mini program starts; an
        // empty msg starts it straight away.
        if (!TextUtils.isEmpty(msg)) {
            openWeChatMindialog = UiUtils.showWeChatminDialog(context, msg, object : View.OnClickListener {
                override fun onClick(v: View) {
                    when (v.id) {
                        R.id.btn_call -> {
                            WxApiInstance.startMiniProgram(context, appId, path, type)
                            // Dismissal goes through the listener set below, which clears the
                            // field, so the field is null again once the dialog closes.
                            openWeChatMindialog!!.dismiss()
                        }
                        R.id.btn_cancel -> openWeChatMindialog!!.dismiss()
                    }
                }
            })
            // Clearing the field on every dismissal, whether from a button or otherwise, stops a
            // later call from reaching a dialog that is already closed.
            openWeChatMindialog!!.setOnDismissListener { openWeChatMindialog = null }
        } else {
            WxApiInstance.startMiniProgram(context, appId, path, type)
        }
    }


    /**
     * Holds only the dialog that is showing now; it is set by openWechat and reset to null when
     * that dialog is dismissed.
     */
    private var openWeChatMindialog: Dialog? = null

}
