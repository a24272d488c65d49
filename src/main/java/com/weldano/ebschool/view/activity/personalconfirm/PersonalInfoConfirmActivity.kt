/*
 * Collects a name, student number, SMS verification code and a school picked from a searchable
 * dialog, then passes them to the presenter for submission. The presenter answers through the View
 * callbacks: getSchoolData refills the school list on every onResume, getCodeData starts a
 * 60-second resend countdown, and getData routes the submit result by its status code. The picker
 * dialog filters list into mSearchlist as text is typed, and tapping a result sets code, which
 * checkSubmit requires before it sends anything. The appeal dialog reuses the name, number and
 * code stored by the last next_bt click, together with a typed description. onDestroy dismisses
 * every dialog and cancels the timer.
 */
package com.weldano.ebschool.view.activity.personalconfirm

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.http.util.TextUtils
import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.adapter.SchoolAdapter
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.base.onclick.visible
import com.weldano.ebschool.response.SchoolListRsp
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.LogUtil
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.utils.Utils

class PersonalInfoConfirmActivity  : BaseActivity<PersonalInfoConfirmPresenter>(), PersonalInfoConfirmContract.View {
    /**
     * Created on first use, with this activity passed as both arguments; the first use is
     * getSchoolList in onResume.
     */
    private val presenter by lazy {
        PersonalInfoConfirmPresenter(this, this)
    }
    private var name=""
    private var number=""
    private var verify=""
    /**
     * Holds the chosen school's schoolNumber. Only the item click listener in initRec sets it, so
     * it stays empty until a school is picked, and checkSubmit refuses to submit while it is
     * empty.
     */
    private var code=""
    private var dialog: Dialog? = null
    private var dialogSubmit: Dialog? = null
    private var showSchoolDialog: Dialog? = null
    private var shenSuDialog: Dialog? = null
    private var recyclerView: RecyclerView? = null
    private var schoolAdapter: SchoolAdapter? = null
    /**
     * list is the full result of the latest getSchoolData. mSearchlist is the same MutableList
     * instance given to the adapter through setNewInstance, so clearing or filling it changes what
     * the adapter shows.
     */
    private var list = mutableListOf<SchoolListRsp.SchoolEnity>()
    private var mlist= mutableListOf<String>()
    private var mSearchlist= mutableListOf<SchoolListRsp.SchoolEnity>()
    private var et_searchtext_search: EditText? = null
    private var ib_searchtext_delete: ImageView? = null
    private var phonenum: String? = ""
    /**
     * Runs 60000 ms in total and ticks every 1000 ms. Integer division shows whole seconds, so
     * l=59400 gives "59s". The button stays disabled until onFinish re-enables it and turns it
     * pink.
     */
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(l: Long) {
            findViewById<TextView>(R.id.sendCode_tv).apply {
                isEnabled=false
            }
            findViewById<TextView>(R.id.sendCode_tv).apply {
                text="${l/1000}s"
            }
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.sendCode_tv).apply {
                text="重新发送"
            }
            findViewById<TextView>(R.id.sendCode_tv).apply {
                setTextColor(resources.getColor(R.color.pink))
            }
            findViewById<TextView>(R.id.sendCode_tv).apply {
                isEnabled=true
            }
        }
    }

    override fun getContentLayout() = R.layout.activity_personal_info_confirm

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.title_name).apply {
            text ="睿和认证"
        }
        // phonenum is assigned inside apply as a side effect of the emptiness check. When the user
        // is not logged in, the check short-circuits before getPhone runs. The number is shown
        // only if it is longer than 6 characters, after Utils.phoneChange formats it.
        if (!Utils.isLogin(this) || TextUtils.isEmpty(UserUtil.getPhone().apply {
                    phonenum=this
                }))  {
        } else {
            if(phonenum!!.length>6){
                phonenum=Utils.phoneChange(phonenum)
                findViewById<TextView>(R.id.mobiel_pl_tv).apply {
                    text =phonenum
                }
            }
        }
        // Both dialogs are built here, before any click can happen; check_bt calls dialog!! and
        // depends on this having run.
        initDialog()
        initShenSuDialog()
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // The school list is fetched again on every resume, and getSchoolData replaces list with
        // the new result.
        presenter.getSchoolList()
    }

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(this,content)
    }
    override fun setFail(errorMsg: String) {
        DialogUtil.showAlertDialog(this,errorMsg)
    }

    /**
     * The response is not read; any call to this method starts the countdown.
     */
    override fun getCodeData(code: BaseRsp<*>) {
        countDownTimer.start()
        UiUtils.showToast(this,"已发送验证码")
    }

    /**
     * 200 shows a dialog whose button closes the activity. 500 shows a generic alert. 1001..1049
     * shows a school dialog that leads on to the appeal dialog. Codes above 2000 show the server
     * message. Any other code, such as 300, 1500 or 2000, shows nothing.
     */
    override fun getData(data: BaseRsp<*>) {
        if (data.code==200){
            dialogSubmit =DialogUtil.showDialog2(this,data.message,
                View.OnClickListener {
                    dialogSubmit?.dismiss()
                    finish()
                })

        }
        else if (data.code==500){
            DialogUtil.showAlertDialog(this,"系统开小差了，请稍后再试")
        }
        else if (data.code in 1001..1049){
            showSchoolDialog=DialogUtil.showSchoolDialog(this,data.message,View.OnClickListener {
                showSchoolDialog?.dismiss()
                shenSuDialog?.show()
            })

        }else{
            if (data.code>2000){
                DialogUtil.showAlertDialog(this,data.message)
            }
        }
    }
    /**
     * When the appeal result arrives, the message is shown as a toast and the screen closes.
     */
    override fun getShenSuData(data: BaseRsp<*>) {
        UiUtils.showToast(this,data.message)
        finish()
    }

    override fun getSchoolData(data: SchoolListRsp) {
        // list is replaced on each response, while names are appended to mlist.
        list.clear()
        list.addAll(data.data)
        if (list.size>0) {
            for (i in 0 until list.size) {
                mlist.add(list[i].schoolName)
            }
        }
    }
    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this, this.getString(R.string.work_no))
    }

    @OnClick(R.id.sendCode_tv,R.id.back_rl,R.id.check_bt,R.id.next_bt)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.sendCode_tv -> {
                presenter.sendCode()
            }
            R.id.back_rl -> {
                finish()
            }
            R.id.check_bt -> {
                // setText("") fires afterTextChanged, which calls searchData(""), which clears the
                // results and refreshes them through initRec. The dialog therefore opens with no
                // results until the user types.
                mSearchlist.clear()
                et_searchtext_search?.setText("")
                dialog!!.show()
            }
            R.id.next_bt -> {
                // The inputs are stored in fields so that the appeal dialog can send the same name
                // and number later.
                name= findViewById<EditText>(R.id.name_et).text.toString()
                number= findViewById<EditText>(R.id.user_number_et).text.toString()
                verify= findViewById<EditText>(R.id.verify_et).text.toString()
                checkSubmit(name,verify,number)
            }
        }
    }

    /**
     * The checks run in the order name, number, verify, code. The first empty field gets a toast
     * and the method returns, so only one prompt appears at a time.
     */
    fun checkSubmit(name: String, verify: String, number: String) {
        if (TextUtils.isEmpty(name)) {
            UiUtils.showToast(this@PersonalInfoConfirmActivity, "请输入姓名")
            return
        }
        if (TextUtils.isEmpty(number)) {
            UiUtils.showToast(this@PersonalInfoConfirmActivity, "请输入个人学号")
            return
        }
        if (TextUtils.isEmpty(verify)) {
            UiUtils.showToast(this@PersonalInfoConfirmActivity, "请输入验证码")
            return
        }
        if (TextUtils.isEmpty(code)) {
            UiUtils.showToast(this@PersonalInfoConfirmActivity, "请选择学校名称")
            return
        }
        presenter.sendDataOk(name,verify,number,code)
    }

    fun initShenSuDialog(){
        shenSuDialog = Dialog(this, R.style.myDialog)
        shenSuDialog!!.setContentView(R.layout.dialog_school_ss)
        // Views are found through the window's decorView; this only works after setContentView has
        // run on the line above.
        val signatureEt = shenSuDialog!!.window!!.decorView.findViewById<EditText>(R.id.signature_et)
        val cancel = shenSuDialog!!.window!!.decorView.findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener(View.OnClickListener {
            shenSuDialog!!.cancel()
            signatureEt.setText("")
        })
        val confirm = shenSuDialog!!.window!!.decorView.findViewById<TextView>(R.id.confirm)
        // Sends the name, number and code held in the fields. These hold the values from the last
        // next_bt click, or stay empty if it was never pressed. The result arrives in
        // getShenSuData.
        confirm.setOnClickListener(View.OnClickListener {
            val description = signatureEt.getText().toString()
            presenter.exceptionReport(name,number,code,description)
            shenSuDialog!!.cancel()
        })
        // Touching outside does not close the dialog; only its cancel and confirm buttons do.
        shenSuDialog!!.setCanceledOnTouchOutside(false)
    }

    fun initDialog() {
        dialog = Dialog(this, R.style.myDialog)
        dialog!!.setContentView(R.layout.school_search_style)
        recyclerView = dialog!!.window!!.decorView.findViewById(R.id.recy_dialog)
        recyclerView?.layoutManager=LinearLayoutManager(this)
        et_searchtext_search=dialog!!.window!!.decorView.findViewById(R.id.et_searchtext_search)
        ib_searchtext_delete=dialog!!.window!!.decorView.findViewById(R.id.ib_searchtext_delete)
        ib_searchtext_delete?.setOnClickListener {
            et_searchtext_search?.setText("")
        }
        et_searchtext_search?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Each edit reruns the filter on the full text and also shows or hides the clear
            // button.
            override fun afterTextChanged(s: Editable) {
                LogUtil.e("SchoolSearch", "beforeTextChanged: 输入后$s")
                val search = s.toString()
                //通过是否有值，控制删除按钮
                if (search.isNotEmpty()) {
                    ib_searchtext_delete?.visible = true
                } else {
                    ib_searchtext_delete?.visible= false
                }
                searchData(search)
            }
        })
        // This needs recyclerView to be assigned first, so it must stay after the lookup above.
        initRec()
        val btPos = dialog!!.window!!.decorView.findViewById<RelativeLayout>(R.id.btPos)
        // btPos and btNeg both just cancel the dialog; the only way to pick a school is to tap a
        // list item.
        btPos.setOnClickListener(View.OnClickListener { dialog!!.cancel() })
        val btNeg =  dialog!!.window!!.decorView.findViewById<RelativeLayout>(R.id.btNeg)
        btNeg.setOnClickListener(View.OnClickListener {
            dialog!!.cancel()
        })
    }

    fun initRec() {
        var inflate = getLayoutInflater().inflate(R.layout.search_empty, recyclerView?.parent as ViewGroup, false)
        // The first call creates the adapter, binds it to mSearchlist and attaches the click
        // listener. Later calls set the same list again and call notifyDataSetChanged so the
        // filtered results redraw.
        if (schoolAdapter == null) {
            schoolAdapter = SchoolAdapter(this@PersonalInfoConfirmActivity)
            schoolAdapter!!.setNewInstance( mSearchlist)

            recyclerView?.adapter=schoolAdapter
            schoolAdapter!!.setOnItemClickListener { adapter, view, position ->
                dialog?.cancel()
                // position indexes mSearchlist because that list is the adapter's data. The picked
                // school's number goes into code, and its name is shown on the form.
                code=mSearchlist[position].schoolNumber
                findViewById<TextView>(R.id.school_name_tv).apply {
                    text =mSearchlist[position].schoolName
                }
            }
        } else {
            schoolAdapter!!.setNewInstance(mSearchlist)
            schoolAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Matching uses case-sensitive contains. With names "North High" and "South Primary", the
     * query "High" leaves one entry and "high" leaves none. An empty query clears the results.
     */
    fun searchData(search: String) {
        if (!TextUtils.isEmpty(search)) {
            mSearchlist.clear()
            // Schools are kept whose names contain the query anywhere, a full school name
            // included, and the results are refreshed even when the list has not arrived yet.
            for (i in 0 until list.size){
                if (list[i].schoolName.contains(search)){
                    mSearchlist.addAll(listOf(list[i]))
                }
            }
            initRec()
        }
        else {
            mSearchlist.clear()
            initRec()
        }
    }

    /**
     * Dismissing the dialogs keeps their windows from outliving the activity. Cancelling the timer
     * stops onTick and onFinish from calling findViewById after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        dialogSubmit?.dismiss()
        showSchoolDialog?.dismiss()
        shenSuDialog?.dismiss()
        countDownTimer.cancel()
    }
}
