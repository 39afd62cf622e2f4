package com.android.common.inbuymodule;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Reads the suggested apps from the online config. The apps key holds "pkg1:Title 1;pkg2:Title 2"
 * (no title: the package is the title), the icons key "url1;url2", matched by position.
 */
public class Suggestapps {
    public static void getQuickmenuSuggestApps(Context context, String iconsKey, String appsKey,
            ArrayList<SuggestAppInfo> out) {
        String[] apps = UpdateVersion.getOnlineKeyValue(context, appsKey).split(";");
        String[] icons = UpdateVersion.getOnlineKeyValue(context, iconsKey).split(";");
        for (int i = 0; i < apps.length; i++) {
            String app = apps[i].trim();
            if (TextUtils.isEmpty(app)) {
                continue;
            }
            int pos = app.indexOf(':');
            String pkg = pos < 0 ? app : app.substring(0, pos).trim();
            String title = pos < 0 ? app : app.substring(pos + 1).trim();
            String icon = i < icons.length ? icons[i].trim() : "";
            out.add(new SuggestAppInfo(pkg, title, icon));
        }
    }
}
