/*
 * Converts images between files, Bitmaps and Base64 text, using only static methods with no shared
 * state. imgToBase64 and getImageString decode an image and re-encode it as JPEG at quality 100
 * before Base64 encoding. getImageString also shrinks the image to 150x150 first. GetImageStr
 * instead reads the file's raw bytes through getByte, so the original format is kept.
 * base64ToBitmap works the other way: it decodes Base64 text to a Bitmap and writes it as JPEG
 * beneath /sdcard/.
 */
package com.selriza.android.edu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadImgToBinaryUtil {

    /**
     * 图片转成base64字符串
     * @param path 路径：path，图片和路径二选一
     * @param bitmap 图片：bitmap，图片和路径二选一
     * @param extendName 文件格式
     */
    public static String imgToBase64(String path, Bitmap bitmap, String extendName) {
        // A non-empty path takes priority: the bitmap argument is replaced by the image decoded
        // from that path, so the argument is only used when path is null or empty.
        if(path != null && path.length() > 0) {
            bitmap = readBitmap(path);
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // The image is always re-encoded as JPEG at quality 100, whatever its source format. A
            // null bitmap, such as one from an undecodable path, throws here and the catch turns
            // that into a null return.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            byte[] imgBytes = out.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks, so the string can contain
            // newlines.
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch(Exception e) {
            return null;
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so repeating flush and close after
            // the try block changes nothing.
            try {
                out.flush();
                out.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从路径中读取图片
     */
    private static Bitmap readBitmap(String imgPath) {
        try {
            // decodeFile returns null for a missing or non-image file rather than throwing, so
            // callers get null in both cases.
            return BitmapFactory.decodeFile(imgPath);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * 将base64转换成bitmap图片并保存
     */
    public static void base64ToBitmap(String base64Str, String path, String extendName){
        byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The path is resolved under the fixed /sdcard/ directory, so "a/b.jpg" is written to
        // /sdcard/a/b.jpg.
        File file = new File("/sdcard/", path);
        FileOutputStream fos = null;
        try {
            // If the file cannot be opened, for example because its parent folder is missing, the
            // method logs the error and returns without writing anything.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // The stream is closed on both branches, but it is flushed only when JPEG compression
        // succeeded.
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String GetImageStr(String imgFile)//将图片文件转化为字节数组字符串，并对其进行Base64编码处理
    {
        if (imgFile == null || imgFile == "") {
            return "";
        }
        File file = new File(imgFile);
        // A missing file yields an empty string, not null.
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        byte[] data = null;
        //读取图片字节数组
        try {
            in = new FileInputStream(imgFile);
            // The bytes are kept unaltered, so the Base64 text holds the file in its original
            // format.
            data = getByte(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] getByte(InputStream is) {
        if (is == null) {
            return null;
        }
        // Chunks are read through one reused 1024-byte buffer, so each chunk is copied into its
        // own array. len sums their sizes so the result can be sized once. For example, a
        // 2500-byte stream read in full chunks gives chunks of 1024, 1024 and 452 bytes, and len
        // is 2500.
        ArrayList<byte[]> bytes = new ArrayList<byte[]>();
        byte[] temp = new byte[1024];
        int size = 0;
        int len = 0;
        try {
            while ((size = is.read(temp)) != -1) {
                len += size;
                byte[] newByte = new byte[size];
                System.arraycopy(temp, 0, newByte, 0, size);
                bytes.add(newByte);
            }
            // The chunks are concatenated in read order; pos marks where the next chunk starts.
            byte[] data = new byte[len];
            int pos = 0;
            for (byte[] bs : bytes)
            {
                System.arraycopy(bs, 0, data, pos, bs.length);
                pos += bs.length;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getImageString(String filePath) {
        String imageStr = null;
        // If the file cannot be decoded, bm is null and the method returns null.
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        if (bm != null) {
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();
            // 设置想要的大小
            int newWidth = 150;
            int newHeight = 150;
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / bmWidth;
            float scaleHeight = ((float) newHeight) / bmHeight;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            newbm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            imageStr = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }
        return imageStr;
    }
}
