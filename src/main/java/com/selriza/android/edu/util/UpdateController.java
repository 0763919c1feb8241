/*
 * Checks the server for a newer app version, then downloads, verifies and installs the APK.
 * checkUpdateInfo compares the server's versionCode with the installed one, stores the download
 * path in apkUrl and shows a notice dialog. On Android 8.0+ that dialog first checks the
 * install-unknown-apps permission. showDownloadDialog creates the progress views and then starts a
 * worker thread. The thread writes the file to external storage and posts messages to mHandler,
 * which updates the progress bar and, at end of stream, calls installApk. installApk only launches
 * the installer if the archive's package name and signatures match this app. The host activity
 * must forward its permission and activity results to onActRequestPermissionsResult.
 */
package com.selriza.android.edu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.selriza.android.R;
import com.selriza.android.edu.Constant;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.RequestParams;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

/**
 *
 *         更新控制类
 *
 */

public class UpdateController {

    /**
     * Request code used when opening the settings screen; when the host forwards it to
     * onActRequestPermissionsResult, the install permission is checked again.
     */
    public static int REQUEST_PERMISSION_SDCARD_SETTING = 87;
    /**
     * Request code handled by onActRequestPermissionsResult: a grant opens the download dialog,
     * and a denial or empty result opens the permission dialog.
     */
    public static int REQUEST_PERMISSION_SDCARD_8_0 = 88;

    /**
     * Used for dialogs, toasts, the package manager and starting the installer and settings
     * activities; onActRequestPermissionsResult replaces it.
     */
    private Activity mContext;

    /**
     * Set by showDownloadDialog before downloadApk starts, so the worker thread and mHandler can
     * read them.
     */
    private ProgressBar mProgress;
    private TextView processShowValue;
    /**
     * Message codes posted by the download thread and handled in mHandler.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_SD = 3;

    /**
     * Stop signal for the download loop. The cancel button sets it, the loop sets it at end of
     * stream, and downloadApk clears it before each start.
     */
    private boolean interceptFlag = false;
    private Thread downLoadThread; // 下载线程
    private String projectName = "edu";//项目名称
    private String updateMsg = "有最新的软件包哦，亲快下载吧~";// 更新内容

    /**
     * Filled from the server's "path" field in checkUpdateInfo before any download can start.
     */
    private String apkUrl = "";// 下载链接
    private String savePath = "";// apk保存到SD卡的路径
    private String adSavePath = "";// ad保存到SD卡的路径
    /**
     * The APK is written to savePath + saveFileName, which is read back by installApk.
     */
    private String saveFileName = projectName + ".apk";// 保存apk的文件名
    int versionCode;
    String versionName;
    /**
     * Bytes read so far, written by the worker thread and read by mHandler on its own thread.
     */
    private long progress;
    /**
     * Taken from the server. 1 shows the one-button dialog and adds a toast when the permission
     * dialog is cancelled.
     */
    int isMustUpdate = 0;//值为1时强制更新，否则可选择以后再说
    public UpdateController(Activity context) {
        this.mContext = context;
        // The external storage root plus "/edu/"; the ad path is a subfolder of it.
        savePath = Environment.getExternalStorageDirectory().toString() + "/" + projectName + "/";
        adSavePath = savePath + "adimgs/";
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A fallback of 0 makes any positive server versionCode count as newer.
            versionCode = 0;
            versionName = "0.0";
            e.printStackTrace();
        }
    }

    /**
     * A Handler created without a Looper uses the looper of the thread that builds this
     * controller, so progress and install work posted by the download thread run there.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case DOWN_UPDATE:
                    mProgress.setProgress((int) progress);
                    // Percent of max; for example, 512000 of 1024000 bytes gives 50. A max of 0
                    // shows 0% instead of dividing by zero.
                    int arc = mProgress.getMax() > 0 ? (int)(progress * 100 / mProgress.getMax()) : 0;
                    processShowValue.setText(arc+"%");
                    break;
                case DOWN_OVER:
                    // The end of the download leads to signature verification and then the
                    // installer.
                    installApk();
                    break;
                case DOWN_SD:
                    ToastUtil.showToast(mContext, "此时SDcard不存在或者SDcard空间不足，不能进行读写操作",1);
                    break;
                default:
                    break;
            }
        }
    };

    /* 提示版本更新对话框 */
    private void showNoticeDialog(int type) {

        // type is isMustUpdate: 1 shows a single-button dialog, and any other value shows a
        // two-button dialog whose second button has no callback.
        if (type == 1) {
            new BaseActivity().showOneButtonDialog(mContext, false, "软件版本更新", updateMsg, "确定", new BaseActivity.MyCallback() {
                @Override
                public void onclick() {
                    // On Android 8.0+ the install-unknown-apps permission is checked before
                    // downloading.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        checkInstallPermission();//判断解锁安装应用的权限
                    } else {
                        showDownloadDialog();
                    }
                }
            });
        } else {
            new BaseActivity().showTwoButtonDialog(mContext, "软件版本更新", updateMsg, "下载", "以后再说", new BaseActivity.MyCallback() {
                @Override
                public void onclick() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        checkInstallPermission();//判断解锁安装应用的权限
                    } else {
                        showDownloadDialog();
                    }
                }
            }, null);
        }


    }

    /**
     * 显示下载进度的对话框
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        // Not cancelable, so only the cancel button closes it and stops the download.
        builder.setCancelable(false);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        processShowValue = (TextView)v.findViewById(R.id.processShowValue);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Dismisses only while AppManager still tracks the activity.
                if (mContext != null && AppManager.getInstance().isActivityExist(mContext.getClass())) {
                    dialog.dismiss();
                }
                // The loop checks this after each 1024-byte chunk, so the download stops after the
                // current write.
                interceptFlag = true;
            }
        });
        builder.create().show();
        // Started right after the dialog is shown, when mProgress and processShowValue already
        // exist.
        downloadApk();
    }

    private Runnable mdownApkRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            URL url;
            HttpURLConnection conn = null;
            try
            {
                url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                // Asks for no compression so the server sends a real Content-Length; otherwise
                // getContentLength can return -1.
                conn.setRequestProperty("Accept-Encoding", "identity");// 解决读取不到getContentLength问题
                conn.connect();
                int length = conn.getContentLength();
                // For error statuses HttpURLConnection's getInputStream throws IOException, which
                // ends in the DOWN_SD toast.
                conn.getResponseCode();
                InputStream is = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists())
                {
                    file.mkdir();
                }
                String apkFile = savePath + saveFileName;
                Log.i("apkfile==", apkFile);
                // Needs mounted storage and free space, rounded down to whole MB, of at least the
                // content length. For example, 12.7 MB free counts as 12 MB, so a 12.5 MB APK
                // posts DOWN_SD.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && (getSdCardSize(mContext) >= length))
                {
                    File ApkFile = new File(apkFile);
                    FileOutputStream fos = new FileOutputStream(ApkFile);
                    byte buf[] = new byte[1024];
                    int numread = 0;
                    // With max in bytes, setProgress can take the byte count directly.
                    mProgress.setMax(length);
                    do
                    {
                        // read returns -1 at end of stream, and this is the only exit other than
                        // cancel.
                        int read = is.read(buf);
                        numread += read;
                        progress = numread;
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        // At end of stream it posts DOWN_OVER and sets the flag so the loop exits.
                        if (read <= 0)
                        {
                            // 下载完成通知安装
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            interceptFlag = true;
                            break;
                        }
                        fos.write(buf, 0, read);
                    } while (!interceptFlag); // 点击取消就停止下载.
                    fos.close();
                    is.close();
                }
                else
                {
                    mHandler.sendEmptyMessage(DOWN_SD);
                }
            }
            catch (MalformedURLException e)
            {
                // A malformed URL posts no message, so the progress dialog stays open.
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // Any I/O failure shows the same storage toast as a lack of space.
                mHandler.sendEmptyMessage(DOWN_SD);
            }
            finally
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * 下载apk文件
     */
    private void downloadApk()
    {
        // Cleared so an earlier cancel or finish does not stop the new download at once.
        interceptFlag = false;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 安装apk文件
     */
    private void installApk()
    {
        File mMyApkFile = new File(savePath + saveFileName);
        // Verified before anything is launched; on a mismatch the file is deleted and a toast is
        // shown.
        if (!isSignedLikeThisApp(mMyApkFile))
        {
            mMyApkFile.delete();
            ToastUtil.showToast(mContext, "安装包校验失败，请稍后重试", 1);
            return;
        }
        Intent installapk = new Intent(Intent.ACTION_VIEW);
        //判断用户系统版本
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
            installapk.setDataAndType(Uri.fromFile(mMyApkFile), "application/vnd.android.package-archive");//文件作为数据源
            installapk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }else{
            // setFlags replaces all flags, so NEW_TASK is added afterwards with addFlags.
            installapk.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);        //给目标应用一个临时授权
            Uri uriForFile = FileProvider.getUriForFile(mContext,"com.selriza.android.edu" + ".fileProvider", mMyApkFile);
            installapk.setDataAndType(uriForFile,"application/vnd.android.package-archive");
            installapk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(installapk);

    }

    /**
     * 校验下载的apk与当前应用的包名和签名是否一致
     */
    private boolean isSignedLikeThisApp(File apk)
    {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        // Rejects an archive that can't be parsed, has no signatures, or declares another package
        // name.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName))
        {
            return false;
        }
        try
        {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0)
            {
                return false;
            }
            // Comparing as sets ignores order, so the same certificates in any order count as a
            // match.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /*
     * 下载最新版本，对比版本号
     */
    public void checkUpdateInfo(final boolean flag) {
        final RequestParams params = new RequestParams();
        // Sends type=1 to the version endpoint.
        params.addQueryStringParameter("type", "1");
        HttpUtil.getInstance().post(Constant.HOSTSERVER + "/version?", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> res) {
                String result = res.result;
                System.out.println("当前版本号==" + versionCode);
                System.out.println("result===" + result);
                try {
                    // Expects {"data":{"versionCode":"...","path":...,"isMustUpdate":...}}. For
                    // example, "23" against an installed 22 offers the update.
                    JSONObject obj = new JSONObject(result).getJSONObject("data");
                    int newVersionCode = Integer.parseInt(obj.getString("versionCode"));
                    if (newVersionCode > versionCode) {
                        // 有最新版本，更新
                        File file = new File(savePath);


                        // Creates savePath and its parents ahead of the download.
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            apkUrl = obj.getString("path");
                            System.out.println("apkUrl===" + apkUrl);
                            // optInt yields 0 when the field is missing, which makes the update
                            // optional.
                            isMustUpdate = obj.optInt("isMustUpdate");
                            showNoticeDialog(isMustUpdate);// 版本提示对话框
                        } else {
                            ToastUtil.showToast(mContext, "不能更新，此时SDcard不存在或者已装满，不能进行读写操作", 1);
                        }

                    } else {
                        // 当前没有最新版本
                        if (flag) {
                            // flag is true for a manual check, which then reports that the app is
                            // up to date; automatic checks stay silent.
                            new BaseActivity().showOneButtonDialog(mContext, true, "", "您的版本已经是最新的啦。", "确定",null);
                        }
                    }

                } catch (Exception e) {
                    // Any parse or number error shows the network toast.
                    ToastUtil.showToast(mContext, "没有网络设置", 1);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String msg) {
                System.out.println("resulteeoe==" + msg);
            }

        });
    }

    /**
     * 得到当前app剩余的Sdcard空间:单位(字节，按M取整)
     */
    public static long getSdCardSize(Context context)
    {
        // Stays 0 when storage is not mounted, which fails the space check for any positive
        // length.
        long leave = 0;
        long total = 0;
        long blocksize;    //获取block的SIZE
        long blocks;    //Block的总数量
        long availableCount;    //空闲的Block的数量
        long freecount;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            blocks = stat.getBlockCount();   //获取BLOCK数量
            blocksize = stat.getBlockSize();    //每个BLOCK占字节数

            availableCount = stat.getAvailableBlocks();    //可使用的Block的数量
            freecount = stat.getFreeBlocks();    //剩下的Block的数量（包括预留的一般程序无法使用的Block）

            total = (blocks * blocksize / 1024) / 1024;
            // Available bytes truncated to whole MB and converted back: 3000 blocks of 4096 bytes
            // = 12,288,000 bytes → 11 MB → 11,534,336.
            leave = (availableCount * blocksize / 1024) / 1024; //M
            leave = leave * 1024 * 1024;
        }
        return leave;
    }

    /**
     *  判断安装应用的权限
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void checkInstallPermission() {

        // If installs are already allowed, the download starts; otherwise the user is sent to
        // settings.
        if(mContext.getPackageManager().canRequestPackageInstalls()){
            showDownloadDialog();
        }else{
            getPermissionDialog(1);
        }
    }

    /**
     * 手动弹出解锁安装权限设置
     */
    private void getPermissionDialog(final int type) {
        // type 1 explains the unknown-sources setting, and other values ask for storage access;
        // the calls here pass 1.
        String mreason = "";
        if(type == 1){
            mreason = "为了正常升级APP，请点击设置-高级设置-允许安装未知来源应用，本功能只限用于APP版本升级";
        }else{
            mreason = "更新软件需要您允许我们获取您的数据读写权限,否则将无法更新";
        }


        //解锁安装APP未知应用
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("权限提醒")
                .setMessage(mreason)
                .setPositiveButton("权限设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                        // On 8.0+ opens this package's unknown-sources screen; earlier versions
                        // open the app details page.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                        }else{
                            intent.setData(uri);
                        }
                        // The result comes back to the host activity with
                        // REQUEST_PERMISSION_SDCARD_SETTING.
                        mContext.startActivityForResult(intent, REQUEST_PERMISSION_SDCARD_SETTING);
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A forced update only shows a toast here; the dialog still closes.
                        if(isMustUpdate == 1){
                            ToastUtil.showToast(mContext, "此版本需要更新，只有升级后才能进行后续操作哦！", 0);
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 获取读写权限结果回调
     */
    public void onActRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Activity mContext1) {

        // Later dialogs and intents use the activity that received the callback.
        mContext = mContext1;

        if(requestCode == REQUEST_PERMISSION_SDCARD_8_0){

            // An empty grantResults array is treated as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                showDownloadDialog();
            }else{
                getPermissionDialog(1);
            }

        }else if(requestCode == REQUEST_PERMISSION_SDCARD_SETTING){

            // After returning from settings, only 8.0+ checks again; older versions do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                checkInstallPermission();//判断解锁安装应用的权限
            }

        }
    }
}
