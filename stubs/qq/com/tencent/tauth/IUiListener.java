// Stand-in for the QQ Connect SDK (com.tencent.tauth.IUiListener), which no registry serves here:
// the callback the SDK answers a sign-in or a profile request through.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
