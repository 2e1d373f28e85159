/*
 * Provides Token, the NameValuePair the tasks use to add request parameters. Its name defaults to
 * "access_token" unless a key is given.
 */
package com.lanrevan.visualdictionary;

import org.apache.http.NameValuePair;
import org.apache.http.entity.FileEntity;

/**
 * Helper class to create name value pair list
 *
 */

public class Pair {
	
	public static class Token implements NameValuePair {

		private String mName = "access_token";
		private String mValue;

		/**
		 * Given only a value, the token is sent as access_token=value.
		 */
		public Token(String value) {
			mValue = value;
		}
		
		public Token(String key, String value) {
			mName = key;
			mValue = value;
		}

		@Override
		public String getName() {
			return mName;
		}

		@Override
		public String getValue() {
			return mValue;
		}

		public Token(String string, FileEntity entry) {
			mName = string;
		}

		public Token(String string, StringBuffer privmessage) {
			mName = string;
		}

		public Token(String string, String[] strings) {
			mName = string;
		}
		
		

	}
	

}
