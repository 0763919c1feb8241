// A plain stand-in for the Baidu push SDK (not rebuilt): every call is a no-op.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {

    public static void setTags(Context context, List<String> tags) {
    }
}
