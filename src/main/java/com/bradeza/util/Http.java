/*
 * Sends one request per call through Apache HttpClient. openConnection builds the URI from the URL
 * and the query map, sends a GET or a UTF-8 form POST, and returns the response together with its
 * entity and content stream. Clients from getClient give up after 30 seconds, both when connecting
 * and when waiting for data. The query helpers work both ways: they encode a pair list into a
 * query string, and they parse a URL's query back into a list or a map.
 */
package com.bradeza.util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The network tasks' HTTP calls, on Apache HttpClient: a GET with query parameters, or a form
 * POST when form parameters are given.
 */
public class Http {

    private static final int TIMEOUT_MS = 30000;

    /** One response: its status line is read from response, its body from content. */
    public static class Connection {
        /**
         * content is null when the response has no entity.
         */
        public final HttpResponse response;
        public final HttpEntity entity;
        public final InputStream content;

        public Connection(HttpResponse response, HttpEntity entity, InputStream content) {
            this.response = response;
            this.entity = entity;
            this.content = content;
        }
    }

    public static DefaultHttpClient getClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
        return client;
    }

    public static Connection openConnection(URL url, Map<String, String> queryParams, Map<String, String> formParams) throws IOException {
        return openConnection(getClient(), url, queryParams, formParams);
    }

    public static Connection openConnection(HttpClient client, URL url, Map<String, String> queryParams, Map<String, String> formParams) throws IOException {
        // A null query map adds no pairs, so the URL is used unchanged.
        URI uri = buildUri(url, toPairs(queryParams));
        HttpUriRequest request;
        // Any non-null map makes the request a POST, even an empty one; only null gives a GET.
        if (formParams != null) {
            HttpPost post = new HttpPost(uri);
            post.setEntity(new UrlEncodedFormEntity(toPairs(formParams), StandardCharsets.UTF_8));
            request = post;
        } else {
            request = new HttpGet(uri);
        }
        HttpResponse response = client.execute(request);
        HttpEntity entity = response.getEntity();
        return new Connection(response, entity, entity == null ? null : entity.getContent());
    }

    /** The URL with the parameters added to its query. */
    public static URI buildUri(URL url, List<NameValuePair> params) throws IOException {
        try {
            // The pairs are appended after any query the URL already has, so "?a=1" plus b=2 gives
            // "?a=1&b=2".
            return new URIBuilder(url.toURI()).addParameters(params).build();
        } catch (URISyntaxException e) {
            // A URL that is not a valid URI becomes an IOException, so callers handle a single
            // checked exception type.
            throw new IOException("Bad URL " + url, e);
        }
    }

    public static String toEncodedQuery(List<NameValuePair> params) {
        // The pairs are joined as name=value with &, form-encoded in UTF-8.
        return URLEncodedUtils.format(params, StandardCharsets.UTF_8);
    }

    /** The query parameters of a URL, in order; the list can be added to. */
    public static List<NameValuePair> parseQueryList(String url) {
        // A URL with no '?' parses an empty string and gives an empty list. Values are decoded, so
        // "?a=1&b=x%20y" gives a=1 and b="x y".
        int start = url.indexOf('?');
        return new ArrayList<NameValuePair>(URLEncodedUtils.parse(start < 0 ? "" : url.substring(start + 1), StandardCharsets.UTF_8));
    }

    public static Map<String, String> parseQueryString(String url) {
        Map<String, String> params = new HashMap<String, String>();
        for (NameValuePair pair : parseQueryList(url)) {
            // A repeated name keeps its last value, so "?a=1&a=2" gives a=2, and the map has no
            // fixed order.
            params.put(pair.getName(), pair.getValue());
        }
        return params;
    }

    private static List<NameValuePair> toPairs(Map<String, String> params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The pairs follow the map's iteration order, so a HashMap gives no fixed
                // parameter order.
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return pairs;
    }
}
