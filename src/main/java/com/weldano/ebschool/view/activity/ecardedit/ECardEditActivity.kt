/*
 * A screen that adds a new card or edits an existing one. When it binds, it reads an optional
 * "data" bundle from the launching intent, fills in the name and content fields and their length
 * counters, and attaches watchers that keep those counters in step with typing. Submit reads the
 * text in the fields at that moment and sends it to the presenter: an update using cardId when
 * flagType is "1", and an add in any other case. When the presenter reports success through
 * getData or getUpData, the screen shows the server message and closes.
 */
package com.weldano.ebschool.view.activity.ecardedit

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.OnClick

import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.UiUtils

/**
 * 描述：  编辑电子卡片
 */

class ECardEditActivity: BaseActivity<ECardEditPresenter>(), ECardEditContract.View{

    override fun getContentLayout(): Int = R.layout.activity_ecard_edit

    /**
     * The presenter is created on first use, with this activity serving as both its Context and
     * its View, so no presenter exists until the first submit.
     */
    private val presenter: ECardEditPresenter by lazy {
        ECardEditPresenter(this, this)
    }

    //卡片id
    private var cardId = 0
    //标示，0添加，1编辑
    private var flagType = ""
    //卡片名称
    private var cardName = ""
    //卡片内容
    private var cardContent = ""

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.title_name).text = "编辑卡片"

        //点击item进行编辑卡片
        if (intent != null){
            // If this bundle is missing, the fields stay empty and flagType stays "", so
            // submitting adds a new card.
            val b = intent.getBundleExtra("data")
            if (b != null){
                flagType = b.getString("flagType").toString()

                cardName = b.getString("cardName").toString()

                // getInt returns 0 when the key is absent, which is the same as cardId's default
                // value.
                cardId = b.getInt("id")

                cardContent = b.getString("cardContent").toString()

                // The counters are set here directly because the text watchers are attached
                // further down, so the setText calls below do not update them.
                findViewById<TextView>(R.id.name_num_tv).text = cardName.length.toString()
                findViewById<TextView>(R.id.card_num_tv).text = cardContent.length.toString()

                findViewById<EditText>(R.id.card_name_et).setText(cardName)
                findViewById<EditText>(R.id.card_card_et).setText(cardContent)
            }
        }

        //添加卡片名称监听
        findViewById<EditText>(R.id.card_name_et).addTextChangedListener(object : TextWatcher{
            // Counts UTF-16 characters, so a name of three Chinese characters shows 3.
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.name_num_tv).text = s.toString().length.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })

        //添加卡片内容
        findViewById<EditText>(R.id.card_card_et).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.card_num_tv).text = s.toString().length.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })
    }

    override fun initData() {

    }

    override fun setContent(content: String){
        DialogUtil.showAlertDialog(this, content)

    }

    override fun setFail(errorMsg: String) {

    }

    /**
     * Called only after a successful add; it shows the server's message and closes the screen.
     */
    override fun getData(data: BaseRsp<*>) {
        UiUtils.showToast(this, data.message)
        finish()
    }

    /**
     * Called only after a successful update; it closes the screen the same way as an add.
     */
    override fun getUpData(data: BaseRsp<*>) {
        UiUtils.showToast(this, data.message)
        finish()
    }

    /**
     * Any network failure shows the same fixed string resource, and the exception's details are
     * not displayed.
     */
    override fun showNoNet(t: RpcException) = UiUtils.showToast(this, this.getString(R.string.work_no))


    @OnClick(R.id.back_rl, R.id.submit_bt)
    fun onViewClicked(view: View){
        // These locals hide the fields of the same name, so submit always sends the edited text
        // and not the values first loaded from the bundle.
        val cardName = findViewById<EditText>(R.id.card_name_et).text.toString()
        val cardContent = findViewById<EditText>(R.id.card_card_et).text.toString()
        //点击事件
        when(view.id){
            //返回
            R.id.back_rl -> finish()
            // Only an exact "1" selects an edit; "0", an empty string or any other value adds a
            // new card.
            R.id.submit_bt -> if (!TextUtils.isEmpty(flagType) && flagType == "1"){
                //编辑卡片
                presenter.getECardUpData(cardId, cardName, cardContent)
            }else{
                //添加卡片
                presenter.sendDataOk(cardName, cardContent)
            }
        }
    }

}
