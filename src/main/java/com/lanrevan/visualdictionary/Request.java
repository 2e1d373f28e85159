package com.lanrevan.visualdictionary;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * This is the request packet class It contains url, parameters and set and get
 * time out
 * 
 */
public class Request {

	/** defines the timeout of connection */
	public static long CONNECTION_TIMEOUT = 1 * 60 * 1000;

	/**
	 * This is list of parameters of http request
	 */
	private List<NameValuePair> mParams;

	/**
	 * This parameter is for hold the URL
	 */
	private String mUrl;
	/**
	 * Used only for multipart requests. It stays set until replaced, because clear does not touch
	 * it.
	 */
	private MultipartEntity mPEntity;
	/**
	 * Null means no explicit content type. Upload sets multipart/form-data.
	 */
	private String contentType = null;
	private Context context;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private Handler handler;

	/**
	 * This method is used to getContext of activity from request
	 * 
	 * @return Context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * This method is used to setContext of activity for the request
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * This method is used to add the name-value pair list to request and if no
	 * pairs exist, creates a new and initializes with this param
	 * 
	 * @param pair
	 */
	public void addParam(NameValuePair pair) {
		// Created lazily, so getParams returns null until the first addParam.
		if (mParams == null) {
			mParams = new ArrayList<NameValuePair>();
		}
		mParams.add(pair);
	}

	/**
	 * This method is used to get the param list of this request
	 * 
	 * @return List<NameValuePair>
	 */
	public List<NameValuePair> getParams() {
		// Returns the live list, not a copy. It is null if nothing was ever added.
		return mParams;
	}

	/**
	 * This method is used to clear the parameters
	 */
	public void clear() {
		// Only the parameters are emptied. The url, content type, entity, context and handler stay
		// as they were.
		if (mParams != null) {
			mParams.clear();
		}
	}

	/**
	 * This method is used for getting timeout value of this request
	 * 
	 * @return long value
	 */
	public long getTimeout() {
		// 1 * 60 * 1000 = 60000 ms, one minute. The field is static and not final, so changing it
		// changes every request.
		return CONNECTION_TIMEOUT;
	}

	/**
	 * This method returns the url of the request
	 * 
	 * @return String value of url
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * This method is used to set the url of this request
	 * 
	 * @param url
	 */

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public MultipartEntity getMultipartEntity() {
		return mPEntity;
	}

	/**
	 * This method is used to set multipart entity
	 * 
	 * @param mParts
	 */
	public void setMultipartEntity(MultipartEntity mParts) {
		this.mPEntity = mParts;
	}

	/**
	 * This method is used to get the content type of http
	 * 
	 * @return contentType String
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * This method is used to set content type
	 * 
	 * @param contentType
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

}
