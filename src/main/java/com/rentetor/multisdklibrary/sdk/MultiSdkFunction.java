/*
 * Singleton facade that forwards game calls to an IFunction implementation, which init() obtains
 * once from ReflectFactory under MultiSDK.TYPE_TIMEFUNCTION. The calls cover login, pay, logout,
 * share, role data, Facebook events, extension JSON and the back key. Until init succeeds, every
 * method returns without effect and isFunctionSupport reports false. Argument checks in pay and
 * share run on the caller's thread. Each forwarded call is then posted through
 * MultiSDK.runMainThread, so the implementation always runs later on the UI thread.
 */
package com.rentetor.multisdklibrary.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rentetor.bridge.bean.PayParams;
import com.rentetor.bridge.bean.RoleInfoBean;
import com.rentetor.multisdklibrary.sdk.inface.IFunction;
import com.rentetor.multisdklibrary.sdk.utils.ReflectFactory;
import com.rentetor.sdk.util.StringUtil;

public class MultiSdkFunction {
    private static MultiSdkFunction instance;

    /**
     * Set only by init; all forwarding methods check it before doing anything.
     */
    private IFunction iFunction;



    public static MultiSdkFunction getInstance() {
        if (instance == null) {
            instance = new MultiSdkFunction();
        }
        return instance;
    }


    /**
     * 判断接口是否实现
     */
    public boolean isFunctionSupport(String methodName) {
        if (iFunction == null) {
            return false;
        }
        return iFunction.isFuncitonSupport(methodName);
    }

    /***
     * 初始化
     */
    public void init() {
        // A second init after success does nothing, but if the factory returned null the next init
        // tries again.
        if (iFunction == null) {
            iFunction = (IFunction) ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_TIMEFUNCTION);
            Log.e("MultiSDK",iFunction+"MultiSDK初始化");
        }
    }

    /**
     * 登录
     */
    public void login(final Activity activity,final String locale) {
        if (iFunction == null) {
            return;
        }
        // The activity argument is not passed on; only locale reaches the implementation.
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                Log.e("MultiSDK",iFunction+"MultiSDK登录");
                iFunction.login(locale);
            }
        });
    }

    /**
     * 支付
     */
    public void pay(PayParams params){
        // The money string must be non-empty and parse as an int greater than 0. For example,
        // "100" passes, while "0", "-5", "1.5", "abc" and values above Integer.MAX_VALUE are each
        // rejected with a toast. Calls made before init() are dropped without notice.
        if (iFunction == null) {
            return;
        }
        if (params==null){
            Log.e("MultiSDK","payParams is empty");
            // Validation and toasts run synchronously on the calling thread, using the Activity
            // stored by MultiSDK.setContext; only the final forward is posted.
            Toast.makeText(MultiSDK.getInstance().getContext(),"支付参数不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if(StringUtil.isEmpty(params.getMoney())){
            Log.e("MultiSDK","money is empty");
            Toast.makeText(MultiSDK.getInstance().getContext(),"支付金额不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        try{
            int num=Integer.parseInt(params.getMoney());
            if(num<=0){
                Log.e("MultiSDK","money <=0");
                Toast.makeText(MultiSDK.getInstance().getContext(),"支付金额必须大于0",Toast.LENGTH_SHORT).show();
                return;
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
            Log.e("MultiSDK","money is not number");
            Toast.makeText(MultiSDK.getInstance().getContext(),"支付金额必须为数字",Toast.LENGTH_SHORT).show();
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                Log.e("MultiSDK","begin Pay");
                // Runs on the main thread after every check has passed, with the same params
                // object the caller supplied.
                iFunction.pay(params);
            }
        });
    }

    /**
     * 登出
     */
    public void logout(Activity activity) {
        if (iFunction == null) {
            return;
        }
        // "logout1" is logged before posting and "logout2" only after the implementation's logout
        // returns on the main thread.
        Log.e("MultiSDK","logout1");
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                iFunction.logout();
                Log.e("MultiSDK","logout2");
            }
        });
    }

    public void share(final short shareType,final String shareUrl){
        if (iFunction == null) {
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty; shareType is passed through
        // unchecked.
        if(TextUtils.isEmpty(shareUrl)){
            Log.e("MultiSDK","shareUrl is null");
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                Log.e("MultiSDK","share begin");
                iFunction.share(shareType,shareUrl);
            }
        });
    }


    /**
     * 提交角色信息
     */
    public void submitData(final int dateType, final RoleInfoBean roleInfoBean, Activity activity) {
        if (iFunction == null) {
            return;
        }
        // The activity argument is not forwarded; dateType reaches the implementation as its
        // dataType parameter.
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                iFunction.submitData(dateType, roleInfoBean);
            }
        });

    }

    /**
     * Facebook统计 无参
     */
    public void fbEvent(final int evenName){
        if(iFunction==null){
            return;
        }
        // The int event code is passed through unchanged; fbEventDouble below also forwards its
        // value as is.
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                Log.e("MultiSDK",iFunction+"facebook 统计");
                iFunction.fbEvent(evenName);
            }
        });

    }

    /**
     * Facebook统计 有参
     */
    public void fbEventDouble(final int evenName,final double value){
        if(iFunction==null){
            return;
        }
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                Log.e("MultiSDK",iFunction+"facebook 统计");
                iFunction.fbEventDouble(evenName,value);
            }
        });
    }

    /**
     * 扩充接口 jsonString 存json数据
     */
    public void extFunction(final String jsonString){
        if(iFunction==null){
            return;
        }
        // The string is handed over without parsing, so null or malformed JSON reaches the
        // implementation untouched.
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                iFunction.extFunction(jsonString);
            }
        });
    }


    /**
     * 返回键处理
     */
    public void onKeyBack(){
        if(iFunction==null){
            return;
        }
        // Forwards to the implementation's onClickBackKey on the main thread.
        MultiSDK.getInstance().runMainThread(new Runnable() {
            @Override
            public void run() {
                iFunction.onClickBackKey();
            }
        });
    }
}
