/*
 * Pairs the sync screen's four presenter requests with the view callbacks that receive results,
 * alerts and failures; SycnInfoActivity implements the view side.
 */
package com.weldano.ebschool.view.activity.syncInfo

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.response.QueryXQBinfoRsp
import com.weldano.ebschool.response.SchoolListRsp

interface SycnInfoContract {
    interface Presenter : BaseContract.BasePresenter {
        /**
         * Arguments in order: name, last six ID digits, student number, school id. The activity
         * calls this only after its form checks pass.
         */
        fun getSycnInfoData(
            name: String?,
            identityCardLastSix: String?,
            studentNum: String?,
            schoolId: String?
        )

        fun getSchoolList()

        /**
         * The activity calls queryXQBinfo only after this step's callback reports code 200.
         */
        fun synchronizeXqbInfo()
        fun queryXQBinfo()
    }

    interface View : BaseContract.BaseView {

        fun getSynchronizeXqbInfoData(data: BaseRsp<*>)

        fun getQueryXQBinfoData(data: QueryXQBinfoRsp)

        fun setContent(content: String)

        fun setFail(errorMsg: String)

        fun getData(data: BaseRsp<*>)

        fun getSchoolData(data: SchoolListRsp)


    }
}
