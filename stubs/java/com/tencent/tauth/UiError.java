// Stand-in for the Tencent QQ share SDK's UiError (com.tencent.tauth): the error code the app logs.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
}
