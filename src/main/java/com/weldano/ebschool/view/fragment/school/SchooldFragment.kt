/*
 * Shows the school page as a list of HomeRsp entries and may pop up an ad dialog. bindView
 * registers the refresh layout with LoadSir and sets up the list, and initData asks
 * SchoolPresenter for page data and the popup ad. The presenter then calls back getData,
 * getAdData, setFail or setContent. Page entries build up in listData, which the adapter shares,
 * while initRcDta switches LoadSir between the empty and success states. bindView must run before
 * any of these callbacks, since mloadsir is lateinit.
 */
package com.weldano.ebschool.view.fragment.school

import android.content.Context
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
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.kingja.loadsir.core.Transport
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.SimpleDateFormat
import java.util.Date

class SchooldFragment :BaseFragment<SchoolPresenter>(),SchoolContract.View {
    /**
     * Wraps the refresh layout and holds the page's empty, error and success states.
     */
    private lateinit var mloadsir: LoadService<*>
    /**
     * Built on first use with the fragment's context at that time.
     */
    private val presenter: SchoolPresenter by lazy{
        SchoolPresenter(context, this)
    }
    private var adapter: HomePageAdapter?= null
    /**
     * Passed to the adapter by reference and also to setNewInstance, so adding to it changes what
     * the list shows after the next refresh.
     */
    private var listData:ArrayList<HomeRsp.HomeEnity> = ArrayList()
    override fun getContentLayout(): Int {
        return R.layout.fragment_school
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        mloadsir= LoadSir.getDefault().register(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout), object : Callback.OnReloadListener {
            override fun onReload(v: View) {
                // Cleared before reloading because getData appends instead of replacing.
                listData.clear()
                presenter.getSchoolData()
            } })
        initRec()
    }

    override fun initData() {
        presenter.getSchoolData()
        presenter.getPopupAd()
    }


    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(context,content)
    }


    override fun setFail(failMsg:String) {
        // The transport writes failMsg into error_text of the error layout before that state is
        // shown.
        mloadsir.setCallBack(ErrorCallback::class.java, object : Transport {
            override fun order(context: Context?, view: View) {
                val errorText = view!!.findViewById<TextView>(R.id.error_text)
                errorText!!.text = failMsg
            }
        })
        mloadsir.showCallback(ErrorCallback::class.java)
    }

    override fun getData(baseEntry: HomeRsp) {
        // Appends, so a second successful load without a prior clear keeps the old entries as
        // well.
        listData.addAll(baseEntry.data!!)
        initRcDta() }

    override fun getAdData(data: AdRsp) {

        if (data.data != null) {
            val mainPic: AdRsp.AdEnity = data.data
            // Type "3" ads show at most once per day: the key is the yyyy-MM-dd date with "school"
            // appended, and once its flag is true the method returns before loading the image.
            if (mainPic.type.equals("3")) {
                val format = SimpleDateFormat("yyyy-MM-dd")
                val today = format.format(Date())
                val key ="$today"+"school"
                val showed: Boolean = CommonKv.getBoolean(key)
                if (showed) {
                    return
                }
                CommonKv.setBoolean(key,true)
            }
            // The dialog opens only after the image downloads, and if the download fails nothing
            // is shown.
            CommonImageLoader.getInstance().loadImageAsync(activity, mainPic.img, object : CommonImageLoader.OnDownloadImageListener {
                override fun onSuccess(bitmap: Bitmap?) {
                    val dialog = AdvertisingDialog(context, bitmap!!, mainPic.img)
                    dialog.show()
                    dialog.setOnConfirmLinstener(object :AdvertisingDialog.ConfirmLinstener{
                        override fun onConfirm() {

                            // The router runs only when both context and activity are non-null.
                            context?.let {
                                activity?.let { act ->
                                    val router = ClickRouter(
                                        it,
                                        act
                                    )
                                    router.clickNew(
                                        mainPic.clickCondition,
                                        mainPic.clickType,
                                        mainPic.clickUrl,
                                        mainPic.name,
                                        mainPic.id,
                                        "",
                                        mainPic.clickLogType
                                    )
                                }
                            }

                            // When the condition is "1" and the user is not logged in, or "2" and
                            // the user is not real-name verified, the method returns and the
                            // dialog stays open; otherwise the dialog is dismissed.
                            if (mainPic.clickCondition == "1") {
                                // 登陆
                                if (!Utils.isLogin(context)) {
                                    return
                                }
                            }
                            if (mainPic.clickCondition == "2") {
                                // 实名认证
                                if (!Utils.isRealName(context)) {
                                    return
                                }
                            }


                            dialog.dismiss()
                        }
                        override fun onCancel() {
                            dialog.dismiss()
                        }
                    })

                }
                override fun onFailed(msg: String?) {}
            })
        }
    }

    override fun showNoNet(t: RpcException) {
        // Shows the error state without setting any message text here.
        mloadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * The first non-empty list creates the adapter, while an empty list shows the empty state and
     * leaves adapter null, so a later non-empty load still creates it. Once the adapter exists,
     * every call reloads it with listData and picks the empty or success state by size.
     */
    private fun initRcDta() {
        if(adapter==null){
            if (listData.size==0){
                mloadsir.showCallback(EmptyCallback::class.java) } else{

                adapter=HomePageAdapter(listData,context,activity,"1" )
                requireView().findViewById<RecyclerView>(R.id.recy).adapter = adapter
                mloadsir.showSuccess()
            }
        }else{
            if (listData.size==0){
                mloadsir.showCallback(EmptyCallback::class.java)
            } else
                mloadsir.showSuccess()

            adapter!!.setNewInstance(listData)
            adapter!!.notifyDataSetChanged()
        } }
    /**
     * Pull-to-refresh and load-more are both turned off on the layout.
     */
    private fun initRec() {
        val recy= requireView().findViewById<RecyclerView>(R.id.recy)
        recy.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        }
}
