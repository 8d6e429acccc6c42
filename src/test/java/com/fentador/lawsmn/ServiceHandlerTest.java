/*
 * Tests ServiceHandler.makeServiceCall against a loopback HttpServer that echoes each request back
 * as one line: the method, the path, the decoded query and the body. Each test compares that echo
 * with what it expects, so the test shows what the handler actually sent. A mode of 1 comes back
 * as GET and 2 as POST. The lawsmn.server property redirects a call to another host, and a non-200
 * answer or a refused connection gives null.
 */
package com.fentador.lawsmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The server echoes the method, the decoded path and query, and the request body. */
public class ServiceHandlerTest {
	HttpServer server;
	String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// A request with no query has getRawQuery() null, so String.valueOf turns it into the
			// text "null" in the echo.
			String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "?"
					+ URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8") + " " + body;
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// Only the path /missing gets a 404, so failedRequestGivesNull can test an HTTP error
			// without a dead host.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// The property is cleared here so a redirect set by one test can't reach the next one.
		System.clearProperty("lawsmn.server");
		server.stop(0);
	}

	@Test
	public void getReturnsTheBody() {
		// The %20 in the sent URL comes back as a space because the echo decodes the query.
		assertEquals("GET /api.php?f=GetAllUpdate&d=2015-01-01 10:00:00 ",
				new ServiceHandler().makeServiceCall(base + "/api.php?f=GetAllUpdate&d=2015-01-01%2010:00:00", 1));
	}

	@Test
	public void postSendsTheParamsFormEncoded() {
		List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("law_id", "7"),
				new BasicNameValuePair("law_name", "Иргэний хууль & журам"));
		// The params travel in the body in UTF-8 percent form, with + for the spaces and %26 for
		// the & in the value, and the URL has no query.
		assertEquals("POST /legalinfo/Service1.svc/GetLawEpub?null law_id=7&law_name=%D0%98%D1%80%D0%B3%D1%8D%D0%BD%D0%B8%D0%B9+%D1%85%D1%83%D1%83%D0%BB%D1%8C+%26+%D0%B6%D1%83%D1%80%D0%B0%D0%BC",
				new ServiceHandler().makeServiceCall(base + "/legalinfo/Service1.svc/GetLawEpub", 2, params));
	}

	@Test
	public void cyrillicQueryWithASpaceArrivesIntact() {
		// The literal space and Cyrillic are given unencoded, yet the server gets them and decodes
		// them to the same text.
		assertEquals("GET /api.php?SearchText=иргэний хууль ",
				new ServiceHandler().makeServiceCall(base + "/api.php?SearchText=иргэний хууль", 1));
	}

	@Test
	public void serverSettingReplacesSchemeAndHost() {
		System.setProperty("lawsmn.server", base);
		// Only the scheme and host are swapped for base; the path and the query reach the stub
		// unchanged.
		assertEquals("GET /api.php?f=AnnexContent&annex_id=3 ",
				new ServiceHandler().makeServiceCall("https://www.legalinfo.mn/api.php?f=AnnexContent&annex_id=3", 1));
	}

	@Test
	public void failedRequestGivesNull() {
		assertNull(new ServiceHandler().makeServiceCall(base + "/missing", 1));
		// Once the server is stopped the second call can't connect, and that failure also gives
		// null.
		server.stop(0);
		assertNull(new ServiceHandler().makeServiceCall(base + "/api.php", 1));
	}
}
