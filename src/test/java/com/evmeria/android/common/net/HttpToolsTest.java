/*
 * Tests HttpTools against a JDK HttpServer on the loopback address; the server decodes each
 * request into a parameter map and records it. Each test sets the reply body and status the server
 * returns. The tests check the verb chosen per method, the parameters and token sent, and that
 * null parameters are dropped. They check how a JSON reply becomes nested BaseBean and ArrayList
 * values, and the failure states for bad JSON, an HTTP error and a stopped server. They also check
 * that a cached list answer is served without a second request.
 */
package com.evmeria.android.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.ilisten.ApiCacheManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpToolsTest {
	private HttpServer server;
	/**
	 * Filled on the server's handler thread and read on the test thread, hence a thread-safe list;
	 * each entry also holds the verb under _verb.
	 */
	private final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();
	/**
	 * volatile, so a value set by the test is seen by the server thread on the next request.
	 */
	private volatile String reply = "{}";
	private volatile int httpStatus = 200;

	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free port; tools() reads the real one back from getAddress().
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// GET parameters come from the query string and anything else from the whole body;
				// the \A delimiter makes next() return all input at once.
				String query = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
						: new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
				Map<String, String> params = new HashMap<String, String>();
				for (NameValuePair pair : URLEncodedUtils.parse(query, StandardCharsets.UTF_8)) {
					params.put(pair.getName(), pair.getValue());
				}
				params.put("_verb", exchange.getRequestMethod());
				received.add(params);
				byte[] body = reply.getBytes(StandardCharsets.UTF_8);
				// The length is the byte count of the UTF-8 body, not its char count, since
				// replies hold Chinese text.
				exchange.sendResponseHeaders(httpStatus, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * A new HttpTools per call; methods named in httpGetApis go by GET and others by POST, as the
	 * first test shows.
	 */
	private HttpTools tools(String... httpGetApis) {
		HashMap<String, String> common = new HashMap<String, String>();
		common.put("caller", "3002");
		common.put("format", "json");
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
		// The handler always gives token tok-1, which the server sees in each request.
		return new HttpTools("127.0.0.1", url, common, new String[0], httpGetApis, "sig", new HttpTools.HttpToolsHandler() {
			@Override
			public void tokenInvalidate() {
			}

			@Override
			public String getToken() {
				return "tok-1";
			}
		}, new ApiCacheManager(), RuntimeEnvironment.getApplication());
	}

	@Test
	public void sendsParamsAndReadsNestedReply() {
		reply = "{\"retcode\":0,\"story\":{\"id\":7,\"name\":\"小熊\",\"rate\":4.0,\"paid\":false,"
				+ "\"tags\":[\"a\",\"b\"],\"related\":[{\"id\":8}]}}";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("story_id", "7");
		// A null value is left out of the request, and the caller's map still has its two entries
		// afterwards.
		params.put("kid_id", null);
		Response r = tools().requestToParse("story.getStoryinfo", params);

		Map<String, String> sent = received.get(0);
		assertEquals("POST", sent.get("_verb"));
		assertEquals("story.getStoryinfo", sent.get("method"));
		assertEquals("7", sent.get("story_id"));
		assertEquals("tok-1", sent.get("token"));
		assertFalse(sent.containsKey("kid_id"));
		assertEquals(2, params.size());
		assertTrue(r.success());
		assertEquals("0", r.getMap().getStr("retcode"));
		BaseBean story = (BaseBean) r.getMap().get("story");
		assertEquals(7, story.getInt("id"));
		assertEquals("小熊", story.getStr("name"));
		// The JSON number 4.0 reads back as "4", false as "false", and a missing key as an empty
		// string.
		assertEquals("4", story.getStr("rate"));
		assertEquals("false", story.getStr("paid"));
		assertEquals("", story.getStr("author_name"));
		assertEquals("b", ((ArrayList<?>) story.get("tags")).get(1));
		assertEquals("8", ((BaseBean) ((ArrayList<?>) story.get("related")).get(0)).getStr("id"));

		// With aps.getDoc listed for GET, this request goes by GET; received now holds two
		// entries.
		tools("aps.getDoc").requestToParse("aps.getDoc", null);
		assertEquals("GET", received.get(1).get("_verb"));
		assertEquals("aps.getDoc", received.get(1).get("method"));
	}

	@Test
	public void failuresGiveFailureStateAndEmptyMap() {
		reply = "<html>not json</html>";
		Response r = tools().requestToParse("story.getStoryinfo", null);
		// A non-JSON reply gives PARSE_ERROR and no data.
		assertEquals(ResponseState.PARSE_ERROR, r.status);
		assertFalse(r.isHasData());
		// A 500 status gives HTTP_ERROR even though the body is valid JSON.
		httpStatus = 500;
		reply = "{\"retcode\":0}";
		assertEquals(ResponseState.HTTP_ERROR, tools().requestToParse("story.getStoryinfo", null).status);
		// With the server stopped no connection can be made, so the short-connection call reports
		// NET_ERROR.
		server.stop(0);
		assertEquals(ResponseState.NET_ERROR, tools().requestToParseConnShort("guestbook", null).status);
	}

	@Test
	public void cacheAnswersWithinItsDuration() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("listtype", "sysrecommend");
		reply = "{\"stories\":[{\"id\":1}]}";
		assertEquals(1, ((ArrayList<?>) tools().requestToParse("story.getStoryList", params).getMap().get("stories")).size());
		// The reply changes to an empty list, yet the second call still sees one story and no
		// second request arrives, although each tools() builds a new ApiCacheManager; the cached
		// answer outlives that instance.
		reply = "{\"stories\":[]}";
		Response again = tools().requestToParse("story.getStoryList", params);
		assertEquals(1, received.size());
		assertEquals(1, ((ArrayList<?>) again.getMap().get("stories")).size());
		// The caller's params map gains no _method key.
		assertFalse(params.containsKey("_method"));
	}
}
