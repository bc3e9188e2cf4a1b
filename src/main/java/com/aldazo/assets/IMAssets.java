/*
 * Cordova plugin entry point that maps JavaScript actions onto the shared Downloader and, for
 * manifests, onto a new ManifestDownload for each call. initialize must run first: it starts the
 * downloader with one worker thread and points it at an IMAssets folder inside the app's cache
 * directory. Each action reads its arguments from the JSON array and answers through the given
 * callback; the download and manifest actions may send further results on that callback later.
 */
package com.aldazo.assets;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMAssets extends CordovaPlugin {
  public static final String ACTION_SYNC ="sync";
  public static final String ACTION_DELETE ="delete";
  public static final String ACTION_CANCEL ="cancel";
  public static final String ACTION_STATUS ="status";
  public static final String ACTION_DOWNLOADCACHESSIZE ="downloadCachesSize";
  public static final String ACTION_CLEARDOWNLOADCACHES ="clearDownloadCaches";
  public static final String ACTION_MANIFEST ="manifest";
  public static final String ACTION_CACHEURL = "cacheURL";
  
	Downloader m_downloader;
  
  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
    
    m_downloader = Downloader.getInstance();
    // init(1) builds and starts a single worker before setDownloadDir creates the folders; because
    // the Downloader is a singleton, later init calls do not add threads.
    m_downloader.init(1).setDownloadDir(cordova.getActivity().getCacheDir().getAbsolutePath() + "/IMAssets");
  }

  @Override
  public boolean execute(String action,// the action to be called.
      JSONArray args,// any arguments from the page.
      CallbackContext callbackContext// The callback context used when calling back into JavaScript.
      ) throws JSONException {
    try {
      if (ACTION_SYNC.equals(action)) {
          // args[0] is the task ID and args[1] a JSON object passed to DownloadTask; a missing or
          // wrongly typed argument throws JSONException, which is caught below and sent as an
          // error.
          String id = args.getString(0);
          JSONObject schemeInfo = args.getJSONObject(1);
          DownloadTask task = new DownloadTask(id, schemeInfo, callbackContext);
          m_downloader.addTask(task);
          return true;
    } else if(ACTION_DELETE.equals(action)) {
          String fileID = args.getString(0);
          m_downloader.deleteTask(fileID, callbackContext);
          return true;
    } else if(ACTION_CANCEL.equals(action)) {
        String id = args.getString(0);
        m_downloader.cancelTask(id, callbackContext); 
        return true;
    } else if(ACTION_STATUS.equals(action)) {
        String id = args.getString(0);
        JSONObject jsonProgress = new JSONObject(); 
        // A status outside the four known codes leaves the JSON empty but is still sent as OK;
        // only DOWNLOADED adds localPath, the absolute path of the target file.
        int status = m_downloader.getDownloadStatus(id);
        if(status == Downloader.DownloadStatus.WAITING) {
          jsonProgress.put("status",DownloadProgress.Status.toStringObject(Downloader.DownloadStatus.WAITING));
        } else if(status == Downloader.DownloadStatus.DOWNLOADED) {
          jsonProgress.put("status", DownloadProgress.Status.toStringObject(Downloader.DownloadStatus.DOWNLOADED));
          jsonProgress.put("localPath", m_downloader.getTargetFile(id).getAbsolutePath());
        } else if(status == Downloader.DownloadStatus.NOT_DOWNLOADED) {
          jsonProgress.put("status", DownloadProgress.Status.toStringObject(Downloader.DownloadStatus.NOT_DOWNLOADED));
        } else if(status == Downloader.DownloadStatus.DOWNLOADING) {
          jsonProgress.put("status", DownloadProgress.Status.toStringObject(Downloader.DownloadStatus.DOWNLOADING));                      
        } 
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonProgress);
        callbackContext.sendPluginResult(pluginResult);  
        return true;
     } else if(ACTION_DOWNLOADCACHESSIZE.equals(action)) {
       // Size in whole megabytes, rounded down.
       int downloadCachesSize = m_downloader.getDownloadFileSize();
       callbackContext.success(downloadCachesSize);
       return true;
     } else if(ACTION_CLEARDOWNLOADCACHES.equals(action)) {
       m_downloader.clearDownloadCache();
       callbackContext.success("clear success");
       return true;
     }else if(ACTION_CACHEURL.equals(action)) {
       // The ID is the MD5 hex of the URL, so repeated calls for one URL reuse the same target
       // file and merge with any queued or running task for that URL.
       DownloadTask task = new DownloadTask(m_downloader.getIdFromUrl(args.getString(0)), args.getString(0));
       task.setCallback(callbackContext);
       m_downloader.addTask(task);
       return true;
     }else if(ACTION_MANIFEST.equals(action)) {
       JSONObject jsonProgress = new JSONObject(); 
       // A null or missing first argument is reported as MANIFEST_URL_ERROR in an ERROR result.
       if(args.isNull(0)) {
         jsonProgress.put(ManifestDownload.ManifestDownloadStatusName.ManifestStatus, ManifestDownload.ManifestDownloadStatus.MANIFEST_URL_ERROR);         
         PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, jsonProgress);
         callbackContext.sendPluginResult(pluginResult);           
       } else {
         String url = args.getString(0);
         // A new object is created per call because a Timer and a TimerTask can each be scheduled
         // only once; m_callback must be set before Start, which reports through it.
         final ManifestDownload downloader = new ManifestDownload();
         downloader.init(url);
         downloader.m_callback = callbackContext;
         // The first result only says whether a cached manifest file exists; keep-callback leaves
         // the callback open for status and progress updates from Start.
         jsonProgress.put(ManifestDownload.ManifestDownloadStatusName.ManifestStatus, downloader.isInitialized());
         PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonProgress);
         pluginResult.setKeepCallback(true);
         callbackContext.sendPluginResult(pluginResult); 
         // The manifest is fetched and compared off the calling thread, whose errors it still reports.
         cordova.getThreadPool().execute(new Runnable() {
           @Override
           public void run() {
             try {
               downloader.Start();
             } catch (Exception e) {
               callbackContext.error(e.getMessage());
             }
           }
         });
       }
       // Returns true straight away; the outcome arrives later on the callback.
       return true;
      }else {
        callbackContext.error("Invalid Action");
        return false;
      }
    } catch (Exception e) {
      // A failure in any action, including a bad argument, is sent as an error and the method
      // returns false.
      System.err.println("Exception: " + e.getMessage());
      callbackContext.error(e.getMessage());
    }
    return false;
  }
}
