/*
 * Deletes and saves images through the media content provider. deleteMedia tries a direct delete
 * and, when the platform throws a recoverable security error, returns the IntentSender for a user
 * consent prompt instead. saveBitmap writes a bitmap as a JPEG named after the timestamp t,
 * through a pending MediaStore row on Q and later or through a file under the public Pictures
 * directory before Q. Both methods return null on failure and log exceptions rather than throwing
 * them.
 */
package com.velradex.photog.frames;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.velradex.photog.frames.media.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaUtils {

    //删除图片，无权限时返回请求用户授权的IntentSender
    public static IntentSender deleteMedia(Context context, Media media) {
        //需要申请权限时返回的IntentSender
        IntentSender intentSender = null;
        // The row is selected by its _ID, passed as a selection argument, against the media's own
        // uri.
        try {
            //尝试删除文件
            context.getContentResolver().delete(Uri.parse(media.getUri()),
                    MediaStore.Images.Media._ID + "=?",
                    new String[]{media.getId().toString()});
        } catch (SecurityException e) {//异常检测
            // isSdkAtLeast compares strictly, so this branch runs only above API 28, and the
            // instanceof check additionally requires API 29 or later.
            if (isSdkAtLeast(Build.VERSION_CODES.P)) {//api28以上
                RecoverableSecurityException recoverableSecurityException = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                    recoverableSecurityException = (RecoverableSecurityException) e;
                }
                //通过RecoverableSecurityException取得权限对话框，让用户自己确定
                if (recoverableSecurityException != null) {
                    // Null is returned both when the delete succeeds and when no consent action is
                    // available.
                    intentSender = recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intentSender;
    }

    //API 30 交给 BuildCompat 判断，其余版本仅在当前 sdk 大于给定版本时返回 true
    public static boolean isSdkAtLeast(Integer sdk) {
        // For example, on API 28 isSdkAtLeast(28) returns false while isSdkAtLeast(27) returns
        // true.
        if (Build.VERSION_CODES.R == sdk) {
            return androidx.core.os.BuildCompat.isAtLeastR();
        }
        return Build.VERSION.SDK_INT > sdk;
    }

    //保存图片到系统相册
    public static Uri saveBitmap(Context context, Bitmap bmp, long t) {
        try {
            ContentResolver cr = context.getContentResolver();
            File filePath = null;
            // On Q and later the path stays relative, "Pictures/Photog", and is used only as
            // RELATIVE_PATH; before Q it is an absolute directory under public Pictures storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                filePath = new File(Environment.DIRECTORY_PICTURES, "Photog");
            else
                filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photog");//android下Q之前存储路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//android下Q之后存储，使用MediaStore
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, t + ".jpg");//保存到系统相册中文件的显示名称
                // t fills the display name and every date column, so t = 42 gives "42.jpg" with
                // all three dates set to 42.
                values.put(MediaStore.MediaColumns.DATE_ADDED, t);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, t);//相册显示时间
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, t);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, filePath + File.separator);
                //android Q中用RELATIVE_PATH代替DATA字段
                //RELATIVE_PATH是相对路径不是绝对路径
                //照片存储的地方为：内部存储/Pictures文件下的filePath自定义相册名称
                values.put(MediaStore.Images.Media.IS_PENDING, 1);//1代表独占
                //使用insert方法后返回这条数据的Uri
                Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                OutputStream outputStream = null;
                // saved turns true only after the write and the IS_PENDING reset; the finally
                // block deletes the inserted row while it is still false, so a failed write leaves
                // no pending entry behind.
                boolean saved = false;
                try {
                    //使用ContentResolver通过uri将文件输入流写入
                    outputStream = cr.openOutputStream(uri);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    // After clear, values carries only IS_PENDING 0, so the update publishes the
                    // finished image without rewriting the other columns.
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);//0代表非独占
                    cr.update(uri, values, null, null);
                    outputStream.flush();
                    outputStream.close();
                    saved = true;
                    // 通知图库更新
                    new MediaScanHelper(context, uri.toString());
                    // Returning here still runs the finally block, which closes the stream again
                    // and skips the delete because saved is true.
                    return uri;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeStream(outputStream);
                    if (!saved && uri != null) {
                        cr.delete(uri, null, null);
                    }
                }
            } else {
                // Before Q the folder is created directly on disk, including any missing parents.
                if (!filePath.exists()) {
                    filePath.mkdirs();//创建多级目录
                }
                String fileName = t + ".jpg";
                File saveImg = new File(filePath, fileName);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, saveImg.getAbsolutePath());
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, t + ".jpg");
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, t);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, t);
                // The row is inserted before the file is written, with DATA pointing at the target
                // file's absolute path.
                Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);//插入图片中

                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(saveImg);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    // The update writes the same column values into the row again once compression
                    // has finished.
                    cr.update(uri, values, null, null);
                    outputStream.flush();
                    outputStream.close();
                    // 通知图库更新
                    new MediaScanHelper(context, saveImg.getAbsolutePath());
                    return uri;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeStream(outputStream);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when any step throws or a write fails in either branch.
        return null;
    }

    private static void closeStream(OutputStream stream) {
        // A null stream is ignored, and close failures are logged instead of thrown.
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
