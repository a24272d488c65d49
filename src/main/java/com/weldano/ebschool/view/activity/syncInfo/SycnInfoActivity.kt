/*
 * Collects a name, student number and last six ID digits, plus a school picked in a searchable
 * dialog, then checks them and submits them through the presenter. The stored isXqbUser flag is
 * read on every resume and decides which panel shows. When the flag is 1, the form is hidden and a
 * two-step chain runs: synchronizeXqbInfo, then queryXQBinfo once the first answers 200, which
 * fills the read-only panel. A successful submission sets the flag and reruns that check, so the
 * screen switches panels in place. The school list loads once in bindView and feeds the dialog's
 * filter.
 */
package com.weldano.ebschool.view.activity.syncInfo

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.http.util.TextUtils
import com.alipay.mobile.common.rpc.RpcException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.weldano.ebschool.R
import com.weldano.ebschool.adapter.SchoolAdapter
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.base.onclick.visible
import com.weldano.ebschool.response.QueryXQBinfoRsp
import com.weldano.ebschool.response.SchoolListRsp
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.LogUtil
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.utils.h5Click.ClickRouter

import kotlinx.android.synthetic.main.activity_sycn_info.*

class SycnInfoActivity : BaseActivity<SycnInfoPresenter>(), SycnInfoContract.View {
    private var recyclerView: RecyclerView? = null
    private var schoolAdapter: SchoolAdapter? = null
    private val mlist: MutableList<String> = ArrayList()
    // Full school list from the server; searchData filters from it, so it stays empty until
    // getSchoolData runs.
    private val list: MutableList<SchoolListRsp.SchoolEnity> = ArrayList()
    // Filtered results. The adapter holds this same list instance through setNewInstance, so it is
    // cleared and refilled in place rather than reassigned.
    private var mSearchlist: MutableList<SchoolListRsp.SchoolEnity> = ArrayList()
    private var et_searchtext_search: EditText? = null
    private var ib_searchtext_delete: ImageView? = null
    private var dialog: Dialog? = null

    // School id taken from the row tapped in the dialog; it stays empty until a pick, and submit
    // refuses to send while it is empty.
    private var code = ""
    private var number = ""
    private var name = ""
    private var identityCardLastSix = ""

    // Built on first access, which is the getSchoolList call in bindView.
    private val presenter by lazy {
        SycnInfoPresenter(this, this)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_sycn_info
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        title_name.text = "认证同步"
        initDialog()
        presenter.getSchoolList()
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()

        // Because the flag is read on every resume, each return to this screen by a flagged user
        // restarts the sync request chain.
        initInfoData()
    }

    fun initInfoData(){
        val isXqbUser: Int = UserUtil.getIsXqbUser()
        if (isXqbUser == 1) {
            showB_ll.visible = true
            showA_ll.visible = false
            presenter.synchronizeXqbInfo()
        } else {
            showB_ll.visible = false
            showA_ll.visible = true
        }
    }

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(this, content);
    }

    override fun setFail(errorMsg: String) {
        DialogUtil.showAlertDialog(this, errorMsg);
    }

    // Result of the form submission: only code 200 sets the flag to 1 and reruns initInfoData,
    // which hides the form and starts the sync chain; any other code does nothing here.
    override fun getData(data: BaseRsp<*>) {
        if (data.code == 200) {
            UiUtils.showToast(this, data.message)
            UserUtil.setIsXqbUser(1)
            initInfoData()
        }
    }

    override fun getSynchronizeXqbInfoData(data: BaseRsp<*>) {
        if (data.code == 200) {
            presenter.queryXQBinfo()
        }
    }

    override fun getQueryXQBinfoData(data: QueryXQBinfoRsp) {
        val item = data.data

        if (data.code == 200) {
            // An empty name falls back to a placeholder; the other three values are shown as
            // returned.
            student_name.text = if (TextUtils.isEmpty(item.getXqbName())) "暂未同步到您的姓名" else item.getXqbName()
            student_num.text = item.getStudentNum()
            student_credit.text = item.getXqbStudyPoint()
            student_point.text = item.getXqbPoint()
        }
    }

    // mlist holds school names in the order of list.
    override fun getSchoolData(data: SchoolListRsp) {
        list.clear()
        list.addAll(data.data)
        if (list.size > 0) {
            for (i in list.indices) {
                mlist.add(list[i].schoolName)
            }
        }
    }

    override fun showNoNet(t: RpcException) {

    }

    @OnClick(R.id.back_rl, R.id.tvService, R.id.check_school, R.id.submit_bt)
    fun onViewClicked(view: View) {
        // All three inputs are read on every click before the branch, even for the back and
        // service taps.
        number = user_number_et.text.toString()
        name = user_name_et.text.toString()
        identityCardLastSix = identityCardLastSix_et.text
            .toString()
        when (view.id) {
            R.id.back_rl -> finish()
            R.id.check_school -> {
                mSearchlist.clear()
                // Clearing the search text fires afterTextChanged, which runs searchData with
                // empty text, so the dialog opens with no results until the user types.
                et_searchtext_search?.setText("")
                dialog!!.show()
            }

            R.id.submit_bt -> {
                if (TextUtils.isEmpty(name)) {
                    UiUtils.showToast(this, "请输入姓名")
                    return
                }
                if (TextUtils.isEmpty(number)) {
                    UiUtils.showToast(this, "请输入个人学号")
                    return
                }
                if (TextUtils.isEmpty(identityCardLastSix)) {
                    UiUtils.showToast(this, "请输入身份证")
                    return
                }
                // Only a minimum length is checked: 12345 (5 characters) is refused, while 6 or
                // more characters pass.
                if (identityCardLastSix.length < 6) {
                    UiUtils.showToast(this, "请输入身份证末六位")
                    return
                }
                // Checked last, so a missing school is reported only after the three text fields
                // pass.
                if (TextUtils.isEmpty(code)) {
                    UiUtils.showToast(this, "请选择学校")
                    return
                }
                presenter.getSycnInfoData(name, identityCardLastSix, number, code)
            }

            R.id.tvService -> ClickRouter(this, this).clickNew(
                "0", "2",
                "18000001/eb_campus_intro/notice/userAgreement.html", "服务协议", null, "", ""
            )

            else -> {}
        }
    }

    // initRec runs at the end, after recyclerView is found, because initRec reads that view's
    // parent.
    fun initDialog() {
        dialog = Dialog(this, R.style.myDialog)
        dialog!!.setContentView(R.layout.school_search_style)
        recyclerView = dialog!!.window!!.decorView.findViewById(R.id.recy_dialog)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        et_searchtext_search = dialog!!.window!!.decorView.findViewById(R.id.et_searchtext_search)
        ib_searchtext_delete = dialog!!.window!!.decorView.findViewById(R.id.ib_searchtext_delete)
        // The clear button only empties the text; the text watcher then hides the button and
        // clears the results.
        ib_searchtext_delete?.setOnClickListener(View.OnClickListener { et_searchtext_search?.setText("") })
        et_searchtext_search?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                LogUtil.e("yxf", "beforeTextChanged: 输入后$s")
                val content = s.toString()
                if (content.isNotEmpty()) {
                    ib_searchtext_delete?.visible = true
                } else {
                    ib_searchtext_delete?.visible = false
                }
                searchData(content)
            }
        })
        initRec()
        val pos = dialog!!.window!!.decorView.findViewById<RelativeLayout>(R.id.btPos)
        // Both buttons only cancel the dialog; a school is chosen only by tapping a row.
        pos.setOnClickListener(View.OnClickListener { dialog!!.cancel() })
        val neg = dialog!!.window!!.decorView.findViewById<RelativeLayout>(R.id.btNeg)
        neg.setOnClickListener(View.OnClickListener { dialog!!.cancel() })
    }

    fun initRec() {
        val view = layoutInflater.inflate(R.layout.search_empty, recyclerView?.parent as ViewGroup, false)
        // The first call creates the adapter and its click handler; later calls rebind the same
        // list and refresh it.
        if (schoolAdapter == null) {
            schoolAdapter = SchoolAdapter(this)
            schoolAdapter?.setNewInstance(mSearchlist)
            recyclerView?.adapter = schoolAdapter
            schoolAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    dialog?.cancel()
                    // position indexes the filtered mSearchlist, not list, so the id and name come
                    // from the row the user saw.
                    code = mSearchlist[position].id
                    school_name_tv.text = mSearchlist[position].schoolName
                }
            })
        } else {
            schoolAdapter?.setNewInstance(mSearchlist)
            schoolAdapter?.notifyDataSetChanged()
        }
    }

    // Filters by substring on schoolName, e.g. "北京" keeps every school whose name contains it,
    // and a whole name keeps that school. The results are refreshed even before the school list
    // has arrived. Empty text clears the results.
    fun searchData(search: String) {
        if (!TextUtils.isEmpty(search)) {
            mSearchlist.clear()
            // Matching uses String.contains with no trimming, so text with a trailing space
            // matches only names that contain that space.
            for (i in list.indices) {
                if (list[i].schoolName.contains(search)) {

                    mSearchlist.addAll(listOf(list[i]))
                }
            }
            initRec()
        } else {
            mSearchlist.clear()
            initRec()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog window from staying attached after the activity is
        // destroyed.
        if (dialog != null) dialog?.dismiss()
    }

}
