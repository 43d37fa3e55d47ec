// Stand-in for the Tencent QQ share SDK's IUiListener (com.tencent.tauth): the share result callbacks.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
