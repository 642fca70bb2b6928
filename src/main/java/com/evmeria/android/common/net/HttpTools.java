/*
 * Sends API calls over a pooled plain-HTTP client and turns JSON replies into Response objects.
 * Every public call goes through request, which first returns a fresh cached reply that still
 * parses, then checks the connection, builds the parameters, sends a GET or POST and parses the
 * body. Successful replies are cached and checked for the token-invalid code. The synchronous
 * overloads block the calling thread; the callback overload runs on the instance's own pool.
 */
package com.evmeria.android.common.net;

import android.content.Context;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.ilisten.HttpRetryHandler;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the API: the method name and the common parameters beside the caller's, POSTed as a form
 * (GET for the methods in httpGetApis); the JSON object reply is read into a BaseBean.
 */
public class HttpTools {
	/**
	 * Used only by the short-connection variant: 5 s to connect and 5 s between reads, against the
	 * client's default of 15 s and 30 s.
	 */
	private static final RequestConfig SHORT_CONFIG = RequestConfig.custom().setConnectTimeout(5000).setSocketTimeout(5000).build();

	private final String apiUrl;
	private final HashMap<String, String> commonParams;
	private final List<String> httpGetApis;
	private final String sign;
	private final HttpToolsHandler handler;
	private final ApiCacheInteface cache;
	private final Context context;
	private final CloseableHttpClient client;
	/**
	 * Runs the callback form of requestToParse; threads are created on demand and reused.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public HttpTools(String rawDomain, String apiUrl, HashMap<String, String> commonParams, String[] asyncApis,
			String[] httpGetApis, String sign, HttpToolsHandler handler, ApiCacheInteface cache, Context context) {
		this.apiUrl = apiUrl;
		this.commonParams = commonParams;
		this.httpGetApis = Arrays.asList(httpGetApis);
		this.sign = sign;
		this.handler = handler;
		this.cache = cache;
		this.context = context;
		// http only: Android's own org.apache.http.conn.ssl classes clash with HttpClient's SSL socket factory.
		PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(RegistryBuilder
				.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// Allows up to 20 pooled connections per host, so that many concurrent requests to the API
		// host can run without waiting for a connection.
		connManager.setDefaultMaxPerRoute(20);
		client = HttpClients.custom().setConnectionManager(connManager).setRetryHandler(new HttpRetryHandler())
				.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(15000).setSocketTimeout(30000).build()).build();
	}

	public Response requestToParse(String method, Map<String, String> params) {
		return request(method, params, false);
	}

	/** Runs on the executor: success for a normal reply, error otherwise, then complete. */
	public void requestToParse(final String method, Map<String, String> params, final RequestCallback callback) {
		// Copied before the task is queued, so later changes to the caller's map don't reach the
		// request.
		final HashMap<String, String> snapshot = copy(params);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = request(method, snapshot, false);
					// Any other state reaches error with the state and its enum name as the
					// message, e.g. TIMEOUT and "TIMEOUT".
					if (response.success()) {
						callback.success(response);
					} else {
						callback.error(response.status, response.status.name());
					}
				} finally {
					// complete runs after success or error, and also when request or a callback
					// throws.
					callback.complete();
				}
			}
		});
	}

	/** Connection: close and short timeouts. */
	public Response requestToParseConnShort(String method, Map<String, String> params) {
		return request(method, params, true);
	}

	private Response request(String method, Map<String, String> params, boolean shortConn) {
		// The cache key uses only the caller's parameters, not the common ones, method, token or
		// sign, so the read here and the save below use the same entry.
		HashMap<String, String> cacheParams = copy(params);
		// A cached body is used only when the method has a positive duration, the entry isn't out
		// of date and the body still parses as a JSON object; otherwise the call goes to the
		// network.
		if (cache.getCacheDuration(method, cacheParams) > 0 && !cache.isOutDate(method, cacheParams)) {
			Response cached = parse(cache.getCacheData(method, cacheParams));
			if (cached.success()) {
				return cached;
			}
		}
		// No request is made without an active connection; the caller gets NO_NETWORK with an
		// empty map.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return new Response(ResponseState.NO_NETWORK, null, null);
		}
		// The order sets precedence: a caller parameter overrides a common parameter, or even
		// "method", of the same name.
		HashMap<String, String> all = new HashMap<String, String>(commonParams);
		all.put("method", method);
		all.putAll(copy(params));
		String token = handler.getToken();
		// The handler's token is added only when neither the common nor the caller's parameters
		// supplied a non-empty one.
		if (StringUtils.isEmpty(all.get("token")) && !StringUtils.isEmpty(token)) {
			all.put("token", token);
		}
		// A non-empty sign always replaces any "sign" parameter.
		if (!StringUtils.isEmpty(sign)) {
			all.put("sign", sign);
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : all.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		HttpRequestBase httpRequest;
		if (httpGetApis.contains(method)) {
			httpRequest = new HttpGet(apiUrl + (apiUrl.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8"));
		} else {
			HttpPost post = new HttpPost(apiUrl);
			post.setEntity(new UrlEncodedFormEntity(pairs, Consts.UTF_8));
			httpRequest = post;
		}
		if (shortConn) {
			// Asks the server to close the connection after this reply instead of keeping it open
			// for reuse.
			httpRequest.setHeader("Connection", "close");
			httpRequest.setConfig(SHORT_CONFIG);
		}
		String body;
		try {
			CloseableHttpResponse httpResponse = client.execute(httpRequest);
			try {
				// Any status but 200, other 2xx codes included, gives HTTP_ERROR without reading
				// the body.
				if (httpResponse.getStatusLine().getStatusCode() != 200) {
					return new Response(ResponseState.HTTP_ERROR, null, null);
				}
				body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			} finally {
				// Closed in finally so the pooled connection is released on the early return too.
				httpResponse.close();
			}
		} catch (SocketTimeoutException e) {
			return new Response(ResponseState.TIMEOUT, null, null);
		} catch (IOException e) {
			return new Response(ResponseState.NET_ERROR, null, null);
		}
		Response response = parse(body);
		if (response.success()) {
			BaseBean map = response.getMap();
			// Either field equal to -1001 calls tokenInvalidate, and a missing field reads as 0;
			// the reply is still returned as a success and cached.
			if (map.getInt("code") == -1001 || map.getInt("retcode") == -1001) {
				handler.tokenInvalidate();
			}
			cache.saveCache(method, cacheParams, body);
		}
		return response;
	}

	/** A copy without null values; the caller's map is never changed. */
	private static HashMap<String, String> copy(Map<?, ?> params) {
		// Keys and values become text through String.valueOf; a null map gives an empty one.
		HashMap<String, String> result = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<?, ?> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					result.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				}
			}
		}
		return result;
	}

	/**
	 * Any body that isn't a JSON object, an array or empty text included, gives PARSE_ERROR with
	 * the raw body kept.
	 */
	private static Response parse(String body) {
		try {
			return new Response(ResponseState.NORMAL, body, (BaseBean) toValue(new JSONObject(body)));
		} catch (Exception e) {
			return new Response(ResponseState.PARSE_ERROR, body, null);
		}
	}

	/**
	 * Converts org.json values recursively; JSONObject.NULL becomes null, which leaves a member
	 * out of a bean but stays as an element of a list, so {"a":null,"b":[null]} gives a bean
	 * holding only b, as [null].
	 */
	private static Object toValue(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			BaseBean bean = new BaseBean();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = toValue(object.get(key));
				if (value != null) {
					bean.set(key, value);
				}
			}
			return bean;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		return json == JSONObject.NULL ? null : json;
	}

	/**
	 * Every hook has an empty default, so a subclass overrides only the ones it needs; all of them
	 * run on the executor thread, not the UI thread.
	 */
	public static abstract class RequestCallback {
		public void success(Response response) {
		}

		public void error(ResponseState status, String msg) {
		}

		public void complete() {
		}
	}

	/**
	 * Supplied by the app: getToken is read on every network request, and tokenInvalidate is
	 * called after a -1001 reply.
	 */
	public interface HttpToolsHandler {
		void tokenInvalidate();

		String getToken();
	}
}
