/*
 * Extracts a zip from the app's assets into a directory and skips the work while the asset and the
 * extracted files are unchanged. unzipResourceFile computes the asset's MD5 and loads the record
 * of the last extraction from SharedPreferences. If a record exists and checkMD5IsSame passes, the
 * files are kept; otherwise the directory is removed and unzipFile extracts again. unzipFile
 * checks free space, extracts, and then saveResourceMD5 records the asset MD5 and each file's
 * upper-case MD5. zipMD5 and mOffLineEnum are set on each call by unzipResourceFile and read by
 * the check and save steps.
 */
package com.xs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.constraint.OffLineSourceEnum;
import com.constraint.ZipMD5Entity;
import com.xs.utils.AiUtil;
import com.xs.utils.LogUtil;
import com.xs.utils.MD5Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class ZipMD5Manager {
  private static final String TAG = "ZipMD5Manager";
  private static final int BUFFER_SIZE = 8192;
  public static final String SP_SSOUND_SDK = "ssound_sdk";
  /**
   * Minimum free space in megabytes, compared with AiUtil.megabytesAvailable(); below it nothing
   * is extracted.
   */
  public static final long SD_AVAILABLE_SIZE = 100;
  private String zipMD5;
  private OnUnzipError mOnUnzipError;
  private DecErrorCallback mDecErrorCallback;
  private ZipMD5Entity mResourceEntity;
  private SharedPreferences mSharedPreferences;
  private OffLineSourceEnum mOffLineEnum;
  private String mAssetsFileName;
  private Context mContext;

  public ZipMD5Manager(Context context) {
    this.mContext = context;
    // Class.toString() prefixes "class ", so the preferences file is named "class
    // com.xs.ZipMD5Manager".
    mSharedPreferences = mContext.getSharedPreferences(ZipMD5Manager.class.toString(),
            Context.MODE_PRIVATE);
  }

  public void setOnUzipErrorListener(OnUnzipError listener) {
    this.mOnUnzipError = listener;
  }

  private void setDecErrorCallback(DecErrorCallback callback) {
    this.mDecErrorCallback = callback;
  }

  private void decErrorCallback(Exception e) {
    if (null != mDecErrorCallback) {
      mDecErrorCallback.decErrorCallback(e);
    }
  }

  private ZipMD5Entity getResourceEntity() {
    // Builds the entity from the stored SDK string, or from an empty string when nothing is saved
    // yet.
    String currentSdk = mSharedPreferences.getString(SP_SSOUND_SDK, "");
    return new ZipMD5Entity(currentSdk);
  }

  /**
   * Passes only if, in order, the asset MD5 matches the stored one, the number of resource paths
   * equals the stored count, and every file exists with an upper-case MD5 equal to its stored
   * digest; the first mismatch returns false.
   */
  private boolean checkMD5IsSame(File file, ZipMD5Entity resource) {
    String beforeZipMD5 = resource.zipMD5;
    LogUtil.d(TAG, "before zip md5: " + beforeZipMD5 + "     current zip md5: " + zipMD5);
    if (!TextUtils.equals(zipMD5, beforeZipMD5)) {
      LogUtil.w(TAG, "Offline resources'MD5 don't equal, checkResourceIsExist : false");
      return false;
    }
    List<String> pathList = ZipMD5Entity.addResourcePathList(file, mOffLineEnum);
    String currentSdk = mSharedPreferences.getString(SP_SSOUND_SDK, "");
    int length = resource.getJSONLength(currentSdk);
    if (pathList.size() != length) {
      LogUtil.w(TAG, "Offline resources'num don't match, checkResourceIsExist : false");
      return false;
    }
    File value;
    for (int i = 0; i < pathList.size(); i++) {
      String currentMD5;
      value = new File(pathList.get(i));
      LogUtil.d(TAG, "file'name: " + value.getName());
      if (!value.exists()) {
        LogUtil.d(TAG, "checkResourceIsExist : false");
        return false;
      }
      currentMD5 = resource.loadMD5(currentSdk, value.getName());
      String currentFileMD5 = getMd5ByFileToUpperCase(value);
      // saveResourceMD5 also stores digests through getMd5ByFileToUpperCase, so both sides of this
      // comparison are upper-case.
      if (!currentMD5.equals(currentFileMD5)) {
        return false;
      }
    }
    LogUtil.d(TAG, "checkResourceIsExist : true");
    return true;
  }

  /**
   * Resource paths whose file is missing are skipped and get no stored digest.
   */
  private void saveResourceMD5(File file, ZipMD5Entity resource) {
    List<String> pathList = ZipMD5Entity.addResourcePathList(file, mOffLineEnum);
    JSONObject md5Indexes = new JSONObject();
    File value;
    for (int i = 0; i < pathList.size(); i++) {
      value = new File(pathList.get(i));
      LogUtil.w(TAG, "file'name : " + value.getName() + "   file.exists: " + value.exists());
      if (value.exists())
        resource.saveMD5(md5Indexes, mSharedPreferences, value.getName(), getMd5ByFileToUpperCase(value), zipMD5);
    }
  }

  /**
   * 文件MD5转化成大写
   */
  private static String getMd5ByFileToUpperCase(File file) {
    return MD5Utils.getFileMD5(file).toUpperCase();
  }

  /**
   * 解压资源文件,
   *
   * @param assetZipName 压缩文件名。
   * @param onErrorListener 回调
   * @return 解压缩后文件的位置
   */
  public File unzipResourceFile(String assetZipName, OffLineSourceEnum tag, DecErrorCallback onErrorListener) {
    return unzipResourceFile(assetZipName, null, tag, onErrorListener);
  }

  /**
   * The asset name and resource type are kept in fields for the check and save steps. The target
   * directory is returned even when extraction was skipped for low space or failed.
   */
  public File unzipResourceFile(String assetZipName, String unZipDirPath, OffLineSourceEnum offEnum, DecErrorCallback onErrorListener) {
    mOffLineEnum = offEnum;
    mAssetsFileName = assetZipName;
    File targetDir;
    if (TextUtils.isEmpty(unZipDirPath)) {
      // The default target is the external files directory, or internal storage, plus the asset
      // name without its last extension: "res.zip" gives "res" and "a.b.zip" gives "a.b".
      targetDir = new File(externalFilesDir(mContext), assetZipName.replaceAll("\\.[^.]*$", ""));
    } else {
      targetDir = new File(unZipDirPath);
    }
    ZipMD5Entity resourceEntity = getResourceEntity();
    // Must be set before checkMD5IsSame and saveResourceMD5, which read this field.
    zipMD5 = MD5Utils.getMD5ByInputStream(mContext, mAssetsFileName);
    //此sp中保存的是上一包的md5
    boolean checkMD5AssetsFile = resourceEntity.isSaveSuccess;
    String logInfo = null;
    // When the stored entity's isSaveSuccess flag is false, extraction runs without any check or
    // removal.
    if (checkMD5AssetsFile) {//resourceEntity中拿到的是上一包或者默认的zip包的md5
      if (checkMD5IsSame(targetDir, resourceEntity)) {
        logInfo = "unzipResourceFile: success";
      } else {
        // Removing first ensures that no file from the previous extraction remains beside the new
        // ones.
        removeDirectory(targetDir);//target 当前包，删除当前包
        unzipFile(targetDir, assetZipName, resourceEntity, onErrorListener);
        logInfo = "unzipResourceFile: success[2]";
      }
    } else {
      unzipFile(targetDir, assetZipName, resourceEntity, onErrorListener);//此sp中置为true；保存的为当前包的md5
      logInfo = "unzipResourceFile: first success";
    }
    LogUtil.w(TAG, logInfo);
    return targetDir;
  }

  private void unzipFile(File targetDir, String assetZipName, ZipMD5Entity resource, DecErrorCallback onErrorListener) {
    // Low space is reported through the OnUnzipError listener rather than the DecErrorCallback,
    // and nothing is extracted or recorded.
    if (SD_AVAILABLE_SIZE > AiUtil.megabytesAvailable()) {
      if (null != mOnUnzipError)
        mOnUnzipError.unZipError();
      return;
    }

    try {
      unzip(mContext, assetZipName, targetDir);
      // Only a whole extraction is recorded; after a failed one nothing is, so it is done again.
      saveResourceMD5(targetDir, resource);
    } catch (Exception e) {
      LogUtil.w(TAG, "unzipResourceFile: failed");
      e.printStackTrace();
      if (onErrorListener != null)
        onErrorListener.decErrorCallback(e);
    }
  }

  /**
   * Recursively deletes the contents and then the directory itself, renaming each entry to its
   * path plus the current milliseconds before deleting it. A null listing or null entry ends the
   * walk early, and a path that is not a directory is left alone.
   */
  private static void removeDirectory(File path) {
    if (path.isDirectory()) {
      File[] f = path.listFiles();
      if (f == null) return;
      for (int i = 0; i < f.length; i++) {
        if (f[i] == null) return;
        if (f[i].isDirectory()) removeDirectory(f[i]);
        File to = new File(f[i].getAbsolutePath() + System.currentTimeMillis());
        f[i].renameTo(to);
        to.delete();
      }
      File to = new File(path.getAbsolutePath() + System.currentTimeMillis());
      path.renameTo(to);
      to.delete();
    }
  }

  private static File externalFilesDir(Context context) {
    // Falls back to internal files storage when external storage is unavailable or its directory
    // does not exist.
    File externalCacheDir = context.getExternalFilesDir(null);
    if (externalCacheDir != null && externalCacheDir.exists()) {
      return externalCacheDir;
    } else {
      return context.getFilesDir();
    }
  }

  /**
   * 解压assets的zip压缩文件到指定目录
   *
   * @param context    上下文对象
   * @param assetName  压缩文件名
   * @param outputDirectory 输出目录
   * @throws IOException
   */
  private static void unzip(Context context, String assetName, File outputDirectory) throws IOException {
    // 创建解压目标目录
    if (!outputDirectory.exists()) {
      outputDirectory.mkdirs();
    }


    String msg = "";
    // 通过ZipInputStream创建合适的输入流去读取压缩文件
    InputStream assetStream = context.getAssets().open(assetName);
    ZipInputStream zip = new ZipInputStream(new BufferedInputStream(assetStream, BUFFER_SIZE));
    ZipEntry zipEntry;
    // 读取下一个压缩文件
    while ((zipEntry = zip.getNextEntry()) != null) {
      if (!zipEntry.isDirectory()) {
        // 解压文件
        String fileName = zipEntry.getName();
        File path = new File(outputDirectory, fileName);
        String dirName = null;
        File parentDir = path.getParentFile();
        if (parentDir != null) {
          dirName = parentDir.getAbsolutePath();
        }
        File dir;
        if (!TextUtils.isEmpty(dirName)
                && !(dir = new File(dirName)).exists()) {
          dir.mkdirs();
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        OutputStream output = new FileOutputStream(path);
        int size;
        // read returns -1 at the end of the current entry, which ends the copy for that file.
        while ((size = zip.read(buffer, 0, BUFFER_SIZE)) > 0) {
          output.write(buffer, 0, size);
        }
        output.flush();
        output.close();
        msg = "current child file is: " + fileName;
      } else {
        File fileDir = new File(outputDirectory, zipEntry.getName());
        boolean mkdirs = fileDir.mkdirs();
        msg = "create dir result: " + mkdirs;
      }
      LogUtil.d(TAG, msg);
    }
    zip.close();
    assetStream.close();

  }

  /**
   * Raised when free space is below SD_AVAILABLE_SIZE.
   */
  public interface OnUnzipError {
    public void unZipError();
  }

  /**
   * Receives the exception from a failed extraction.
   */
  public interface DecErrorCallback {
    public void decErrorCallback(Exception e);
  }

}
