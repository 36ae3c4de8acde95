/*
 * Shows a splash screen while it checks whether the installed build is still allowed, then either
 * opens the game activity or forces a self-update. onCreate reads a bundled JSON config and
 * fetches a remote update list on a worker thread, then posts the reply to mHandler. The handler
 * compares the current version with the list for this channel, or with the fallback "self" entry,
 * and either starts the game through sendMsg(true) or shows the update dialog. Accepting the
 * dialog enqueues a DownloadManager job that a Timer polls once a second. Each poll drives the
 * progress bar, and at 100 percent a signature check runs before the system installer opens.
 */
package com.rentetor.bridge;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.au.velratix.me.MainActivity;
import com.rentetor.bridge.bean.ChannelVersion;
import com.rentetor.bridge.view.LoadingDialog;
import com.rentetor.bridge.view.MaterialDialog;
import com.rentetor.bridge.view.OnBtnClickL;
import com.rentetor.multisdklibrary.sdk.utils.RealXml;
import com.rentetor.multisdklibrary.sdk.utils.ResourceUtil;
import com.rentetor.multisdklibrary.sdk.utils.Tools;
import com.rentetor.sdk.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	/**
	 * Built with the no-argument constructor while the activity is being instantiated, so it is
	 * bound to the main looper. Worker threads and the download timer post START_ACTIVITY,
	 * GETSERVERINFO_OVER and UPDATE_PROGRESS here, so the views are changed on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case START_ACTIVITY:
					// sendMsg sets this flag just before posting. It is false only when the remote
					// fetch returned nothing; then the splash stays up and a toast asks the user
					// to restart.
					if (canGoMainActivity) {
						Log.e(TAG, "enter MainActivity");
						LoadingDialog.hideLoading();
						if (hasSplash) {
							img.setVisibility(View.VISIBLE);
							img.setScaleType(ImageView.ScaleType.CENTER_CROP);
							// Both flags come from package_config.json, and any value other than
							// "0" turns them on.
							if (isStatic) {
								// 静态闪屏停留4秒后进入游戏
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											Thread.sleep(4000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										startMainActivity();
									}
								}).start();
							} else {
								// The fade-in lasts 2000 ms and the fade-out starts at 1000 ms and
								// lasts 2000 ms. With the set's 500 ms offset added, the listener
								// launches the game about 3500 ms after the image appears.
								setAnimation();
								set.setAnimationListener(new SplashAnimationListener());
								set.setStartOffset(500);
								img.startAnimation(set);
							}
						} else {
							startMainActivity();
						}
					} else {
						Toast.makeText(SplashActivity.this, "网络异常，请重启游戏", Toast.LENGTH_LONG).show();
					}
					break;
				case GETSERVERINFO_OVER:
					// The raw body is normalised before parsing. Any parse error or missing key
					// falls into the catch, which still lets the game start.
					String result = Tools.convertStandardJSONString((String) msg.obj);
					Log.e(TAG, result);
					try {
						JSONObject object = new JSONObject(result);
						if (object.getBoolean("issdkcheckupdate")) {
							JSONArray updates = object.getJSONArray("androidupdate");
							// Stops at the first entry whose channel equals packageName, so a
							// "self" entry after that match is never read. A "self" entry seen
							// earlier is still stored, but the channel entry wins below.
							for (int i = 0; i < updates.length(); i++) {
								JSONObject item = (JSONObject) updates.get(i);
								if (item.getString("channel").equals(packageName)) {
									channelBean = new ChannelVersion();
									channelBean.setChannelName(packageName);
									channelBean.setUpdataUrl(item.getString("url"));
									JSONArray versions = item.getJSONArray("version");
									ArrayList<String> list = new ArrayList<>();
									for (int j = 0; j < versions.length(); j++) {
										list.add((String) versions.get(j));
									}
									channelBean.setChannelVersion(list);
									break;
								}
								if (item.getString("channel").equals(SELF)) {
									selfBean = new ChannelVersion();
									selfBean.setChannelName(packageName);
									selfBean.setUpdataUrl(item.getString("url"));
									JSONArray versions = item.getJSONArray("version");
									ArrayList<String> list = new ArrayList<>();
									for (int j = 0; j < versions.length(); j++) {
										list.add((String) versions.get(j));
									}
									selfBean.setChannelVersion(list);
								}
							}

							String version = Tools.getVersion(SplashActivity.this);
							Log.e(TAG, "当前版本号为-->" + version);
							if (channelBean != null) {
								Log.e(TAG, "channelBean-->" + channelBean.toString());
								// The build passes if its version string equals any listed one.
								// For a list ["1.0","1.1"] and version "1.1", i=1 matches and the
								// game starts. For version "1.2" nothing matches, so at the last
								// index, i=1, the update dialog opens. The return that follows
								// then leaves the splash waiting on that dialog.
								for (int i = 0; i < channelBean.getChannelVersion().size(); i++) {
									if (("" + version).equals(channelBean.getChannelVersion().get(i))) {
										sendMsg(true);
										return;
									}
									if (i == channelBean.getChannelVersion().size() - 1) {
										ShowDialog(channelBean);
									}
								}
								return;
							} else if (selfBean != null) {
								Log.e(TAG, "selfBean-->" + selfBean.toString());
								for (int i = 0; i < selfBean.getChannelVersion().size(); i++) {
									if (("" + version).equals(selfBean.getChannelVersion().get(i))) {
										sendMsg(true);
										return;
									}
									if (i == selfBean.getChannelVersion().size() - 1) {
										ShowDialog(selfBean);
									}
								}
								return;
							}
							// Neither entry exists, so the game starts without a version check.
							Log.e(TAG, "为获取到当前渠道的配置!!!!!    " + packageName);
							sendMsg(true);
							return;
						}
						sendMsg(true);
					} catch (Exception e) {
						e.printStackTrace();
						sendMsg(true);
					}
					break;
				case UPDATE_PROGRESS:
					Log.e(TAG, "UPDATE_PROGRESS");
					// The first progress message swaps the splash image for the progress layout,
					// and later messages only update the numbers.
					if (ll_context.getVisibility() != View.VISIBLE) {
						ll_context.setVisibility(View.VISIBLE);
						img.setVisibility(View.GONE);
					}
					int value = msg.getData().getInt(PROGRESS);
					pb.setProgress(value);
					fileName.setText("更新中");
					progress.setText(String.valueOf(value) + "%");
					// Cancelling the timer at 100 percent stops further polling of the finished
					// download before the APK is handed to install.
					if (value == 100) {
						timer.cancel();
						LoadingDialog.hideLoading();
						install(downloadPath);
					}
					break;
			}
		}

	};
	/**
	 * Written by sendMsg and read by the START_ACTIVITY branch.
	 */
	private boolean canGoMainActivity = false;
	private Bundle mSavedInstanceState;
	/**
	 * Channel key from package_config.json, matched against each "channel" field in the server's
	 * update list.
	 */
	private String packageName;
	/**
	 * Concatenation of ftpServer and assetURL. It is the address fetched for the update list.
	 */
	private String assetPath;
	private final static String TAG = "SplashActivity";
	private static final int START_ACTIVITY = 1;
	private static final int GETSERVERINFO_OVER = 2;
	private static final int UPDATE_PROGRESS = 3;
	private static final String PROGRESS = "progress";
	private static final String SELF = "self";
	private static final int REQUEST_CODE_PERMISSION = 0x99;


	private TimerTask timerTask;
	private DownloadManager dManager;
	private DownloadManager.Query query;
	/**
	 * Id returned by DownloadManager.enqueue, which queryProgress uses to filter its query to this
	 * one download.
	 */
	private long refernece;//download任务的标识
    private boolean hasSplash = false;
    private boolean isStatic = false;
	/**
	 * APK location under the public Downloads directory. ShowDialog and download both set it to
	 * the same path.
	 */
	private String downloadPath;
	private Timer timer;
	private LinearLayout ll_context;
	private ProgressBar pb;
	private TextView progress;
	private TextView fileName;
	/**
	 * Assigned in startMainActivity to the activity that launched the game.
	 */
	private static Activity mActivity;
	private ChannelVersion channelBean;
	private ChannelVersion selfBean;
	/**
	 * Entry chosen in the update dialog. It is kept so download can run again once the storage
	 * permission is granted.
	 */
	private ChannelVersion mCv;
	private ImageView img;
	private AlphaAnimation displayAnimation;
	private AlphaAnimation hideAnimation;
	private AnimationSet set;

	/**
	 * Launches the game when the fade sequence ends; the other two callbacks are empty.
	 */
	private class SplashAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			startMainActivity();

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the storage request uses REQUEST_CODE_PERMISSION. Any other request code closes the
		// activity and kills the process.
		switch (requestCode) {
			case REQUEST_CODE_PERMISSION:
				// On grant, resumes the download with the mCv saved when the user accepted the
				// update dialog.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					download(mCv);
				}else {
					//权限被拒绝时，提示前往系统设置开启权限
					showTipsDialog();
				}
				break;
			default:
				finish();
				Process.killProcess(Process.myPid());
				break;
		}
	}

	/**
	 * Cancel does nothing and leaves the splash waiting, while OK opens this app's system settings
	 * page.
	 */
	private void showTipsDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示信息")
				.setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startAppSettings();
					}
				}).show();
	}

	// 启动应用的设置
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}

	/**
	 * Picks the target activity, forwards the launch data, stores it, and finishes the splash so
	 * Back does not return here.
	 */
	private void startMainActivity(){
		Intent intent = null;
		mActivity = this;
		// RealXml supplies the class name of the game activity. A null, empty or unknown name falls
		// back to the game activity, MainActivity.
		String gameActivity = RealXml.init(this);
		if (gameActivity != null && !"".equals(gameActivity)){
			try {
				Class<?> myclass = Class.forName(gameActivity);
				intent = new Intent(SplashActivity.this, myclass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				intent = new Intent(SplashActivity.this, MainActivity.class);
			}
		}else {
			intent = new Intent(SplashActivity.this, MainActivity.class);
		}

		// Launch data comes from the intent's data URI, or failing that from a "data" extra. It
		// may still be null, and it is forwarded and stored anyway.
		String pullupInfo = getIntent().getDataString();
		if (TextUtils.isEmpty(pullupInfo)){
			pullupInfo = getIntent().getStringExtra("data");
		}
		Log.e(TAG, "pullupInfo-->" + pullupInfo);
		intent.putExtra("data",pullupInfo);

		// commit() writes synchronously, so the value is on disk before the next activity starts.
		SharedPreferences sfp = getSharedPreferences("ext_str",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sfp.edit();
		ed.putString("pullupInfo",pullupInfo);
		ed.commit();
		startActivity(intent);
		finish();
	}

	/**
	 * Forced-update prompt that cannot be dismissed by touching outside it. Cancel kills the
	 * process outright. OK stores cv in mCv, which is needed if a permission request comes first,
	 * and starts the download.
	 */
	private void ShowDialog(final ChannelVersion cv) {
		LoadingDialog.hideLoading();
		// Same path that download uses, so install receives it either way.
		downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator +"xinwu" + ".apk";
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.content("当前版本过低，点击确定前往更新。")
				.btnText("取消", "确定")
				.title("提示")
				.titleTextSize(15.0f)
				.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnBtnClickL(
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						Process.killProcess(Process.myPid());
						dialog.dismiss();

					}
				},
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
						mCv = cv;
						download(cv);
					}
				}
		);
	}

	private void download(ChannelVersion cv) {
		// Without write permission it requests it, and onRequestPermissionsResult calls download
		// again with mCv.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
			Log.e(TAG, "前往下载" + cv.toString());
			query = new DownloadManager.Query();
			String url = cv.getUpdataUrl();
			// Without external storage nothing is enqueued and the splash stays as it is.
			if (Tools.hasSdcard()) {

				timer = new Timer();
				timerTask = new TimerTask() {

					@Override
					public void run() {
						queryProgress();
					}
				};

				downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "xinwu" + ".apk";
				File f = new File(downloadPath);
				// Removes an earlier copy so that the file at downloadPath is the one being
				// fetched now.
				if (f.exists()) {
					f.delete();
				}
				dManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(url);
				DownloadManager.Request request = new DownloadManager.Request(uri);

				// 设置下载路径和文件名
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "xinwu" + ".apk");

				request.setDescription("心舞新版本下载");
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setMimeType("application/vnd.android.package-archive");

				// 设置为可被媒体扫描器找到
				request.allowScanningByMediaScanner();
				// 设置为可见和可管理
				request.setVisibleInDownloadsUi(true);
				refernece = dManager.enqueue(request);

				// 每秒查询一次下载进度
				timer.schedule(timerTask, 0, 1000);

			}
		}else {
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the installer ends the app whatever the result code is.
		finish();
		Process.killProcess(Process.myPid());
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void install(String downloadPath) {
		Log.e(TAG, "前往安装");
		File file = new File(downloadPath);
		// The APK goes to the installer only when its signer set equals the running app's.
		// Otherwise it is deleted and the user is told to restart.
		if (!hasSameSigner(file.getPath())) {
			Log.e(TAG, "安装包签名与当前应用不一致");
			file.delete();
			LoadingDialog.hideLoading();
			Toast.makeText(SplashActivity.this, "安装包校验失败，请重启游戏", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;

		// Below API 24 a file URI is passed, and chmod makes the file world-readable so the
		// installer can open it. From API 24 a FileProvider content URI with a read grant is used,
		// because exposing file URIs to other apps throws FileUriExposedException there.
		if (Build.VERSION.SDK_INT < 24) {
			String[] command = {"chmod", "777", file.getPath()};
			ProcessBuilder builder = new ProcessBuilder(command);
			try {
				builder.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			uri = Uri.fromFile(file);
			Log.e(TAG, "this phone version is less than android N");
		} else {
			Log.e(TAG, "this phone version is more than android N");

			uri = FileProvider.getUriForFile(SplashActivity.this,
					"com.au.velratix.me.fileprovider", file);

			grantUriPermission(getPackageName(), uri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		LoadingDialog.hideLoading();
		// The result arrives in onActivityResult with request code 0.
		startActivityForResult(intent, 0);
	}

	/**
	 * Signatures are compared as sets, so their order does not matter. Missing signature info on
	 * either side, or any exception such as an unreadable archive, counts as a mismatch.
	 */
	private boolean hasSameSigner(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| self.signatures == null || self.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(self.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs on the Timer thread, so it reads the single row for refernece and posts the percentage
	 * instead of touching views.
	 */
	private void queryProgress() {
		if (dManager != null) {
			Cursor cursor = dManager.query(query.setFilterById(refernece));
			if (cursor != null && cursor.moveToFirst()) {

				int bytesDownload = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				// The 100l literal makes the multiplication long, so large byte counts times 100
				// do not overflow int. For example, 3,000,000 of 12,000,000 bytes gives
				// 300,000,000 / 12,000,000 = 25.
				int progress = (int) (bytesDownload * 100l / bytesTotal);

				Log.e(TAG, "bytesDownload=" + bytesDownload + ";bytesTotal= " + bytesTotal);
				Log.e(TAG, "progress=" + progress);
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putInt(PROGRESS, progress);
				msg.setData(data);
				msg.what = UPDATE_PROGRESS;
				mHandler.sendMessage(msg);

			}
			// The cursor is closed whether or not a row was found.
			if (cursor != null) {
				cursor.close();
			}

		}
	}

	/**
	 * Called from both the main thread and the fetch thread. The handler reads the stored flag
	 * when it processes the START_ACTIVITY message.
	 */
	private void sendMsg(boolean canGoMainActivity) {
		this.canGoMainActivity = canGoMainActivity;
		Message msg = Message.obtain();
		msg.what = START_ACTIVITY;
		msg.obj = "startActivity";
		mHandler.sendMessage(msg);
	}

	/**
	 * The set shares one interpolator. Fill-after keeps the image at its last alpha until the
	 * activity finishes.
	 */
	private AnimationSet setAnimation() {
		set = new AnimationSet(true);
		// 逐渐显示
		displayAnimation =  new AlphaAnimation(0.0f, 1.0f);
		displayAnimation.setDuration(2000);
		displayAnimation.setFillAfter(true);
		set.addAnimation(displayAnimation);

		// 逐渐消失
		hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		hideAnimation.setDuration(2000);
		hideAnimation.setStartOffset(1000);
		hideAnimation.setFillAfter(true);

		set.setFillAfter(true);
		set.addAnimation(hideAnimation);
		return set;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading dialog stays up until a decision is made. It is hidden in START_ACTIVITY,
		// ShowDialog, install and onDestroy.
		LoadingDialog.show(this);

		mSavedInstanceState = savedInstanceState;
		// The layout and view ids are looked up by name through ResourceUtil.
		setContentView(ResourceUtil.getLayoutId(this, "activity_splash"));

		ll_context = findViewById(ResourceUtil.getId(this,
				"ll_content"));
		pb = findViewById(ResourceUtil.getId(this, "pb_update"));
		progress = findViewById(ResourceUtil.getId(this, PROGRESS));
		fileName = findViewById(ResourceUtil.getId(this,"file_name"));
		img = findViewById(ResourceUtil.getId(this, "uniu_splash_img"));
		try {
			final String strConfigs = StringUtil.getAssetConfigs(this,
					"package_config.json");
			// A missing or empty config skips both the splash image and the update check, and the
			// game starts.
			if ("".equals(strConfigs) || strConfigs == null){
                hasSplash = false;
                sendMsg(true);
				Log.e(TAG, "没有获取到PackageConfig文件！！！！！");
				return;
			}
			Log.e(TAG,"PackageConfig" + strConfigs);

			JSONObject object = new JSONObject(strConfigs);

            // Both values are read as strings, and getString throws if a key is missing, which
            // lands in the catch at the end of onCreate.
            hasSplash = !"0".equals(object.getString("hasSplash"));
            isStatic = !"0".equals(object.getString("isStatic"));
			String url = object.getString("ftpServer");
			String asset = object.getString("assetURL");
			packageName = object.getString("packageName");

			// Without both ftpServer and assetURL there is nothing to fetch, so the game starts
			// unchecked.
			if ("".equals(url) || url == null || "".equals(asset) || asset == null){
				Log.e(TAG, "读取更新文件失败");
				sendMsg(true);
				return;
			}
			assetPath = url + asset;
			Log.e(TAG,"assetPath-->" + assetPath);

			// The network request runs off the main thread and reports back only through mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String responce = Tools.doGET(assetPath);
					if (responce != null && !"".equals(responce)){
						Log.e(TAG, responce);
						Message msg = Message.obtain();
						msg.what = GETSERVERINFO_OVER;
						msg.obj = responce;
						mHandler.sendMessage(msg);
					}else {
						Log.e(TAG, "responce is null");
                        // An empty or null response posts sendMsg(false), so the handler shows the
                        // network toast and the splash stays.
                        sendMsg(false);

					}
				}
			}).start();
		} catch (Exception e) {
            // Any error while reading the config starts the game without the update check.
            sendMsg(true);
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling timer so it no longer queries the download after the activity is gone.
		LoadingDialog.hideLoading();
		if (timer != null){
			timer.cancel();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e(TAG, "------------onNewIntent--------------");
		super.onNewIntent(intent);
	}
}
