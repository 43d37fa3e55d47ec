// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): the app never shares, nothing implements it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(SendMessageToWX.Req req);
}
