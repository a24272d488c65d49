/*
 * Lists the current user's electronic cards in a RecyclerView inside a LoadSir status layer, opens
 * the edit screen to add or change a card, and asks for confirmation before deleting one. Each
 * onResume asks the presenter for the list, and both getData and getDetelData replace listData and
 * hand off to initRcDta. Failures switch the status layer to the error callback.
 */
package com.weldano.ebschool.view.activity.ecard

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alipay.mobile.common.rpc.RpcException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.weldano.ebschool.R
import com.weldano.ebschool.adapter.ECardAdapter
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.response.ECardRsp
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.view.activity.ecardedit.ECardEditActivity
import com.weldano.ebschool.weight.loadCallBack.EmptyCardCallback
import com.weldano.ebschool.weight.loadCallBack.ErrorCallback
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.kingja.loadsir.core.Transport
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ECardActivity : BaseActivity<ECardPresenter>() ,ECardContract.View{
    /**
     * Assigned in bindView, and read by initRcDta, setFail and showNoNet, so those must not run
     * before bindView.
     */
    private lateinit var mloadsir : LoadService<*>
    private  var  adapter: ECardAdapter? = null
    /**
     * The adapter holds this same instance, and the click handlers index it by position, so it
     * must match the rows on screen.
     */
    private val listData = ArrayList<ECardRsp.ECardEnity>()
    internal  val presenter by lazy { ECardPresenter(this,this) }
    var dialog: Dialog? = null

    override fun getContentLayout(): Int  =  R.layout.activity_ecard


    override fun bindView(view: View, savedInstanceState: Bundle?) {
        (findViewById<View>(R.id.title_name) as TextView).text = "电子卡证"
        val refreshLayout: SmartRefreshLayout = findViewById(R.id.refreshLayout) as SmartRefreshLayout

        mloadsir = LoadSir.getDefault().register(refreshLayout,Callback.OnReloadListener {
            listData.clear()
            presenter.sendDataOk()
        })
        initRec()
    }

    override fun onResume() {
        super.onResume()
        presenter.sendDataOk()
    }
    /**
     * The adapter is built and wired on the first non-empty result. Until then an empty result
     * only shows the empty callback and leaves the adapter null, so a later result tries again.
     */
    private  fun  initRcDta(){
        if (adapter == null){
            if(listData.size == 0){
                mloadsir.showCallback(EmptyCardCallback::class.java)
            }else{
                adapter= ECardAdapter(this)
                adapter!!.setNewInstance(listData)
                var  recy = findViewById<RecyclerView>(R.id.recy)
                recy.adapter = adapter
                mloadsir.showSuccess()
                adapter!!.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        val intent = Intent(this@ECardActivity, ECardEditActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("flagType", "1")
                        // The position indexes listData directly, so tapping row 2 sends the id,
                        // name and content of listData[2], together with flagType "1".
                        bundle.putInt("id", listData[position].id)
                        bundle.putString("cardName", listData[position].cardName)
                        bundle.putString("cardContent", listData[position].cardContent)
                        intent.putExtra("data", bundle)
                        startActivity(intent)
                    }
                })
                adapter!!.setOnDeleteListener(object : ECardAdapter.OnDeleteListener{
                    override fun onDelete(bean: ECardRsp.ECardEnity?) {
                        // The dialog is kept in a field so the OK click can dismiss it. The delete
                        // response then returns the refreshed list through getDetelData.
                        dialog = DialogUtil.showDialogOKOrNo(this@ECardActivity,"确定删除？",object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                dialog?.dismiss()
                                presenter.delteCardData(bean!!.id)
                            }
                        })
                    }

                })
            }

        }else{
            if(listData.size == 0){
                mloadsir.showCallback(EmptyCardCallback::class.java)
            }else{
                mloadsir.showSuccess()
            }
            // The same list is bound again and redrawn even when it is empty, so deleting the last
            // card also clears its row.
            adapter!!.setNewInstance(listData)
            adapter!!.notifyDataSetChanged()
        }

    }
    private fun initRec() {
        val mLayoutManager = LinearLayoutManager(this)
        val   recy = findViewById<RecyclerView>(R.id.recy)
        recy.layoutManager = mLayoutManager
        (findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout).setEnableLoadMore(false)
        (findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout).setEnableRefresh(false)

    }

    override fun initData() {

    }

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(this, content)
    }

    override fun setFail(errorMsg: String) {
        // The Transport writes errorMsg into the error view's error_text before that view is
        // shown.
        mloadsir.setCallBack(ErrorCallback::class.java, object : Transport {
            override fun order(context: Context?, view: View?) {
                val errorText = view!!.findViewById(R.id.error_text) as TextView
                errorText.text=errorMsg
            }
        })
        mloadsir.showCallback(ErrorCallback::class.java)
    }

    override fun getData(code: ECardRsp) {
        listData.clear()
        // The !! throws if the response has a null data list. An empty list leads to the empty
        // callback instead.
        listData.addAll(code.data!!)
        initRcDta()
    }

    override fun getDetelData(data: ECardRsp) {
        listData.clear()
        listData.addAll(data.data!!)
        initRcDta()
    }

    /**
     * The error layout is shown without writing any message into it.
     */
    override fun showNoNet(t: RpcException) {
        mloadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * The back button closes the screen. next_bt opens ECardEditActivity with no extras, unlike an
     * item tap, which passes a data bundle.
     */
    @OnClick(R.id.back_rl, R.id.next_bt)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_rl -> finish()
            R.id.next_bt ->{
                startActivity(Intent(this, ECardEditActivity::class.java))
            }
        }
    }
}
