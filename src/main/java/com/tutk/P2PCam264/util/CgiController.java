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

/**
 * Lazily created singleton that runs HTTP CGI requests on its own background thread and replies by
 * sending back the caller's message.
 */
public final class CgiController
{
  private static CgiController instance = null;
  private XmlPullParser parser;
  private BasicResponseHandler responseHandler = new BasicResponseHandler();
  private Pattern rcodePattern = Pattern.compile("rcode=(-?\\d+)");
  private DefaultHttpClient httpClient;
  private DefaultHttpClient plainClient;
  private Handler handler;

  private static Bundle buildBundle(URI[] paramArrayOfURI)
  {
    Bundle bundle = new Bundle();
    int i = 0;
    // Only index 0 is ever stored, under "uri1", which is the key CgiHandler reads.
    while (i <= 0)
    {
      bundle.putSerializable("uri" + (i + 1), paramArrayOfURI[i]);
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
      // If the factory fails, parser stays null.
      parser = factory.newPullParser();
    } catch (XmlPullParserException e) {
      e.printStackTrace();
      parser = null;
    }
    BasicHttpParams httpParameters = new BasicHttpParams();

    // 5 s to connect, 15 s waiting for data.
    HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);

    HttpConnectionParams.setSoTimeout(httpParameters, 15000);

    httpClient = new DefaultHttpClient(httpParameters);
    this.plainClient = new DefaultHttpClient();

    // Priority 10 is Android's background thread priority. The looper must be running before the
    // handler is bound to it.
    HandlerThread thread = new HandlerThread("Controller", 10);
    thread.start();
    handler = new CgiHandler(this, thread.getLooper());
  }

  /**
   * Queues a UID request. The caller's message comes back with arg1 holding the result code and
   * obj holding the body.
   */
  public final void requestUid(Message paramMessage)
  {
    UsernamePasswordCredentials credentials = new UsernamePasswordCredentials("root", "PASSWORD");
    BasicCredentialsProvider provider = new BasicCredentialsProvider();
    // The credentials are installed on the shared client, kept to the camera's CGI host and port.
    provider.setCredentials(new AuthScope(System.getProperty("cgi.host", "10.42.0.1"), Integer.getInteger("cgi.port", 8000)), credentials);
    this.httpClient.setCredentialsProvider(provider);

    Message localMessage = this.handler.obtainMessage(2, paramMessage);
    URI[] arrayOfURI = new URI[1];

    try
    {
        URI localURI1 = cgiUri("/cgi-bin/get_uid.cgi");
        // If construction fails, the entry stays null and is still bundled.
        arrayOfURI[0] = localURI1;
    }
    catch (URISyntaxException localURISyntaxException1)
    {
        localURISyntaxException1.printStackTrace();
    }
    localMessage.setData(buildBundle(arrayOfURI));
    localMessage.sendToTarget();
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
  public final void uploadClip(File clip, Message paramMessage)
  {
    Message localMessage = this.handler.obtainMessage(3, paramMessage);
    try
    {
      localMessage.setData(buildBundle(new URI[] { cgiUri("/cgi-bin/upload_audio.cgi") }));
    }
    catch (URISyntaxException e)
    {
      e.printStackTrace();
    }
    localMessage.getData().putSerializable("file", clip);
    localMessage.sendToTarget();
  }

  CgiResult sendRequest(URI paramURI)
  {
    HttpGet localHttpGet2=new HttpGet(paramURI);
    // Asks the server not to keep the connection alive.
    localHttpGet2.setHeader("connection","close");
    return execute(this.httpClient, localHttpGet2);
  }

  /** Posts the file's bytes. */
  CgiResult sendFile(URI paramURI, File file)
  {
    HttpPost post = new HttpPost(paramURI);
    post.setEntity(new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM));
    return execute(this.plainClient, post);
  }

  private CgiResult execute(DefaultHttpClient client, HttpUriRequest request)
  {
    Log.d("CGIController", "URI: " + request.getURI());
    CgiResult result = new CgiResult();
    String str = null;
    try {
      str = (String)client.execute(request, this.responseHandler);

    } catch (IOException localIOException) {
      localIOException.printStackTrace();
    }
   // Any IOException, including a non-2xx status rejected by the response handler, yields code -1
   // with no body.
   if (str == null) {
      result.setCode(-1);
    }
    else {
      Matcher localMatcher = this.rcodePattern.matcher(str);
      if (localMatcher.find()) {
        // For example, "rcode=-3" gives code -3. The body is kept only when the code is 0.
        int i = Integer.parseInt(localMatcher.group(1));
        result.setCode(i);
        if (i == 0)
          result.setBody(str);
      } else {
        // A response without an rcode counts as success, and the whole text becomes the body.
        int j = 0;
        result.setCode(j);
        result.setBody(str);
      }
    }
    return result;

  }
}
