package com.cyrelio.HttpConn;

/**
 * The app's response handler: loopj's handler, whose onSuccess(int,String) hands on to
 * onSuccess(String). It answers on the looper of the thread that created it.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
