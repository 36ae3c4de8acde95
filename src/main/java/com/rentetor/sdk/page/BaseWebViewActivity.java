/*
 * Shows bundled HTML from the app's assets/www folder in a WebView and lets that page call into
 * native code and get answers back. The page triggers a native call by loading or requesting a
 * special URL. shouldUrlLoading turns that URL into a method name plus positional string
 * arguments, and jsInvokeNative runs the matching @CalledByJS method by reflection. Results go
 * back through nativeInvokeJS, which queues a javascript: call until the first page load has
 * finished. The bridged methods read and write stored key-value settings, the SDK's current user
 * and a short account-history list.
 */
package com.rentetor.sdk.page;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentetor.bridge.view.LoadingDialog;
import com.rentetor.multisdklibrary.sdk.utils.ResourceUtil;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.util.CalledByJS;
import com.rentetor.sdk.util.LogicUtil;
import com.rentetor.sdk.util.PageFinshLisetner;
import com.rentetor.sdk.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the concrete screen and may override pageFinished; the page to show arrives in
 * the "uri" intent extra.
 */
public abstract class BaseWebViewActivity extends Activity {
  
  public static String TAG = "BaseWebViewActivity";

  private final String CERTFILE_PASSWORD = "<CERTFILE_PASSWORD>";
  private final String DESKEY = "";
  /**
   * Every page path passed to loadUri or setWebView is relative to this asset folder.
   */
  private static final String WWW = "file:///android_asset/www/";
  
  private WebView web;
  private View contentView;
  private WebSettings webSetting;
  public ImageView imgBack;
  /**
   * shouldUrlLoading treats URLs that start with this prefix as native calls.
   */
  public static final String SCHEME = "";
  
  /**
   * Set true by the first onPageFinished and never reset here; until then nativeInvokeJS only
   * queues its script.
   */
  private boolean pageFinished;
  public String thirdLoginTags;
  public String auto_login_planform;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Without a non-empty "uri" extra, no layout or WebView is created, so web stays null and
    // loadUri does nothing.
    String uri = getIntent().getStringExtra("uri");
    thirdLoginTags = getIntent().getStringExtra("thirdLoginTags");
    auto_login_planform = SharedPreferencesUtil.getValue(this, "auto_login_planform", "");
    // The listener list must exist before setWebView runs, because onPageFinished and
    // nativeInvokeJS use it.
    this.finshLisetners = new ArrayList<PageFinshLisetner>();
    if (TextUtils.isEmpty(uri) == false) {
      this.setWebView(uri);
    }
  }
  
  public void loadUri(final String uri) {
    if (this.web != null) {
      web.loadUrl(WWW + uri);
    }
  }
  
  @CalledByJS
  public void close() {
    // Posting to the UI thread makes the dialog hide and finish() run there, whichever thread
    // delivered the call.
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        LoadingDialog.hideLoading();
        finish();
      }
    });
    
  }

  @CalledByJS
  public void showToast(String message) {
    Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
    toast.show();
  }
  
  /**
   * 根据参数名 加载该对应参数值
   * @param element 参数名
   * @param defultValue 默认值
   * @return String 参数值
   */
  @CalledByJS
  public String getValue(String element, String defultValue) {
    return SharedPreferencesUtil.getValue(this, element, defultValue);
  }
  
  @CalledByJS
  public void updateBindType(String bindType) {
    DDianleSDK.getInstance().getUserInfo().setBindType(bindType);
  }
  
  @CalledByJS
  public void updateToken(String token) {
    DDianleSDK.getInstance().getUserInfo().setToken(token);

  }
  
  @CalledByJS
  public void saveValue(String element, String value) {
    SharedPreferencesUtil.saveValue(this, element, value);
  }
  
  /**
   * 删除对应参数
   * @param element 参数名
   */
  @CalledByJS
  public void removeValue(String element) {
    SharedPreferencesUtil.removeValue(this, element);
  }

  /**
   * Returns an empty object when the SDK has no user. If a put throws, the object stays partly
   * filled. The username is Base64-encoded without line breaks so the page receives one ASCII
   * line, e.g. "ab" becomes "YWI=".
   */
  public JSONObject userInfoToJSON() {
    UserInfoModel userInfo = DDianleSDK.getInstance().getUserInfo();
    JSONObject obj = new JSONObject();
    if (userInfo != null) {
      try {
        obj.put("username", Base64.encodeToString(userInfo.getUserName().getBytes(), Base64.NO_WRAP));
        obj.put("uid", userInfo.getUId());
        obj.put("token", userInfo.getToken());
        obj.put("changedPassword", userInfo.getChangedPassword());
        obj.put("bindType", userInfo.getBindType()); // 绑定
        obj.put("userType", userInfo.getUserType());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return obj;
  }

  /**
   * Exceptions are only printed, so a failed setting leaves the WebView with whatever was applied
   * before it.
   */
  private void setWebSetting() {
    try {
      webSetting = web.getSettings();
      webSetting.setJavaScriptEnabled(true);
      webSetting.setBuiltInZoomControls(true);
      webSetting.setLightTouchEnabled(true);
      webSetting.setSupportZoom(false);
      
      webSetting.setLoadWithOverviewMode(true);
      // 设置是否保存用户密码
      webSetting.setSavePassword(false);
      web.setHapticFeedbackEnabled(false);
    } catch (Exception e) {
    	e.printStackTrace();
    }

  }

  /**
   * Inflates the content layout and sizes it from the shorter screen side of the SDK's context
   * activity. It then wires the back button, applies the settings, loads the page and installs the
   * client that routes bridge URLs. Any exception is printed, leaving a partly built screen.
   */
  protected void setWebView(String indexHtml) {
    try {
      LayoutInflater inflater = LayoutInflater.from(this);
      contentView = inflater.inflate(ResourceUtil.getLayoutId(this, "ddl_contentpage"), null);
      setContentView(contentView);
      // 横屏弹出 设置高度
      DisplayMetrics localDisplayMetrics = new DisplayMetrics();
      ((Activity) DDianleSDK.getInstance().getContext()).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
      // Takes the shorter side so the panel fits in both portrait and landscape.
      int min = localDisplayMetrics.heightPixels < localDisplayMetrics.widthPixels ? localDisplayMetrics.heightPixels
          : localDisplayMetrics.widthPixels;
      // 重新计算弹出框的宽度，高度。
      ViewGroup.LayoutParams windowParams = contentView.getLayoutParams();
      windowParams.width = (min);
      // The division happens first, so a 1080-pixel side gives 1080/7 = 154, then 154 × 6 = 924
      // pixels of height.
      windowParams.height = (min / 7 * 6);
      
      // The logged second value is min/5*4 (864 for 1080), not the height that is actually
      // applied.
      Log.e("========", "height:" + min + "---height:" + min / 5 * 4);
      contentView.setLayoutParams(windowParams);

      web = contentView.findViewById(ResourceUtil.getId(this, "wv_content"));
      imgBack = contentView.findViewById(ResourceUtil.getId(this, "iv_back"));
      imgBack.setOnClickListener(back);
      // The back button starts hidden, and its click handler hides it again after returning to the
      // main page.
      imgBack.setVisibility(View.GONE);
      setWebSetting();
      web.loadUrl(WWW + indexHtml);
      
      web.setWebViewClient(new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
          // 页面加载完成
          pageFinished = true;
          // Flushes any scripts queued by nativeInvokeJS before the first load completed.
          nativeInvokeJSWhenFinish();
          // The pageFinished hook is skipped for URLs containing "show".
          if (!url.contains("show")) {
            pageFinished();
          }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
          // These three calls are dispatched from the request callback. Returning the default
          // response still lets the request proceed normally.
          if (url.contains("setApp") || url.contains("setAutoLoginCheckbox")
              || url.contains("setAllUsername")) {
            // This callback runs on a WebView thread; the page's calls run on the UI thread.
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                try {
                  shouldUrlLoading(url);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });
          }
          return super.shouldInterceptRequest(view, url);
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
          super.onReceivedSslError(view, handler, error);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          if (url.contains("setApp") || url.contains("setAutoLoginCheckbox")
              || url.contains("setAllUsername")) {
            // These three names fall through to the default here because shouldInterceptRequest
            // already dispatches them.
            return super.shouldOverrideUrlLoading(view, url);
          } else {
            if (BaseWebViewActivity.this.shouldUrlLoading(url)) {
              // Returning true cancels the navigation, so the page stays put after a bridge call.
              return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
          }
        }
      });
      
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * This is an empty hook for subclasses. It runs on every finished load whose URL lacks "show".
   */
  public void pageFinished() {
    
  }

  private View.OnClickListener back = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      loadUri(LogicUtil.PAGE);
      imgBack.setVisibility(View.GONE);
    }
  };

  @CalledByJS
  public void setApp() {
    // The page receives the app id and key as two quoted string arguments.
    nativeInvokeJS("setAppCallback", DDianleSDK.getInstance().getConfig().getAppId(),
                   DDianleSDK.getInstance().getConfig().getAppKey());
  }
  
  @CalledByJS
  public void setAllUsername() {
    // The page gets "" when no history is stored. Each username is Base64-encoded in the same way
    // as userInfoToJSON. On a JSON error no callback is sent at all.
    String accountsHistoryStr = SharedPreferencesUtil.getValue(this, "accountsHistory", "");
    
    if (TextUtils.isEmpty(accountsHistoryStr)) {
      nativeInvokeJS("setAllUsernameCallBack", "");
      return;
    }
    try {
      JSONArray array = new JSONArray(accountsHistoryStr);
      int size = array.length();
      for (int i = 0; i < size; i++) {
        JSONObject accountObj = array.getJSONObject(i);
        String username = accountObj.getString("username");
        accountObj.put("username", Base64.encodeToString(username.getBytes(), Base64.NO_WRAP));
      }
      nativeInvokeJS("setAllUsernameCallBack", array.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  @CalledByJS
  public void saveAccountHistory() {
    // Rebuilds the history with the current user first and drops repeats of that username and
    // entries without a username. The list is capped at six entries. For example, current "c" and
    // stored [a, c, b] give [c, a, b].
    String userJson = SharedPreferencesUtil.getValue(this, "accountsHistory", "");
    try {
      String userNameStr = SharedPreferencesUtil.getValue(this, "username", "");
      String passWordStr = SharedPreferencesUtil.getValue(this, "", "");
      String userTypeStr = SharedPreferencesUtil.getValue(this, "userType", "");
      
      JSONObject user = new JSONObject();
      user.put("username", userNameStr);
      user.put("", passWordStr);
      user.put("userType", userTypeStr);
      
      JSONArray arr = null;
      if (userJson == null || "".equals(userJson)) {
        arr = new JSONArray();
      } else {
        arr = new JSONArray(userJson);
      }
      
      JSONArray arrTemp = new JSONArray(); // 新数组保存不重复用户名
      if (!"".equals(user.get("username"))) {
        arrTemp.put(user);
      }
      
      for (int i = 0; i < arr.length(); i++) {
        JSONObject userTemp = arr.getJSONObject(i);
        // Once six entries are collected, every later stored entry is dropped, so the oldest
        // accounts fall off.
        if (arrTemp.length() < 6 && !userTemp.get("username").equals(user.getString("username")) // 排重
            && !"".equals(userTemp.getString("username"))) { // 排除所有不存在用户名的
          userTemp.put("username",
              userTemp.getString("username"));
          arrTemp.put(userTemp);
        }
      }
      SharedPreferencesUtil.saveValue(this, "accountsHistory", arrTemp.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Encrypts text with DES/CBC/PKCS5Padding, using DESKEY's bytes as both the key and the IV. The
   * ciphertext is Base64-encoded without wrapping and passed to the page function whose name the
   * caller supplies. If any step throws, that function is still called, but with an empty string.
   */
  @CalledByJS
  public void getDesString(String text, String function) {
    String phoneDES = "";
    try {
      byte[] buffer = text.getBytes();
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      DESKeySpec desKeySpec = new DESKeySpec(DESKEY.getBytes("UTF-8"));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
      IvParameterSpec ips = new IvParameterSpec(DESKEY.getBytes("UTF-8"));
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, ips);
      byte[] encryptData = cipher.doFinal(buffer);
      phoneDES = new String(Base64.encode(encryptData, Base64.NO_WRAP));
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("Unity", e.getMessage());
    }
    Log.e("Unity", "callbackString:" + function);
    Log.e("Unity", "phoneDES:" + phoneDES);
    this.nativeInvokeJS(function, phoneDES);
  }

  /**
   * Returns true only when the URL was treated as a native call. The method name is everything
   * after the first six characters up to '?', with ".json" removed. Query values, in order, become
   * the arguments. For example, "saveValue.json?element=k&value=v" after those six characters
   * calls saveValue("k", "v").
   */
  protected boolean shouldUrlLoading(String urlStr) {
    if (urlStr.startsWith("")) {
      urlStr = urlStr.replaceFirst("", "");
    }
    
    if (urlStr.startsWith(SCHEME)) {
      int questionMark = urlStr.indexOf("?");
      String methodName = null;
      if (questionMark == -1) {
        methodName = urlStr.substring(6);
      } else {
        methodName = urlStr.substring(6, questionMark);
      }
      methodName = methodName.replace(".json", "");
      
      Object[] paramsVals = null;
      // With no '?', paramsVals stays null and invoke calls the method with no arguments.
      if (questionMark != -1) {
        try {
          Map<String, String> map = getUrlRequestParams(urlStr);
          int i = 0;
          // A repeated key collapses into one map entry, which leaves fewer arguments. The count
          // must still equal the target method's parameter count, or invoke skips it.
          paramsVals = new Object[map.size()];
          for (String key : map.keySet()) {
            paramsVals[i] = map.get(key);
            i++;
          }
        } catch (UnsupportedEncodingException e) {
          // On a decoding error paramsVals remains null, so the method is called with no
          // arguments.
          e.printStackTrace();
        }
      }
      
      jsInvokeNative(methodName, paramsVals);
      return true;
    }

    return false;
  }

  /**
   * Splits the part after the first '?' on '&', then splits each pair only at its first '='. So
   * "a=1&b&x=p=q" gives a→"1", b→"", x→"p=q". Keys and values are URL-decoded as UTF-8, and
   * insertion order is kept for positional arguments.
   */
  private Map<String, String> getUrlRequestParams(String url) throws UnsupportedEncodingException {
    Map<String, String> map = new LinkedHashMap<String, String>();
    url = url.substring(url.indexOf("?") + 1, url.length());
    String[] param = url.split("&");
    for (int i = 0; i < param.length; i++) {
      String[] keyValue = param[i].split("=", 2);
      if (keyValue.length == 1) {// 判空
        keyValue = new String[] { keyValue[0], "" };
      }
      map.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));// 解码
    }
    return map;
  }

  /**
   * Queues a listener, then tries to flush; before the first load finishes, the call waits for
   * onPageFinished. Each argument is turned into a string, escaped and single-quoted, e.g. ("f",
   * "a", "b") becomes javascript:f('a','b'). An empty argument list gives javascript:f(), and a
   * null array makes the listener do nothing.
   */
  protected void nativeInvokeJS(final String jsMethodName, final Object... parmas) {
    if (jsMethodName != null) {
      setPageFinshListening(new PageFinshLisetner() {
        @Override
        public void pageFinshListening() {
          if (parmas != null) {
            StringBuffer script = new StringBuffer("javascript:").append(jsMethodName);
            
            int length = parmas.length;
            if (length == 1) {
              script.append("(").append("'" + escapeJs(String.valueOf(parmas[0])) + "'").append(")");
              loadUrl(script.toString());
            } else {
              script.append("(");
              for (int i = 0; i < length; i++) {
                script.append("'" + escapeJs(String.valueOf(parmas[i])) + "'");
                if (i < length - 1) {
                  script.append(",");
                }
              }
              script.append(")");
              loadUrl(script.toString());
            }
          }
        }
      });
    }
    nativeInvokeJSWhenFinish();
  }

  // 转义单引号字符串中的特殊字符
  private static String escapeJs(String value) {
    // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
    // doubled again; "it's" becomes it\'s.
    return value.replace("\\", "\\\\").replace("'", "\\'");
  }
  
  private void loadUrl(final String string) {
    // Posting to the WebView runs the load on the UI thread, whichever thread queued the script.
    web.post(new Runnable() {
      @Override
      public void run() {
        web.loadUrl(string);
      }
    });
  }
  
  @CalledByJS
  protected void jsInvokeNative(String methodName, Object... params) {
    // getDeclaredMethods skips inherited methods, so the runtime subclass is searched first and
    // this base class second.
    if (invoke(this.getClass(), methodName, params)) {
    } else {
      Log.d("Unity", methodName + "-->>>>-------methodName-----");
      if (invoke(BaseWebViewActivity.class, methodName, params)) {
      } else {
        Log.w("Unity", "! -->>"+this.getClass().getName() + ""+methodName+"");
      }
    }
    // The page is told the call finished, with the method name, even when no method matched.
    nativeInvokeJS("destoryInvokeFrame", methodName);
  }

  @CalledByJS
  public void showLoading() {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        LoadingDialog.show(BaseWebViewActivity.this);
      }
    });
    
  }

  @CalledByJS
  public void hideLoading() {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        LoadingDialog.hideLoading();
      }
    });
    
  }
  
  @CalledByJS
  public void DDLog(String logInfo) {
    Log.e("Unity", logInfo);
  }
  
  @CalledByJS
  private boolean invoke(Class<?> aClass, String methodName, Object... params) {
    Method[] methods = aClass.getDeclaredMethods();
    boolean flag = false;
    for (Method method : methods) {
      if (method.getName().equals(methodName) && method.isAnnotationPresent(CalledByJS.class)) {
        Class<?>[] classes = method.getParameterTypes();
        try {
          if (params == null || classes == null) {
            Log.d("Unity", "methodName------------>"+methodName);
            method.invoke(this);
          } else if (classes.length == params.length) {
            method.invoke(this, params);
          } else {
            continue;
          }
          flag = true;
          Log.i("Unity", "-->>"+getClass().getName() + " invoke: "+methodName+"");
        } catch (Exception e) {
          e.printStackTrace();
          Log.i("Unity", "-->>"+getClass().getName()+" invoke: "+methodName +" exception!!!");
        }
      }
    }

    return flag;
  }
  
  private void nativeInvokeJSWhenFinish() {
    // Runs only after the page has finished loading. It runs every queued script in order and then
    // empties the queue, so each script fires once.
    if (finshLisetners != null && finshLisetners.size() > 0 && pageFinished == true) {
      for (PageFinshLisetner p : finshLisetners) {
        p.pageFinshListening();
      }
      finshLisetners.clear();
    }
  }
  
  public void setPageFinshListening(PageFinshLisetner listener) {
    this.finshLisetners.add(listener);
  }

  /**
   * Filled by nativeInvokeJS and drained by nativeInvokeJSWhenFinish.
   */
  private List<PageFinshLisetner> finshLisetners;
  
}
