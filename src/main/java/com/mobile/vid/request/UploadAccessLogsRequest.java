/*
 * Request that posts a visit-log payload to the stat visit endpoint through BaseAppRequest and
 * yields the server's integer code. A caller first builds the JSON body with
 * buildContentUploadLog, then passes it to createRequest together with a listener for the result.
 */
package com.mobile.vid.request;

import okhttp3.Response;

import android.content.Context;

import com.mobile.indiapp.common.util.AppLogger;
import com.mobile.vid.stats.DeviceInfo;
import com.mobile.vid.net.BaseAppRequest;
import com.mobile.vid.net.BaseRequestWrapper;
import com.mobile.vid.net.OkHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:上传用户访问的log的请求
 */
public class UploadAccessLogsRequest extends BaseAppRequest<Integer> {

	/**
	 * Plain holders; createRequest never sets them, so they stay null or zero unless the caller
	 * assigns them.
	 */
	private String logFilePath;
	private String uploadContent;
	private int logNums = 0;


	public UploadAccessLogsRequest(BaseAppRequest.Builder builder) {
		super(builder);
	}

	public String getLogFilePath() {
		return logFilePath;
	}

	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	public String getUploadContent() {
		return uploadContent;
	}

	public void setUploadContent(String uploadContent) {
		this.uploadContent = uploadContent;
	}

	@Override
	protected Integer parseResponse(Response response, String jsonBody) throws Exception {
		AppLogger.log(jsonBody);
		// The result is the numeric code field of the top-level JSON object; a body without one
		// makes this throw, which parseResponse passes on to the base class.
		return mJsonParser.parse(jsonBody).getAsJsonObject().get("code").getAsInt();
	}

	public static UploadAccessLogsRequest createRequest(Context context,
														String content, BaseRequestWrapper.ResponseListener<Integer> listener) {

		// Encryption and the MD5 check on POST are switched on through the builder and carried out
		// by BaseAppRequest, not here.
		BaseAppRequest.Builder builder = new BaseAppRequest.Builder<Integer>()
				.method(OkHttpRequest.Method.POST)
				.suffixUrl(ConnectionUrl.STAT_VISIT_REQUEST_URL)
				.body(content)
				.encrypt(true)
				.listener(listener)
				.md5VerifyByPost(true);

		return new UploadAccessLogsRequest(builder);
	}



	public int getLogNums() {
		return logNums;
	}

	public void setLogNums(int logNums) {
		this.logNums = logNums;
	}

	public static String buildContentUploadLog(Context context, String logs) {
		String res = "";
		JSONObject json = new JSONObject();
		try {
			json.put("header", DeviceInfo.getParams());
			// logs is stored as one JSON string value, so any JSON it already contains is escaped
			// rather than nested.
			json.put("logs", logs);
			res = json.toString();
			AppLogger.logJson(res);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the caller gets an empty string instead of a partial document.
			return "";
		}


		return res;
	}
}
