/*
 * Sends HTTP requests to the camera's CGI server on a background thread. One shared instance owns
 * two HTTP clients and a Handler on its own HandlerThread. requestUid and uploadClip only queue a
 * message whose obj is the caller's reply Message; CgiHandler later calls sendRequest or sendFile
 * and posts that reply back. Both paths go through execute, which turns the response body into a
 * CgiResult by reading an rcode value from it.
 */
package com.tutk.P2PCam264.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class CgiController
{
  /**
   * Created lazily by getInstance; the constructor starts the worker thread, so the first call
   * pays for that.
   */
  private static CgiController instance = null;
  private XmlPullParser parser;
  private BasicResponseHandler responseHandler = new BasicResponseHandler();
  /**
   * Matches text such as "rcode=-2" and captures the signed number.
   */
  private Pattern rcodePattern = Pattern.compile("rcode=(-?\\d+)");
  private DefaultHttpClient httpClient;
  /**
   * Built without the timeout parameters; only file uploads use it.
   */
  private DefaultHttpClient plainClient;
  private Handler handler;

  /**
   * Copies only uris[0], under the key "uri1" that CgiHandler reads; a longer array still gives a
   * one-entry bundle, and an empty array throws.
   */
  private static Bundle buildBundle(URI[] uris)
  {
    Bundle bundle = new Bundle();
    int i = 0;
    while (i <= 0)
    {
      bundle.putSerializable("uri" + (i + 1), uris[i]);
      i++;
    }
    return bundle;

  }

  public static CgiController getInstance() {
    if (instance == null)
      instance = new CgiController();
    return instance;
  }

  private CgiController() {
    try {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      parser = factory.newPullParser();
    } catch (XmlPullParserException e) {
      e.printStackTrace();
      parser = null;
    }
    BasicHttpParams httpParameters = new BasicHttpParams();

    // Connecting waits up to 5 s and reading up to 15 s; these bounds apply only to the client
    // used for GET requests.
    HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);

    HttpConnectionParams.setSoTimeout(httpParameters, 15000);

    httpClient = new DefaultHttpClient(httpParameters);
    this.plainClient = new DefaultHttpClient();

    // Requests run on this thread so network calls stay off the caller's thread; priority 10
    // equals Process.THREAD_PRIORITY_BACKGROUND.
    HandlerThread thread = new HandlerThread("Controller", 10);
    thread.start();
    handler = new CgiHandler(this, thread.getLooper());
  }

  public final void requestUid(Message reply)
  {
    UsernamePasswordCredentials credentials = new UsernamePasswordCredentials("root", "PASSWORD");
    BasicCredentialsProvider provider = new BasicCredentialsProvider();
    // The credentials are installed on the shared client, kept to the camera's CGI host and port.
    provider.setCredentials(new AuthScope(System.getProperty("cgi.host", "10.42.0.1"), Integer.getInteger("cgi.port", 8000)), credentials);
    this.httpClient.setCredentialsProvider(provider);

    // what 2 selects the UID branch in CgiHandler, with the reply carried in obj; if the URI
    // cannot be built, uris[0] stays null and the handler receives a null URI.
    Message request = this.handler.obtainMessage(2, reply);
    URI[] uris = new URI[1];

    try
    {
        uris[0] = cgiUri("/cgi-bin/get_uid.cgi");
    }
    catch (URISyntaxException e)
    {
        e.printStackTrace();
    }
    request.setData(buildBundle(uris));
    request.sendToTarget();
  }

  /**
   * The camera's CGI server: 10.42.0.1:8000 on a camera's own Wi-Fi, or the host and port the
   * cgi.host and cgi.port system properties set.
   */
  static URI cgiUri(String path) throws URISyntaxException
  {
    return new URI("http", null, System.getProperty("cgi.host", "10.42.0.1"), Integer.getInteger("cgi.port", 8000), path, null, null);
  }

  /**
   * Queues the upload of a sound clip to the camera's SD card. The caller's message comes back
   * with arg1 holding the result code.
   */
  public final void uploadClip(File clip, Message reply)
  {
    Message request = this.handler.obtainMessage(3, reply);
    try
    {
      request.setData(buildBundle(new URI[] { cgiUri("/cgi-bin/upload_audio.cgi") }));
    }
    catch (URISyntaxException e)
    {
      e.printStackTrace();
    }
    // getData creates an empty bundle when none was set, so the file is attached even if the URI
    // could not be built.
    request.getData().putSerializable("file", clip);
    request.sendToTarget();
  }

  CgiResult sendRequest(URI uri)
  {
    HttpGet get = new HttpGet(uri);
    get.setHeader("connection","close");
    return execute(this.httpClient, get);
  }

  /** Posts the file's bytes. */
  CgiResult sendFile(URI uri, File file)
  {
    HttpPost post = new HttpPost(uri);
    post.setEntity(new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM));
    return execute(this.plainClient, post);
  }

  /**
   * A failed request gives code -1 with no body, as does any status of 300 or above, since
   * BasicResponseHandler throws for those. A body containing rcode gives that code and keeps the
   * body only when the code is 0; e.g. "rcode=-3" yields -3 with no body set. A body without rcode
   * counts as success: code 0, body kept.
   */
  private CgiResult execute(DefaultHttpClient client, HttpUriRequest request)
  {
    Log.d("CGIController", "URI: " + request.getURI());
    CgiResult result = new CgiResult();
    String body = null;
    try {
      body = client.execute(request, this.responseHandler);

    } catch (IOException e) {
      e.printStackTrace();
    }
   if (body == null) {
      result.setCode(-1);
    }
    else {
      Matcher matcher = this.rcodePattern.matcher(body);
      if (matcher.find()) {
        int code = Integer.parseInt(matcher.group(1));
        result.setCode(code);
        if (code == 0)
          result.setBody(body);
      } else {
        result.setCode(0);
        result.setBody(body);
      }
    }
    return result;

  }
}
