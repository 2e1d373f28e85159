package com.lanrevan.visualdictionary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a JSON parser class
 * 
 */

public class JsonModel {

	private JSONObject jObject;

	/**
	 * This method is used to initialize the JSONObject
	 * 
	 * @param data
	 */
	public JsonModel(String data) {
		// On malformed text jObject stays null, so every getter then returns its default.
		try {
			/**
			 * Creates a new JSONObject by parsing the specified JSON text
			 */
			jObject = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to read response code from json object
	 * 
	 * @return string response code
	 */
	public String getResponse() {
		// Like all the named getters, this returns an empty string, never null, when the key is
		// missing or unreadable.
		return getString("res");
	}
	
	public String getUserId() {
		return getString("user_id");
	}
	
	public String getMessage() {
		return getString("message");
	}
	
	public String getId() {
		return getString("id");
	}
	
	public String getUserName() {
		return getString("username");
	}
	
	public String getKeyWords() {
		return getString("keywords");
	}
	
	public String getLocation() {
		return getString("location");
	}
	
	public String getImage() {
		return getString("url");
	}
	
	public String getPublicImag() {
		return getString("publicImg");
	}
	
	public String getSubmitedTime() {
		return getString("submitted_on");
	}
	
	public String getTotalPages() {
		return getString("totalPages");
	}
	
	public String getEntry() {
		return getString("entity");
	}
	
	public String getMp3() {
		return getString("uk_mp3");
	}
	
	public String getDesc() {
		return getString("def");
	}
	
	/**
	 * Constructor without a JSON object
	 */
	public JsonModel() {
	}

	/**
	 * Constructor is used if json object is already exists
	 * 
	 * @param model
	 */
	public JsonModel(JSONObject model) {
		this.jObject = model;
	}

	/**
	 * Method is used to get the "dictionary" object from JSONObject
	 * 
	 * @return JsonModel or null if absent
	 */
	public JsonModel getDictionary() {
		// Returns null when the key is absent, or when the object is unparsed, because the
		// NullPointerException from has is caught.
		String j = null;
		try {
			if (jObject.has("dictionary")) {
				// The object is written back to text because getObject builds models from a
				// string.
				j = jObject.getJSONObject("dictionary").toString();
			}
		} catch (Exception e) {
		}
		return getObject(j);
	}

	private JsonModel getObject(String j) {
		if (j != null) {
			return new JsonModel(j);
		}
		return null;
	}

	/**
	 * This method is used to get the "gallery" object array from JsonObject
	 * 
	 * @return JsonModel array
	 */
	public JsonModel[] getGallery() {
		String j = null;
		try {
			if (jObject.has("gallery")) {
				j = jObject.getJSONArray("gallery").toString();
			}
		} catch (Exception e) {
		}
		// Null when the key is absent or not an array.
		return j != null ? getArray(j) : null;
	}

	/**
	 * An empty array gives a zero-length result. Any element that is not an object makes the whole
	 * result null.
	 */
	public JsonModel[] getArray(String data) {
		JSONArray jArray;
		JsonModel[] models;
		try {
			jArray = new JSONArray(data);
			models = new JsonModel[jArray.length()];
			for (int i = 0; i < models.length; i++) {
				JsonModel c = new JsonModel(jArray.getJSONObject(i));
				models[i] = c;
			}
		} catch (JSONException e) {
			models = null;
		}
		return models;

	}

	/**
	 * Method to get a string value from JSON object by key value
	 */
	public String getString(String key) {
		// The default is an empty string, so callers test with isEmpty rather than for null.
		String value = "";
		if (jObject != null) {
			if (jObject.has(key)) {
				try {
					value = jObject.getString(key);
				} catch (JSONException e) {
				}
			}
		}

		return value;
	}

	/**
	 * Method to get a integer value from JSON object by key value
	 */
	public int getInt(String key) {
		// -1 marks a missing or non-integer value, so -1 cannot be told apart from a real -1.
		int value = -1;
		if (jObject != null) {
			if (jObject.has(key)) {
				try {
					value = jObject.getInt(key);
				} catch (JSONException e) {
				}
			}
		}
		return value;
	}

}
