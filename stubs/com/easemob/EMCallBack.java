// Stand-in for the IM SDK's com.easemob.EMCallBack (callback of asynchronous chat calls).
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
