package com.lanrevan.visualdictionary;

/**
 * Constants: the API server's base URL and the keys of the stored preferences and extras.
 */
public class C {

	/** The API server, on this machine; every task appends its endpoint. */
	public static final String REQUEST_URL = "http://localhost:8471/";

	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String SCREEN_LEVEL = "screen_level";
	public static final String IS_AUTO_PLAY = "is_auto_play";
	/** Extra key, and also its value in gallery mode; "history" is the other mode. */
	public static final String GALLERY = "gallery";
	public static final String SPEEKTEXT = "speek_text";

}
