/*
 * Parses the bundled zylinkdata.json asset into a list of LinkDataEntity with Gson on the first
 * call and keeps it in a static field, so every later call returns that same list object.
 */
package com.prirozo.Common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 关键字链接数据：assets/zylinkdata.json（title, pid），读取一次
 */
public class LinkDataUtil {
    private static List<LinkDataEntity> zyLinkData;

    /**
     * Synchronized so that two threads racing on the first call cannot both open and parse the
     * asset.
     */
    public static synchronized List<LinkDataEntity> zyLinkData() {
        if (zyLinkData == null) {
            try (InputStreamReader reader = new InputStreamReader(App.getInstance().getAssets().open("zylinkdata.json"), "UTF-8")) {
                zyLinkData = new Gson().fromJson(reader, new TypeToken<List<LinkDataEntity>>() { }.getType());
            } catch (Exception e) {
                // Any failure, such as a missing asset or bad JSON, caches an empty list, so the
                // asset is not read again and callers get an empty list rather than an exception.
                zyLinkData = new ArrayList<LinkDataEntity>();
            }
        }
        return zyLinkData;
    }
}
