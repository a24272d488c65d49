/*
 * Shows the finance list and an optional popup ad, with LoadSir switching between list, empty and
 * error layouts. bindView registers LoadSir over the refresh layout and sets up the list; initData
 * then asks the presenter for the data and the ad. Each getData appends to listData, and initRcDta
 * builds or refreshes the adapter from it. A type "3" ad is limited to once per day through a
 * date-based CommonKv flag. Other ads show whenever getAdData runs with an image that loads.
 */
package com.weldano.ebschool.view.fragment.finance

import android.app.Activity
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

class FinanceFragment : BaseFragment<FinancePresenter>(), FinanceContract.View {
    override fun getContentLayout(): Int {
        return R.layout.fragment_finance
    }

    private var adapter: HomePageAdapter? = null
    /**
     * Built on first use with this fragment as its view; first touched by initData or the retry
     * callback.
     */
    private val presenter: FinancePresenter by lazy {
        FinancePresenter(getContext(), this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // The retry callback clears listData before fetching, because getData appends; without the
        // clear, retried items would be listed twice.
        mloadsir = LoadSir.getDefault().register(
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        ) {
            listData.clear()
            presenter.getFinanceData()
        }
        initRec();
    }


    /**
     * Read by setFail, showNoNet and initRcDta, so bindView must assign it before any response
     * arrives, or access throws UninitializedPropertyAccessException.
     */
    private lateinit var mloadsir: LoadService<*>

    override fun initData() {
        presenter.getFinanceData()
        presenter.getPopupAd()
    }

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(getContext(), content)
    }


    override fun setFail(failMsg: String) {
        // The error layout is bound to the latest message before it is shown, so each failure
        // displays its own text.
        mloadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            val errorText = view.findViewById<TextView>(R.id.error_text)
            errorText!!.setText(failMsg)
        }
        mloadsir.showCallback(ErrorCallback::class.java)
    }


    /**
     * Grows across getData calls and is emptied only by the LoadSir retry.
     */
    private var listData = ArrayList<HomeRsp.HomeEnity>()
    override fun getData(baseEntry: HomeRsp) {
        listData.addAll(baseEntry.data!!)
        initRcDta()

    }

    override fun getAdData(data: AdRsp) {
        if (data.data != null) {
            val mainPic = data.data!!
            // For type "3", the key is today's date in yyyy-MM-dd form followed by "finance". The
            // first call of a day sets the flag and continues, and later calls that day return
            // early. A new day gives a new, unset key. The flag is written before the image loads,
            // so the day counts as shown even if onFailed runs.
            if (mainPic.type=="3"){
                val sdf = SimpleDateFormat("yyyy-MM-dd");
                val nowTime = sdf.format(Date());
                var key=nowTime+"finance";
                var shown = CommonKv.getBoolean(key)
                if (shown) {
                    return;
                }else{
                    CommonKv.setBoolean(key,true);
                }
            }
            // The dialog is built only once the bitmap arrives; onFailed is empty, so a failed
            // load shows nothing.
            CommonImageLoader.getInstance().loadImageAsync(activity, mainPic.img, object :
                CommonImageLoader.OnDownloadImageListener {
                override fun onSuccess(bitmap: Bitmap?) {
                    val advertisingDialog = AdvertisingDialog(getContext(), bitmap!!, mainPic.img)
                    advertisingDialog.show()
                    advertisingDialog.setOnConfirmLinstener(object :
                        AdvertisingDialog.ConfirmLinstener {
                        override fun onConfirm() {
                            // Routing runs only while the fragment still has a context and an
                            // activity.
                            if (getContext() != null && activity != null) {
                                val router: ClickRouter =
                                    ClickRouter(getContext()!!, activity as Activity)
                                router.clickNew(
                                    mainPic.clickCondition,
                                    mainPic.clickType,
                                    mainPic.clickUrl,
                                    mainPic.name,
                                    mainPic.id,
                                    "2",
                                    mainPic.clickLogType
                                )
                            }
                            // The dialog stays open when the condition is "1" and the user is not
                            // logged in, or "2" and the user is not real-name verified. In every
                            // other case it is dismissed.
                            if (mainPic.clickCondition.equals("1") && !Utils.isLogin(getContext())) {
                                return
                            }
                            if (mainPic.clickCondition.equals("2") && !Utils.isRealName(getContext())) {
                                return
                            }
                            advertisingDialog.dismiss();
                        }

                        override fun onCancel() {
                            advertisingDialog.dismiss();
                        }
                    })
                }

                override fun onFailed(msg: String?) {

                }
            })
        }
    }

    /**
     * No message is set here, so the error layout shows the text from the last setFail, or its
     * layout default.
     */
    override fun showNoNet(t: RpcException) {
        mloadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * If the first response is empty, the empty layout is shown and adapter stays null, so a later
     * non-empty response creates it. Once the adapter exists, each call picks empty or success by
     * list size and hands the same listData back to it.
     */
    private fun initRcDta() {
        if (adapter == null) {
            if (listData.size == 0) {
                mloadsir.showCallback(EmptyCallback::class.java)
            } else {
                adapter = HomePageAdapter(listData, getContext(), activity!!, "2")
                val recy = requireView().findViewById<RecyclerView>(R.id.recy)
                recy.adapter = adapter
                mloadsir.showSuccess()
            }

        } else {
            if (listData.size == 0) {
                mloadsir.showCallback(EmptyCallback::class.java)
            } else {
                mloadsir.showSuccess()
            }
            adapter!!.setNewInstance(listData)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Pull-to-refresh and load-more are both turned off, so reloading happens only through the
     * LoadSir retry.
     */
    private fun initRec() {
        var recy = requireView().findViewById<RecyclerView>(R.id.recy)
        recy.layoutManager = LinearLayoutManager(getContext())
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableRefresh(false)
    }

}
