/*
 * Uploads a photo with its owner and location in the background as multipart form data to
 * "gallery/upload". doInBackground resets the request and sets the content type. Through setParams
 * it attaches the entity that getEntity builds, then sends the request and returns the response
 * data string, or null when there is no response or the data is empty.
 */
package com.lanrevan.tasks;

import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;
import com.lanrevan.visualdictionary.Response;

import java.io.File;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class UploadImageTask extends HttpTask<String, Integer, String> {

	private String mImagePath;
	private String userId;
	private String longitude, latitude;

	public UploadImageTask(String imagepath, String userId, String latitude,
			String longitude) {
		this.mImagePath = imagepath;
		this.userId = userId;
		this.longitude = longitude;
		this.latitude = latitude;

	}

	@Override
	protected String doInBackground(String... token) {

		String data = null;
		mRequest.clear();
		mRequest.setUrl(C.REQUEST_URL + "gallery/upload");
		mRequest.setContentType("multipart/form-data;");
		setParams();

		Response response = mNetwork.getApiResponse(mRequest);

		if (response != null) {
			String result = response.getData();
			if (!AppUtill.isEmpty(result)) {
				data = result;
			}
		}

		return data;
	}

	/**
	 * Set the http parameters
	 */
	private void setParams() {
		try {
			mRequest.setMultipartEntity(getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Build the multipart entity with the image and its fields
	 * 
	 * @return the multipart entity
	 */

	private MultipartEntity getEntity() {
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			File file = new File(mImagePath);
			// If the path is not a regular file, no parts are added, and an empty multipart entity
			// is attached and sent.
			if (file.isFile()) {
				// The file always goes out as "photo.jpg" with type image/jpeg, whatever its real
				// name. The user_id, latitude, longitude and fixed "Android" device fields are
				// added before the file part.
				FileBody bin = new FileBody(file, "photo.jpg", "image/jpeg",
						"UTF-8");

				entity.addPart("user_id", new StringBody(userId));

				entity.addPart("latitude", new StringBody(latitude));
				entity.addPart("longitude", new StringBody(longitude));
				entity.addPart("device", new StringBody("Android"));

				entity.addPart("file", bin);
				System.out.println("---------------FileBody-------------");
			}
		} catch (Exception e) {
		}
		return entity;
	}
}
