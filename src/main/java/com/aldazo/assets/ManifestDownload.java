/*
 * Keeps a set of files in step with a JSON manifest fetched from a URL. Start compares the fresh
 * manifest with a cached copy stored under the manifest URL's ID, deletes and re-queues every
 * changed file with the shared Downloader, then polls on a timer until all of them exist, sending
 * status and progress objects over one callback that stays open. Callers must run init, then set
 * m_callback, then call Start once. getUpdateItem leaves the changed items in m_updateItem for the
 * timer task, and m_downloaded holds the last count reported.
 */
package com.aldazo.assets;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManifestDownload {
  final String LogTag = "ManifestDownload";
  private static ManifestDownload m_instance = null;
  public static class ManifestDownloadStatus {
    public static final String NOT_INITIALIZED = "NOT_INITIALIZED";
    public static final String INITIALIZED = "INITIALIZED";
    public static final String MANIFEST_ERROR = "MANIFEST_ERROR";
    public static final String UP_TO_DATE = "UP_TO_DATE";
    public static final String INITIALIZING = "INITIALIZING";
    public static final String UPDATING = "UPDATING";
    public static final String FINISHED = "FINISHED";
    public static final String CONNECTION_ERROR = "CONNECTION_ERROR";
    public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";
    public static final String MANIFEST_URL_ERROR = "MANIFEST_URL_ERROR";
    
  }  
  
  public static class ManifestDownloadStatusName {
	  public static final String ManifestStatus = "status";
	  public static final String ManifestMessage = "message";
	  public static final String ManifestProgress = "progress";
  }
    
  public class Item{
    public String Url;
    public String Md5;
    public String Size;
    /**
     * Reads url, md5 and size as strings; if a key is missing the error is logged, and that field
     * and any after it stay null.
     */
    public Item(JSONObject jso) {    
      try {
        Url = jso.getString("url");
        Md5 = jso.getString("md5");
        Size = jso.getString("size");
      } catch (JSONException e) {
        LOG.e(LogTag, "JSon error:  " + jso.toString());       
      }
    }
  }
  
  public class Manifest { 
    private String m_buildInfo;
    private String m_versionInfo;
    private HashMap<String, Item> m_items;
    
    public String getBuildInfo() {
      return m_buildInfo;
    }
    public String getVersionInfo() {
      return m_versionInfo;
    }
    public HashMap<String, Item> getItems() {
      return m_items;
    }
    
    public Manifest(String buildInfo, String versionInfo) {
      m_buildInfo = buildInfo;
      m_versionInfo = versionInfo;
      m_items = new HashMap<String, Item>();
    }
    public void addItem(Item item) {
      // Items are keyed by URL, so a later entry with the same URL replaces an earlier one.
      m_items.put(item.Url, item);
    }
    /**
     * Overloads Object.equals rather than overriding it: two manifests match on build, version and
     * item count alone, not on item contents.
     */
    public boolean equals(Manifest other) {
      if(m_buildInfo.equals(other.getBuildInfo()) &&
        m_versionInfo.equals(other.getVersionInfo()) &&
        m_items.size() == other.getItems().size()) {
          return true;
      }
      return false;
    }
  };
  
  protected String m_manifestUrl;
  protected Manifest m_manifest;
  protected HashMap<String, Item> m_updateItem;
  
  protected Downloader m_downloader;
  
  protected CallbackContext m_callback;
  
  public ManifestDownload() {
    
  }
  
  public static ManifestDownload getInstance() {
    if(m_instance == null)
      m_instance = new ManifestDownload();
    return m_instance;
  }
  
  public void init(String url) {
    m_manifestUrl = url;
    m_downloader = Downloader.getInstance();
  }
  
  public String isInitialized() {
    // INITIALIZED only means a manifest file from an earlier sync exists on disk.
    String id = m_downloader.getIdFromUrl(m_manifestUrl);
    int status = m_downloader.getDownloadStatus(id);
    if(status == Downloader.DownloadStatus.DOWNLOADED) {
      return ManifestDownloadStatus.INITIALIZED;
    }
    return ManifestDownloadStatus.NOT_INITIALIZED;
  }

  Manifest getManifestFromStream(InputStream stream) {
    Manifest result = null;
    try {
        byte[] tmp = new byte[4096];
        String jsonStr = "";
        int len;
        // The whole body is read into one string in 4096-byte chunks before parsing, using the
        // platform default charset.
        while ((len = stream.read(tmp)) != -1){
          jsonStr += new String(tmp, 0, len);
        }
        JSONObject jso;
        try {
          // A missing version or build sends MANIFEST_ERROR and returns null, which Start treats
          // as nothing to update.
          jso = new JSONObject(jsonStr);
          String version = jso.getString("version");
          String build = jso.getString("build");
          result = new Manifest(build, version);
        } catch (JSONException e) {
          updateStatus(ManifestDownloadStatus.MANIFEST_ERROR);
          return result;
        }
        try{
          // A bad or missing items array also sends MANIFEST_ERROR, but the manifest is kept with
          // any items read before the failure.
          JSONArray items = jso.getJSONArray("items");
          for (int i = 0; i < items.length(); i++) {
            JSONObject jo = items.getJSONObject(i);
            Item item = new Item(jo);
            result.addItem(item);
          }
        } catch (JSONException e) {
          updateStatus(ManifestDownloadStatus.MANIFEST_ERROR);
        }
    } catch (IOException e) {
      // A read failure is only logged; it returns null and sends no status.
      LOG.w(LogTag, "IO error", e);
    }
    return result;
  }
  Manifest getManifestFromFile(File file) {
   Manifest result = null;
    try {
      InputStream stream = new FileInputStream(file);
      result = getManifestFromStream(stream);   
      stream.close();
    } catch (IOException e) {
      LOG.w(LogTag, "IO error", e);
    } 
    return result;
  }
 
  Manifest getManifestFromUrl(String manifestUrl) {
    Manifest result = null;
    try {
      URL getUrl = new URL(manifestUrl);
      
      String id = m_downloader.getIdFromUrl(manifestUrl);      
      HttpURLConnection conn = (HttpURLConnection)getUrl.openConnection();
      // Connect timeout is 5000 ms; a non-200 code or any IO failure sends CONNECTION_ERROR and
      // returns null.
      conn.setConnectTimeout(5000);
      conn.connect();
      if(conn.getResponseCode() == 200){
        // On success the cached manifest file is deleted and a download of the same URL is queued,
        // so the new manifest becomes the cache for the next sync while this response is parsed
        // directly.
        m_downloader.getTargetFile(id).delete();
        DownloadTask task = new DownloadTask(id, manifestUrl);
        m_downloader.addTask(task);
        InputStream input = conn.getInputStream();
        result = getManifestFromStream(input);           
        input.close();
      } else {
        updateStatus(ManifestDownloadStatus.CONNECTION_ERROR);
      } 
      conn.disconnect();
    } catch (IOException e) {
      LOG.w(LogTag, "IO error", e);
      updateStatus(ManifestDownloadStatus.CONNECTION_ERROR);
    }  
    return result;
  }
 
  private Timer m_timer = new Timer();
  /**
   * Counts how many changed items now have their files on disk and sends progress only when that
   * count rises; for example, 1 of 4 sends 0.25. Once all files are present it sends 1.0 and
   * FINISHED and cancels the timer. Start only schedules this task when there is at least one
   * item, so totalTask is never zero.
   */
  private TimerTask m_task = new TimerTask() {
    @Override
    public void run() {
      int totalTask = m_updateItem.size();
      int downloaded = 0;
      Iterator<Map.Entry<String, Item>> iter = m_updateItem.entrySet().iterator();  
      while (iter.hasNext()) {  
          Map.Entry<String, Item> entry = iter.next();  
          String urlStr = entry.getKey();
          String urlId = m_downloader.getIdFromUrl(urlStr);
          if(m_downloader.getDownloadStatus(urlId) == Downloader.DownloadStatus.DOWNLOADED) {
          	downloaded++;
          }
		  }
      if(m_downloaded < downloaded) {
        m_downloaded = downloaded;
        updateProgress((float) downloaded / totalTask);
      }
      if(totalTask == downloaded) {
        updateProgress(1.0f);
        updateStatus(ManifestDownloadStatus.FINISHED);
        m_timer.cancel();
      }
    }   
  };
  
  /**
   * Highest downloaded count reported so far, so progress is never repeated or sent lower.
   */
  private int m_downloaded = 0;
  
  public void Start() {
    String manifestUrl = m_manifestUrl;
    String id = m_downloader.getIdFromUrl(manifestUrl);
    Manifest cacheManifest = null;
    // The cached manifest is read only when its file exists; otherwise cacheManifest stays null
    // and every item is downloaded.
    if(m_downloader.getDownloadStatus(id) == Downloader.DownloadStatus.DOWNLOADED) {
      cacheManifest = getManifestFromFile(m_downloader.getTargetFile(id));
    }
    Manifest currManifest = getManifestFromUrl(manifestUrl);
    // Without a manifest, its error status has been sent and there is nothing to update.
    if(currManifest == null) {
      // new Timer() starts a background thread, so every path that does not schedule the task
      // cancels it.
      m_timer.cancel();
      return;
    }
    HashMap<String, Item> updateItem = getUpdateItem(currManifest, cacheManifest);
    if(!updateItem.isEmpty()) {
      Iterator<Map.Entry<String, Item>> iter = updateItem.entrySet().iterator();  
      while (iter.hasNext()) {  
          Map.Entry<String, Item> entry = iter.next();  
          String urlStr = entry.getKey();
          String urlId = m_downloader.getIdFromUrl(urlStr);
          // Old files are deleted first, so that only a finished download, not a stale file, marks
          // an item DOWNLOADED for the timer task.
          m_downloader.getTargetFile(urlId).delete();
          DownloadTask task = new DownloadTask(urlId, urlStr);
          m_downloader.addTask(task);
      }
      // The first check runs immediately, then every 2 seconds until the task cancels the timer.
      m_timer.schedule(m_task, 0, 2 * 1000);
    } else {
      updateStatus(ManifestDownloadStatus.UP_TO_DATE);
      m_timer.cancel();
    }
  }
  
  HashMap<String, Item> getUpdateItem(Manifest currManifest, Manifest cacheManifest) {
    HashMap<String, Item> items = new HashMap<String, Item>();
    // With no cache, INITIALIZING is sent and every current item is taken, sharing the manifest's
    // own map.
    if(cacheManifest == null) {
      updateStatus(ManifestDownloadStatus.INITIALIZING);
      items = currManifest.getItems();
    } else {
      updateStatus(ManifestDownloadStatus.UPDATING);
      // Items are compared only when build or version changed, for example build "1" with version
      // "1.0" cached against "1.1" current. An item is taken if its URL is new or its md5 differs;
      // URLs found only in the cache are ignored. Same build and version give an empty map even if
      // items differ, so Start reports UP_TO_DATE.
      if(!currManifest.m_buildInfo.equals(cacheManifest.m_buildInfo) ||
          !currManifest.getVersionInfo().equals(cacheManifest.getVersionInfo())) {
        HashMap<String, Item> cacheItems = cacheManifest.getItems();
        HashMap<String, Item> currItems = currManifest.getItems();
        Iterator<Map.Entry<String, Item>> iter = currItems.entrySet().iterator();  
        while (iter.hasNext()) {  
            Map.Entry<String, Item> entry = iter.next();  
            String tmpkey = entry.getKey();
            Item tmpVal = entry.getValue(); 
            if(!cacheItems.containsKey(tmpkey) || 
                !cacheItems.get(tmpkey).Md5.equals(tmpVal.Md5)
                ) {
              items.put(tmpkey, tmpVal);
            }
        }
      }
    }
    // The timer task reads this map to know which files to wait for.
    m_updateItem = items;
    return items;
  }
  
  void updateProgress(float progress) {
    // Progress is a fraction from 0 to 1; keep-callback is set so later messages reach the same
    // callback.
    try {
      JSONObject jsonProgress = new JSONObject();      
      jsonProgress.put(ManifestDownloadStatusName.ManifestProgress, progress);          
      PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonProgress);
      pluginResult.setKeepCallback(true);
      m_callback.sendPluginResult(pluginResult);        
    } catch (JSONException e) {
      LOG.e(LogTag, "JSon error", e);
    }
  }
  
  void updateStatus(String message) {
    // Every status sent here, including FINISHED and errors, goes out as OK with keep-callback, so
    // the page tells outcomes apart by the status string.
    try {
      JSONObject jso = new JSONObject();     
      jso.put(ManifestDownloadStatusName.ManifestStatus, message);         
      PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jso);
      pluginResult.setKeepCallback(true);
      m_callback.sendPluginResult(pluginResult);        
    } catch (JSONException e) {
      LOG.e(LogTag, "JSon error", e);
    }
  }
}
