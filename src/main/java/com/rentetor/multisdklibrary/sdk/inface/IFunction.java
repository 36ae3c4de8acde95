/*
 * Contract an SDK implementation meets so that MultiSdkFunction can drive it, calling each method
 * on the main thread after its own null and argument checks. isFuncitonSupport lets callers check
 * a method by its name string before invoking it.
 */
package com.rentetor.multisdklibrary.sdk.inface;

import com.rentetor.bridge.bean.PayParams;
import com.rentetor.bridge.bean.RoleInfoBean;

public interface IFunction {

    /**
     * 提交游戏数据信息
     */
    void submitData(int dataType,RoleInfoBean roleInfoBean);

    /**
     * 支付功能
     */
    void pay(PayParams payParams);

    /**
     * 登录功能
     */
    void login(String locale);

    /**
     * 登出功能 例如切换账号
     */
    void logout();

    /**
     * 分享
     */
    void share(short type,String path);

    /**
     * 查看接口是否实现
     */
    boolean isFuncitonSupport(String methodName);

    /**
     * Facebook统计 无参
     */
    void fbEvent(int evenName);


    /**
     * Facebook统计 带参
     */
    void fbEventDouble(int evenName, double value);

    /**
     * 扩拓展接口
     */
    void extFunction(String jsonObject);

    /**
     * 安卓返回键处理
     */
    void onClickBackKey();

}
