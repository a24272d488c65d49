/*
 * Declares both sides of the linked-article screen: the presenter takes an article id, and the
 * view receives either the full reply through getData or a message through setContent or setFail.
 */
package com.weldano.ebschool.h5

import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.response.LinkArticlRsp

import java.io.UnsupportedEncodingException

interface WebViewContract {
    interface Presenter:BaseContract.BasePresenter{

        fun getLinkArticleInfo(id:String)
    }

    interface View:BaseContract.BaseView{

        fun setContent(content:String);
        fun setFail(errorMsg:String);
        @Throws(UnsupportedEncodingException::class)
        fun getData(data: LinkArticlRsp);
    }
}
