/*
 * Describes one launchable app: its label, package, version and icon, plus the Intent that opens
 * it. Equality and hashing both depend on the label and on the class name of the Intent's
 * component. So intent must already carry a component, for example from setLauncherIntent, before
 * instances are compared or put in hash collections.
 */
package com.evmeria.android.ilisten;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfo implements Serializable {
    public CharSequence label;      // 应用程序的标签
    public String packageName;
    public String className;
    public int versionCode;
    public String versionName;
    public Drawable icon;           // 图标
    public Intent intent;           // 启动应用程序的Intent，一般是Action为Main和Category为Launcher的Activity

    /**
     * 设置启动程序的Intent
     * 
     * @param cn
     * @param launchFlags
     */
    public final void setLauncherIntent(ComponentName cn, int launchFlags) {
        // Builds a main/launcher intent for the given component; setFlags replaces any existing
        // flags rather than adding to them.
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        intent.setFlags(launchFlags);
    }

    /**
     * Two entries are equal when the label and the launched class name match. Package name,
     * version and icon are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof AppInfo))
            return false;

        AppInfo info = (AppInfo) obj;
        return this.label.equals(info.label)
                && this.intent.getComponent().getClassName()
                        .equals(info.intent.getComponent().getClassName());
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, combined as 31 * labelHash + classNameHash; a null
        // label or class name counts as 0.
        int result = label != null ? label.hashCode() : 0;
        final String className = intent.getComponent().getClassName();
        result = 31 * result + (className != null ? className.hashCode() : 0);
        return result;
    }
}
