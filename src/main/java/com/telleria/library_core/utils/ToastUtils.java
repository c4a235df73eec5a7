/*
 * Shows a toast for a caller-chosen number of milliseconds. A static MakeText builds a short toast
 * from a resource id or text and stores the duration, then Show picks one of two paths. Above 2000
 * ms it posts run, which shows the toast again, to the Handler several times. Otherwise it runs
 * the AsyncTask, which shows the toast, sleeps off the duration on a worker thread and then
 * cancels it.
 */
package com.telleria.library_core.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.telleria.library_core.LibraryCoreAPI;

/**
 * 长Toast封装类<br>
 * <p>
 * 摘要：此类整合了Toast与Handler，基于异步线程进行长时间显示
 *
 */
public final class ToastUtils extends AsyncTask<String, Integer, Integer> implements Runnable {
    private Toast toast = null;
    private long duration = 0;
    /**
     * Created with the field, so it binds to the Looper of the thread that calls MakeText.
     */
    private Handler handler = new Handler();

    private ToastUtils() {}

    /**
     * 获取显示实例
     *
     * @param resId:资源Id
     * @param duration:显示时间（单位ms）
     * @return 实例对象
     */
    public static ToastUtils MakeText(int resId, long duration) {
        ToastUtils toastUtils = new ToastUtils();
        toastUtils.toast = Toast.makeText(LibraryCoreAPI.getContext(), resId, Toast.LENGTH_SHORT);
        toastUtils.duration = duration;
        return toastUtils;
    }

    /**
     * 获取显示实例
     *
     * @param text:显示的字符串
     * @param duration:显示时间（单位ms）
     * @return 实例对象
     */
    public static ToastUtils MakeText(CharSequence text, long duration) {
        ToastUtils toastUtils = new ToastUtils();
        toastUtils.toast = Toast.makeText(LibraryCoreAPI.getContext(), text, Toast.LENGTH_SHORT);
        toastUtils.duration = duration;
        return toastUtils;
    }

    /**
     * 显示Toast信息
     */
    public void Show() {
        if (duration > 2000) {
            // Re-shows every 2000 ms; for 5000 ms the loop posts at 0 and 2000, then the trailing
            // post runs at 3000.
            for (int i = 0; i < duration - 2000; i += 2000) {
                handler.postDelayed(this, i);
            }
            //长延迟的补位
            handler.postDelayed(this, duration - 2000);
        } else {
            // An AsyncTask instance can run only once, so calling Show a second time on this path
            // throws.
            execute();
        }
    }

    @Override
    public void run() {
        toast.show();
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onPreExecute() {
        toast.show();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        toast.cancel();
    }
}
