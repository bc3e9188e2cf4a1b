/*
 * Keeps a queue of download tasks keyed by string IDs and reports each ID's state, treating the
 * presence of the downloaded file on disk as the final word. addTask appends new work to a FIFO
 * list that getTask drains, while running work is tracked through DownloadProgress entries
 * registered with addWorkingTask; m_lock guards both collections. The singleton needs init, which
 * creates m_lock and starts the threads, and setDownloadDir before any other method is used. It
 * also measures and empties the download folders and turns URLs into hex IDs.
 */
package com.aldazo.assets;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Downloader {
  
  public void setCordova(CordovaInterface cordova) {
    m_cordova = cordova;
  }
  
  public void setDownloadDir(String path) {
    // mkdir creates only the last path element, so the parent of path must already exist; the
    // Assets_Cache folder is created inside the download directory.
    File dir = new File(path);  
    if(!dir.exists())  
      dir.mkdir();    
    m_downloadDir = path;
    m_downloadCache = m_downloadDir + File.separator + "Assets_Cache";
    File cacheDir = new File(m_downloadCache);  
    if(!cacheDir.exists())  
      cacheDir.mkdir();    
  }
  
  public File getTargetFile(String id) { 
    // Only the text after the last slash names the file, so "a/b/c.png" maps to IMAssets_c.png in
    // the download directory, and IDs with the same tail share one file.
    String tmpID = id;
    if(id.lastIndexOf("/") > -1)
      tmpID = id.substring(id.lastIndexOf("/") + 1, id.length());   
    return new File(m_downloadDir, "IMAssets_" + tmpID);
  }

  public File getTmpFile(String id) { 
    // Creates a uniquely named .tmp file in the cache folder, using the same IMAssets_ prefix and
    // tail rule as getTargetFile; returns null if creation fails.
    File file = null;
    try { 
      String tmpID = id;
      if(id.lastIndexOf("/") > -1)
        tmpID = id.substring(id.lastIndexOf("/") + 1, id.length());   
      file = File.createTempFile("IMAssets_" + tmpID, ".tmp", new File(m_downloadCache)); 
    } catch(IOException e) {  
    } 
    return file;
  }
  
  /**
   * Codes returned by getDownloadStatus; for a running task the value comes from
   * DownloadProgress.getStatus instead.
   */
  public static class DownloadStatus {
    public static final int WAITING = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADED = 7;
    public static final int NOT_DOWNLOADED = 8; 
  }
  
  private static Downloader m_instance = null;
  /**
   * Running tasks by ID; this map and m_waitingTask are only read or changed while m_lock is held.
   */
  HashMap<String, DownloadProgress> m_workingTask = new HashMap<String, DownloadProgress>(); 
  List<DownloadTask> m_waitingTask = new ArrayList<DownloadTask>();
  DownLoadThread[] m_downloadThread;
  boolean     m_init = false;
  int maxThreadSize = 3;
  Object m_lock;
  private String m_downloadDir;
  private String m_downloadCache;
  private CordovaInterface m_cordova;
  
  private Downloader() {
  }
  
  public static Downloader getInstance() {
    if (m_instance == null) {
      m_instance = new Downloader();
    }
    return m_instance;
  }
  
  public Downloader init(int maxTask) {
    // Only the first call creates m_lock and builds and starts maxTask threads; later calls keep
    // those threads but still overwrite maxThreadSize, which start and stop use as their loop
    // bound over the array.
    maxThreadSize = maxTask;
    if(!m_init) {
      m_lock = new Object();
      m_downloadThread = new DownLoadThread[maxThreadSize];
      for(int i = 0; i < maxThreadSize; i++)
        m_downloadThread[i] = new DownLoadThread();
      m_init = true;
      start();
    }
    return this;
  }
  
  public DownloadTask getTask() {
    // Hands out the oldest queued task, or null when the queue is empty.
    synchronized(m_lock) {
      DownloadTask task = null;
      if(m_waitingTask.size() > 0) {
        task = m_waitingTask.remove(0);
      }
      return task;
    }
  }
  
  public void addTask(DownloadTask task) {
    // An ID whose file already exists gets a single DOWNLOADED result without keep-callback, which
    // closes the callback, and is never queued.
    if(getDownloadStatus(task.getID()) == DownloadStatus.DOWNLOADED) {
      JSONObject jsonProgress = new JSONObject();     
      try {
        jsonProgress.put("status", DownloadProgress.Status.toStringObject(DownloadStatus.DOWNLOADED));
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonProgress);
        if(task.getCallback() != null) {
          task.getCallback().sendPluginResult(pluginResult);         
        }
      } catch (JSONException e) {
      }
    }else {
      synchronized(m_lock) {
        // A duplicate ID, whether waiting or running, only has its callback replaced, so the
        // earlier callback receives nothing more from here.
        for(int i = 0; i < m_waitingTask.size(); i++) {
          if(m_waitingTask.get(i).getID().equals(task.getID())) {
            m_waitingTask.get(i).setCallback(task.getCallback());
            return;
          }
        } 
        if(m_workingTask.containsKey(task.getID())) {
          m_workingTask.get(task.getID()).setCallback(task.getCallback());
          return;
        }
        // A new ID is sent WAITING with keep-callback set, so later results can reach the same
        // callback, and is then added to the end of the queue.
        JSONObject jsonProgress = new JSONObject();     
        try {
          jsonProgress.put("status", DownloadProgress.Status.toStringObject(DownloadStatus.WAITING));
          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonProgress);
          if(task.getCallback() != null) {
            pluginResult.setKeepCallback(true);
            task.getCallback().sendPluginResult(pluginResult);
          }
        } catch (JSONException e) {
        }      
        m_waitingTask.add(task);
      }
    }
  }
  
  public DownloadProgress getWorkTaskProgress(String id) {
    DownloadProgress workTask = null;
    synchronized(m_lock) {
      if(m_workingTask.containsKey(id)) {
        workTask = m_workingTask.get(id);
      }
    }
    return workTask;
  }
  
  public void addWorkingTask(String id, DownloadProgress workTask) {
    // Registers the progress object for an ID, replacing any earlier one.
    synchronized(m_lock) {
      if(m_workingTask.containsKey(id)) {
        m_workingTask.remove(id);        
      }
      m_workingTask.put(id, workTask);
    }
  }
  
  public void removeWorkingTask(String id) {
    synchronized(m_lock) {
      if(m_workingTask.containsKey(id))
        m_workingTask.remove(id);
    }
  }
  
  public void cancelTask(String id, CallbackContext cb) {
    // Cancelling works only while the status is DOWNLOADING; the progress object is cancelled
    // under its own monitor, and any target file is removed afterwards.
    if(getDownloadStatus(id) == DownloadStatus.DOWNLOADING) {
      DownloadProgress dp = getWorkTaskProgress(id);
      if(dp != null) {
        synchronized(dp) {
          dp.cancel();
        }
      }
      if(getTargetFile(id).exists())
        getTargetFile(id).delete();
      cb.success("cancel success");
    }else {
      cb.error("cancel failed");
    }
  }
  
  public void deleteTask(String id, CallbackContext cb) {
    // Deletion happens only when the file exists; waiting or running tasks are left alone and the
    // callback gets an error.
    if(getDownloadStatus(id) == DownloadStatus.DOWNLOADED) {
        if(getTargetFile(id).exists())
          getTargetFile(id).delete();
        cb.success("delete success");
      }else {
        cb.error("delete failed");
      }
  }
  
  public int getDownloadStatus(String id) {
    File file = getTargetFile(id);
    // Checks run in a fixed order: an existing target file wins even if the ID is still queued or
    // running, then the wait queue, then the running task's own status, and otherwise
    // NOT_DOWNLOADED.
    synchronized(m_lock) {
      if (file.exists()) {
        return DownloadStatus.DOWNLOADED;
      } else if (isWaitingTask(id)) {
        
          return DownloadStatus.WAITING;
        
      } else if (m_workingTask.containsKey(id)) {
        
        DownloadProgress dp = m_workingTask.get(id);
        return dp.getStatus();
       
      } else {
        return DownloadStatus.NOT_DOWNLOADED;
      }
    }
  }
  
  // Caller must hold m_lock.
  private boolean isWaitingTask(String id) {
    for (DownloadTask task : m_waitingTask) {
      if (id.equals(task.getID())) {
        return true;
      }
    }
    return false;
  }
  
  public void start() {
    for(int i = 0; i < maxThreadSize; i++) {
      m_downloadThread[i].execute();
    }
  }
  
  public void stop() {
    for(int i = 0; i < maxThreadSize; i++) {
      m_downloadThread[i].stopThread();
    }
  }
  
  //公开方法接口外部调用
  public int getDownloadFileSize() {
    int allSize = 0;
    // If any exception is thrown the result is 0, because the total is only added after getDirSize
    // returns.
    try {     
      File dirFile = new File(m_downloadDir);
      //判断文件是否存在
      if (dirFile.exists() && dirFile.isDirectory()) {
          allSize += getDirSize(dirFile);
      }
    } catch (Exception e) {
        System.err.print("error");
    }
    // Whole megabytes, rounded down: 3,500,000 bytes becomes 3417 after the first division and 3
    // after the second.
    return allSize/1024/1024;
  }
  
  //私有方法实现
  int getDirSize(File dir) throws Exception {
    int size = 0;
    //判断文件是否存在
    if (dir.exists() && dir.isDirectory()) {
        File[] files = dir.listFiles();
         
        for (int i = 0; i < files.length; i++) {
            if(files[i].isFile()){
                FileInputStream fis=new FileInputStream(files[i]);
                // Each file counts for the byte count that available() reports on a freshly opened
                // stream, and every subdirectory is summed recursively.
                size += fis.available();
                fis.close();
            }else{
                size += getDirSize(files[i]);
            }                
        }     
    }
    return size;  
  }
  
  /*公开方法接口外部调用
                  清空缓存*/
  public void clearDownloadCache(){
    File dir=new File(m_downloadDir);
    emptyDir(dir);
    // The cache folder sits inside the download directory, so the first emptyDir call has already
    // cleared it and this call finds nothing left.
    File cacheDir=new File(m_downloadCache);
    emptyDir(cacheDir);
  }
  //私有方法实现
  void emptyDir(File dir) {
    //判断文件是否存在
    if (dir.exists() && dir.isDirectory()) {
     
        // Files are deleted and subdirectories are emptied recursively, but the directories
        // themselves remain, so the folders made by setDownloadDir survive.
        File[] files = dir.listFiles();
        //删除子文件
        for (int i = 0; i < files.length; i++) {
            if(files[i].isFile()){
                files[i].delete();
            }else{
                emptyDir(files[i]);
            }            
        }        
    }
  } 
  
  public String getIdFromUrl(String url) {
    MessageDigest md;
    try {
      md = MessageDigest.getInstance("MD5");
      // The ID is the MD5 of the URL's UTF-8 bytes in lowercase hex. The padding keeps two
      // characters per byte, so byte 0x0a becomes "0a" rather than "a", which gives a fixed
      // 32-character ID with no slash.
      byte[] bytes = md.digest(url.getBytes("UTF-8"));
      StringBuilder sb = new StringBuilder(2 * bytes.length);
      for(byte b : bytes) {
               if((b & 0xff) < 0x10) {
                   sb.append("0");
               }
          sb.append(Integer.toHexString(b & 0xff));
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return null;
  }
}
