/*
 * Saves an image, given either as an http(s) URL or as a string containing "base64,", into a
 * "webViewCache" folder under the current activity's app-specific external files directory. It
 * then hands the saved path to a DownFinishListener. downPic takes the current activity from
 * AppManager and requests storage permissions on API 23 and above, then DownPrepare makes the
 * folder and loadPic picks a branch. Remote images are fetched on an AsyncTask and reused when a
 * file with the same last URL segment already exists. Base64 data is decoded on the caller's
 * thread. The listener fires only on success, and failures produce no callback at all.
 */
package com.selriza.android.edu.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

public class DownPicUtil {
    public static void downPic(final String url, final DownFinishListener downFinishListener) {
        // The activity is read once here and captured, so the permission callbacks and the save
        // folder both use this same activity.
        final Activity activity = AppManager.getInstance().getCurrentActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(activity).runtime()
                    .permission(
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            DownPrepare(url, downFinishListener, activity);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // A new BaseActivity instance is used only to reach
                            // showOneButtonDialog, and the dialog itself is shown on the captured
                            // activity.
                            new BaseActivity().showOneButtonDialog(activity, false, "", "驾培学堂读写文件权限已被禁止，请在应用权限中启用", "确定"
                                    , new BaseActivity.MyCallback() {
                                        @Override
                                        public void onclick() {
                                            // Pressing the only button exits through Utils.onExit,
                                            // so a user who refuses storage access cannot
                                            // continue.
                                            Utils.onExit(activity);//取消授予权限，退出
                                        }
                                    });
                        }
                    }).start();
        } else {
            // Below API 23, permissions are granted at install time, so the code moves straight on
            // to saving.
            DownPrepare(url, downFinishListener, activity);
        }
    }

    private static void DownPrepare(String url, DownFinishListener downFinishListener, Activity activity) {
        String path = activity.getExternalFilesDir(null).getPath();
        final File file = new File(path
                + File.separator
                + "webViewCache");
        // The folder is created on first use, and every later call reuses it as the image cache.
        if (!file.exists()) {
            file.mkdir();
        }
        final String filePath = file.getPath();
        loadPic(filePath, url, downFinishListener);
    }

    private static void loadPic(final String filePath, final String url, final DownFinishListener downFinishListener) {
        Log.e("下载图片", "url-" + url);
        // Any string starting with "http" is downloaded, including "https". Otherwise only strings
        // containing "base64," are handled, and anything else is dropped with no callback.
        if (url.startsWith("http") || url.startsWith("https")) {
            new AsyncTask<Void, Void, String>() {

                String fileName;
                InputStream inputStream;
                OutputStream outputStream;

                @Override
                protected String doInBackground(Void... voids) {
                    // The cache file name is the last "/" segment of the URL. A URL ending in
                    // "/img/pic.png" gives "pic.png", and any query string stays part of the name.
                    String[] sTrings = url.split("/");
                    fileName = sTrings[sTrings.length - 1];
                    File file = new File(filePath
                            + File.separator + fileName);
                    // On a cache hit the existing file is returned without any network access, so
                    // two URLs with the same last segment share one file.
                    if (file.exists()) {
                        return file.getPath();
                    }
                    try {
                        URL url1 = new URL(url);
                        inputStream = url1.openStream();
                        if (inputStream == null) {
                            return null;
                        }
                        // The storage state is only reported with a toast, and the write below
                        // goes ahead either way.
                        String state = Environment.getExternalStorageState();
                        if (!state.equals(Environment.MEDIA_MOUNTED)) {
                            Log.i("下载图片", "SD卡不可用");
                            ToastUtil.showToast(SelrizaApp.getAppobj().getBaseContext(), "SD卡不可用~", 0);
                        }
                        outputStream = new FileOutputStream(file);
                        // Copies in 1024-byte chunks until read returns -1, which marks the end of
                        // the stream.
                        byte[] bytes = new byte[1024];
                        int len = -1;
                        while (true) {
                            len = inputStream.read(bytes);
                            if (len == -1) {
                                break;
                            }
                            outputStream.write(bytes, 0, len);
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Closes whichever streams were opened, then deletes the partial file so
                        // that a later call does not mistake it for a cache hit.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException ignored) {
                        }
                        file.delete();
                        return null;
                    }
                    // Null is returned when the download threw (any partial file is removed) or
                    // when openStream gave null.
                    return file.getPath();
                }

                @Override
                protected void onPostExecute(String path) {
                    super.onPostExecute(path);
                    Log.i("下载图片", "onPostExecute s--" + path);
                    if (path != null) {
                        downFinishListener.getDownPath(path);
                    }
                }
            }.execute();
        } else if (url.contains("base64,")) {
            // The name comes from the current time in milliseconds, so each base64 image gets a
            // new file and is never reused.
            String timeMillis = System.currentTimeMillis() + ".jpg";
            String imgPath = filePath
                    + File.separator + timeMillis;
            boolean generateImage;
            generateImage = generateImage(url, imgPath); //保存成功true,保存失败false
            if (generateImage) {
                downFinishListener.getDownPath(imgPath);
            }
        }
    }

    /**
     * Accepts either a data URI or bare base64. For a data URI, the text after the first comma is
     * decoded. Returns false for null input, for a decode error (Base64.decode throws on bad
     * input), or for a failed write.
     */
    public static boolean generateImage(String imgStr, String imgFilePath) { // 对字节数组字符串进行Base64解码并生成图片
        if (imgStr == null) { // 图像数据为空
            return false;
        }
        try {
            // Base64解码
            byte[] b;
            if (imgStr.contains("base64,")) {
                String[] split = imgStr.split(",");
                b = Base64.decode(split[1], Base64.DEFAULT);
            } else {
                b = Base64.decode(imgStr, Base64.DEFAULT);
            }
            for (int i = 0; i < b.length; ++i) {
                if (b[i] < 0) {// 调整异常数据
                    b[i] += 256;
                }
            }
            // FileOutputStream overwrites any existing file at imgFilePath.
            OutputStream out = new FileOutputStream(imgFilePath);
            out.write(b);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Receives the path of the saved image. For downloads it runs on the main thread; for base64
     * data it runs on the thread that called downPic.
     */
    public interface DownFinishListener {
        void getDownPath(String filePath);
    }
}
