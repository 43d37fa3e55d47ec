// Stand-in for the Tencent QQ share SDK's Tencent (com.tencent.tauth): the app never shares, so it does nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class Tencent {

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    }
}
