/*
 * Declares the client's remote operations for the Alipay mobile framework. Each method is bound by
 * @OperationType to an operation name and marked with @SignCheck, and it has no body, so the call
 * is carried out by the implementation the framework binds to this interface. A caller fills a
 * request bean from the entity.req package, passes it in, and gets back a typed response such as
 * LoginRsp or ECardRsp, or the generic BaseRsp. Some methods take the bean bare, while others take
 * it wrapped in BaseReq<T>, so the argument must match the declared type. The interface keeps no
 * state beyond its prefix constants.
 */
package com.weldano.ebschool.client;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.weldano.ebschool.base.BaseEnity;
import com.weldano.ebschool.base.BaseReq;
import com.weldano.ebschool.base.BaseRsp;
import com.weldano.ebschool.entity.req.BindPhoneJSReq;
import com.weldano.ebschool.entity.req.BindPhoneReq;
import com.weldano.ebschool.entity.req.ChangePsdSafeReq;
import com.weldano.ebschool.entity.req.CodePsdReq;
import com.weldano.ebschool.entity.req.ECardAddReq;
import com.weldano.ebschool.entity.req.ECardDelReq;
import com.weldano.ebschool.entity.req.ECardReq;
import com.weldano.ebschool.entity.req.ECardUpadtaReq;
import com.weldano.ebschool.entity.req.LinkArticleInfoReq;
import com.weldano.ebschool.entity.req.PageReq;
import com.weldano.ebschool.entity.req.PwdLoginReq;
import com.weldano.ebschool.entity.req.RegistReq;
import com.weldano.ebschool.entity.req.SafeQuestionReq;
import com.weldano.ebschool.entity.req.SendCodeReq;
import com.weldano.ebschool.entity.req.SetPassWordReq;
import com.weldano.ebschool.entity.req.ShenSuReq;
import com.weldano.ebschool.entity.req.SmsLoginReq;
import com.weldano.ebschool.entity.req.SycnnfoReq;
import com.weldano.ebschool.entity.req.SynchronizeXqbInfoReq;
import com.weldano.ebschool.entity.req.UpdataUserInfoReq;
import com.weldano.ebschool.entity.req.UserAddLogReq;
import com.weldano.ebschool.entity.req.UserAuthInfoReq;
import com.weldano.ebschool.entity.req.UserInfoReq;
import com.weldano.ebschool.entity.req.weChatReq;
import com.weldano.ebschool.response.AdRsp;
import com.weldano.ebschool.response.DefaultAvatarRsp;
import com.weldano.ebschool.response.ECardRsp;
import com.weldano.ebschool.response.HomeRsp;
import com.weldano.ebschool.response.LinkArticlRsp;
import com.weldano.ebschool.response.LoginRsp;
import com.weldano.ebschool.response.QueryXQBinfoRsp;
import com.weldano.ebschool.response.SchoolListRsp;

/**
 * The three fields are implicitly public static final String constants. That is what lets
 * Nature.USE_API + "..." appear as an annotation value: concatenating a constant with a literal
 * gives a compile-time constant, which Java requires for annotation elements.
 */
public interface Nature {

    //配置环境
    String DEV_API = "com.weldano.eblife.";
    /**
     * TEST_API holds the same prefix as USE_API, so pointing the annotations at it would leave
     * every operation name unchanged.
     */
    String TEST_API = "com.weldano.ebcampus.";
    String USE_API = "com.weldano.ebcampus.";


	/**
	 * 首页 广告请求
	 * @param pageReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "pageLayout.assemblyList")
	HomeRsp getPageData(PageReq pageReq);

	/**
	 * 首页 弹窗广告
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "pageLayout.getPopupAd")
	AdRsp getPopupAd(PageReq pageReq);

	/**
	 * 首页24小时
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "pageLayout.getLinkArticleInfo")
	LinkArticlRsp getLinkArticleInfo(LinkArticleInfoReq linkArticleInfoReq);

	/**
	 * 获取学校列表
	 *
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.getSchoolList")
	SchoolListRsp getSchoolList(BaseEnity baseEnity);
	/**
	 * 获取学校列表
	 *
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "point.getXqbSchoolList")
	SchoolListRsp getXqbSchoolList(BaseEnity baseEnity);

	/**
	 *  获取验证码
	 *
	 * @param sendCodeReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.getVerify")
	BaseRsp sendCode(SendCodeReq sendCodeReq);
	/**
	 *  注册
	 *
	 * @param registReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.register")
	BaseRsp getRegister(RegistReq registReq);

	/**
	 *  验证码登录
	 *
	 * @param smsLoginReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.smsLogin")
	LoginRsp smsLogin(SmsLoginReq smsLoginReq);

	/**
	 * 测试接口
	 * @param baseEnity
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "testGet")
	BaseRsp getTextData(BaseEnity  baseEnity);

	/**
	 * 查询安全问题
	 * @param safeQuestionReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.queryQuestion")
	BaseRsp queryQuestion(SafeQuestionReq  safeQuestionReq);



	/**
	 * 用户者验证安全问题
	 *
	 * @param safeQuestionReq
	 * @return baseRsp
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.updateQuestions")
	BaseRsp getUpdateQuestions(SafeQuestionReq safeQuestionReq);

	/**
	 * 用户获取个人信息
	 * @param baseEnity
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.getUserMessage")
	LoginRsp getUserMessage(UserInfoReq  baseEnity);

	/**
	 * 修改用户信息
	 * @param baseReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.updateUser")
	BaseRsp getUpdateUser(BaseReq<UpdataUserInfoReq> baseReq);

	/**
	 * 用户自行修改密码
	 * @param baseReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.setPassword")
	BaseRsp setPassword(SetPassWordReq  baseReq);

	/**
	 * 密码登陆
	 * @param baseReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.pwdLogin")
	LoginRsp pwdLogin(PwdLoginReq  baseReq);

	/**
	 * 用户自行修改密码验证验证码
	 * @param baseReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.resetPwdBySMS")
	BaseRsp getCodePsd(CodePsdReq  baseReq);


	/**
	 * 用户自行修改密码安全问题
	 * @param baseReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.resetPwdByQ")
	BaseRsp getChangePsdSafe(ChangePsdSafeReq  baseReq);


	/**
	 * 用户提交异常
	 * @param shenSuReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.exceptionReport")
	BaseRsp exceptionReport(ShenSuReq shenSuReq);

	/**
	 * 注销应用
	 * @param userInfoReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.logoff")
	BaseRsp logoff(UserInfoReq userInfoReq);

/**
 * 查询校管通信息
 * @return
 */
@SignCheck
@OperationType(Nature.USE_API + "point.queryXQBinfo")
QueryXQBinfoRsp queryXQBinfo(BaseReq<SynchronizeXqbInfoReq> baseReq);

	/**
	 * 获取用户认证信息
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.userAuth")
	BaseRsp getUserAuthInfo(BaseReq<UserAuthInfoReq> baseReq);
	/**
	 * 同步校管通信息
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "point.synchronizeXqbInfo")
	BaseRsp synchronizeXqbInfo(BaseReq<SynchronizeXqbInfoReq> baseReq);

	/**
	 * 校管通授权认证
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "point.xqbOauth")
	BaseRsp sycnInfo(BaseReq<SycnnfoReq> baseReq);


	/**
	 * 获取用户一卡通
	 *  @param eCardReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "cms.queryCard")
	ECardRsp getECard(ECardReq eCardReq);


	/**
	 * 获取默认头像
	 *  @param baseEnity
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.getDefaultAvatar")
	DefaultAvatarRsp getDefaultAvatar(BaseEnity baseEnity);


	/**
	 * 添加用户一卡通
	 *  @param baseReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "cms.addCard")
	BaseRsp getECardAdd(BaseReq<ECardAddReq> baseReq);


	/**
	 * 修改用户一卡通
	 *  @param baseReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "cms.updateCard")
	BaseRsp getECardUpData(BaseReq<ECardUpadtaReq> baseReq);


	/**
	 * 删除用户一卡通
	 *  @param eCardDelReq
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "cms.delCard")
	ECardRsp getECardDel(ECardDelReq eCardDelReq);


	/**
	 * Sends a click-log record. Its UserAddLogReq implements Serializable directly rather than
	 * extending BaseEnity, and it travels wrapped in BaseReq.
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.addClickLog")
	BaseRsp addClickLog(BaseReq<UserAddLogReq> baseReq);

	//微信登入
	@SignCheck
	@OperationType(Nature.USE_API + "user.vxLogin")
	BaseRsp vxLogin(weChatReq req);

	/**
	 * 微信或支付绑定用户手机号
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.vxBind")
	BaseRsp vxBind(BindPhoneReq bindPhoneReq);

	/**
	 * 微信或支付绑定用户手机号
	 * @return
	 */
	@SignCheck
	@OperationType(Nature.USE_API + "user.mobileBind")
	LoginRsp mobileBind(BindPhoneJSReq bindPhoneJSReq);
}
