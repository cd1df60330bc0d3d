package com.fenralia.app.assembly.httpc;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The answer handler HttpClientUtils' requests take: each caller gives the success and failure
 * handling of its request.
 */
public abstract class BaseHttpClients extends AsyncHttpResponseHandler {
}
