/*
 * Drives ad loading for one AdState. start binds the message receiver and view, and requestConfig
 * fetches the remote config; when that task completes, requestAptCheck runs and then
 * finishRequest, which adopts the config and calls loadAd. Every task and timer started here
 * carries an integer tag and reports back through onTaskComplete. That method dispatches by tag to
 * the banner, interstitial or close-ad result handlers, or back into loadAd. Results reach the app
 * as state.sendMessage messages. Preferences keep the last shown ads (CLOSEAD, BANNERAD) for
 * replay, and keep the timestamps that enforce minimum request intervals; static fields such as
 * lastConfigTime and sharedTimer are shared by all instances.
 */
package app.ads.control;

import app.ads.model.AdItem;
import app.ads.model.AdConfig;
import app.ads.model.InstallReporter;
import app.ads.model.DeviceInfo;
import app.ads.model.SdkSettings;
import app.ads.model.AdContainer;
import app.ads.model.BannerContainer;
import app.ads.model.AdTask;
import app.ads.model.TaskRunner;
import app.ads.model.InterstitialContainer;
import app.ads.model.RetryTimer;
import app.ads.model.CustomContainer;
import app.ads.model.PopupContainer;
import app.ads.model.ScheduledTask;
import app.ads.model.FullContainer;
import app.ads.model.OverlayContainer;
import app.ads.model.ConfigListener;
import app.ads.model.ConfigCallback;
import app.ads.model.VideoContainer;
import app.ads.model.ConfigRequest;
import app.ads.model.ImpressRequest;
import app.ads.model.GenderUtil;
import app.ads.model.AdState;
import app.ads.model.AdRequestTask;
import app.ads.model.AptCheckTask;
import app.ads.model.SizedRequestTask;

import app.ads.util.PrefStore;
import app.ads.util.ScreenUtil;
import app.ads.util.Logger;
import app.ads.format.AgeUtil;
import app.ads.net.NetworkStatus;
import app.main.R;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Registers itself as the listener of every task and timer it starts, so all their completions
 * come back through onTaskComplete.
 */
public final class AdManager
  implements TaskRunner.TaskListener
{
  /**
   * Set to true by finishRequest when the current config's fixedLayoutFlag equals "y" in any
   * letter case; nothing in this class sets it back to false.
   */
  public static boolean fixedLayout;
  /**
   * Time the last config was adopted, shared by every instance; start refetches without the cache
   * once this is more than 30 minutes (1800000 ms) old and the network is connected.
   */
  public static long lastConfigTime;
  /**
   * Limits onBannerResult's uncached config refetch after a refreshable ad to once per 60 seconds
   * across all instances.
   */
  public static long lastCloseCheckTime;
  /**
   * Close-ad retry timer shared across instances. startRetryTimer cancels the previous one before
   * arming a new one; cancelPending cancels it without clearing the reference.
   */
  public static RetryTimer sharedTimer;
  public AdState state;
  public AdContainer adContainer;
  /**
   * Time of the last accepted request for ad types other than 2 and 4; canRequestNow refuses
   * another request within 1000 ms of it.
   */
  public long lastRequestTime;
  /**
   * Built by PlaceholderTask and added to the banner view when tag 7 completes; once set,
   * startPlaceholder does nothing.
   */
  public View placeholderView;
  /**
   * The one task or timer that cancelPending cancels: the current AdRequestTask, the refresh timer
   * from startRefresh, or loadAd's 500 ms retry timer. The type-20 banner restore timer is never
   * stored here.
   */
  public AdTask pendingTask;
  public ConfigRequest configRequest;
  /**
   * Non-null while a placeholder task is running; its tag 7 completion cancels it, detaches its
   * listener and clears this field.
   */
  public PlaceholderTask placeholderTask;
  /**
   * Holds the 10 ms timer that loadAd arms for ad type 2; cancelPending does not touch it.
   */
  public RetryTimer retryTimer;
  public boolean pendingRetry;
  /**
   * Queue of close-ad request types. handleResult drops the head after each result and then
   * requests the new head, and finishRequest starts the head for ad type 4, so queued types run
   * one at a time in order.
   */
  public ArrayList<Integer> pendingTypes;
  public Handler handler;
  /**
   * Sequence number passed to each AdRequestTask and the counter for the maxRequests cap (10 when
   * the config is missing or gives zero or less). loadAd resets it on every non-forced call, so in
   * effect it counts consecutive forced reloads such as filter rejections.
   */
  public int requestCount;
  public AdItem lastAd;

  /**
   * The handler is bound to the main looper, so the delayed requests and close-ad retries it posts
   * run on the UI thread, whichever thread built the manager.
   */
  public AdManager(AdState state)
  {
    this.state = state;
    this.handler = new Handler(Looper.getMainLooper());
    this.pendingTypes = new ArrayList<>();
  }

  /**
   * Returns FALSE and sets refreshDisabled when the receiver lacks a public receiveMessage(int,
   * Object, Object), looked up by reflection. Otherwise it cancels leftover work, stamps
   * requestTime and, except for ad type 4, starts the config fetch. It returns TRUE before any ad
   * is loaded.
   */
  public final Boolean start(Object receiver, Object view)
  {
    AdState localAdState = this.state;
    localAdState.receiver = receiver;
    // A WeakReference view is unwrapped here, so state.view holds the referent itself, or null if
    // that was already cleared.
    if ((view instanceof WeakReference))
      localAdState.view = ((WeakReference)view).get();
    else
      localAdState.view = view;
    try
    {
      localAdState.receiveMethod = localAdState.receiver.getClass().getMethod("receiveMessage", Integer.TYPE, Object.class, Object.class);
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      localAdState.refreshDisabled = true;
      return Boolean.FALSE;
    }
    cancelPending();
    Logger.log("Cauly 3.5.30 started.", 1);
    this.state.requestTime = System.currentTimeMillis();
    // Ad type 4 returns without fetching a config, so this call starts nothing further for it.
    if (this.state.adType == 4)
      return Boolean.TRUE;
    // refresh the cached config when it is older than 30 minutes and the network is reachable
    if ((System.currentTimeMillis() - lastConfigTime > 1800000L) && (NetworkStatus.isConnected(this.state.context)))
      requestConfig(false);
    else
      requestConfig(true);
    return Boolean.TRUE;
  }

  /**
   * Handles close-ad results for types 12, 13 and 14. A result either comes fresh from an
   * AdRequestTask (restored false) or is replayed from the CLOSEAD preference by restoreCloseAd
   * (restored true). A nonzero resultCode is a task failure, and its errorText becomes the
   * message; otherwise the item's code is first normalized by resolveCode. For every type, the
   * head of pendingTypes is then dequeued and the next type is requested.
   */
  public final void handleResult(int type, AdItem item, int resultCode, String errorText, String key, boolean restored)
  {
    String message;
    if (resultCode != 0)
    {
      message = errorText;
    }
    else
    {
      item.resultCode = resolveCode(item);
      message = getErrorMessage(item);
    }
    switch (type)
    {
    case 12:
    {
      // Only a fresh, successful result with code 0 or 400 is filtered, reported and persisted. A
      // replayed result skips all three and goes straight to notifyListener, so it is never
      // written back to CLOSEAD.
      if ((!restored) && (resultCode == 0))
      {
        int i = item.resultCode;
        if ((i == 0) || (i == 400))
        {
          if (!AdFilter.instance().passes(this.state, item))
          {
            // An ad the filter rejects is neither reported nor persisted; a DelayedRequest is
            // posted 100 ms later instead.
            this.handler.postDelayed(new DelayedRequest(this, true, 0), 100L);
            break;
          }
          // Code 0 is sent as message 112 with a close message built by AdPolicy. Code 400 goes
          // through notifyListener with 400, because resultCode is always 0 inside this branch.
          int j = item.resultCode;
          if (j == 0)
          {
            String closeMessage = AdPolicy.buildCloseMessage(item, message);
            this.state.sendMessage(112, item.resultCode, closeMessage);
          }
          else if (j == 400)
          {
            notifyListener(message, resultCode != 0 ? resultCode : j);
          }
          // stored as time::code::message::key
          PrefStore.putString(this.state.context, "CLOSEAD", System.currentTimeMillis() + "::" + resultCode + "::" + errorText + "::" + key);
          // The record is written after either outcome. Its readers split it on "::" and accept it
          // only with exactly four parts, so an errorText or key that contains "::" leaves it
          // unreadable.
          break;
        }
      }
      // Reached by replayed results, task failures and codes other than 0 and 400. A nonzero task
      // resultCode wins; otherwise the normalized item code is reported.
      notifyListener(message, resultCode == 0 ? item.resultCode : resultCode);
      break;
    }
    case 13:
    {
      // Type 13 has no filter and no persistence. Its success codes are 0 and 100; resolveCode
      // turns code "0" with resultCode 0 into 100, or into 200 for ad type 2.
      if (resultCode == 0)
      {
        int k = item.resultCode;
        if ((k == 0) || (k == 100))
        {
          String closeMessage = AdPolicy.buildCloseMessage(item, message);
          this.state.sendMessage(112, item.resultCode, closeMessage);
          break;
        }
      }
      notifyListener(message, resultCode == 0 ? item.resultCode : resultCode);
      break;
    }
    case 14:
    {
      // The cast requires adContainer to be an InterstitialContainer, which showContainer creates
      // whenever state.adType is 4.
      InterstitialContainer localInterstitialContainer = (InterstitialContainer)this.adContainer;
      localInterstitialContainer.currentAd = item;
      // Fullscreen and dialog modes differ only in the hide call. With a non-null item and a
      // showing dialog, hideFullscreen or hideDialog runs. Otherwise a showing dialog only loses
      // its progress bar, and the field is nulled so the bar is not removed twice.
      if (localInterstitialContainer.isFullscreen)
      {
        Dialog localDialog1;
        if ((item != null) && ((localDialog1 = localInterstitialContainer.dialog) != null) && (localDialog1.isShowing()))
        {
          localInterstitialContainer.hideFullscreen();
        }
        else
        {
          Dialog localDialog2 = localInterstitialContainer.dialog;
          if ((localDialog2 != null) && (localDialog2.isShowing()))
          {
            ViewGroup localViewGroup = localInterstitialContainer.rootGroup;
            if (localViewGroup != null)
            {
              ProgressBar localProgressBar = localInterstitialContainer.progressBar;
              if (localProgressBar != null)
              {
                localViewGroup.removeView(localProgressBar);
                localInterstitialContainer.progressBar = null;
              }
            }
          }
        }
      }
      else
      {
        Dialog localDialog1;
        if ((item != null) && ((localDialog1 = localInterstitialContainer.dialog) != null) && (localDialog1.isShowing()))
        {
          localInterstitialContainer.hideDialog();
        }
        else
        {
          Dialog localDialog2 = localInterstitialContainer.dialog;
          if ((localDialog2 != null) && (localDialog2.isShowing()))
          {
            ViewGroup localViewGroup = localInterstitialContainer.rootGroup;
            if (localViewGroup != null)
            {
              ProgressBar localProgressBar = localInterstitialContainer.progressBar;
              if (localProgressBar != null)
              {
                localViewGroup.removeView(localProgressBar);
                localInterstitialContainer.progressBar = null;
              }
            }
          }
        }
      }
      // Clearing CLOSEAD after type 14 leaves nothing for request or restoreCloseAd to replay
      // until a new type 12 result is stored.
      PrefStore.putString(this.state.context, "CLOSEAD", "");
      break;
    }
    default:
      break;
    }
    // Drops the type that just finished from the head of the queue.
    ArrayList<Integer> localArrayList = this.pendingTypes;
    if (localArrayList.size() > 0)
      localArrayList.remove(0);
    // new Handler() binds to the calling thread's Looper, so this must run on a looper thread.
    // Posting defers the next queued request until the current call returns. Passing useStored
    // true lets that request replay CLOSEAD.
    new Handler().post(new Runnable()
    {
      @Override
      public final void run()
      {
        AdManager localAdManager = AdManager.this;
        if (localAdManager.pendingTypes.size() > 0)
          localAdManager.request(localAdManager.pendingTypes.get(0).intValue(), true, false);
      }
    });
  }

  /**
   * Issues or replays a close-ad request. For types other than 13, with useStored set and a config
   * present, CLOSEAD is checked first. A stored success whose reloaded item also has resultCode 0
   * jumps to the replay path when closeRetryInterval is zero or less, or when less than that
   * interval has passed. For example, with 60000 ms a record closed 30000 ms ago is replayed,
   * while one closed 90000 ms ago leads to a fresh request. Type 13 always takes the replay path.
   */
  public final void request(int type, boolean useStored, boolean skipInterval)
  {
    checkInstalls();
    AdItem localAdItem1 = null;
    restore:
    {
      if (type != 13)
      {
        if (useStored)
        {
          AdState localAdState = this.state;
          if (localAdState.config != null)
          {
            String closeAd = PrefStore.getString(localAdState.context, "CLOSEAD");
            if ((!TextUtils.isEmpty(closeAd)) && (closeAd.contains("::")))
            {
              String[] arrayOfString = closeAd.split("::");
              if ((arrayOfString.length == 4) && (!TextUtils.isEmpty(arrayOfString[0])))
              {
                long closedAt = Long.parseLong(arrayOfString[0]);
                int closeCode = Integer.parseInt(arrayOfString[1]);
                String key = arrayOfString[3];
                // An item that cannot be loaded is ignored here, and the call falls through to a
                // fresh request.
                try
                {
                  AdItem localAdItem2 = AdRequestTask.loadItem(this.state.context, key);
                  if ((closeCode == 0) && (localAdItem2.resultCode == 0))
                  {
                    if ((this.state.config.closeRetryInterval > 0) && (System.currentTimeMillis() - closedAt < this.state.config.closeRetryInterval))
                      break restore;
                    if (this.state.config.closeRetryInterval <= 0)
                      break restore;
                  }
                }
                catch (Throwable localThrowable)
                {
                }
              }
            }
          }
        }
        // Type 14 shows its container empty before the interval check. No network request follows
        // for type 14 in this path, because the request block below excludes it.
        if (type == 14)
          showContainer(null);
        if ((!skipInterval) && (!canRequestNow()))
        {
          // The type is never 13 at this point, so only type 14 reports the -200 interval failure;
          // every other type returns silently.
          if ((type != 13) && (type != 14))
            return;
          notifyListener("Request Failed( You are not allowed to send requests under minimum interval )", -200);
          startRetryTimer(type);
          return;
        }
        // For other types the close-ad retry is rearmed first (startRetryTimer acts only on type
        // 12), and then the cap applies. When requestCount reaches it, the counter resets to 0 and
        // nothing is sent; with no config, for example, the eleventh call since the last reset is
        // dropped.
        if (type != 14)
        {
          startRetryTimer(type);
          AdState localAdState2 = this.state;
          AdConfig localAdConfig = localAdState2.config;
          int k;
          if ((localAdConfig == null) || ((k = localAdConfig.maxRequests) <= 0))
            k = 10;
          if (this.requestCount >= k)
          {
            this.requestCount = 0;
            return;
          }
          Point localPoint = ScreenUtil.sizeFor(localAdState2, localAdState2.adType);
          // The task is tagged with the requested close-ad type, so its completion reaches
          // handleResult through onTaskComplete cases 12 to 14.
          AdRequestTask localAdRequestTask = new AdRequestTask(this.state, localPoint.x, localPoint.y, false, true, this.requestCount++);
          this.pendingTask = localAdRequestTask;
          localAdRequestTask.type = type;
          localAdRequestTask.listener = this;
          localAdRequestTask.execute();
        }
        return;
      }
    }
    // Replay path: type 14 shows its container empty and then replays CLOSEAD through
    // handleResult.
    if (type == 14)
    {
      showContainer(null);
      restoreCloseAd(type);
    }
    else if (type == 13)
    {
      // Type 13 reloads the stored item and replays it only when both the stored code and the
      // item's resultCode are 0. Otherwise it reports the item's normalized code, or 200 "No
      // filled AD" when no item could be loaded.
      AdState localAdState3 = this.state;
      if (localAdState3.config != null)
      {
        String closeAd = PrefStore.getString(localAdState3.context, "CLOSEAD");
        if ((!TextUtils.isEmpty(closeAd)) && (closeAd.contains("::")))
        {
          String[] arrayOfString2 = closeAd.split("::");
          if ((arrayOfString2.length == 4) && (!TextUtils.isEmpty(arrayOfString2[0])))
          {
            Integer.parseInt(arrayOfString2[1]);
            String key = arrayOfString2[3];
            try
            {
              localAdItem1 = AdRequestTask.loadItem(this.state.context, key);
            }
            catch (Throwable localThrowable1)
            {
            }
          }
        }
      }
      if (localAdItem1 != null)
      {
        AdState localAdState4 = this.state;
        AdConfig localAdConfig2 = localAdState4.config;
        int closeCode = -1;
        if (localAdConfig2 != null)
        {
          String closeAd = PrefStore.getString(localAdState4.context, "CLOSEAD");
          if ((!TextUtils.isEmpty(closeAd)) && (closeAd.contains("::")))
          {
            String[] arrayOfString1 = closeAd.split("::");
            if ((arrayOfString1.length == 4) && (!TextUtils.isEmpty(arrayOfString1[0])))
              closeCode = Integer.parseInt(arrayOfString1[1]);
          }
        }
        if ((closeCode == 0) && (localAdItem1.resultCode == 0))
        {
          restoreCloseAd(type);
        }
        else
        {
          int m = resolveCode(localAdItem1);
          notifyListener(getErrorMessage(localAdItem1), m);
        }
      }
      else
      {
        notifyListener("No filled AD", 200);
      }
    }
    else
    {
      // Other types arrive here only through the stored-ad check, for example type 12 with a
      // recent stored close ad. Nothing is replayed; only the retry timer is rearmed.
      startRetryTimer(type);
    }
  }

  /**
   * Reports the display with message 102; ad type 4 also posts a DelayedRequest 500 ms later.
   */
  public final void onShow(AdItem item)
  {
    this.state.sendMessage(102, null, null);
    AdState localAdState = this.state;
    if ((localAdState != null) && (localAdState.adType == 4))
      this.handler.postDelayed(new DelayedRequest(this, false, 0), 500L);
  }

  /**
   * The handled flag lets an error reach the listener at most once per item; an error with a null
   * item is not reported at all.
   */
  public final void onAdError(AdItem item, int code, String message)
  {
    if ((item != null) && (!item.handled))
    {
      item.handled = true;
      notifyListener(message, code);
    }
    AdState localAdState = this.state;
    if (localAdState != null)
    {
      boolean bool = localAdState.config.enabled;
    }
  }

  /**
   * Every failure and no-fill report in this class goes out as message 101, carrying the numeric
   * code and the text.
   */
  public final void notifyListener(String message, int code)
  {
    this.state.sendMessage(101, code, message);
  }

  /**
   * Builds and starts the config request as tag 5; its completion runs requestAptCheck and then
   * finishRequest. Any earlier config request is cancelled first, so only the newest one reports
   * back.
   */
  public final void requestConfig(boolean useCache)
  {
    ScheduledTask localScheduledTask = this.configRequest;
    if (localScheduledTask != null)
    {
      localScheduledTask.cancel();
      this.configRequest = null;
    }
    String cachePath = DeviceInfo.getCacheDir(this.state.context) + "/xconf.cauly.co.kr";
    // With useCache false, the cached config file is deleted so the fetch goes to the network.
    if ((!useCache) && (cachePath != null))
    {
      File localFile = new File(cachePath);
      if (localFile.exists())
        localFile.delete();
    }
    AdState localAdState = this.state;
    Context localContext = localAdState.context;
    String appCode = localAdState.code;
    ConfigRequest localConfigRequest = new ConfigRequest();
    ConfigListener localConfigListener = new ConfigListener();
    localConfigRequest.configListener = localConfigListener;
    localConfigRequest.context = localContext;
    localConfigRequest.retryCount = 3;
    StringBuilder localStringBuilder = new StringBuilder("https://xconf.cauly.co.kr/caulyXconf?");
    localStringBuilder.append("sdk_type=".concat(DeviceInfo.sdkType));
    localStringBuilder.append("&code=" + appCode);
    localStringBuilder.append("&model=" + DeviceInfo.getModel());
    localStringBuilder.append("&sdk_version=3.5.30");
    localStringBuilder.append("&target_sdk_version=" + localContext.getApplicationContext().getApplicationInfo().targetSdkVersion);
    localStringBuilder.append("&version=" + Build.VERSION.RELEASE);
    localStringBuilder.append("&platform=Android");
    localStringBuilder.append("&scode=" + DeviceInfo.getScode(localContext));
    localStringBuilder.append("&origin_code=" + DeviceInfo.getOriginCode(localContext));
    localStringBuilder.append("&scode_type=".concat(DeviceInfo.getScodeType(localContext)));
    // The IS_GA_ID preference, true when unset, selects whether the device identifier is sent as
    // gaid or as app_set_id with its scope; both use the same getScode value.
    if (localContext.getSharedPreferences("Default", Context.MODE_PRIVATE).getBoolean("IS_GA_ID", true))
    {
      localStringBuilder.append("&gaid=" + DeviceInfo.getScode(localContext));
    }
    else
    {
      localStringBuilder.append("&app_set_id=" + DeviceInfo.getScode(localContext));
      localStringBuilder.append("&app_set_id_scope=" + DeviceInfo.getAppSetIdScope(localContext));
    }
    localConfigRequest.url = localStringBuilder.toString();
    localConfigRequest.setCachePath(cachePath);
    // The callback is attached to the new listener if it is unset, so it exists before execute
    // runs.
    if (localConfigListener.callback == null)
      localConfigListener.callback = new ConfigCallback(localConfigListener);
    localConfigRequest.useCache = useCache;
    this.configRequest = localConfigRequest;
    localConfigRequest.type = 5;
    localConfigRequest.listener = this;
    localConfigRequest.execute();
  }

  /**
   * Loads an ad for state.adType. reuse is passed to the request task, and force bypasses every
   * gate and sends a request. Custom (6), video (8), full (7) and type 3 are handled first and
   * return. The remaining types pass through gates that set a status n, and n decides between a
   * request, a retry timer and a failure report.
   */
  public final void loadAd(boolean reuse, boolean force)
  {
    AdConfig localAdConfig1 = this.state.config;
    int i = 10;
    int j;
    if ((localAdConfig1 == null) || ((j = localAdConfig1.maxRequests) <= 0))
      j = 10;
    int k;
    // The cap check runs before the non-forced reset near the end, so it only trips after
    // maxRequests consecutive forced reloads. For example, with maxRequests 3 and three filter
    // rejections in a row, the fourth call reports 200 "No filled AD" instead of requesting.
    if (this.requestCount >= j)
    {
      this.requestCount = 0;
      k = 1;
    }
    else
    {
      k = 0;
    }
    if (k != 0)
    {
      notifyListener("No filled AD", 200);
      AdState localAdState1 = this.state;
      // A capped banner load still keeps the refresh cycle going and may start the placeholder.
      if (localAdState1.adType == 1)
      {
        if (!localAdState1.refreshDisabled)
          startRefresh();
        if ((this.state.hasFallback) && (!AdPolicy.instance().fallbackDone(this.state)))
          startPlaceholder();
      }
      return;
    }
    checkInstalls();
    AdState localAdState = this.state;
    int m = localAdState.adType;
    int n = 5;
    // The custom type builds a new container on each call and sends its own SizedRequestTask with
    // that container as listener, so results bypass onTaskComplete. It also rewrites state.adType
    // from custom_type, which changes how later calls branch.
    if (m == 6)
    {
      CustomContainer localCustomContainer = new CustomContainer(localAdState);
      localCustomContainer.requestSeq = 0;
      localCustomContainer.retData = false;
      Logger.log("Created Custom container", 5);
      HashMap<String, Object> localHashMap = localAdState.extras;
      localCustomContainer.extras = new HashMap<>();
      if ((localHashMap != null) && (localHashMap.containsKey("ret_data")))
        localCustomContainer.retData = (Boolean)localHashMap.get("ret_data");
      // This lookup needs an Activity context and a main_image_id extra. Any failure, such as a
      // wrong context, a missing key or null extras, is only logged, and imageMode stays
      // unchanged.
      try
      {
        if (((Activity)localAdState.context).findViewById((Integer)localHashMap.get("main_image_id")) instanceof WebView)
        {
          localAdState.imageMode = "all";
        }
        else
        {
          localAdState.imageMode = "img";
          Logger.log("Recommand use Webview", 3);
        }
      }
      catch (Exception localException)
      {
        Logger.log("" + localException.getMessage(), 3);
      }
      if ((localHashMap != null) && (localHashMap.containsKey("custom_type")))
      {
        // custom_type 1 or less shows directly as ad type 2. Values 2 and 3 request as ad type 3,
        // passing 0,1 as the first two task arguments for 2 and 1,0 for 3. Anything above 3
        // requests as a banner sized by ScreenUtil.sizeFor. Without custom_type nothing is
        // requested, yet adContainer is still replaced.
        int i1 = (Integer)localHashMap.get("custom_type");
        localCustomContainer.customType = i1;
        if (i1 <= 1)
        {
          localAdState.adType = 2;
          localCustomContainer.showCustom();
        }
        else if (i1 <= 3)
        {
          localAdState.adType = 3;
          if (localCustomContainer.isEmpty())
          {
            localCustomContainer.state.sendMessage(101, 200, "No filled AD");
          }
          else
          {
            int i6 = i1 == 3 ? 1 : 0;
            int i7 = i1 == 3 ? 0 : 1;
            int i8 = localCustomContainer.requestSeq++;
            SizedRequestTask localSizedRequestTask2 = new SizedRequestTask(localCustomContainer.state, i6, i7, i8, localCustomContainer.retData);
            localSizedRequestTask2.listener = localCustomContainer;
            localSizedRequestTask2.execute();
          }
        }
        else
        {
          localAdState.adType = 1;
          boolean bool = localCustomContainer.isEmpty();
          AdState localAdState2 = localCustomContainer.state;
          if (bool)
          {
            localAdState2.sendMessage(101, 200, "No filled AD");
          }
          else
          {
            Point localPoint = ScreenUtil.sizeFor(localAdState2, 1);
            int i4 = localPoint.x;
            int i5 = localPoint.y;
            int i6 = localCustomContainer.requestSeq++;
            SizedRequestTask localSizedRequestTask1 = new SizedRequestTask(localCustomContainer.state, i4, i5, i6, localCustomContainer.retData);
            localSizedRequestTask1.listener = localCustomContainer;
            localSizedRequestTask1.execute();
          }
        }
      }
      this.adContainer = localCustomContainer;
      return;
    }
    // The video type sends its own impression request with the new container as listener, building
    // the query from config flags. When the config is missing, a fresh AdConfig supplies the
    // default flags.
    if (m == 8)
    {
      VideoContainer localVideoContainer = new VideoContainer(localAdState);
      localVideoContainer.requestCount = 0;
      Logger.log("Created Video container", 5);
      AdConfig localAdConfig2 = localAdState.config;
      if (localAdConfig2 != null)
      {
        int i1 = localAdConfig2.maxRequests;
        if (i1 > 0)
          i = i1;
      }
      if (localVideoContainer.requestCount >= i)
      {
        localVideoContainer.requestCount = 0;
        localAdState.sendMessage(101, 200, "No filled AD");
      }
      else
      {
        int i2 = localVideoContainer.requestCount++;
        ImpressRequest localImpressRequest = new ImpressRequest();
        localImpressRequest.apiKey = localAdState.apiKey;
        localImpressRequest.state = localAdState;
        DeviceInfo.getCacheDir(localAdState.context);
        AdConfig localAdConfig = localAdState.config;
        if (localAdConfig == null)
          localAdConfig = new AdConfig();
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("code=" + localAdState.code);
        if (localAdConfig.withGender)
          localStringBuilder.append("&gender=".concat(GenderUtil.format(localAdState.gender)));
        if (localAdConfig.withAge)
          localStringBuilder.append("&age=".concat(AgeUtil.format(localAdState.age)));
        if (localAdState.coppa)
          localStringBuilder.append("&coppa=y");
        else
          localStringBuilder.append("&coppa=n");
        if (localAdState.gdprConsent)
          localStringBuilder.append("&gdpr_consent=y");
        else
          localStringBuilder.append("&gdpr_consent=n");
        localStringBuilder.append("&scode=" + DeviceInfo.getScode(localAdState.context));
        localStringBuilder.append("&origin_code=" + DeviceInfo.getOriginCode(localAdState.context));
        localStringBuilder.append("&scode_type=".concat(DeviceInfo.getScodeType(localAdState.context)));
        if (DeviceInfo.hasGaid(localAdState.context))
        {
          localStringBuilder.append("&gaid=" + DeviceInfo.getScode(localAdState.context));
        }
        else
        {
          localStringBuilder.append("&app_set_id=" + DeviceInfo.getScode(localAdState.context));
          localStringBuilder.append("&app_set_id_scope=" + DeviceInfo.getAppSetIdScope(localAdState.context));
        }
        localStringBuilder.append("&version=" + Build.VERSION.RELEASE);
        localStringBuilder.append("&ad_form=video_ad&sdk_version=3.5.30&platform=Android");
        if (localAdConfig.withLang)
          localStringBuilder.append("&lang=" + Locale.getDefault().getLanguage());
        if (localAdConfig.withManufacturer)
          localStringBuilder.append("&manufacturer=" + Build.MANUFACTURER.replace(" ", "_"));
        if (localAdConfig.withModel)
          localStringBuilder.append("&model=" + DeviceInfo.getModel());
        if (localAdConfig.withNetwork)
          localStringBuilder.append("&network=".concat(DeviceInfo.getNetwork(localAdState.context)));
        localStringBuilder.append("&sdk_type=".concat(DeviceInfo.sdkType));
        localStringBuilder.append("&visible=N&ad_size=1x0");
        localAdState.adSizeParam = "&ad_size=1x0";
        Point localPoint = ScreenUtil.screenSize(localAdState.context);
        localStringBuilder.append("&screen_size=" + localPoint.x + "x" + localPoint.y);
        localStringBuilder.append("&pe_mode=none");
        if (!ScreenUtil.supportsOrientation(localAdState.context, -1))
          localStringBuilder.append("&option=no_config_orientation");
        if ((localAdState.context instanceof Activity))
          localStringBuilder.append("&page=" + DeviceInfo.getPage((Activity)localAdState.context));
        // reload is the config's reloadSeconds when reloadFromConfig is set, otherwise the state's
        // own reloadInterval.
        localStringBuilder.append("&reload=" + (localAdState.reloadFromConfig ? localAdConfig.reloadSeconds : localAdState.reloadInterval));
        localStringBuilder.append("&except=" + AdFilter.instance().exceptParam(localAdState.context));
        localStringBuilder.append("&except_retry=" + i2);
        localStringBuilder.append("&content_type=json");
        HashMap<String, Object> localHashMap1 = localAdState.extras;
        if ((localHashMap1 != null) && (localHashMap1.containsKey("keyword")))
          localStringBuilder.append("&c_category=" + localAdState.extras.get("keyword"));
        HashMap<String, Object> localHashMap2 = localAdState.extras;
        if ((localHashMap2 != null) && (localHashMap2.containsKey("skip_count")))
          localStringBuilder.append("&v_skip_count=" + localAdState.extras.get("skip_count"));
        if (localAdState.adCount > 0)
          localStringBuilder.append("&ad_count=" + localAdState.adCount);
        if (!TextUtils.isEmpty(localAdState.adRatio))
          localStringBuilder.append("&ad_ratio=" + localAdState.adRatio);
        // Both sequence numbers are sent when both are 0; otherwise each is sent only if its
        // config flag allows it. For example, reuseSeq 2 with reuseParam false drops reuse_seq.
        int i8 = localAdState.reuseSeq;
        int i9 = localAdState.requestSeq;
        if ((i8 == 0) && (i9 == 0))
        {
          localStringBuilder.append("&reuse_seq=" + i8);
          localStringBuilder.append("&request_seq=" + i9);
        }
        else
        {
          if (localAdConfig.reuseParam)
            localStringBuilder.append("&reuse_seq=" + i8);
          if (localAdConfig.requestParam)
            localStringBuilder.append("&request_seq=" + i9);
        }
        localAdState.prepareSession();
        if (localAdConfig.uniqueAppId)
          localStringBuilder.append("&unique_app_id=" + localAdState.context.getPackageName());
        localStringBuilder.append("&allow=" + AptManager.instance().allowFlag(localAdState.context));
        localStringBuilder.append("&apt_serial=" + PrefStore.getString(localAdState.context, "APT_SERIAL"));
        if (localAdState.requestTime > 0L)
          localStringBuilder.append("&req_timestamp=" + localAdState.requestTime);
        // useHttps sets the URL scheme and the request's https flag together.
        if (localAdConfig.useHttps)
        {
          localImpressRequest.https = true;
          localImpressRequest.url = ("https://ad.cauly.co.kr/caulyImpress?" + localStringBuilder.toString());
        }
        else
        {
          localImpressRequest.https = false;
          localImpressRequest.url = ("http://ad.cauly.co.kr/caulyImpress?" + localStringBuilder.toString());
        }
        localImpressRequest.listener = localVideoContainer;
        localImpressRequest.execute();
      }
      this.adContainer = localVideoContainer;
      return;
    }
    // The full type creates and shows its container once, using the AdItem in the adItem extra;
    // while adContainer is set, further calls do nothing.
    if (m == 7)
    {
      if (this.adContainer == null)
      {
        AdContainer localAdContainer = new FullContainer(localAdState);
        this.adContainer = localAdContainer;
        localAdContainer.manager = this;
        localAdContainer.show((AdItem)this.state.extras.get("adItem"));
      }
      return;
    }
    // Type 3 sizes by wideLayout, passing 1,0 when wide and 0,1 otherwise. It tags the task 10, so
    // onInterstitialResult handles the result.
    if (m == 3)
    {
      AdState localAdState2 = this.state;
      int i1 = localAdState2.wideLayout ? 1 : 0;
      int i3 = this.requestCount++;
      AdRequestTask localAdRequestTask2 = new AdRequestTask(localAdState2, i1, i1 ^ 1, false, reuse, i3);
      this.pendingTask = localAdRequestTask2;
      localAdRequestTask2.type = 10;
      localAdRequestTask2.listener = this;
      localAdRequestTask2.execute();
      return;
    }
    // Gate statuses: 2 no config, 7 screen off, 6 keyguard active without allowLockScreen, 4 SDK
    // paused, 5 (the initial value) blocked or quiet by AdPolicy, 3 interval not elapsed, 8 cached
    // ad for type 2, -1 banner interval not elapsed, 9 send. The checks run in this order and the
    // first match wins.
    if (localAdState.config == null)
    {
      n = 2;
    }
    else
    {
      cancelPending();
      if (!((PowerManager)this.state.context.getSystemService(Context.POWER_SERVICE)).isScreenOn())
      {
        n = 7;
      }
      else if ((((KeyguardManager)this.state.context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) && (!this.state.allowLockScreen))
      {
        n = 6;
      }
      else if (SdkSettings.paused)
      {
        n = 4;
      }
      else if ((!AdPolicy.instance().isBlocked(this.state)) && (!AdPolicy.instance().isQuiet()))
      {
        // canRequestNow records the current time whenever it passes, so evaluating it here uses up
        // the interval slot even if a later check stops the request. A banner is held by the
        // one-second gap only once AdPolicy reports its fallback done.
        if (((this.state.adType == 2) && (!canRequestNow())) || ((this.state.adType == 1) && (!canRequestNow()) && (AdPolicy.instance().fallbackDone(this.state))))
        {
          n = 3;
        }
        else if ((this.state.adType == 2) && (AdPolicy.instance().hasCachedAd(this.state)))
        {
          n = 8;
        }
        else if (this.state.adType == 1)
        {
          // The banner interval is tracked in BANNER_REQUEST_TIME. With bannerInterval 30000, a
          // request 10000 ms after the last gives -1, while one 40000 ms after records the new
          // time and sends. A zero or negative interval lets every request through except one in
          // the same millisecond.
          long l1 = System.currentTimeMillis();
          long l2 = l1 - this.state.context.getSharedPreferences("Default", Context.MODE_PRIVATE).getLong("BANNER_REQUEST_TIME", 0L);
          AdState localAdState2 = this.state;
          int i1 = localAdState2.config.bannerInterval;
          if (l2 <= (i1 <= 0 ? 0 : i1))
          {
            n = -1;
          }
          else
          {
            PrefStore.putLong(localAdState2.context, "BANNER_REQUEST_TIME", l1);
            n = 9;
          }
        }
        else
        {
          n = 9;
        }
      }
    }
    // force overrides any status with 9. A non-forced call resets requestCount, which starts a new
    // run for the cap above.
    if (force)
      n = 9;
    else
      this.requestCount = 0;
    // -1 comes only from the banner interval. With retryEnabled, a 10 ms type-20 timer runs
    // restoreBanner, which can show the stored banner again; otherwise -200 is reported. This
    // timer is not kept in pendingTask, so cancelPending cannot stop it.
    if (n < 0)
    {
      AdConfig localAdConfig3 = this.state.config;
      if ((localAdConfig3 != null) && (localAdConfig3.retryEnabled))
      {
        RetryTimer localRetryTimer3 = new RetryTimer(10);
        localRetryTimer3.type = 20;
        localRetryTimer3.listener = this;
        localRetryTimer3.start();
      }
      else
      {
        notifyListener("Request Failed( You are not allowed to send requests under minimum interval )", -200);
      }
      return;
    }
    if (n == 9)
    {
      // A banner whose policy-cached ad is no longer valid but still present forces reuse to true.
      // The full-width flag is computed only for banners and is true for every other type.
      boolean bool1 = ((this.state.adType == 1) && (!AdPolicy.instance().isStillValid(this.state)) && (AdPolicy.instance().hasCachedAd(this.state))) ? true : reuse;
      AdState localAdState3 = this.state;
      boolean bool2 = localAdState3.adType == 1 ? ScreenUtil.isFullWidth(localAdState3) : true;
      // Size precedence: first the viewgroup_id extra's layout params, which may be the negative
      // MATCH_PARENT or WRAP_CONTENT constants; then an ad_customSize "WxH" string, so "320x50"
      // gives 320 by 50; then ScreenUtil.sizeFor. extras must be non-null here.
      View localView = (ViewGroup)this.state.extras.get("viewgroup_id");
      Point localPoint2;
      if (localView != null)
      {
        localPoint2 = ScreenUtil.screenSize(this.state.context);
        localPoint2.y = localView.getLayoutParams().height;
        localPoint2.x = localView.getLayoutParams().width;
      }
      else if (this.state.extras.containsKey("ad_customSize"))
      {
        String str1 = (String)this.state.extras.get("ad_customSize");
        localPoint2 = ScreenUtil.screenSize(this.state.context);
        String str2 = str1.split("x")[0];
        String str3 = str1.split("x")[1];
        localPoint2.x = Integer.parseInt(str2);
        localPoint2.y = Integer.parseInt(str3);
      }
      else
      {
        AdState localAdState4 = this.state;
        localPoint2 = ScreenUtil.sizeFor(localAdState4, localAdState4.adType);
      }
      AdState localAdState5 = this.state;
      int i4 = localPoint2.x;
      int i5 = localPoint2.y;
      int i6 = this.requestCount++;
      AdRequestTask localAdRequestTask1 = new AdRequestTask(localAdState5, i4, i5, bool2, bool1, i6);
      this.pendingTask = localAdRequestTask1;
      // Tag 1 routes the result to onBannerResult, whatever the ad type that reached this point.
      localAdRequestTask1.type = 1;
      localAdRequestTask1.listener = this;
      localAdRequestTask1.execute();
      return;
    }
    // For any other status, type 2 gets a 10 ms timer: tag 3 reports -200 for status 3, and tag 8
    // reports 200 no-fill otherwise. Other types retry loadAd after 500 ms through tag 4.
    if (this.state.adType == 2)
    {
      RetryTimer localRetryTimer1 = new RetryTimer(10);
      this.retryTimer = localRetryTimer1;
      if (n == 3)
        localRetryTimer1.type = 3;
      else
        localRetryTimer1.type = 8;
      localRetryTimer1.listener = this;
      localRetryTimer1.start();
    }
    else
    {
      RetryTimer localRetryTimer2 = new RetryTimer(500);
      this.pendingTask = localRetryTimer2;
      localRetryTimer2.listener = this;
      localRetryTimer2.type = 4;
      localRetryTimer2.start();
    }
  }

  /**
   * Replays the CLOSEAD record through handleResult with restored true, so the ad is reported
   * without filtering or rewriting the record. A record that does not split into exactly four
   * parts, or an item that cannot be loaded, does nothing here.
   */
  public final void restoreCloseAd(int type)
  {
    String closeAd = PrefStore.getString(this.state.context, "CLOSEAD");
    if ((!TextUtils.isEmpty(closeAd)) && (closeAd.contains("::")))
    {
      String[] arrayOfString = closeAd.split("::");
      if ((arrayOfString.length == 4) && (!TextUtils.isEmpty(arrayOfString[0])))
      {
        int resultCode = Integer.parseInt(arrayOfString[1]);
        String errorText = arrayOfString[2];
        String key = arrayOfString[3];
        try
        {
          handleResult(type, AdRequestTask.loadItem(this.state.context, key), resultCode, errorText, key, true);
        }
        catch (Throwable localThrowable)
        {
        }
      }
    }
  }

  /**
   * Runs when the tag 22 check task completes. APT_RUNNING is cleared first. On resultCode 0 with
   * status 0 or 200, the check time, its limit and the serial are saved. finishRequest runs
   * whatever the outcome, including exceptions, so the config flow continues.
   */
  public final void onAptCheck(AdTask task)
  {
    try
    {
      PrefStore.putBoolean(this.state.context, "APT_RUNNING", false);
      AptCheckTask localAptCheckTask = (AptCheckTask)task;
      if (localAptCheckTask.resultCode == 0)
      {
        int i = localAptCheckTask.status;
        if ((i == 0) || (i == 200))
        {
          PrefStore.putLong(this.state.context, "APT_CHECK_TIME", System.currentTimeMillis());
          PrefStore.putLong(this.state.context, "APT_CHECK_TIME_LIMIT", localAptCheckTask.checkLimit);
          AptManager.instance().saveSerial(this.state.context, localAptCheckTask.serial);
        }
      }
    }
    catch (Exception localException)
    {
    }
    finishRequest();
  }

  /**
   * Normalizes an item's code. With code "0", resultCode 0 gives 100 (200 for ad type 2), and
   * resultCode 400 gives 100. With any other code, resultCode passes through. Every result except
   * one from resultCode 400 becomes 200 when isDisplayable rejects the item. For example, code "7"
   * with resultCode 0 and an undisplayable item gives 200, while code "0" with resultCode 400
   * gives 100 in every case.
   */
  public final int resolveCode(AdItem item)
  {
    int i = item.resultCode;
    boolean bool = "0".equals(item.code);
    int j = (bool) && (item.resultCode == 0) ? 100 : i;
    int k = (!bool) || (item.resultCode != 400) ? j : 100;
    int m = item.resultCode;
    int n = (m != 400) && (this.state.adType == 2) && (bool) ? 200 : k;
    return (m == 400) || (isDisplayable(item)) ? n : 200;
  }

  /**
   * Dispatches each completion by its tag. Exceptions thrown by a handler are swallowed, so a
   * failure there ends that step silently. Tags 2 and 4 are the refresh and retry timers that
   * pendingTask held, so it is cleared before loadAd stores the next one.
   */
  @Override
  public final void onTaskComplete(AdTask task)
  {
    try
    {
      int i = task.type;
      switch (i)
      {
      case 1:
        this.pendingTask = null;
        onBannerResult(task);
        break;
      case 2:
        this.pendingTask = null;
        loadAd(false, false);
        break;
      case 3:
        notifyListener("Request Failed( You are not allowed to send requests under minimum interval )", -200);
        break;
      case 4:
        this.pendingTask = null;
        loadAd(false, false);
        break;
      case 5:
        requestAptCheck();
        break;
      case 7:
      {
        // Tag 7 is the placeholder task. It is cancelled and detached, and then the view, if
        // doWork built one, is added to state.view, which must be a RelativeLayout, at full width
        // and banner height.
        ScheduledTask localScheduledTask = this.placeholderTask;
        if (localScheduledTask != null)
        {
          localScheduledTask.cancel();
          this.placeholderTask.listener = null;
          this.placeholderTask = null;
        }
        if (this.placeholderView != null)
        {
          AdState localAdState = this.state;
          Object localObject = localAdState.view;
          RelativeLayout localRelativeLayout = null;
          if (localObject != null)
            localRelativeLayout = (RelativeLayout)localObject;
          if (localRelativeLayout != null)
          {
            Point localPoint = ScreenUtil.sizeFor(localAdState, 1);
            RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, localPoint.y);
            localRelativeLayout.addView(this.placeholderView, localLayoutParams);
          }
        }
        break;
      }
      case 8:
        notifyListener("No filled AD", 200);
        break;
      case 10:
        onInterstitialResult(task);
        break;
      // Tag 11 is the close-ad retry timer; it sends a fresh type 12 request without using the
      // stored ad.
      case 11:
        request(12, false, false);
        break;
      case 12:
      case 13:
      case 14:
      {
        AdRequestTask localAdRequestTask = (AdRequestTask)task;
        handleResult(i, localAdRequestTask.item, localAdRequestTask.resultCode, localAdRequestTask.errorText, localAdRequestTask.getKey(), false);
        break;
      }
      case 20:
        restoreBanner();
        break;
      case 22:
        onAptCheck(task);
        break;
      default:
        break;
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Acts only on type 12. The previous shared timer is cancelled, and 500 ms later a new one is
   * armed if a config exists and the context either is not an Activity or has window focus. Its
   * delay is closeRetryInterval, or 600000 ms (10 minutes) when that is zero or less. It fires tag
   * 11, and the resulting request(12) rearms the timer unless the interval check turns it away.
   */
  public final void startRetryTimer(int type)
  {
    if (type == 12)
    {
      RetryTimer localRetryTimer = sharedTimer;
      if (localRetryTimer != null)
        localRetryTimer.cancel();
      this.handler.postDelayed(new Runnable()
      {
        @Override
        public final void run()
        {
          AdManager localAdManager = AdManager.this;
          AdState localAdState = localAdManager.state;
          if (localAdState != null)
          {
            Context localContext = localAdState.context;
            if ((localContext != null) && (localAdState.config != null) && ((!(localContext instanceof Activity)) || (((Activity)localContext).hasWindowFocus())))
            {
              int retryInterval = localAdManager.state.config.closeRetryInterval;
              int delay = retryInterval <= 0 ? 600000 : retryInterval;
              RetryTimer localRetryTimer = new RetryTimer(delay);
              AdManager.sharedTimer = localRetryTimer;
              localRetryTimer.listener = localAdManager;
              localRetryTimer.type = 11;
              localRetryTimer.start();
            }
          }
        }
      }, 500L);
    }
  }

  /**
   * Handles a tag 1 result. On success with code 0 or 100, an ad the filter rejects triggers a
   * forced reload, and an ad that AdPolicy accepts as cached triggers a reusing reload. Otherwise
   * the ad is shown and, for banners, recorded in BANNERAD for restoreBanner. Both reload paths
   * return without starting a refresh. Failures are marked handled, reported, and may start the
   * placeholder.
   */
  public final void onBannerResult(AdTask task)
  {
    AdRequestTask localAdRequestTask = (AdRequestTask)task;
    AdItem localAdItem = localAdRequestTask.item;
    int resultCode = task.resultCode;
    String message;
    if (resultCode != 0)
    {
      message = localAdRequestTask.errorText;
    }
    else
    {
      localAdItem.resultCode = resolveCode(localAdItem);
      message = getErrorMessage(localAdItem);
    }
    shown:
    {
      if (resultCode == 0)
      {
        int j = localAdItem.resultCode;
        if ((j == 0) || (j == 100))
        {
          if (!AdFilter.instance().passes(this.state, localAdItem))
          {
            loadAd(false, true);
            return;
          }
          if (AdPolicy.instance().tryCachedItem(this.state, localAdItem, false))
          {
            loadAd(true, false);
            return;
          }
          showContainer(localAdItem);
          String installPackage = localAdItem.installPackage;
          String key = localAdRequestTask.getKey();
          AdState localAdState1 = this.state;
          // stored as id::time::key
          if (localAdState1.adType == 1)
            PrefStore.putString(localAdState1.context, "BANNERAD", installPackage + "::" + System.currentTimeMillis() + "::" + key);
          break shown;
        }
      }
      if (localAdItem != null)
        localAdItem.handled = true;
      notifyListener(message, resultCode == 0 ? localAdItem.resultCode : resultCode);
      AdState localAdState2 = this.state;
      if (localAdState2 == null)
        return;
      if ((localAdState2.hasFallback) && (!AdPolicy.instance().fallbackDone(this.state)))
        startPlaceholder();
    }
    // Shown and failed results both continue here, which keeps the banner refresh cycle going. A
    // refreshable item also refetches the config without the cache, at most once per minute.
    AdState localAdState = this.state;
    if ((localAdState.adType == 1) && (!localAdState.refreshDisabled))
      startRefresh();
    if ((localAdItem != null) && (localAdItem.refreshable) && (System.currentTimeMillis() - lastCloseCheckTime > 60000L))
    {
      lastCloseCheckTime = System.currentTimeMillis();
      requestConfig(false);
    }
  }

  /**
   * null means success (0 or 100). Displayability is checked first, so an undisplayable item
   * overrides every code.
   */
  public final String getErrorMessage(AdItem item)
  {
    if (!isDisplayable(item))
      return "Undisplayable AD dropped.";
    int i = item.resultCode;
    if (i == -200)
      return "Request Failed";
    if (i == -100)
      return "SDK error";
    if ((i == 0) || (i == 100))
      return null;
    if (i == 200)
      return "No filled AD";
    if (i == 400)
      return "Invalid APPCODE";
    if (i == 500)
      return "Server error";
    return "Cauly error";
  }

  /**
   * Check-and-record: on success the current time is stored, so a second call straight after
   * fails. Type 2 compares LAST_INTERSTITAL_TIME with interstitialInterval, and type 4 compares
   * LAST_CLOSEAD_TIME with closeAdInterval; both fall back to 1000 ms when the interval is
   * negative. Other types use the 1000 ms gap from lastRequestTime. Without a config, every call
   * passes and nothing is recorded. For example, with interval 5000, a last request 3000 ms ago
   * fails and one 6000 ms ago passes.
   */
  public final boolean canRequestNow()
  {
    AdState localAdState = this.state;
    if (localAdState.config == null)
      return true;
    int i = localAdState.adType;
    long l = 1000L;
    if (i == 2)
    {
      long l1 = System.currentTimeMillis();
      long l2 = l1 - this.state.context.getSharedPreferences("Default", Context.MODE_PRIVATE).getLong("LAST_INTERSTITAL_TIME", 0L);
      AdState localAdState2 = this.state;
      int j = localAdState2.config.interstitialInterval;
      if (l2 <= (j >= 0 ? j : l))
      {
        Logger.log("Request Failed( You are not allowed to send requests under minimum interval )", 3);
        return false;
      }
      PrefStore.putLong(localAdState2.context, "LAST_INTERSTITAL_TIME", l1);
    }
    else if (i == 4)
    {
      long l1 = System.currentTimeMillis();
      long l2 = l1 - this.state.context.getSharedPreferences("Default", Context.MODE_PRIVATE).getLong("LAST_CLOSEAD_TIME", 0L);
      AdState localAdState2 = this.state;
      int k = localAdState2.config.closeAdInterval;
      if (l2 <= (k >= 0 ? k : l))
      {
        Logger.log("Request Failed( You are not allowed to send requests under minimum interval )", 3);
        return false;
      }
      PrefStore.putLong(localAdState2.context, "LAST_CLOSEAD_TIME", l1);
    }
    else
    {
      long l1 = System.currentTimeMillis();
      if (l1 - this.lastRequestTime <= 1000L)
      {
        Logger.log("Request Failed( You are not allowed to send requests under minimum interval )", 3);
        return false;
      }
      this.lastRequestTime = l1;
    }
    return true;
  }

  /**
   * Applies the same normalization and filtering as onBannerResult to tag 10 results, but with no
   * cache check, persistence, placeholder or refresh.
   */
  public final void onInterstitialResult(AdTask task)
  {
    AdRequestTask localAdRequestTask = (AdRequestTask)task;
    AdItem localAdItem = localAdRequestTask.item;
    int resultCode = task.resultCode;
    String message;
    if (resultCode != 0)
    {
      message = localAdRequestTask.errorText;
    }
    else
    {
      localAdItem.resultCode = resolveCode(localAdItem);
      message = getErrorMessage(localAdItem);
    }
    if (resultCode == 0)
    {
      int j = localAdItem.resultCode;
      if ((j == 0) || (j == 100))
      {
        if (!AdFilter.instance().passes(this.state, localAdItem))
        {
          loadAd(false, true);
          return;
        }
        showContainer(localAdItem);
        return;
      }
    }
    notifyListener(message, resultCode == 0 ? localAdItem.resultCode : resultCode);
  }

  /**
   * Only Activity contexts are checked; any other context accepts every item. A null orientation
   * rejects the item. portrait_fix, or a 3d effect with any orientation, needs portrait support
   * (1); landscape_fix needs 0; allow_orientation needs -1; other values pass. For example,
   * landscape_fix with a 3d effect needs both portrait and landscape support.
   */
  public final boolean isDisplayable(AdItem item)
  {
    if ((this.state.context instanceof Activity))
    {
      String orientation = item.orientation;
      if (orientation == null)
        return false;
      portrait:
      {
        if (!orientation.equalsIgnoreCase("portrait_fix"))
        {
          String effect = item.effect;
          if ((effect == null) || (!effect.equalsIgnoreCase("3d")))
            break portrait;
        }
        if (!ScreenUtil.supportsOrientation(this.state.context, 1))
          return false;
      }
      return ((!item.orientation.equalsIgnoreCase("landscape_fix")) || (ScreenUtil.supportsOrientation(this.state.context, 0)))
          && ((!item.orientation.equalsIgnoreCase("allow_orientation")) || (ScreenUtil.supportsOrientation(this.state.context, -1)));
    }
    return true;
  }

  /**
   * Cancels pendingTask and the shared close-ad timer. sharedTimer is cancelled but left set, and
   * neither retryTimer nor the type-20 timer is affected.
   */
  public final void cancelPending()
  {
    TaskRunner localTaskRunner = this.pendingTask;
    if (localTaskRunner != null)
    {
      localTaskRunner.cancel();
      this.pendingTask = null;
    }
    RetryTimer localRetryTimer = sharedTimer;
    if (localRetryTimer != null)
      localRetryTimer.cancel();
  }

  /**
   * Creates the container on first use by ad type: 1 banner, 3 full, 4 interstitial (rebuilt on
   * every call), 5 popup, and an opaque, non-animated overlay for any other type. The manager
   * back-reference is set only on creation. Exceptions are swallowed, so a failure shows nothing.
   */
  public final void showContainer(AdItem item)
  {
    try
    {
      AdState localAdState = this.state;
      if (localAdState == null)
        return;
      if ((this.adContainer == null) || (localAdState.adType == 4))
      {
        int i = localAdState.adType;
        if (i == 1)
        {
          BannerContainer localBannerContainer = new BannerContainer(localAdState);
          localBannerContainer.refreshDelay = 0L;
          Logger.log("Created banner container", 5);
          this.adContainer = localBannerContainer;
        }
        else if (i == 3)
        {
          this.adContainer = new FullContainer(localAdState);
        }
        else if (i == 4)
        {
          this.adContainer = new InterstitialContainer(localAdState);
        }
        else if (i == 5)
        {
          PopupContainer localPopupContainer = new PopupContainer(localAdState);
          Logger.log("Created popup container", 5);
          this.adContainer = localPopupContainer;
        }
        else
        {
          OverlayContainer localOverlayContainer = new OverlayContainer(localAdState);
          localOverlayContainer.alpha = 1.0D;
          localOverlayContainer.animated = false;
          Logger.log("Created popup container", 5);
          this.adContainer = localOverlayContainer;
        }
        this.adContainer.manager = this;
      }
      this.adContainer.show(item);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Prunes the INSTALL_CHECK list at most every 30 minutes, using the static
   * AdFilter.lastInstallCheckTime. That time is stamped before the work, so a failed pass also
   * waits 30 minutes. Entries split into code, time and two package names, optionally followed by
   * installPackage and referrer. The loop walks a copy, so removing entries from the original does
   * not disturb iteration.
   */
  public final void checkInstalls()
  {
    long l = System.currentTimeMillis();
    // runs at most once every 30 minutes
    if (l - AdFilter.lastInstallCheckTime > 1800000L)
    {
      AdFilter.lastInstallCheckTime = l;
      AdState adState = this.state;
      if (adState != null)
      {
        try
        {
          if (adState.config != null)
          {
            ArrayList<String> localArrayList1 = PrefStore.getList(adState.context, "INSTALL_CHECK");
            long l2 = System.currentTimeMillis();
            ArrayList<String> localArrayList2 = new ArrayList<>();
            for (String str3 : localArrayList1)
              localArrayList2.add(str3);
            for (String str4 : localArrayList2)
            {
              AdItem adItem = new AdItem();
              String[] arrayOfString = str4.split("::");
              if (arrayOfString == null)
                continue;
              String str5 = arrayOfString[0];
              long l3 = Long.parseLong(arrayOfString[1]);
              String str6 = arrayOfString[2];
              String str7 = arrayOfString[3];
              adItem.code = str5;
              if (arrayOfString.length > 4)
              {
                adItem.installPackage = arrayOfString[4];
                adItem.installReferrer = arrayOfString[5];
              }
              // An entry with either package installed is reported as an install and removed.
              // Entries older than installCheckTtl, or 86400000 ms (24 hours) when that is zero or
              // less, are dropped as well, for example one 25 hours old with ttl 0. An exception
              // anywhere skips the save, leaving the stored list unchanged.
              if ((AdFilter.isInstalled(adState.context, str6)) || (AdFilter.isInstalled(adState.context, str7)))
              {
                localArrayList1.remove(str4);
                InstallReporter.report(adState, adItem, "install", null);
              }
              long l4 = l2 - l3;
              int i = adState.config.installCheckTtl;
              if (l4 > (i > 0 ? i : 86400000L))
                localArrayList1.remove(str4);
            }
            PrefStore.putList(adState.context, "INSTALL_CHECK", localArrayList1);
          }
        }
        catch (Exception localException1)
        {
        }
      }
    }
  }

  /**
   * Runs the check task only when AptManager says one is due, marking APT_RUNNING first. Either
   * way finishRequest runs once, directly here or from onAptCheck.
   */
  public final void requestAptCheck()
  {
    if (AptManager.instance().shouldCheck(this.state.context, true))
    {
      PrefStore.putBoolean(this.state.context, "APT_RUNNING", true);
      AptCheckTask localAptCheckTask = new AptCheckTask(this.state);
      localAptCheckTask.type = 22;
      localAptCheckTask.listener = this;
      localAptCheckTask.execute();
    }
    else
    {
      finishRequest();
    }
  }

  /**
   * Completes the config step; i records whether a config existed before. Ad type 4 adopts a
   * successful config and starts the head of pendingTypes. Other types adopt a successful config
   * and load the first ad only if none existed, so a later refetch just swaps the config. A failed
   * fetch with no prior config reports the request's error and may start the placeholder; with a
   * prior config, the failure is ignored.
   */
  public final void finishRequest()
  {
    ConfigRequest localConfigRequest = this.configRequest;
    AdState localAdState = this.state;
    int i;
    if (localAdState.config != null)
      i = 1;
    else
      i = 0;
    if (localAdState.adType == 4)
    {
      if ((localConfigRequest != null) && (localConfigRequest.resultCode == 0))
      {
        lastConfigTime = System.currentTimeMillis();
        this.state.config = localConfigRequest.config;
      }
      ArrayList<Integer> localArrayList = this.pendingTypes;
      if (localArrayList.size() > 0)
        request(localArrayList.get(0).intValue(), true, false);
    }
    else if ((localConfigRequest != null) && (localConfigRequest.resultCode == 0))
    {
      lastConfigTime = System.currentTimeMillis();
      this.state.config = localConfigRequest.config;
      if (i == 0)
        loadAd(false, false);
    }
    else if (i == 0)
    {
      if ((localAdState.hasFallback) && (!AdPolicy.instance().fallbackDone(this.state)))
        startPlaceholder();
      int j = localConfigRequest.resultCode;
      notifyListener(localConfigRequest.errorMessage, j);
    }
    // fixedLayout is raised from whichever config is current at this point, old or newly adopted.
    AdConfig localAdConfig = this.state.config;
    if (localAdConfig != null)
    {
      String str = localAdConfig.fixedLayoutFlag;
      if ((str != null) && (str.equalsIgnoreCase("y")))
        fixedLayout = true;
    }
  }

  /**
   * Handles the type-20 timer. If BANNERAD holds a banner stored less than bannerInterval ago,
   * that item is reloaded by its key and shown again, and refresh continues; with interval 60000,
   * for example, a record 20000 ms old is reused. In every other case BANNERAD is cleared, -200 is
   * reported, and the placeholder and refresh continue. That includes a record with no key part,
   * which throws inside the try.
   */
  public final void restoreBanner()
  {
    String str1 = PrefStore.getString(this.state.context, "BANNERAD");
    if ((!TextUtils.isEmpty(str1)) && (str1.contains("::")) && (this.state.adType == 1))
    {
      String[] arrayOfString = str1.split("::");
      if ((arrayOfString.length >= 2) && (arrayOfString[1].length() > 0))
      {
        AdConfig localAdConfig = this.state.config;
        if ((localAdConfig != null) && (localAdConfig.bannerInterval > 0))
        {
          try
          {
            long l1 = System.currentTimeMillis();
            long l2 = Long.parseLong(arrayOfString[1]);
            AdState localAdState1 = this.state;
            if (l1 - l2 < localAdState1.config.bannerInterval)
            {
              showContainer(AdRequestTask.loadItem(localAdState1.context, arrayOfString[2]));
              AdState localAdState2 = this.state;
              if ((localAdState2.adType == 1) && (!localAdState2.refreshDisabled))
                startRefresh();
              return;
            }
          }
          catch (Throwable localThrowable)
          {
          }
        }
      }
    }
    PrefStore.putString(this.state.context, "BANNERAD", "");
    notifyListener("Request Failed( You are not allowed to send requests under minimum interval )", -200);
    if ((this.state.hasFallback) && (!AdPolicy.instance().fallbackDone(this.state)))
      startPlaceholder();
    AdState localAdState = this.state;
    if ((localAdState.adType == 1) && (!localAdState.refreshDisabled))
      startRefresh();
  }

  /**
   * Skipped for ad types 2 and 4, and while a placeholder view or task already exists, so once
   * placeholderView is set later calls do nothing.
   */
  public final void startPlaceholder()
  {
    AdState localAdState = this.state;
    if (localAdState == null)
      return;
    int i = localAdState.adType;
    if ((i != 2) && (i != 4) && (this.placeholderView == null) && (this.placeholderTask == null))
    {
      PlaceholderTask localPlaceholderTask = new PlaceholderTask();
      this.placeholderTask = localPlaceholderTask;
      localPlaceholderTask.type = 7;
      localPlaceholderTask.listener = this;
      localPlaceholderTask.execute();
    }
  }

  /**
   * Arms the next reload only when the view is attached to a parent, refreshWhenVisible is set and
   * a config is present; otherwise nothing is scheduled and the cycle stops until loadAd runs
   * again. The delay is the config's reloadSeconds when reloadFromConfig is set, else
   * reloadInterval; both are in seconds, so 30 becomes 30000 ms. The timer's tag 2 calls
   * loadAd(false, false).
   */
  public final void startRefresh()
  {
    if (this.state == null)
      return;
    cancelPending();
    AdState localAdState = this.state;
    Object localObject = localAdState.view;
    if ((localObject != null) && ((localObject instanceof View)))
    {
      try
      {
        if ((localAdState.refreshWhenVisible) && ((ViewGroup)((View)localObject).getParent() != null))
        {
          AdState localAdState2 = this.state;
          AdConfig localAdConfig = localAdState2.config;
          if (localAdConfig != null)
          {
            int i = localAdState2.reloadInterval * 1000;
            int j = localAdState2.reloadFromConfig ? localAdConfig.reloadSeconds * 1000 : i;
            RetryTimer localRetryTimer = new RetryTimer(j);
            this.pendingTask = localRetryTimer;
            localRetryTimer.listener = this;
            localRetryTimer.type = 2;
            localRetryTimer.start();
          }
        }
      }
      catch (Exception localException)
      {
      }
    }
  }

  /**
   * doWork builds the placeholder view, and the tag 7 completion makes onTaskComplete attach it.
   * If creation throws, the stack trace is printed and placeholderView may stay null, in which
   * case nothing is attached.
   */
  public final class PlaceholderTask extends ScheduledTask
  {
    @Override
    public final void doWork()
    {
      AdManager localAdManager = AdManager.this;
      try
      {
        localAdManager.placeholderView = new View(localAdManager.state.context);
        localAdManager.placeholderView.setBackgroundResource(R.drawable.ad_placeholder);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
