/*
 * Loads the config JSON from the cache file when useCache is set and the file exists. Otherwise it
 * fetches url up to retryCount times and writes each fetched body to the cache. The body is then
 * parsed into an AdConfig, together with the answer's resultCode and errorMessage. setCachePath
 * must run before doWork, because both branches use the file.
 */
package app.ads.model;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Fetches the ad config (or reads its cached copy when useCache) into config. */
public class ConfigRequest
  extends ScheduledTask
{
  public ConfigListener configListener;
  public Context context;
  public int retryCount;
  public String url;
  public boolean useCache;
  public AdConfig config;
  public String errorMessage;
  File cache;

  public void setCachePath(String path)
  {
    this.cache = new File(path);
  }

  @Override
  public void doWork()
  {
    try
    {
      String body = this.useCache && this.cache.exists() ? read(new FileInputStream(this.cache)) : null;
      // Example: with retryCount 3, two failures followed by a success make three fetches. With
      // retryCount 0 and no cache, body stays null and the task returns with config null.
      for (int i = 0; (body == null) && (i < this.retryCount); i++)
      {
        body = fetch(this.url);
        this.errorMessage = this.errorText;
        if (body != null)
          try (FileOutputStream out = new FileOutputStream(this.cache))
          {
            out.write(body.getBytes("UTF-8"));
          }
      }
      if (body == null)
        return;
      JSONObject json = new JSONObject(body);
      this.config = fill(new AdConfig(), json);
      // A missing key gives 0, and a missing errorMessage gives null, so an answer without them
      // reads as success.
      this.resultCode = json.optInt("resultCode");
      this.errorMessage = json.optString("errorMessage", null);
    }
    catch (Exception e)
    {
      this.resultCode = -100;
      this.errorMessage = e.getMessage();
    }
  }
}
