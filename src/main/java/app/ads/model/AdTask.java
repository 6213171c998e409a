package app.ads.model;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/** A task whose work runs off the main thread; its listener hears of the end on the main thread. */
public abstract class AdTask
  implements TaskRunner
{
  /** Host of the ad service's requests that the app itself does not spell out. */
  public static final String AD_HOST = "https://ad.invalid";
  public TaskListener listener;
  public int type;
  public int resultCode;
  public String errorText;
  volatile boolean cancelled;

  public void execute()
  {
    new Thread(() ->
    {
      doWork();
      new Handler(Looper.getMainLooper()).post(this::finish);
    }).start();
  }

  public void doWork()
  {
  }

  final void finish()
  {
    if ((!this.cancelled) && (this.listener != null))
      this.listener.onTaskComplete(this);
  }

  @Override
  public void cancel()
  {
    this.cancelled = true;
  }

  /** GETs url (scheme, host and port replaced by the ads.server property when set); null on failure. */
  public String fetch(String url)
  {
    this.resultCode = 0;
    try
    {
      String server = System.getProperty("ads.server");
      if (server != null)
        url = url.replaceFirst("^[a-z]+://[^/]+", server);
      HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      if (connection.getResponseCode() == 200)
        return read(connection.getInputStream());
      this.resultCode = connection.getResponseCode();
      this.errorText = connection.getResponseMessage();
    }
    catch (IOException e)
    {
      this.resultCode = -100;
      this.errorText = e.getMessage();
    }
    return null;
  }

  static String read(InputStream in) throws IOException
  {
    try (in)
    {
      return new String(in.readAllBytes(), "UTF-8");
    }
  }

  /** Sets each public field of target that json names. */
  static <T> T fill(T target, JSONObject json)
  {
    for (Field field : target.getClass().getFields())
    {
      try
      {
        if (json.has(field.getName()))
          field.set(target, json.get(field.getName()));
      }
      catch (Exception e)
      {
      }
    }
    return target;
  }
}
