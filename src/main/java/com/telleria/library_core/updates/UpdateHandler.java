/*
 * Runs an app self-update check. RunCheckUpdate packs its arguments into an UpdateInfoList, makes
 * sure write-storage permission is held, then drives a chain of steps by posting message codes
 * from short-lived threads to mHandler. For an Update run it fetches a version JSON, compares its
 * code with the installed versionCode and, if the JSON's code is higher, asks the user before
 * downloading. For a Download run it goes straight to the download. State lives in static fields,
 * so onCreate must set mContext before RunCheckUpdate, and each new run replaces mUpdateInfo.
 */
package com.telleria.library_core.updates;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.telleria.library_core.handlers.CallbackHandlers;
import com.telleria.library_core.helper.MarshmallowHelper;
import com.telleria.library_core.module.PlatformConfig;
import com.telleria.library_core.utils.JsonUtils;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_core.utils.OkHttpUtils;
import com.telleria.library_core.utils.StringUtils;
import com.telleria.library_core.utils.Utils;

public class UpdateHandler extends CallbackHandlers {
	/**
	 * Message codes handled by mHandler; UPDATE_MSG_FINISH has no case there, so posting it ends
	 * the chain without further work.
	 */
	private static final int UPDATE_MSG_READ = 0;
	private static final int UPDATE_MSG_CHECKING = 1;
	private static final int UPDATE_MSG_HINT = 2;
	private static final int UPDATE_MSG_DOWNLOAD = 3;
	private static final int UPDATE_MSG_ERROR = 4;
	private static final int UPDATE_MSG_FINISH = 100;
	/**
	 * Starts as an empty list, with blank strings and 0, so getters work before the first run;
	 * each RunCheckUpdate that gets past the file name check replaces it.
	 */
	private static UpdateInfoList mUpdateInfo = new UpdateInfoList(null);
	private static Context mContext;
	private static Activity mActivity;

	/**
	 * Once this helper calls onAllowed, a check that was stalled for permission resumes through
	 * Run_CheckUpdate.
	 */
	private MarshmallowHelper helper = new MarshmallowHelper(123) {
		@Override
		protected void onAllowed() {
			Run_CheckUpdate();
		}
	};

	@Override
	public void onCreate(Context context, PlatformConfig.Platform platform) {
		mContext = context;
	}

	@Override
	public void RunCheckUpdate(Activity activity, String runName, String urlPath, String fileName, int forceUpdate) {
		mActivity = activity;

		// Encoded as name={value} pairs joined by ';', which UpdateInfoList parses back; runName
		// Update, fileName ver.json and forceUpdate 1 give
		// "runName={Update};urlPath={...};fileName={ver.json};forceUpdate={1}".
		String cmdValue = "runName={" +runName+ "};urlPath={" + urlPath + "};fileName={" +fileName + "};forceUpdate={" + forceUpdate +"}";
		// Without a file name there is nothing to fetch or download, so the run stops and the
		// previous mUpdateInfo is kept.
		if (TextUtils.isEmpty(fileName))
			return;

		mUpdateInfo = new UpdateInfoList(cmdValue);
		// 判断权限
		if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			// 有权限
			Run_CheckUpdate();
		} else {
			// 无权限
			LogUtils.e("Permission Error!");
			// On this path the check resumes later, through helper.onAllowed after
			// onRequestPermissionsResult or onActivityResult.
			tryToGetPermission();
		}
	}

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs this object; each step below, including the dialog, runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_MSG_READ:
					Read_JsonData();
					break;
				case UPDATE_MSG_CHECKING:
					Check_UpdateComplete();
					break;
				case UPDATE_MSG_HINT:
					Show_NoticeDialog();
					break;
				case UPDATE_MSG_DOWNLOAD:
					RunUpdateDownload();
					break;
				case UPDATE_MSG_ERROR:
					LogUtils.d("更新链接错误");
					break;
			}
		}
	};

	/**
	 * Picks the first step from runName: Update reads the version JSON, and Download skips
	 * straight to the download. Any other name leaves msg.what at its default 0, which is
	 * UPDATE_MSG_READ.
	 */
	private void Run_CheckUpdate() {
		try {
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					if (StringUtils.isEquals(mUpdateInfo.getCmdName(), "Update")) {
						msg.what = UPDATE_MSG_READ;
					} else if (StringUtils.isEquals(mUpdateInfo.getCmdName(), "Download")) {
						msg.what = UPDATE_MSG_DOWNLOAD;
					}
					mHandler.sendMessage(msg);
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches urlPath + fileName, passed through Utils.URLAntiCacheRandomizer. On success the
	 * parsed version feeds the comparison step; on failure only FINISH is posted, which stops the
	 * chain.
	 */
	private void Read_JsonData() {
		try {
			new Thread() {
				@Override
				public void run() {
					// An exception thrown while starting the request is swallowed and nothing
					// further is posted.
					try {
						OkHttpUtils.get(Utils.URLAntiCacheRandomizer(mUpdateInfo.getURLPath() + mUpdateInfo
								.getFileName()), new OkHttpUtils.ResultCallback<String>() {
							@Override
							public void onSuccess(String response) {
								processVersionResult(response);

								mHandler.sendEmptyMessage(UPDATE_MSG_CHECKING);
							}

							@Override
							public void onFailure(Exception e) {
								LogUtils.e("Get Version Json Error! 获取Json错误:" + e);
								mHandler.sendEmptyMessage(UPDATE_MSG_FINISH);
							}
						});
					} catch (Exception ignored) {
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When uv is null the fresh list keeps VersionCode 0, so any installed versionCode of 0 or
	 * more counts as current.
	 */
	private void processVersionResult(String response) {
		UpdateVersion uv = JsonUtils.toObject(response, UpdateVersion.class);

		if (null != uv) {
			mUpdateInfo.setUpdateURL(uv.getDownloadURL());
			mUpdateInfo.setUpdateName(uv.getDownloadName());
			mUpdateInfo.setVersionCode(uv.getVerCode());
		}
	}


	private void Check_UpdateComplete() {
		if (StringUtils.isEquals(mUpdateInfo.getCmdName(), "Update")) {
			try {
				// Installed 5 against remote 6 shows the hint; installed 6 or 7 against remote 6
				// only logs that the app is current. A failed package lookup is swallowed and
				// nothing is shown.
				if (mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode >= mUpdateInfo.getVersionCode()) {
					LogUtils.d("已经是最新版本");
				} else {
					Show_UpdateHint();
				}
			} catch (Exception ignored) {
			}
		} else {
			// Reached only by runs whose name is not Update but that fell back to the read step;
			// these go on to the download.
			Start_UpdateHandler();
		}
	}

	/**
	 * The hint is posted from a new thread, yet the dialog itself is still built on mHandler's
	 * thread.
	 */
	private void Show_UpdateHint() {
		try {
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = UPDATE_MSG_HINT;
					mHandler.sendMessage(msg);
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void Show_NoticeDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("软件更新");
			builder.setMessage("检测到新版本，立即更新吗？");
			builder.setCancelable(false);
			builder.setPositiveButton("更新", (dialog, which) -> {
				dialog.dismiss();
				// An empty urlPath ends the chain without a download.
				if (mUpdateInfo.getURLPath().length() == 0) {
					mHandler.sendEmptyMessage(UPDATE_MSG_FINISH);
				} else {
					Start_UpdateHandler();
				}
			});
			// With forceUpdate 1 the later button is left out, and since the dialog is not
			// cancelable, the only way out is to update.
			if (1 != mUpdateInfo.getForceUpdate()) {
				builder.setNegativeButton("稍后更新", (dialog, which) -> {
					dialog.dismiss();
					mHandler.sendEmptyMessage(UPDATE_MSG_FINISH);
				});
			}
			// If mActivity's window token is invalid, show throws BadTokenException, which is
			// logged and ends the run.
			builder.create().show();
		} catch (WindowManager.BadTokenException e) {
			LogUtils.e("WindowManagerBad ", e.toString());
		}
	}

	private void Start_UpdateHandler() {
		try {
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = UPDATE_MSG_DOWNLOAD;
					mHandler.sendMessage(msg);
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void RunUpdateDownload() {
		LogUtils.d("Update URL Path: " + mUpdateInfo.getDownloadURL());
		// For Update runs the URL is the JSON's DownloadURL + DownloadName; for Download runs it
		// is urlPath + fileName. forceUpdate is handed on to DownloadHelper.
		DownloadHelper dh = new DownloadHelper(mContext, mActivity, mUpdateInfo.getForceUpdate());
		dh.execute(mUpdateInfo.getDownloadURL());
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("UpdateHandler -->onActivityResult:" + requestCode+" resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// A result carrying RC_MARSHMALLOW, the code given to helper in
		// onRequestPermissionsResult, asks for the permission again.
		if(requestCode == RC_MARSHMALLOW){
			tryToGetPermission();
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		helper.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults,
				"温馨提示:\n当前应用需要开启以下权限，您可到设置的权限管理中，修改该应用的相关权限。",
				"设置", "退出", RC_MARSHMALLOW);
	}

	private static final int RC_MARSHMALLOW = 4218;
	/**
	 * Uses mActivity, so RunCheckUpdate must have stored the activity first.
	 */
	private void tryToGetPermission() {
		helper.tryExecute(mActivity, "温馨提示:\n当前应用需要开启以下权限，您可到设置的权限管理中，修改该应用的相关权限。","确定","退出");
	}
}
