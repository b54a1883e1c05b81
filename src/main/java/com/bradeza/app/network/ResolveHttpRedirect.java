/*
 * Follows HTTP redirects from a start URL with the Apache client and reports the last URL seen.
 * Following stops when a redirect target is not http(s), when it matches the caller's destination
 * test, or when no further redirect is given. The redirect handler records every Location it sees
 * in redirectUrls, which perform seeds with the start URL. The list therefore holds the chain in
 * visiting order, and its last entry is the final URL. A start URL that already matches, or is not
 * http(s), is returned at once without any request.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.util.Http;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

public class ResolveHttpRedirect extends NetworkTask<ResolveHttpRedirect.Result> {

    /**
     * Lets the caller mark a URL as the end of the chain, so that it is recorded but not fetched.
     */
    public interface IsDestinationUri {
        boolean matchesDestination(String uri);
    }

    public static class Result extends NetworkTask.Result {
        protected List<String> redirectChain;
        protected String finalUrl;

        public Result(String taskDesc) {
            super(taskDesc);
        }

        public String getFinalUrl() {
            return finalUrl;
        }
    }

    private Pattern httpUrlPattern = Pattern.compile("^https?:", Pattern.CASE_INSENSITIVE);
    private String startUrl;
    private List<String> redirectUrls = new ArrayList<String>();
    private IsDestinationUri destinationMatcher;

    public ResolveHttpRedirect(String startUrl, IsDestinationUri destinationMatcher) {
        this.startUrl = startUrl;
        this.destinationMatcher = destinationMatcher;
    }

    private boolean isHttpUrl(String url) {
        return httpUrlPattern.matcher(url).find();
    }

    @Override
    protected Result createResult() {
        return new Result(describe());
    }

    private static boolean isRedirectStatus(HttpResponse response) {
        switch(response.getStatusLine().getStatusCode()) {
            // Only 301, 302, 303 and 307 count as redirects; any other code, such as 308, does
            // not.
            case HttpStatus.SC_MOVED_TEMPORARILY: case HttpStatus.SC_TEMPORARY_REDIRECT:
            case HttpStatus.SC_MOVED_PERMANENTLY: case HttpStatus.SC_SEE_OTHER:
                return true;
        }
        return false;
    }

    /**
     * Overrides the default handler only to log and to decide which redirects to follow; resolving
     * the Location itself is left to DefaultRedirectHandler.
     */
    RedirectHandler redirectHandler = new DefaultRedirectHandler() {
        @Override
        public URI getLocationURI(final HttpResponse response, HttpContext context) throws ProtocolException {
            Logging.noOpDebugFormat("response status " + response.getStatusLine());
            if(isRedirectStatus(response)) {
                Header location = response.getFirstHeader("Location");
                Logging.logInfo("\tLocation: %s", location == null ? null : location.getValue());
            }
            return super.getLocationURI(response, context);
        }

        @Override
        public boolean isRedirectRequested(final HttpResponse response, HttpContext context) {
            Logging.noOpDebugFormat("response status " + response.getStatusLine());

            String redir = null;
            if(isRedirectStatus(response)) {
                Header location = response.getFirstHeader("Location");
                redir = location == null ? null : location.getValue();
                Logging.logInfo("\tLocation: %s", redir);
            }
            if(redir == null) {
                return false;
            }
            // The target is recorded before the decision, so a non-http or destination target ends
            // the chain while still being its last entry.
            redirectUrls.add(redir);
            return isHttpUrl(redir) && !isDestination(redir);
        }
    };

    @Override
    protected void perform(ClientState clientState, Result result) throws IOException {
        redirectUrls.add(startUrl);
        // Checked before any request: a matching or non-http start URL becomes the final URL, with
        // no chain.
        if(isDestination(startUrl) || !isHttpUrl(startUrl)) {
            // We do not follow raw schemes
            result.redirectChain = null;
            result.finalUrl = startUrl;
            return;
        }
        DefaultHttpClient client = Http.getClient();
        // The handler is set on the client returned by Http.getClient, so it governs the request
        // executed next.
        client.setRedirectHandler(redirectHandler);
        HttpGet request = new HttpGet(startUrl);
        HttpResponse response = FirebasePerfHttpClient.execute(client, request);
        int responseCode = response.getStatusLine().getStatusCode();
        result.httpCode = responseCode;
        // For any status other than 200 or a listed redirect, only httpCode is set and finalUrl
        // stays null.
        if(responseCode != HttpStatus.SC_OK && !isRedirectStatus(response)) {
            return;
        }

        // Log the resolved addresses for debug
        if(Constants.isDebug()){
            StringBuilder builder = new StringBuilder(ResolveHttpRedirect.class.getName()+" referral urls:");
            for(String url : redirectUrls){
                builder.append("\n\t"+url);
            }
            Logging.logInfo(builder.toString());
        }
        // The result shares the task's own list rather than a copy.
        List<String> redirectChain = redirectUrls;

        // Put the final URL in the result
        String endUrl = redirectChain.get(redirectChain.size() - 1);
        result.redirectChain = redirectChain;
        result.finalUrl = endUrl;
    }

    private boolean isDestination(String url) {
        return (destinationMatcher != null && destinationMatcher.matchesDestination(url));
    }
}
