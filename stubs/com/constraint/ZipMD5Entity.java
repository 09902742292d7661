// Small working replacement of the speech SDK's value types (com.constraint), which no registry here serves.
package com.constraint;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The MD5 index of the unpacked offline resources, kept as JSON in SharedPreferences ("ssound_sdk"):
 * {"zipMD5": ..., "files": {name: upper-case MD5}}.
 */
public class ZipMD5Entity {
    public String zipMD5;
    public boolean isSaveSuccess;

    public ZipMD5Entity(String spJson) {
        try {
            JSONObject saved = new JSONObject(spJson);
            zipMD5 = saved.optString("zipMD5", null);
            isSaveSuccess = saved.has("files");
        } catch (JSONException e) {
            isSaveSuccess = false;
        }
    }

    /** How many files the index holds. */
    public int getJSONLength(String spJson) {
        try {
            return new JSONObject(spJson).getJSONObject("files").length();
        } catch (JSONException e) {
            return 0;
        }
    }

    /** The MD5 the index holds for the file, or "". */
    public String loadMD5(String spJson, String fileName) {
        try {
            return new JSONObject(spJson).getJSONObject("files").optString(fileName, "");
        } catch (JSONException e) {
            return "";
        }
    }

    /** Adds the file's MD5 to the index being built and stores it with the zip's MD5. */
    public void saveMD5(JSONObject md5Indexes, SharedPreferences sp, String fileName, String upperMd5, String zipMD5) {
        try {
            md5Indexes.put(fileName, upperMd5);
            JSONObject saved = new JSONObject().put("zipMD5", zipMD5).put("files", md5Indexes);
            sp.edit().putString("ssound_sdk", saved.toString()).apply();
            this.zipMD5 = zipMD5;
            isSaveSuccess = true;
        } catch (JSONException e) {
            isSaveSuccess = false;
        }
    }

    /** The resource files an unpacked package holds for that language: eval/bin/eng.* and/or eval/bin/chn.*. */
    public static List<String> addResourcePathList(File dir, OffLineSourceEnum source) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dir, "eval/bin").listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            boolean english = name.startsWith("eng");
            boolean chinese = name.startsWith("chn");
            if (source == OffLineSourceEnum.SOURCE_BOTN ? english || chinese : source == OffLineSourceEnum.SOURCE_CH ? chinese : english) {
                paths.add(file.getAbsolutePath());
            }
        }
        java.util.Collections.sort(paths);
        return paths;
    }
}
