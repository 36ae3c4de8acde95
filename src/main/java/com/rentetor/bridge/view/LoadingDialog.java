/*
 * Shows one shared, non-cancelable animated loading dialog and closes it either on request or
 * after ten seconds. On first use, show builds the dialog from layout, id, animation and style
 * resources looked up by name. It then displays the dialog, stamps the start time and posts a
 * delayed message. The handler closes the dialog if it is still up once the time has passed.
 * hideLoading dismisses the dialog and clears the static reference, so the next show builds a new
 * one.
 */
package com.rentetor.bridge.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentetor.multisdklibrary.sdk.utils.ResourceUtil;

public class LoadingDialog {
	private static Dialog m_dialog;  
    private static final int DIALOG_MAX_DURATION = 10000;  
    private static long startTimestap;  
    /**
     * The no-argument Handler binds to the looper of the thread that loads this class, so that
     * thread must have one.
     */
    private static Handler mHandler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            
            long currentTimestap = System.currentTimeMillis();  
            long duration = currentTimestap - startTimestap;  
            // The elapsed check keeps an older message from closing a later dialog. For example:
            // show at 0 ms, hide at 3000, show again at 8000. The first message arrives at 10000,
            // duration is 2000, and nothing is closed.
            if(m_dialog != null && m_dialog.isShowing() && duration >= DIALOG_MAX_DURATION){  
                // Cleared as well, so the next show builds a dialog for its own screen.
                hideLoading();
            }  
        }  
    };  
      
    /** 
     * 创建等待body 
     */  
    @SuppressLint("InflateParams")
	private static Dialog creatDialog(Context context){  
        if(context == null)  
            return null;  
          
        LayoutInflater inflater = LayoutInflater.from(context);  
        View v = inflater.inflate(ResourceUtil.getLayoutId(context, "uniu_loading"), null);// 得到加载view  
        RelativeLayout layout = v.findViewById(ResourceUtil.getId(context, "uniu_loading_layout"));// 加载布局  
        ImageView loadingview = v.findViewById(ResourceUtil.getId(context, "uniu_loading_img"));  
        // 加载动画  
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "uniu_anim"));  
        Dialog loadingDialog = new Dialog(context, ResourceUtil.getStyleId(context, "uniu_loading_dialog"));  
        // Back presses don't close the dialog, so only hideLoading or the timeout do.
        loadingDialog.setCancelable(false);  
        loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));  
        loadingview.startAnimation(loadingAnimation);  
        return loadingDialog;  
    }  
      
    /** 
     * 隐藏等待body 
     */  
    public static void hideLoading(){  
        if(m_dialog != null) {  
            m_dialog.dismiss();  
            m_dialog = null;  
        }  
    }  
  
  
    public static void show(Context context){  
        // An existing dialog is reused even when a different context is passed.
        if(m_dialog == null){  
            m_dialog = creatDialog(context);  
        }  
          
        try{
	        // If the dialog is already showing, the start time and the pending message stay as
	        // they were, so the timeout still counts from the first show.
	        if(!m_dialog.isShowing()){  
	            m_dialog.show();  
	            startTimestap = System.currentTimeMillis();  
	            mHandler.sendMessageDelayed(new Message(), DIALOG_MAX_DURATION);  
	        }
        }catch (Exception e){
        	// Any failure while showing, including a null dialog from a null context, drops the
        	// reference so the next call starts over.
        	hideLoading();
        }
        
    }  
}
