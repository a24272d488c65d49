/*
 * Shows a launch image, waits one second, scales it up over three seconds, and only then decides
 * where to go. When Utils.isFirst reports a first run it shows a privacy agreement dialog;
 * accepting stores "firstOpen" and requests runtime permissions before opening MainActivity, while
 * refusing shows a second dialog that either returns to the first or ends the process. Otherwise
 * it opens MainActivity if QuinoxlessPrivacyUtil reports agreement, or else sends the
 * privacy-agreed broadcast and stays. The timer and permission subscriptions are both added to
 * compositeDisposable.
 */
package com.weldano.ebschool.view.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alipay.mobile.common.rpc.RpcException
import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil
import com.weldano.ebschool.R
import com.weldano.ebschool.application.MyApp
import com.weldano.ebschool.application.addTo
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.utils.CommonKv
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.utils.Utils
import com.weldano.ebschool.utils.h5Click.ClickRouter
import com.weldano.ebschool.utils.permissions.RxPermissions
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * activity引导页
 */
class SplashActivity : BaseActivity<BaseContract.BasePresenter>()  {

    /**
     * Reassigned each time openDialogPermission runs, since the second dialog's accept button
     * rebuilds it.
     */
    private var openDialogPermission: Dialog? = null
    private var openDialogPermissionAgain: Dialog? = null

    override fun getContentLayout() =R.layout.activity_splash

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // MMKV is initialised once per process; the flag on MyApp keeps a later splash from
        // repeating it.
        if (!MyApp.MMKV_INITED) {
            MMKV.initialize(applicationContext)
            MyApp.MMKV_INITED = true
        }
        toMain()
    }

    override fun initData() {}

    /**
     * Shows a toast with the network message string.
     */
    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this,getString(R.string.work_no))
    }

    private fun toMain() {
        // Seeded with time since boot; with a single entry in Imgs the index is always 0.
        val random = Random(SystemClock.elapsedRealtime())
        val imgIndex = random.nextInt(Imgs.size)
        findViewById<ImageView>(R.id.iv_entry)!!.setImageResource(Imgs[imgIndex])
        // Results are moved to the main thread because startAnim works on views.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // Disposed at onDestroy, so leaving within the first second starts nothing.
                        d.addTo(compositeDisposable)
                    }
                    override fun onNext(t: Long) {
                        //执行动画
                        startAnim()
                    }
                    override fun onError(e: Throwable) {
                    }
                    override fun onComplete() {
                    }
                })
    }

    /**
     * Both axes scale from 1 to SCALE_END (1.15) together over ANIM_TIME (3000 ms); all routing
     * waits for the end listener, so nothing leaves the splash before the animation finishes.
     */
    private fun startAnim() {
        val animatorX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_entry), "scaleX", 1f, SCALE_END)
        val animatorY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_entry), "scaleY", 1f, SCALE_END)
        val animSet = AnimatorSet()
        animSet.setDuration(ANIM_TIME.toLong())
                .play(animatorX).with(animatorY)
        animSet.start()
        // Attached right after start but well before the 3000 ms run ends, so onAnimationEnd still
        // fires.
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (Utils.isFirst()) {
                    permission()
                } else {
                    if (QuinoxlessPrivacyUtil.isUserAgreed(baseContext)) {
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        // Without agreement only the broadcast is sent; no screen is opened from
                        // here.
                        QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast(baseContext)
                    }
                }
            }
        })
    }

    //首次启动时弹出隐私协议对话框
    private fun permission() {
        // Repeats the first-run check, so a call on a later run shows nothing.
        if (Utils.isFirst()) {
            openDialogPermission()
        }
    }

    //隐私协议对话框
    private fun openDialogPermission() {
        // The span offsets below index into this text; editing the text shifts its characters, so
        // each offset pair must be updated with it.
        val sp = SpannableStringBuilder("我们非常重视您的个人信息和隐私保护，在使用我们的产品前，请您务必谨慎阅读、充分理解《用户服务协议》和《隐私政策》各条款，我们会按照上述协议和政策收集、使用和共享您的个人信息。\n如您同意，请点击“同意”开始接受我们的服务。")
        //设置可点击文字及蓝色字体
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ClickRouter(this@SplashActivity,this@SplashActivity).clickNew("0", "5", "https://portal.example/page/UserAgreement", "服务协议", null, "", "")

            }
            // An empty body skips ClickableSpan's default link styling of colour and underline;
            // the ForegroundColorSpan on the same range supplies the colour instead.
            override fun updateDrawState(ds: TextPaint) {
            }
        }, 41, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Same range as the clickable span above, so the tappable text and the blue text match.
        sp.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,R.color.blue_efamily)), 41, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 点击事件
                ClickRouter(this@SplashActivity,this@SplashActivity).clickNew("0", "5", "https://portal.example/page/PrivacyPolicy", "隐私政策", null, "", "")

            }
            override fun updateDrawState(ds: TextPaint) {
            }
        }, 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Same range as the second clickable span, for the same reason.
        sp.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,R.color.blue_efamily)), 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        openDialogPermission = Dialog(this, R.style.dialog_bottom)
        val dialogView = View.inflate(this, R.layout.dialog_permission, null)
        val content = dialogView.findViewById<TextView>(R.id.tv_phone_num)
        val refuse = dialogView.findViewById<TextView>(R.id.btn_cancel)
        val allow = dialogView.findViewById<TextView>(R.id.btn_call)
        // A transparent highlight hides the tap flash; LinkMovementMethod is what lets the
        // ClickableSpans receive clicks.
        content.highlightColor = (ContextCompat.getColor(this,R.color.transparent))
        content.movementMethod = LinkMovementMethod.getInstance()
        content.text = sp
        // Refusing does not end the app here; the follow-up dialog decides.
        refuse.setOnClickListener {
            openDialogPermission!!.cancel()
            openDialogPermissionAgain()
        }
        allow.setOnClickListener {
            openDialogPermission!!.cancel()
            // Stored before the permission request, so it is set even if the user then denies
            // every permission.
            CommonKv.setBoolean("firstOpen", true)
            openPermission()
        }
        // Neither outside touches nor the back key close the dialog, so only its two buttons move
        // the flow on.
        openDialogPermission!!.setCanceledOnTouchOutside(false)
        openDialogPermission!!.setCancelable(false)
        val dialogWindow = openDialogPermission!!.window
        dialogWindow!!.setGravity(Gravity.CENTER)
        dialogWindow.setContentView(dialogView)
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        (openDialogPermission)!!.show()
    }

    //动态权限sdk
    private fun openPermission() {
        try {
            // The subscriber ignores the emitted value, so the broadcast, the switch to
            // MainActivity and finish run on any emission, granted or not; an exception from the
            // request is swallowed and leaves the user on the splash.
            RxPermissions(this)
                    .request(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ).subscribe {
                        QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast(this)
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }.addTo(compositeDisposable)
        } catch (e: Exception) {
        }
    }

    //dialog提示不授权，无法使用之后，再次弹出授权
    private fun openDialogPermissionAgain() {
        // Refuse ends the process; accept cancels this dialog and builds a fresh agreement dialog.
        openDialogPermissionAgain = Dialog(this, R.style.dialog_bottom)
        val dialogView = View.inflate(this, R.layout.dialog_permission_2, null)
        val refuse = dialogView.findViewById<TextView>(R.id.btn_cancel)
        val allow = dialogView.findViewById<TextView>(R.id.btn_call)
        refuse.setOnClickListener { finishAll() }
        allow.setOnClickListener { //进入dialog
            openDialogPermissionAgain!!.cancel()
            openDialogPermission()
        }
        // Also not cancelable, which forces one of the two choices.
        openDialogPermissionAgain!!.setCanceledOnTouchOutside(false)
        openDialogPermissionAgain!!.setCancelable(false)
        val dialogWindow = openDialogPermissionAgain!!.window
        dialogWindow!!.setGravity(Gravity.CENTER)
        dialogWindow.setContentView(dialogView)
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        (openDialogPermissionAgain)!!.show()
    }

    //结束页面并终止进程
    private fun finishAll() {
        // finish alone would leave the process running; exitProcess(0) ends it at once.
        finish()
        exitProcess(0)
    }

    companion object {
        /**
         * One entry, so the random pick in toMain always selects it.
         */
        private val Imgs = intArrayOf(R.drawable.a)
        private val SCALE_END = 1.15f
        //动画执行的时间
        private val ANIM_TIME = 3000
    }

}
