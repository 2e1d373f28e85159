package com.lanrevan.visualdictionary;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * Posts a Request to its URL and reads the answer into a Response.
 */
public class Network {

	/**
	 * Sends the multipart entity when the content type is multipart, else the parameters
	 * form-encoded.
	 * 
	 * @return the status code and body, or null when the call fails
	 */
	public Response getApiResponse(Request request) {
		HttpURLConnection conn = null;
		try {
			HttpEntity entity;
			String type = request.getContentType();
			if (type != null && type.startsWith("multipart")) {
				entity = request.getMultipartEntity();
			} else {
				entity = new UrlEncodedFormEntity(request.getParams() != null ? request.getParams()
						: new ArrayList<NameValuePair>(), "UTF-8");
			}
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout((int) request.getTimeout());
			conn.setReadTimeout((int) request.getTimeout());
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();

			Response response = new Response();
			response.setResponseCode(conn.getResponseCode());
			InputStream in = response.isSuccess() ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			response.setData(body.toString("UTF-8"));
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
