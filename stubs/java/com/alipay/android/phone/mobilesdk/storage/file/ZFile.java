// Stand-in for the mobile PaaS framework's ZFile: a file in the app's internal files dir, under a
// directory per group.
package com.alipay.android.phone.mobilesdk.storage.file;

import android.content.Context;

import java.io.File;

public class ZFile extends File {
    public ZFile(Context context, String group, String name) {
        super(new File(context.getFilesDir(), group), name);
    }
}
