/*
 * Sends four school-data requests and passes their responses to the view. Each method builds a
 * request body and wraps the client call in Observable.create. It hands that observable to the
 * lazily built RxNetClient and subscribes. The result is type-checked before it reaches the view.
 * Every method first sets the shared nature field, which its emission block reads.
 */
package com.weldano.ebschool.view.activity.syncInfo

import android.content.Context

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BaseEnity
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseReq
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.SycnnfoReq
import com.weldano.ebschool.entity.req.SynchronizeXqbInfoReq
import com.weldano.ebschool.response.QueryXQBinfoRsp
import com.weldano.ebschool.response.SchoolListRsp
import com.weldano.ebschool.response.UserUtil

import io.reactivex.Observable

class SycnInfoPresenter(private val context: Context, private val view: SycnInfoContract.View) :
    BasePresenter<SycnInfoContract.View>(), SycnInfoContract.Presenter {
    /**
     * Assigned at the start of each request method, before the observable is built, so the `!!` in
     * each create block reads a value set moments earlier.
     */
    private var nature: Nature? = null
    /**
     * Created on first use with the same context and view the presenter holds.
     */
    private val rxNetClient by lazy {
        RxNetClient(context, view)
    }


    override fun getSycnInfoData(
        name: String?,
        identityCardLastSix: String?,
        studentNum: String?,
        schoolId: String?
    ) {
        nature = NatureClient.getInstance()
        // The client call runs inside the create block, so it happens only when request(...)
        // subscribes. Its return value is emitted as one item of type Any.
        val observable = Observable.create<Any> {
            val bean = SycnnfoReq()
            bean.name = name;                   //姓名
            bean.identityCardLastSix = identityCardLastSix;     //身份证号后六位
            bean.studentNum = studentNum;                  //学号
            bean.schoolId = schoolId;                       //学校id
            it.onNext(nature!!.sycnInfo(BaseReq(bean)))
        }
        rxNetClient.request(observable).subscribe {
            // Any result that is not a BaseRsp is dropped, and no failure path here reaches the
            // view.
            if (it is BaseRsp<*>) {
                view.getData(it)
            }
        }
    }


    /**
     * 获取学校列表
     */
    override fun getSchoolList() {
        nature = NatureClient.getInstance()
        val observable = Observable.create<Any> {
            val bean = BaseEnity()
            // This is the only request that sends a bare BaseEnity rather than one wrapped in
            // BaseReq.
            it.onNext(nature!!.getXqbSchoolList(bean))
        }
        rxNetClient.request(observable).subscribe {
            if (it is SchoolListRsp) {
                // A SchoolListRsp whose isSuccess is false is ignored, so the view gets no
                // callback for it.
                when (it.isSuccess) {
                    true -> {
                        view.getSchoolData(it)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 数据同步
     */
    override fun synchronizeXqbInfo() {
        nature = NatureClient.getInstance()
        val observable = Observable.create<Any> {
            val bean = SynchronizeXqbInfoReq()
            bean.userid = UserUtil.getUserid()
            it.onNext(nature!!.synchronizeXqbInfo(BaseReq(bean)))
        }
        rxNetClient.request(observable).subscribe {
            if (it is BaseRsp<*>) {
                view.getSynchronizeXqbInfoData(it)
            }
        }
    }

    /**
     * 查询同步信息
     */
    override fun queryXQBinfo() {
        nature = NatureClient.getInstance()
        val observable = Observable.create<Any> {
            // Same body as synchronizeXqbInfo, holding only the user id; the two calls differ only
            // in the client method used.
            val bean = SynchronizeXqbInfoReq()
            bean.userid = UserUtil.getUserid()
            it.onNext(nature!!.queryXQBinfo(BaseReq(bean)))
        }
        rxNetClient.request(observable).subscribe {
            if (it is QueryXQBinfoRsp) {
                view.getQueryXQBinfoData(it)
            }
        }
    }


}
