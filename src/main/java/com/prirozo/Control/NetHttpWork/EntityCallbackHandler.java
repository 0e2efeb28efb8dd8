/*
 * Moves the result of an HTTP request from the worker thread that finished it onto the main thread
 * as onSuccess or onFail calls. onComplete sorts each result by its state code and body, then
 * posts a success or failure Message through UIHandler, which is bound to the main Looper. On the
 * main thread, handleMessage calls onSuccess directly, or turns the error code back into a
 * ResultType and passes it to handlerFail, which picks the message text for onFail. Subclasses
 * supply onSuccess and onFail, and may override handlerNetworkDisconnect.
 */
package com.prirozo.Control.NetHttpWork;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonSyntaxException;
import com.prirozo.Control.ViewDefine.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Post回调结果,包装Handler
 * 
 */
public abstract class EntityCallbackHandler extends StringCallbackListener {
	/**
	 * 请求成功代码
	 */
	protected static final int MESSAGE_SEVER_SUCCESS = 0;
	/**
	 * 请求失败代码
	 */
	protected static final int MESSAGE_SEVER_FAIL = 1;

	/**
	 * 主线程Handler对象
	 */
	private UIHandler mHandler;

	/**
	 * 由于Handler属于TLS(Thread Local Storage)变量,不同的线程拥有不同的副本
	 * Handler默认与其Looper相关联,如果不设置Looper,默认就是当前线程的消息队列(或者说其TLS里面存储着当前线程的消息队列的信息)
	 * 如果在主界面new一个Handler,那么其Looper就是主界面线程,如果在其子线程里面(非Looper线程)new一个Handler就会报错
	 * 因为子线程是没有Looper的,所以要调用
	 * Looper.prepare()//实例化当前线程会自动分配一个Looper,否则Handler则找不到当前线程中对应的Looper,则抛出异常
	 * Looper.loop()//设置当前消息处理队列
	 * 此时,Handler与该消息处理对象绑定,在子线程中向要主界面发消息的时,用Handler的sendMessage()方法即可
	 */
	public EntityCallbackHandler() {
		//使用默认的UI线程Looper
		mHandler = new UIHandler(this);
	}

	/**
	 * 发送请求失败处理,连接超时,或者连接出错
	 */
	private void responseFail(int requestCode, int errorCode, String data) {
		// The request code goes in arg1, the state or error code in arg2 and the body in obj. The
		// failure branch of handleMessage reads only arg1 and arg2, so the body sent here never
		// reaches onFail.
		Message mgs = mHandler.obtainMessage(MESSAGE_SEVER_FAIL);
		mgs.arg1 = requestCode;
		mgs.arg2 = errorCode;
		mgs.obj = data;
		mHandler.sendMessage(mgs);
	}

	/**
	 * 发送请求成功处理
	 */
	private void responseSuccess(int requestCode, String entity) {
		// arg2 is left unset. The body comes back out through String.valueOf, so a null body
		// reaches onSuccess as the text "null".
		Message mgs = mHandler.obtainMessage(MESSAGE_SEVER_SUCCESS);
		mgs.arg1 = requestCode;
		mgs.obj = entity;
		mHandler.sendMessage(mgs);
	}

	/**
	 * 请求错误处理
	 * @param type 错误类型
	 */
	public void handlerFail(int requestCode, ResultType type) {
		// A null type and the no-network type both give onFail an empty message. Only the other
		// types pass on their own text from getMsg.
		if (null == type) {
			LogUtils.e("no error message");
			onFail(requestCode,"");
		} else if (type.code == ResultType.NO_NETWORK.code) {//网络未连接
			handlerNetworkDisconnect();
			onFail(requestCode,"");
		} else {//请求失败
			onFail(requestCode,type.getMsg());
		}
	}

	/**
	 * 请求失败处理
	 * @param msg 错误信息
	 */
	public abstract void onFail(int requestCode,String msg);

	/**
	 * 请求成功处理
	 * @param result
	 */
	public abstract void onSuccess(int requestCode, String result);

	/**
	 * 处理网络中断
	 */
	protected void handlerNetworkDisconnect() {
		LogUtils.d("Network is not working...");
	}

	/**
	 * 请求完成
	 */
	@Override
	public void onComplete(int requestCode, int stateCode, String data) {
		// Even a success state code is reported as a failure when the body contains the
		// network-link-error text. Any other state code is passed on as the error code. For
		// example, HttpPostConn reports an exception as 404 with body "Error", which becomes
		// responseFail(requestCode, 404, "Error") and then findWithCode(404) on the main thread.
		if (ResultType.SERVER_RESPONSE_SUCCESS.code == stateCode) {
			try {
				if(data != null && data.contains("网络链接错误")){
					responseFail(requestCode,stateCode,data);
				}else{
					responseSuccess(requestCode, data);
				}
			} catch (JsonSyntaxException e) {
				// Json解析错误
				ResultType type = ResultType.JSON_FORMAT_ERROR;
				responseFail(requestCode,type.code, type.getMsg());
			}
		} else {// 服务器错误,连接错误,连接超时
			responseFail(requestCode,stateCode, data);
		}
	}

	/**
	 * 自定义Handler
	 */
	private static class UIHandler extends Handler {

		/**
		 * A weak reference, so a queued message does not keep the callback alive. If the callback
		 * has been collected, the null check in handleMessage drops the message without calling
		 * anything.
		 */
		private WeakReference<EntityCallbackHandler> callback;

		public UIHandler(EntityCallbackHandler handler) {
			// Binding to the main Looper makes the callbacks run on the UI thread, whichever
			// thread called onComplete.
			super(Looper.getMainLooper());//使当前这个Handler与主线程Looper绑定
			callback = new WeakReference<EntityCallbackHandler>(handler);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EntityCallbackHandler handler = callback.get();
			if (handler != null) {
				switch (msg.what) {
				case MESSAGE_SEVER_SUCCESS:
					handler.onSuccess(msg.arg1, String.valueOf(msg.obj));
					break;

				case MESSAGE_SEVER_FAIL:
					handler.handlerFail(msg.arg1, ResultType.findWithCode(msg.arg2));
					break;

				default:
					break;
				}
			}
		}
	}

}
