/*
 * Sends HTTP requests to a server whose base URL comes from the "ss.server" system property,
 * either blocking the caller or through an AsyncTask wrapper. The blocking helpers turn a
 * parameter map into a form-encoded or multipart POST body, or send a GET when the map is null.
 * They return the response body as a string only for status 200 or 201, and null otherwise.
 * postTask pairs a NetTask, run on a background thread, with a UiTask that receives the result and
 * any exception on the UI thread, optionally behind a modal progress dialog. Every request uses a
 * fresh DefaultHttpClient carrying the shared timeouts.
 */
package com.ss.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.ss.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 通用请求服务类
 *
 */
public class HttpUtil {
	/**
	 * Read once, at class load, from the "ss.server" system property; the fixed fallback ends in a
	 * slash, so paths appended to BASE_URL start without one.
	 */
	public final static String serverIp = System.getProperty("ss.server", "203.0.113.10/");

	public final static String BASE_URL = "http://" + serverIp;

	/** time out */
	public final static int SO_TIMEOUT = 25000;
	/**
	 * Milliseconds, applied by getHttpClient: 20 s to connect and 25 s waiting for data.
	 * getStrFromHttp sets its own 30 s values instead.
	 */
	public final static int CONN_TIMEOUT = 20000;

	
	/**
	 * Shared empty argument array for every execute call; DWAsyncTask never reads its parameters.
	 */
	private static Object[] taskParam = new Object[0];

	/**
	 * 请求接口 有进度条
	 * 
	 * @param context
	 * @param netTask
	 * @param uiTask
	 * @param loadMask
	 */
	public static <T> void postTask(Context context, NetTask<T> netTask, UiTask<T> uiTask,
			boolean loadMask) {
		// A new task is built per call because an AsyncTask instance can be executed only once.
		DWAsyncTask<T> task = new DWAsyncTask<T>(context, netTask, uiTask, loadMask);
		task.execute(taskParam);

	}

	/**
	 * 
	 * @method 同步 post
	 * @param url
	 * @param rawParams
	 * @return
	 * @throws Exception
	 * 
	 */
	public static String postRequest(String url, Map<String, Object> rawParams) throws Exception {
		Log.i("Mengxh-postRequest------", "url =" + url + "---Params=" + rawParams);
		// Blocks the calling thread until a response arrives or a timeout expires; a null map
		// turns the request into a GET.
		return syncPostRequest(url, rawParams);
	}

	/**
	 * 
	 * @method 同步 post，图片路径以文件形式上传
	 * @param url
	 * @param rawParams
	 * @return
	 * @throws Exception
	 * 
	 */
	public static String postRequestWithFile(String url, Map<String, Object> rawParams) throws Exception {
		System.out.println("url=" + url + "------rawParams=" + rawParams);
		HttpResponse resp = null;
		// With a null map the same URL is fetched with GET and no parameters.
		if (rawParams != null) {
			HttpPost httpPost = new HttpPost(url);
			MultipartEntity params = null;
			params = new MultipartEntity();
			// Keys whose value is null are left out entirely, so {"a": null} sends no part at all.
			for (String key : rawParams.keySet()) {
				Object oValue = rawParams.get(key);
				if (oValue != null) {
					// An array's elements are sent as the list's are.
					if (oValue instanceof Object[]) {
						oValue = Arrays.asList((Object[]) oValue);
					}
					// Each non-null element becomes its own text part under the same key, so
					// {"ids": [1, null, 3]} sends two "ids" parts, "1" and "3".
					if (oValue instanceof List) {
						List<Object> valueArray = (List<Object>) oValue;
						for (Object object : valueArray) {

							if (object != null) {

								params.addPart(key,
										new StringBody(object + "",
												Charset.forName("UTF-8")));

							}
						}
					} else {
						// A single value is uploaded as a file only when it contains "/" and
						// SSContant reports a non-empty file type that it classes as an image.
						// Every other value, including a path to a non-image file, is sent as
						// UTF-8 text.
						if (oValue.toString().contains("/")
								&& SSContant.getInstance()
										.isImage(SSContant.getInstance()
												.getFileType(oValue.toString()))
								&& !"".equals(SSContant.getInstance()
										.getFileType(oValue.toString()))) {
							System.out.println("------" + oValue.toString());
							File file = new File(oValue.toString());
							// The file is read when the entity is written during execute, not
							// here.
							FileBody fb = new FileBody(file);
							params.addPart(key, fb);
						} else {
							// 修正中文乱码
							params.addPart(key, new StringBody(oValue + "",
									Charset.forName("UTF-8")));

						}
					}
				}
			}
			httpPost.setEntity(params);
			// Send failures are printed and swallowed, which leaves resp null.
			try {
				HttpClient httpClient = HttpUtil.getHttpClient();
				resp = httpClient.execute(httpPost);

			} catch (Exception e) {

				e.printStackTrace();
			}

		} else {
			HttpGet httpGet = new HttpGet(url);
			try {
				resp = HttpUtil.getHttpClient().execute(httpGet);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		int returnCode = 0;

		// If resp is null, the status lookup throws and is caught, and returnCode stays 0, so the
		// method returns null instead of throwing.
		try {
			returnCode = resp.getStatusLine().getStatusCode();
			System.out.println("returnCode" + returnCode);

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Only 200 and 201 count as success; UTF-8 is used to decode the body when the response
		// declares no charset.
		if (returnCode == HttpStatus.SC_OK || returnCode == HttpStatus.SC_CREATED) {
			return EntityUtils.toString(resp.getEntity(), "utf-8");
		} else {
			return null;

		}

	}

	/**
	 * @param url
	 * @param rawParams
	 * @return
	 * @throws Exception
	 */
	public static String postRequestWithFile1(String url, Map<String, Object> rawParams) throws Exception {
		// Same contract as syncPostRequest: a form-encoded body, a GET for a null map, and null
		// unless the status is 200 or 201. Path values are sent as ordinary text fields here, not
		// as file parts.
		System.out.println("url=" + url + "------rawParams=" + rawParams);
		HttpResponse resp = null;
		if (rawParams != null) {
			HttpPost httpPost = new HttpPost(url);
			UrlEncodedFormEntity params = null;
			List<NameValuePair> params_list = new ArrayList<NameValuePair>();
			for (String key : rawParams.keySet()) {
				Object oValue = rawParams.get(key);
				if (oValue != null) {
					// Arrays and lists both expand to one pair per non-null element under a
					// repeated key; for example, {"id": {5, 6}} encodes as id=5&id=6.
					if (oValue instanceof Object[]) {
						Object[] valueArray = (Object[]) oValue;
						for (Object object : valueArray) {

							if (object != null) {
								params_list.add(new BasicNameValuePair(key,
										object + ""));

							}
						}
					} else if (oValue instanceof List) {
						List<Object> valueArray = (List<Object>) oValue;
						for (Object object : valueArray) {

							if (object != null) {
								params_list.add(new BasicNameValuePair(key,
										object + ""));

							}
						}
					} else {

						params_list.add(new BasicNameValuePair(key, oValue + ""));
					}
				}
			}
			// Names and values are percent-encoded as UTF-8, so non-ASCII text survives the form
			// encoding.
			params = new UrlEncodedFormEntity(params_list, "UTF-8");
			httpPost.setEntity(params);
			try {
				HttpClient httpClient = HttpUtil.getHttpClient();
				resp = httpClient.execute(httpPost);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			HttpGet httpGet = new HttpGet(url);

			try {
				HttpClient httpClient = HttpUtil.getHttpClient();
				resp = httpClient.execute(httpGet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int returnCode = 0;

		try {
			returnCode = resp.getStatusLine().getStatusCode();
			System.out.println("returnCode" + returnCode);

		} catch (Exception e) {
			e.printStackTrace();

		}
		if (returnCode == HttpStatus.SC_OK || returnCode == HttpStatus.SC_CREATED) {
			return EntityUtils.toString(resp.getEntity(), "utf-8");
		} else {
			return null;

		}

	}

	/**
	 * @param url
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String getRequest(String url) throws ClientProtocolException, IOException {
		// Unlike the POST helpers, this lets client exceptions reach the caller. Only 200 counts
		// as success here, so a 201 response returns null.
		HttpResponse resp = null;
		HttpGet get = new HttpGet(url);
		HttpClient httpClient = HttpUtil.getHttpClient();
		resp = httpClient.execute(get);
		if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return EntityUtils.toString(resp.getEntity(), "utf-8");
		} else {
			return null;

		}

	}

	/**
	 * @param url
	 * @param rawParams
	 * @return
	 * @throws Exception
	 */
	private static String syncPostRequest(String url, Map<String, Object> rawParams) throws Exception {
		// Shared body of postRequest. Each map entry becomes one or more name/value pairs, the
		// form is posted, and the status decides between the decoded body and null.
		HttpResponse resp = null;
		if (rawParams != null) {
			HttpPost httpPost = new HttpPost(url);
			UrlEncodedFormEntity params = null;
			List<NameValuePair> params_list = new ArrayList<NameValuePair>();
			for (String key : rawParams.keySet()) {
				Object oValue = rawParams.get(key);
				if (oValue != null) {
					if (oValue instanceof Object[]) {
						Object[] valueArray = (Object[]) oValue;
						for (Object object : valueArray) {

							if (object != null) {
								params_list.add(new BasicNameValuePair(key,
										object + ""));
							}
						}
					} else if (oValue instanceof List) {
						List<Object> valueArray = (List<Object>) oValue;
						for (Object object : valueArray) {

							if (object != null) {
								params_list.add(new BasicNameValuePair(key,
										object + ""));

							}
						}
					} else {

						params_list.add(new BasicNameValuePair(key, oValue + ""));
					}
				}
			}
			// The encoded form is built once, after every key has been visited, so the order of
			// pairs follows the map's iteration order.
			params = new UrlEncodedFormEntity(params_list, "UTF-8");
			httpPost.setEntity(params);
			try {
				HttpClient httpClient = HttpUtil.getHttpClient();
				resp = httpClient.execute(httpPost);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			HttpGet httpGet = new HttpGet(url);

			try {
				HttpClient httpClient = HttpUtil.getHttpClient();
				resp = httpClient.execute(httpGet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A failed execute leaves resp null, and the lookup below then keeps returnCode at 0,
		// which yields null.
		int returnCode = 0;

		try {
			returnCode = resp.getStatusLine().getStatusCode();
			System.out.println("returnCode" + returnCode);

		} catch (Exception e) {
			e.printStackTrace();

		}
		if (returnCode == HttpStatus.SC_OK || returnCode == HttpStatus.SC_CREATED) {
			return EntityUtils.toString(resp.getEntity(), "utf-8");
		} else {
			return null;

		}

	}

	/**
	 * A new client per call shares no connections or cookies between requests. Both timeouts are
	 * set on the client's own parameters.
	 */
	private static HttpClient getHttpClient() {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, CONN_TIMEOUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				SO_TIMEOUT);
		return httpClient;
	}

	/**
	 * httpGet 请求，返回响应文本
	 * 
	 * @param URL
	 * @return
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public static String getStrFromHttp(String URL)
			throws ClientProtocolException, IOException {
		// A null or empty URL returns null without touching the network.
		if (URL == null || URL.equals("")) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		BufferedReader bufferedReader2 = null;
		HttpGet httpRequest = new HttpGet(URL);
		HttpResponse httpResponse = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		// The status code is not checked here, so the body of any response is read and returned as
		// text.
		httpResponse = httpclient.execute(httpRequest);
		bufferedReader2 = new BufferedReader(new InputStreamReader(
				httpResponse.getEntity().getContent()));
		// Lines are joined with no separator, so line breaks in the body are dropped. The reader
		// decodes with the platform default charset.
		String str2 = bufferedReader2.readLine();
		while (str2 != null) {
			builder.append(str2);
			str2 = bufferedReader2.readLine();
		}
		str2 = builder.toString();
		return str2;
	}

	/**
	 * 
	 * @Description 异步请求
	 */
	public static class DWAsyncTask<T> extends AsyncTask {
		/**
		 * Holds whatever netTask threw, so that onPostExecute can pass it to uiTask alongside the
		 * result.
		 */
		private Exception exception;
		private Context context;
		private NetTask netTask;
		private UiTask uiTask;
		private boolean loadMask = false;
		public Dialog proDia;

		DWAsyncTask(Context context, NetTask netTask, UiTask uiTask, boolean loadMask) {
			super();
			this.context = context;
			this.netTask = netTask;
			this.uiTask = uiTask;
			this.loadMask = loadMask;
		}

		@Override
		protected Object doInBackground(Object... params) {
			Object object = null;
			try {
				if (netTask != null) {
					// A thrown exception is stored instead of propagating, and the returned object
					// is then null.
					object = netTask.execute();
				}
			} catch (Exception e) {
				exception = e;
			}
			return object;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			if (loadMask && context != null) {
				try {
					// Shown only when loadMask is set and a context was given; any failure while
					// building or showing the dialog is ignored and the task still runs.
					proDia = new Dialog(context,R.style.myDialogTheme );
					proDia.setContentView(R.layout.activity_com_progressbar);
					proDia.show();
					proDia.setCanceledOnTouchOutside(false);
					// Cancelling the dialog, for example with Back, cancels the task. A cancelled
					// AsyncTask skips onPostExecute, so uiTask is not called.
					proDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface arg0) {
							cancel(true);
						}
					});
				} catch (Exception localException) {
				}
			}
		}

		@Override
		protected void onPostExecute(final Object result) {
			if (uiTask != null) {
				// uiTask runs before the dialog is dismissed and gets both values; result is null
				// whenever an exception was stored.
				uiTask.execute(result, exception);
			}
			if (loadMask && proDia != null) {
				try {
					proDia.dismiss();
				} catch (IllegalArgumentException e) {
					if (e.getMessage() != null)
						Log.w("onPostExecute", e.getMessage());
				}
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * NetTask
	 * 
	 * @param <T>
	 */
	public interface NetTask<T> {
		/**
		 * 
		 * @return
		 * @throws Exception
		 */
		public T execute() throws Exception;

	}

	/**
	 * UiTask
	 * 
	 * @param <T>
	 */
	public interface UiTask<T> {

		/**
		 * 
		 * @param t
		 * @param ex
		 */
		public void execute(T t, Exception ex);

	}

}
