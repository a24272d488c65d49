/*
 * Works out which of the app's processes is running by comparing the current process name with the
 * package name, once in the constructor, and exposes the result as flags and a short alias. The
 * name comes from the hidden ActivityThread API through reflection; if that lookup fails the name
 * is null, every flag is false and the alias is "unknown".
 */
package com.mpaas.core.process;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 获取当前的进程信息，用于区分主进程
 *
 */
public class ProcessInfo {
	
    private boolean isMain = false;
    private boolean isPush = false;
    private boolean isTools = false;
    private boolean isSSS = false;
    private boolean isLite = false;
    private String processName = "";
    private String processAlias = "";

    public ProcessInfo(Context context) {
        String packageName = context.getPackageName();
        processName = getCurrentProcessName();
        // Main, push and tools match ignoring case, but sss must match exactly.
        isMain = packageName.equalsIgnoreCase(processName);
        isPush = (packageName + ":push").equalsIgnoreCase(processName);
        isTools = (packageName + ":tools").equalsIgnoreCase(processName);
        isSSS = (packageName + ":sss").equals(processName);

        // Lite is a prefix match, so names such as pkg:lite1 or pkg:lite_x all count as lite; the
        // emptiness check keeps startsWith from being called on a null name.
        isLite = !TextUtils.isEmpty(processName) && processName.startsWith(packageName + ":lite");

        if (isMain) {
            processAlias = "main";
        } else if (isPush) {
            processAlias = "push";
        } else if (isTools) {
            processAlias = "tools";
        } else if (isSSS) {
            processAlias = "sss";
        } else if (isLite) {
            processAlias = "lite";
        } else if (TextUtils.isEmpty(processName)) {
            processAlias = "unknown";
        } else {
            // Any other named process keeps the text after the package prefix: for package
            // com.example, process com.example:web gives web; a name without that prefix comes
            // back unchanged.
            processAlias = processName.replace(packageName + ":", "");
        }
    }

    public String getProcessAlias() {
        return processAlias;
    }

    public boolean isMainProcess() {
        return isMain;
    }

    public boolean isPushProcess() {
        return isPush;
    }

    public boolean isToolsProcess() {
        return isTools;
    }

    public boolean isSSSProcess() {
        return isSSS;
    }

    public boolean isLiteProcess() {
        return isLite;
    }

    private String getCurrentProcessName() {

        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        try {
            final Class<?> activityThread = Class.forName("android.app.ActivityThread");
            String methodName = "currentActivityThread";
            // Passing null parameter types selects the no-argument form of each method.
            final Method currentActivityThreadMethod = getDeclaredMethodRecursive(activityThread, methodName, null);
            final Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            methodName = "getProcessName";
            final Method getProcessName = getDeclaredMethodRecursive(activityThread, methodName,
                    null);
            processName = (String)getProcessName.invoke(currentActivityThread);
            return processName;
        } catch (Throwable e) {
            Log.e("DexP.ProcessInfo", "getProcessName", e);
        }

        return null;
    }

    // 在类及其父类中查找声明的方法
    private static Method getDeclaredMethodRecursive(final Class<?> clz,
                                                     String methodName,
                                                     Class[] parameterTypes) throws NoSuchMethodException {

        // Only NoSuchMethodException moves the search to the superclass; reaching a class with no
        // superclass ends it with a new NoSuchMethodException naming the method.
        try {

            Method method = null;
            if (parameterTypes == null) {
                method = clz.getDeclaredMethod(methodName);
            } else {
                method = clz.getDeclaredMethod(methodName, parameterTypes);
            }
            method.setAccessible(true);

            return method;
        } catch (NoSuchMethodException e) {
            Class<?> superClass = clz.getSuperclass();
            if (superClass == null) {
                throw new NoSuchMethodException(methodName);
            }

            return getDeclaredMethodRecursive(superClass, methodName, parameterTypes);
        }
    }
	
}
