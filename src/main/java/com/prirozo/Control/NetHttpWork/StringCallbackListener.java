/*
 * Forwards every callback it receives to the wrapped listener out, with the same arguments. When
 * out is null, as after the no-argument constructor, every callback does nothing. Because out is
 * itself a StringCallbackListener, wrappers can be chained, and each link passes the call down to
 * the next one.
 */
package com.prirozo.Control.NetHttpWork;

public class StringCallbackListener extends RequestCallBack<String>{

	StringCallbackListener out;

    
	public StringCallbackListener() {
		super();
	}

	public StringCallbackListener(StringCallbackListener out) {
		super();
		this.out = out;
	}

	public void onComplete(int requestCode, int stateCode, String data) {
		if (this.out != null) {
			out.onComplete(requestCode, stateCode, data);
		}
	}

	public void onComplete(int requestCode, String data) {
		if (this.out != null) {
			out.onComplete(requestCode, data);
		}
	}

	public void onComplete(HttpException e, String arg1) {
		if (this.out != null) {
			out.onComplete(e, arg1);
		}
	}

	public void onFailure(int code, String data) {
		if (this.out != null) {
			out.onFailure(code, data);
		}
	}

	@Override
	public void onFailure(HttpException code, String data) {
		if (this.out != null) {
			out.onFailure(code, data);
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (this.out != null) {
			out.onSuccess(responseInfo);
		}
	}

	public void onSuccess(String data) {
		if (this.out != null) {
			out.onSuccess(data);
		}
	}
}
