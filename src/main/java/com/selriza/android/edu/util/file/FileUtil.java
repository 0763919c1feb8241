package com.selriza.android.edu.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片工具
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * Holds the path of the last file a save method targeted. It is "" until the first save, and
     * each save overwrites it, even one that fails.
     */
    static String path = "";

    public static String getPath() {
        return path;
    }

    /**
     * 初始化照片目录
     *
     * @param mContext
     * @return
     */
    private static String initPath(Context mContext) {
        File appDir = null;
        // Both branches use the app cache dir. Mount state only picks the "PlayCamera" subfolder
        // or the cache root. If mkdirs fails, the later FileOutputStream throws an IOException,
        // which callers catch.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appDir = new File(mContext.getCacheDir(), "PlayCamera");
        } else {
            appDir = mContext.getCacheDir();
        }
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir.getPath();
    }


    /**
     * 默认213*213
     *
     * @param mContext
     * @param bitmap
     * @param mUploadFaceCallback
     */
    public static void saveBitmap(Context mContext, Bitmap bitmap, UploadFaceCallback mUploadFaceCallback) {
        // Always the same file name, so each call replaces the previous photo.
        path = initPath(mContext) + "/face1.jpg";
        Log.i(TAG, "saveBitmap:jpegName = " + path);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            // Scales and center-crops to 213x213, then writes JPEG at quality 50.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 213, 213);// 对bmp进行重新绘制
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, bos);// 把位图的压缩信息写入到一个指定的输出流中
            //参数: format The format of the compressed image quality Hint to the compressor, 0-100. 0 meaning compress for small size,100 meaning //compress for max quality.Some formats,like PNG which is lossless, will ignore the quality setting 压缩率100为无损，0为最大压缩
            bos.flush();
            bos.close();
            // Source and thumbnail are recycled after the stream closes, so callers must not reuse
            // the passed bitmap. On IOException neither is recycled and no upload runs.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (thumbnail != null && !thumbnail.isRecycled()) {
                thumbnail.recycle();
            }
            // Runs only after the file is closed, so the upload reads a complete file.
            if (mUploadFaceCallback != null) {
                mUploadFaceCallback.uploadFace();//照片存完上传
            }
            Log.i(TAG, "saveBitmap成功");
        } catch (IOException e) {
            Log.i(TAG, "saveBitmap:失败");
            e.printStackTrace();
        }
    }

    /**
     * 默认的是213*213
     * 传一个文件名，区分是哪个照片
     *
     * @param mContext
     * @param bitmap
     * @param mUploadFaceCallback
     */
    public static void saveBitmap(Context mContext, Bitmap bitmap, String name, UploadFaceCallback mUploadFaceCallback) {
        path = initPath(mContext) + "/" + name;
        Log.i(TAG, "saveBitmap:jpegName = " + path);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 213, 213);// 对bmp进行重新绘制
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, bos);// 把位图的压缩信息写入到一个指定的输出流中
            //参数: format The format of the compressed image quality Hint to the compressor, 0-100. 0 meaning compress for small size,100 meaning //compress for max quality.Some formats,like PNG which is lossless, will ignore the quality setting 压缩率100为无损，0为最大压缩
            bos.flush();
            bos.close();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (thumbnail != null && !thumbnail.isRecycled()) {
                thumbnail.recycle();
            }
            if (mUploadFaceCallback != null) {
                mUploadFaceCallback.uploadFace();//照片存完上传
            }
            Log.i(TAG, "saveBitmap成功");
        } catch (IOException e) {
            Log.i(TAG, "saveBitmap:失败");
            e.printStackTrace();
        }
    }

    /**
     * 传一个文件名，区分是哪个照片
     *
     * @param bitmap
     * @param name
     */
    public static void saveBitmapToScard(Context mContext, Bitmap bitmap, String name, UploadFaceCallback mUploadFaceCallback) {
        // No thumbnail and quality 100. No extension is added, so name must carry one.
        path = initPath(mContext) + "/" + name;
        Log.i(TAG, "saveBitmap:jpegName = " + path);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 把位图的压缩信息写入到一个指定的输出流中
            bos.flush();
            bos.close();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (mUploadFaceCallback != null) {
                mUploadFaceCallback.uploadFace();
            }
            Log.i(TAG, "saveBitmap成功");
        } catch (IOException e) {
            Log.i(TAG, "saveBitmap:失败");
            e.printStackTrace();
        }
    }


}
