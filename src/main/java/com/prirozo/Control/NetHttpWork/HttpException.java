/*
 * An exception that carries an int request code alongside the usual message and cause.
 * Constructors that take a code store it, and getExceptionCode returns it.
 */
package com.prirozo.Control.NetHttpWork;

public class HttpException extends BaseException {

	private static final long serialVersionUID = 1L;
       /**
        * This stays 0 when one of the constructors without a code is used, so code 0 and "no code
        * given" look the same to callers.
        */
       private int exceptionCode;
       
	public HttpException() {
		super();
	}


	public HttpException(int exceptionCode) {
		super();
		this.exceptionCode = exceptionCode;
	}


	public HttpException(int exceptionCode,String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(int exceptionCode,String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(int exceptionCode,Throwable throwable) {
		super(throwable);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

 
    /**
     * 异常的业务请求代码
     */
    public int getExceptionCode(){
    	return exceptionCode;
    }
    

}
