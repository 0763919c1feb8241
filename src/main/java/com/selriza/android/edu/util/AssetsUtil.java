/*
 * Copies a database bundled in the assets folder under "databases/" to a local path built from
 * Constant values, checks for or deletes that local copy, and decodes bitmaps from asset files.
 * Every local path is mDB_PATH joined directly to a file name with no separator added, so mDB_PATH
 * must end with one for files to land inside that folder. Asset reads go through the Context
 * passed to the constructor.
 */
package com.selriza.android.edu.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selriza.android.edu.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtil extends Activity {

    private Context mContext;
    private String mDATABASE_NAME = Constant.SAVE_DATABASE_NAME;
    private String mDB_PATH = Constant.SAVE_DATABASE_PATH;  //数据库在手机里的路径

    public AssetsUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Checks the same path that copyDataBase writes to, so a caller can use it to decide whether a
     * copy is still needed.
     */
    public boolean isDataBaseExist() {
        boolean flag = false;

        String filePath = mDB_PATH + mDATABASE_NAME;
        File file = new File(filePath);

        if (file.exists()) {
            flag = true;
        }

        return flag;
    }

    /**
     * The boolean from File.delete is ignored, so a missing file and a failed delete both pass
     * silently.
     */
    public void delteFile() {
        String filePath = mDB_PATH + mDATABASE_NAME;
        File file = new File(filePath);
        file.delete();
    }

    /**
     * mkdir creates only mDB_PATH itself and no missing parents, and it simply returns false if
     * the folder is already there.
     */
    public File creatDir(String dirName) {
        File file = new File(mDB_PATH);
        file.mkdir();//创建文件夹
        return file;
    }

    /**
     * createNewFile leaves an existing file with this name as it is, and the same File is returned
     * either way.
     */
    public File creatFile(String fileName) throws IOException {
        File file = new File(mDB_PATH + fileName);
        file.createNewFile();//创建文件
        return file;
    }

    /**
     * 根据assert里的文件名读取图片
     *
     * @param name 文件名
     * @return Bitmap
     */
    public Bitmap getImageFromAssetsFile(String name) {
        // Returns null when the asset cannot be opened, and also when decodeStream cannot decode
        // the bytes as an image.
        Bitmap image = null;
        AssetManager am = mContext.getAssets();
        try {
            InputStream is = am.open(name);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 根据assert里的路径读取图片
     *
     * @param path 文件路径
     * @return Bitmap
     */
    public Bitmap getImageFromAssetsFileByPath(String path) {
        Bitmap image = null;
        AssetManager am = mContext.getAssets();
        try {
            InputStream is = am.open(path);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 根据assert里的路径读取图片
     *
     * @param path 文件路径
     * @return Bitmap
     */
    public Bitmap getGifFromAssetsFileByPath(String path) {
        // BitmapFactory decodes a single still Bitmap, so an animated GIF gives back one frame
        // rather than an animation.
        Bitmap gif = null;
        AssetManager am = mContext.getAssets();
        try {
            InputStream is = am.open(path);
            gif = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return gif;
    }

    /**
     * 将assets中的数据库文件复制到本地数据库路径
     */
    public void copyDataBase() {
        try {
            // If the asset is missing, open throws, the catch below handles it, and nothing is
            // written.
            InputStream myInput = mContext.getAssets().open("databases/" + mDATABASE_NAME);
            String outFileName = mDB_PATH + mDATABASE_NAME;
            creatDir(mDB_PATH);

            File f = new File(outFileName);
            // Any earlier copy is removed and recreated empty, so the result holds only the
            // asset's bytes.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();

            OutputStream myOutput = new FileOutputStream(f); //向文件中写入数据
            // Copies in 1024-byte chunks until read returns -1. A 2500-byte asset is written as
            // 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            // Failures are only printed, so the caller gets no signal that the copy failed.
            e.printStackTrace();
        }
    }
}
