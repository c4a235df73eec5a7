/*
 * Downloads an APK from a URL on a background thread into the external Download folder, shows
 * progress in a dialog, then launches the system installer. execute takes the URL as its first
 * argument. onPreExecute shows a ProgressBarDialog on API 28+ or a ProgressDialog earlier,
 * onProgressUpdate feeds percentages into whichever one is active, and onPostExecute dismisses it
 * and shows a toast when a result string came back. The cancelUpdate flag is set by dialog buttons
 * on the UI thread and read by the download loop to stop early.
 */
package com.telleria.library_core.updates;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import androidx.fragment.app.FragmentActivity;

import com.telleria.library_core.LibraryCoreAPI;
import com.telleria.library_core.common.FileProvider7;
import com.telleria.library_core.dialog.DialogGenerator;
import com.telleria.library_core.dialog.ProgressBarDialog;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_core.utils.ToastUtils;
import com.telleria.library_core.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadHelper extends AsyncTask<String, Integer, String> {

    private ProgressDialog mProDialog = null;
    /**
     * Set by the cancel buttons or by the loop at end of stream; once true, the loop exits after
     * writing its current chunk.
     */
    private boolean cancelUpdate = false;
    /**
     * When 1, the pre-P dialog gets no cancel button; the P+ dialog gets its buttons regardless.
     */
    private int isForced = 0;
    /**
     * Every download writes to and installs this same file name, so a new download overwrites the
     * previous one.
     */
    private String apkName = "GameCenter.apk";

    private Context mContext;
    private Activity mActivity;
    //显示style1
    ProgressBarDialog dialogFactory = null;
    //生成器
    DialogGenerator dialogGenerator = null;

    public DownloadHelper(Context context, Activity activity, int force) {
        mContext = context;
        mActivity = activity;
        isForced = force;
    }

    /**
     *  下载APK安装包
     *
     * @param strings
     * @return
     */
    @Override
    protected String doInBackground(String... strings) {
        String url = strings[0];
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection httpURLConnection = null;

        // When external storage is not mounted nothing is downloaded and null is returned, so
        // onPostExecute shows no toast.
        try {
            // 判断SD卡是否存在，并且是否具有读写权限
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 使用URL和HttpURLConnection类搭配使用
                URL downloadURL = new URL(url);
                httpURLConnection = (HttpURLConnection) downloadURL.openConnection();
                httpURLConnection.connect();

                // Divisor for the progress percentage published in the loop.
                int totalLength = httpURLConnection.getContentLength();
                // 获得文件的输入流
                is = httpURLConnection.getInputStream();
                String path = Environment.getExternalStorageDirectory() + "/";

                File dir = new File(path + "Download");
                if (!dir.exists())
                    dir.mkdir();

                // Same location that InstallApk rebuilds independently, so the two paths must stay
                // in step.
                File apkFile = new File(path + "Download/", apkName);
                // 建立一个文件输出流apkFile
                fos = new FileOutputStream(apkFile);
                byte[] buffer = new byte[1024];
                int currentLength = 0, readLength = 0;
                do {
                    readLength = is.read(buffer);
                    // Progress is published before the end check, so the final read of -1 also
                    // publishes a value one byte lower. Example: with totalLength 2048, two
                    // 1024-byte reads publish 50 then 100, and the end read publishes
                    // (int)(2047/2048*100) = 99.
                    currentLength += readLength;
                    // 更新进度条
                    int prog = (int) (((float) currentLength / totalLength) * 100);

                    publishProgress(prog);
                    // A read of -1 or 0 ends the download; installation starts here on the
                    // background thread before the loop breaks.
                    if (readLength <= 0) {
                        // 下载完毕，自动安装
                        InstallApk();
                        cancelUpdate = true;
                        break;
                    }
                    // 写入文件流
                    fos.write(buffer, 0, readLength);
                } while (!cancelUpdate);// 取消下载
                fos.close();
                is.close();
                // A cancelled download also returns this string, so onPostExecute shows the
                // completion toast in that case too.
                return "执行完毕";
            }
        }catch (MalformedURLException mle) {
            LogUtils.e(mle.getMessage());
        }catch (IOException ioe){
            LogUtils.e("下载失败" + ioe.getMessage());
        } finally {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
            // Disconnects on every path, after the streams are closed.
            if (httpURLConnection != null) httpURLConnection.disconnect();
        }
        // Reached when storage is not mounted or when a URL or IO exception was caught.
        return null;
    }

    private void InstallApk()
    {
        String path = Environment.getExternalStorageDirectory() + "/Download/";

        File apkfile = new File(path,apkName);
        if (!apkfile.exists()) {
            ToastUtils.MakeText("找不到下载的文件！",10000L).Show();
            return;
        }

        // API 23+ passes the file through FileProvider7 in OpenApkFile; older versions use a plain
        // file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OpenApkFile(apkfile);
        }else {
            InstApkFile(apkfile);
        }
    }

    private void InstApkFile(File apkfile) {
        LogUtils.d("Install Apk File！");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        try {
            mActivity.startActivityForResult(intent, 1);
        }catch (Exception e) {
        }
    }

    private void OpenApkFile(File apkfile) {
        LogUtils.d("Open Apk File！");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String mime = Utils.getMimeType(apkfile);
        // FileProvider7 fills the intent's data and type from the file and the MIME type derived
        // above.
        FileProvider7.setIntentDataAndType(LibraryCoreAPI.getContext(),
                intent, mime, apkfile, true);
        try {
            mActivity.startActivityForResult(intent, 1);
            // The process kills itself right after launching the installer, so onPostExecute and
            // its toast never run on this path.
            Process.killProcess(Process.myPid());
        }catch (ActivityNotFoundException anf) {
            // Only ActivityNotFoundException is caught here; other exceptions from the launch
            // propagate to doInBackground.
            ToastUtils.MakeText("附件无法打开，请下载相关软件！",5000L).Show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        try {
            // Uses whichever dialog startProgressDialog created for this API level; a missing one
            // throws and is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                dialogGenerator.updateProgress(values[0]);
            } else {
                mProDialog.setProgress(values[0]);
            }
        }catch (Exception e) {
            LogUtils.e("ProgressDialog:" + e.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startProgressDialog();
    }

    /**
     * 下载完成
     * @param s
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The dialog is dismissed before the null check so it also closes when the download
        // failed.
        stopProgressDialog();
        if(null == s) {
            return;
        }
        try {
            ToastUtils.MakeText("下载完成!",5000L).Show();
        }catch (Throwable w) {
            w.printStackTrace();
        }
    }
    private void initProgressDialog() {
        mProDialog = new ProgressDialog(mActivity);
        mProDialog.setIcon(android.R.drawable.stat_sys_download);
        mProDialog.setTitle("正在下载，请稍候 ...");
        mProDialog.setMax(100);
        mProDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProDialog.setCancelable(false);
        // Only a non-forced update lets the user cancel through this dialog.
        if (1 != isForced){
            mProDialog.setButton("取消",(dialogInterface, i) -> {
                cancelUpdate = true;
                dialogInterface.dismiss();
            });
        }
    }

    private void startProgressDialog() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //创建dialog控件
                dialogFactory = new ProgressBarDialog((FragmentActivity) mActivity, 0);
                //触发positiveButton事件（确认）
                dialogFactory.setPositiveOnClickListener((dialog, which) -> {
                    // Both buttons cancel; the loop sees the flag on its next pass.
                    cancelUpdate = true;
                    dialog.dismiss();
                });
                //触发negativeButton事件（取消）
                dialogFactory.setNegativeClickListener((dialog, which) -> {
                    cancelUpdate = true;
                    dialog.dismiss();
                });
                //创建dialog
                dialogGenerator = new DialogGenerator();
                dialogGenerator.show(dialogFactory, false, 2);
            } else {
                //创建原生进度框
                if (null == mProDialog) {
                    // Created lazily, so a second show reuses the existing dialog until
                    // stopProgressDialog clears it.
                    initProgressDialog();
                }
                mProDialog.show();
            }

        } catch (Exception e) {
            LogUtils.e("ProgressDialog:" + e.getMessage());
        }

    }

    private void stopProgressDialog(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (null != dialogGenerator) {
                    dialogGenerator.dismissDialog();
                    // Cleared so repeated stop calls do nothing.
                    dialogGenerator = null;
                }
            } else {
                // The dialog is cleared only when it was showing; otherwise it is kept.
                if (null != mProDialog && mProDialog.isShowing()) {
                    mProDialog.dismiss();
                    mProDialog = null;
                }
            }
        } catch (Exception e) {
            LogUtils.e("ProgressDialog:" + e.getMessage());
        }
    }
}
