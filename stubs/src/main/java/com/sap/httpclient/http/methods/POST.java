/*
 * Stand-in for the application server's HTTP client library: an HTTP POST whose text body is
 * encoded with the charset its Content-Type header names (ISO-8859-1 when none is named).
 */
package com.sap.httpclient.http.methods;

import com.sap.httpclient.HttpMethod;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

public class POST extends HttpMethod {

	private StringRequestData requestData;

	public POST(String uri) {
		super(uri);
	}

	public void setRequestData(StringRequestData requestData) {
		this.requestData = requestData;
	}

	@Override
	protected HttpRequestBase createRequest() {
		HttpPost post = new HttpPost(getURI());
		String type = null;
		for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
			post.setHeader(header.getKey(), header.getValue());
			if (header.getKey().equalsIgnoreCase("Content-Type")) {
				type = header.getValue();
			}
		}
		if (requestData != null) {
			Charset charset = StandardCharsets.ISO_8859_1;
			if (type != null && ContentType.parse(type).getCharset() != null) {
				charset = ContentType.parse(type).getCharset();
			}
			post.setEntity(new ByteArrayEntity(requestData.content.getBytes(charset)));
		}
		return post;
	}
}
