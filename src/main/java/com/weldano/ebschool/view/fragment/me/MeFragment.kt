/*
 * Shows a profile screen with a header filled from the stored user, a list of home entries fetched
 * by MePresenter, and an optional popup ad. initData asks the presenter for the list and the ad,
 * and the presenter answers through the MeContract.View callbacks. getData, setFail and showNoNet
 * switch a LoadSir wrapper around the refresh layout between empty, error and success states.
 * listData is shared by the reload listener, getData and the adapter. onResume switches between
 * the logged-in and logged-out headers each time the screen returns.
 */
package com.weldano.ebschool.view.fragment.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.adapter.HomePageAdapter
import com.weldano.ebschool.base.BaseFragment
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.base.onclick.setVisible
import com.weldano.ebschool.response.AdRsp
import com.weldano.ebschool.response.HomeRsp
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.CommonKv
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.Utils
import com.weldano.ebschool.utils.h5Click.ClickRouter
import com.weldano.ebschool.utils.imageLoader.AdvertisingDialog
import com.weldano.ebschool.utils.imageLoader.CommonImageLoader
import com.weldano.ebschool.view.activity.login.LoginActivity
import com.weldano.ebschool.view.activity.personinfo.PersonalInfoActivity
import com.weldano.ebschool.view.activity.picture.PictureActivity
import com.weldano.ebschool.weight.loadCallBack.EmptyCallback
import com.weldano.ebschool.weight.loadCallBack.ErrorCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.kingja.loadsir.core.Transport
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.SimpleDateFormat
import java.util.Date

class MeFragment : BaseFragment<MePresenter>(), MeContract.View {
    /**
     * Built on first use with this fragment as the view, so presenter results come back to the
     * callbacks below.
     */
    private val presenter by lazy { MePresenter(context, this) }
    /**
     * Wraps the refresh layout. The result callbacks use it, so bindView must register it before
     * any presenter result arrives.
     */
    private lateinit var mloadsir: LoadService<*>
    private var adapter: HomePageAdapter? = null
    /**
     * The adapter gets this same list, so clearing it or adding to it changes what the adapter
     * shows after the next notify.
     */
    private val listData = ArrayList<HomeRsp.HomeEnity>()
    override fun getContentLayout(): Int {
        return R.layout.fragment_me
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        mloadsir = LoadSir.getDefault().register(
            requireView().findViewById<View>(R.id.refreshLayout),
            Callback.OnReloadListener {
                // getData only appends, so clearing first keeps a reload from repeating the old
                // entries.
                listData.clear()
                presenter.getMeData()
            })
        initRec()
        initView()
    }

    private fun initView() {
        // Nothing is filled when no user is stored, and the header keeps whatever it showed
        // before.
        if (UserUtil.getUser() != null) {
            val user = UserUtil.getUser()
            if (TextUtils.isEmpty(user.nickName)) {
                requireView().findViewById<TextView>(R.id.nick_name_tv).text = "请去设置昵称吧！"
            } else {
                requireView().findViewById<TextView>(R.id.nick_name_tv).text =
                    UserUtil.getUser().nickName
            }
            if (TextUtils.isEmpty(UserUtil.getUser().personSignature)) {
                requireView().findViewById<TextView>(R.id.personSignature_tv)
                    .setVisible(false)
            } else {
                requireView().findViewById<TextView>(R.id.personSignature_tv)
                    .setVisible(true)
                requireView().findViewById<TextView>(R.id.personSignature_tv).text =
                    UserUtil.getUser().personSignature
            }

            // With no avatar URL the bundled default face is used; otherwise the image is loaded
            // with a corner radius of 10.
            if (TextUtils.isEmpty(UserUtil.getUser().avatar)) {
                requireView().findViewById<ImageView>(R.id.avatar_img)
                    .setImageDrawable(resources.getDrawable(R.mipmap.userface))
            } else {
                CommonImageLoader.getInstance().displayImageRadius(
                    UserUtil.getUser().avatar,
                    requireView().findViewById(R.id.avatar_img),
                    10
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // initView runs again here so profile changes made on another screen show when the user
        // comes back.
        if (Utils.isLogin(context)) {
            requireView().findViewById<RelativeLayout>(R.id.show_login_ok).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.show_no_login).visibility = View.GONE
            initView()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.show_login_ok).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.show_no_login).visibility = View.VISIBLE
        }
    }

    private fun initRec() {
        requireView().findViewById<RecyclerView>(R.id.recy)
            .layoutManager = LinearLayoutManager(context)
        // Load-more and pull-to-refresh are both turned off, so the list changes only through
        // presenter results or the LoadSir reload.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableRefresh(false)
    }

    /**
     * Picks the LoadSir state from listData and attaches or refreshes the adapter.
     */
    private fun initRcDta() {
        if (adapter == null) {
            // While the first result is empty no adapter is made, so a later non-empty result
            // still takes the creation branch below.
            if (listData.size == 0) {
                mloadsir.showCallback(EmptyCallback::class.java)
            } else {
                adapter = HomePageAdapter(listData, context, activity, "3")
                requireView().findViewById<RecyclerView>(R.id.recy)
                    .setAdapter(adapter)
                mloadsir.showSuccess()
            }

        } else {
            if (listData.size == 0) {
                mloadsir.showCallback(EmptyCallback::class.java)
            } else {
                mloadsir.showSuccess()
            }

            // The same listData instance is handed back, so the adapter redraws from the list that
            // getData just filled.
            adapter!!.setNewInstance(listData)
            adapter!!.notifyDataSetChanged()
        }
    }


    @OnClick(R.id.ceshi_bt, R.id.bt_ll, R.id.head_iv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ceshi_bt -> startActivity(Intent(context, PictureActivity::class.java))
            R.id.bt_ll -> startActivity(Intent(context, LoginActivity::class.java))
            // The header image is passed as a shared element under the transition name from
            // head_iv_tran, so the info screen can animate from it.
            R.id.head_iv -> {
                val intent = Intent(context, PersonalInfoActivity::class.java)
                // This cast needs the fragment's context to be an Activity.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context as Activity, view,
                    getString(R.string.head_iv_tran)
                )

                startActivity(intent, options.toBundle())
            }
        }
    }

    override fun initData() {
        presenter.getMeData()
        presenter.getPopupAd()
    }

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(context, content)
    }

    override fun setFail(failMsg: String) {
        // The Transport writes failMsg into the error layout's text view before that layout is
        // shown.
        mloadsir.setCallBack(ErrorCallback::class.java, object : Transport {
            override fun order(context: Context?, view: View?) {
                (view!!.findViewById<View>(R.id.error_text) as TextView
                        ).text = failMsg
            }
        })
        mloadsir.showCallback(ErrorCallback::class.java)

    }

    override fun getData(baseEntry: HomeRsp) {
        // Appends the entries rather than replacing them, so the reload listener clears the list
        // first.
        listData.addAll(baseEntry.data!!)
        initRcDta()
    }

    override fun getTextData(data: BaseRsp<*>) {
    }

    override fun getAdData(data: AdRsp) {
        if (data.data != null) {
            val mainPic = data.data
            // Only type "3" ads are limited. The key is today's date in yyyy-MM-dd form followed
            // by "me", so only the first such call on each calendar day goes on to load the image.
            if (mainPic.type.equals("3")) {
                val dateString = SimpleDateFormat("yyyy-MM-dd").format(Date())
                val isShow: Boolean = CommonKv.getBoolean(dateString + "me")
                if (isShow) {
                    return
                } else {
                    // The flag is written before the image download, so a failed download still
                    // uses up that day's showing.
                    CommonKv.setBoolean(dateString + "me", true)
                }
            }
            // The dialog is built only after the image loads as a bitmap. onFailed does nothing,
            // so no popup appears then.
            CommonImageLoader.getInstance().loadImageAsync(
                activity,
                mainPic.img,
                object : CommonImageLoader.OnDownloadImageListener {
                    override fun onSuccess(bitmap: Bitmap?) {
                        val advertisingDialog = AdvertisingDialog(context, bitmap!!, mainPic.img)
                        advertisingDialog.show()
                        advertisingDialog.setOnConfirmLinstener(object :
                            AdvertisingDialog.ConfirmLinstener {
                            // The click is routed first. For clickCondition "1" the dialog stays
                            // open if the user is not logged in, and for "2" it stays open if the
                            // user is not real-name verified. Any other condition closes it.
                            override fun onConfirm() {
                                context?.let { ctx ->
                                    getActivity()?.let { act ->
                                        ClickRouter(ctx, act).clickNew(
                                            mainPic.clickCondition,
                                            mainPic.clickType,
                                            mainPic.clickUrl,
                                            mainPic.name,
                                            mainPic.id,
                                            "3",
                                            mainPic.clickLogType
                                        )
                                    }
                                }
                                if (mainPic.clickCondition == "1") {
                                    if (!Utils.isLogin(context)) return
                                } else if (mainPic.clickCondition == "2") {
                                    if (!Utils.isRealName(context)) return
                                }
                                advertisingDialog.dismiss()
                            }

                            override fun onCancel() {
                                advertisingDialog.dismiss()
                            }
                        })
                    }

                    override fun onFailed(msg: String?) {}
                })
        }
    }

    /**
     * Shows the error state without setting its message text, unlike setFail.
     */
    override fun showNoNet(t: RpcException) {
        mloadsir.showCallback(ErrorCallback::class.java)
    }
}
