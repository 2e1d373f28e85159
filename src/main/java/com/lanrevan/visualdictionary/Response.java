package com.lanrevan.visualdictionary;

import org.apache.http.HttpStatus;

/**
 * This is response packet class of HTTP.
 * 
 */
public class Response {
	/** Defines the response code of HTTP */
	private int mResponseCode;

	/** Defines the error message of HTTP */
	private String mErrorText;

	/** Defines the response data of HTTP */
	private String mText;

	/**
	 * The body that tasks read through getData. It is separate from mText and is null until
	 * setData is called.
	 */
	private String mData;

	/**
	 * Constructor of Response class
	 */
	public Response() {
		// Code 0 means not yet set, so isSuccess is false until setResponseCode is called.
		mResponseCode = 0;
		mText = "";
	}

	/**
	 * This method is used for getting response text from HTTP request
	 * 
	 * @return String
	 */
	public String getResponseText() {
		return mText;
	}

	/**
	 * This method is used to set response text in HTTP request
	 * 
	 * @param mText
	 */
	public void setResponseText(String mText) {
		this.mText = mText;
	}

	/**
	 * This method is used for getting the error message from HTTP response
	 * 
	 * @return String
	 */
	public String getErrorMsg() {
		// Null unless setErrorMsg was called.
		return mErrorText;
	}

	/**
	 * This method is used for setting the error message from HTTP response
	 * 
	 * @param mErrorMsg
	 */
	public void setErrorMsg(String mErrorMsg) {
		this.mErrorText = mErrorMsg;
	}

	/**
	 * This method is used for getting the error code of HTTP response
	 * 
	 * @return int response code
	 */
	public int getResponseCode() {
		return mResponseCode;
	}

	/**
	 * This method is used for setting the response code of HTTP
	 * 
	 * @param mResponseCode
	 */
	public void setResponseCode(int mResponseCode) {
		this.mResponseCode = mResponseCode;
	}

	public void setData(String data) {
		mData = data;
	}

	public String getData() {
		return mData;
	}

	public boolean isSuccess() {
		// Only status 200 counts as success. Other 2xx codes such as 201 or 204 return false.
		return mResponseCode == HttpStatus.SC_OK;
	}

}
