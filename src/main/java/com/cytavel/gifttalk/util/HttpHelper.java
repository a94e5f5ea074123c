/*
 * Sends one JSON log record by HTTP POST and logs the reply. The body carries app version, system,
 * device and uuid from MobileClientInfo, plus the caller's content, class and label. All work runs
 * on the calling thread, so on Android it must be called off the main thread. No failure reaches
 * the caller.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

	public static void post(final Context context,final String postUrl,final String content, final String logClass, final String logLabel) {
		URL target_url = null;

		try {
			// A malformed URL returns at once, with no request and no log.
			target_url = new URL(postUrl);
		} catch (MalformedURLException e) {
            return;
        }

		HttpURLConnection httpURLConnection = null;
		DataOutputStream out;
		String resultData = "";

		try {
			httpURLConnection = (HttpURLConnection) target_url.openConnection();

			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			// Connect and read each wait at most 5000 ms before an IOException, which the catch
			// below swallows.
			httpURLConnection.setConnectTimeout(5000);
			httpURLConnection.setReadTimeout(5000);  
			httpURLConnection.setInstanceFollowRedirects(true);
			
			httpURLConnection.setRequestProperty("Content-Type","application/json");

            httpURLConnection.setRequestProperty("X-AVOSCloud-Application-Id", "YOUR_AVOSCLOUD_APP_ID");
            httpURLConnection.setRequestProperty("X-AVOSCloud-Application-Key", "YOUR_AVOSCLOUD_APP_KEY");
			httpURLConnection.connect();  

			out = new DataOutputStream(httpURLConnection.getOutputStream()); 
			JSONObject jsOb = new JSONObject();

			jsOb.put("app_version", MobileClientInfo.BUILD(context));
			jsOb.put("system", MobileClientInfo.OS(context));
			jsOb.put("content", content);
			jsOb.put("device", MobileClientInfo.DEV(context));
			jsOb.put("log_class", logClass);
			jsOb.put("log_label", logLabel);
			jsOb.put("uuid", MobileClientInfo.UDID(context));
			jsOb.put("ip_address", "");
			// The body is the JSON object's text, encoded as UTF-8 bytes.
			out.write(String.valueOf(jsOb).getBytes("UTF-8"));

			out.flush();
			out.close();

			CommonLog.e("getResponseCode == " + httpURLConnection.getResponseCode());
			// An error status makes getInputStream throw IOException, which is swallowed; the
			// connection is still disconnected below.
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			String inputLine;
			while ((inputLine = reader.readLine()) != null) {
				// Lines are rejoined with a newline after each one.
				resultData += inputLine + "\n";
			}

			reader.close();
			httpURLConnection.disconnect();
			if (resultData != null) {
				CommonLog.e("读取的内容 = " + resultData);
			}else{
				CommonLog.e("读取的内容为NULL");
			}

		} catch (IOException e) {
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the connection is released even when the write or
			// read throws.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}
}
