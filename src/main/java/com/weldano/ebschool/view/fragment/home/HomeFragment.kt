/*
 * Shows the home page as a RecyclerView list inside a LoadSir load service and can pop up an
 * advertising dialog. initData asks HomePresenter for page data and the popup ad. getData appends
 * the result to listData, and initRcDta then picks the empty or success state and creates or
 * refreshes the adapter. getAdData limits type "3" ads to one showing per day, loads the image and
 * routes the dialog's confirm click through ClickRouter. bindView has to run before any result
 * arrives, since it sets up mloadsir and the list's layout manager.
 */
package com.weldano.ebschool.view.fragment.home

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.adapter.HomePageAdapter
import com.weldano.ebschool.base.BaseFragment
import com.weldano.ebschool.response.AdRsp
import com.weldano.ebschool.response.HomeRsp
import com.weldano.ebschool.utils.CommonKv
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.Utils
import com.weldano.ebschool.utils.h5Click.ClickRouter
import com.weldano.ebschool.utils.imageLoader.AdvertisingDialog
import com.weldano.ebschool.utils.imageLoader.CommonImageLoader
import com.weldano.ebschool.weight.loadCallBack.EmptyCallback
import com.weldano.ebschool.weight.loadCallBack.ErrorCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.text.SimpleDateFormat
import java.util.Date

class HomeFragment : BaseFragment<HomePresenter>(), HomeContract.View {

    private val presenter: HomePresenter by lazy { HomePresenter(context, this) }
    /**
     * Accumulates rows across getData calls; only the reload callback clears it before fetching
     * again.
     */
    private var listData = ArrayList<HomeRsp.HomeEnity>()
    private lateinit var mloadsir: LoadService<*>
    private var homePageAdapter: HomePageAdapter? = null
    override fun showNoNet(t: RpcException) {

        mloadsir.showCallback(ErrorCallback::class.java)
    }

    override fun getContentLayout(): Int {

        return R.layout.fragment_home
    }


    override fun bindView(view: View, savedInstanceState: Bundle?) {

        // The lambda is LoadSir's reload action for a tapped error or empty page; clearing first
        // keeps the new result from being appended after the old rows.
        mloadsir = LoadSir.getDefault().register(requireView().findViewById<View>(R.id.refreshLayout)) {

            listData.clear()
            presenter.getMPAASData()
        }
        initRec()

    }

    override fun initData() {
        presenter.getMPAASData()
        presenter.getPopupAd()
    }

    override fun setContent(content: String) {

        DialogUtil.showAlertDialog(context, content)
    }


    override fun setFail(failMsg: String) {

        // The transport rewrites the error page's text with failMsg before that page is shown.
        mloadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            var errorText = view.findViewById<TextView>(R.id.error_text)
            errorText.setText(failMsg)
        }
        mloadsir.showCallback(ErrorCallback::class.java)

    }

    override fun getData(baseEntry: HomeRsp) {
        // Throws if data is null; an empty list ends in the empty state in initRcDta.
        listData.addAll(baseEntry.data!!)
        initRcDta()
    }

    override fun getAdData(data: AdRsp) {

        var mainPic = data.data ?: return
        // type 3 首页当天只展示一次
        if (mainPic.type.equals("3")) {
            // The key is the local date in yyyy-MM-dd form plus "home", so it changes at midnight
            // and the previous day's flag no longer matches.
            val sd = SimpleDateFormat("yyyy-MM-dd")
            val key = sd.format(Date()) + "home"
            val shown =  CommonKv.getBoolean(key)
            if (shown) return
            // The flag is stored before the image loads, so a failed download still uses up that
            // day's showing.
            CommonKv.setBoolean(key,true)
        }
        CommonImageLoader.getInstance().loadImageAsync(activity, mainPic.img, object : CommonImageLoader.OnDownloadImageListener {
            override fun onSuccess(bitmap: Bitmap?) {

                var dialog = AdvertisingDialog(context, bitmap!!, mainPic.img)
                dialog.show()
                dialog.setOnConfirmLinstener(object : AdvertisingDialog.ConfirmLinstener {
                    override fun onConfirm() {
                        context?.let {
                            activity?.let { act ->
                                val clickRouter = ClickRouter(it, act)
                                // clickNew runs before the checks below; those checks only decide
                                // whether the dialog is dismissed.
                                clickRouter.clickNew(
                                        mainPic.clickCondition,
                                        mainPic.clickType,
                                        mainPic.clickUrl,
                                        mainPic.name,
                                        mainPic.id,
                                        "0",
                                        mainPic.clickLogType
                                )
                            }
                        }
                        // 1 登录可见
                        if (mainPic.clickCondition == "1" && !Utils.isLogin(context)) {
                            // Returning here keeps the dialog open for a user who is not logged
                            // in.
                            return
                        }
                        // 2 认证可见
                        if (mainPic.clickCondition == "2" && !Utils.isRealName(context)) {
                            return
                        }

                        dialog.dismiss()
                    }


                    override fun onCancel() {

                        dialog.dismiss()

                    }
                })

            }

            override fun onFailed(msg: String?) {

            }
        })
    }

    private fun initRcDta() {
        // An empty first result shows EmptyCallback and leaves the adapter null, so a later call
        // takes this branch again.
        if (homePageAdapter == null) {
            if (listData.size == 0) {
                mloadsir.showCallback(EmptyCallback::class.java)
            } else {
                homePageAdapter = HomePageAdapter(listData, context, activity, "0")
                var recy = requireView().findViewById<RecyclerView>(R.id.recy)
                recy.adapter = homePageAdapter
                mloadsir.showSuccess()
            }
        } else {
            if (listData.size == 0) {
                mloadsir.showCallback(EmptyCallback::class.java)
            } else {
                mloadsir.showSuccess()
            }
            // The adapter is handed listData again and redrawn whether or not the list is empty.
            homePageAdapter?.setNewInstance(listData)
            homePageAdapter?.notifyDataSetChanged()
        }
    }


    private fun initRec() {
        var recy = requireView().findViewById<RecyclerView>(R.id.recy)
        // Both pull gestures are disabled; the layout still serves as the target LoadSir wraps in
        // bindView.
        recy.layoutManager = LinearLayoutManager(context)
        (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)).setEnableLoadMore(
                false
        )
        (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)).setEnableRefresh(
                false
        )

    }

}
