/*
 * Holds one download's state (status code, progress fraction, target path, error text and cancel
 * flag) and turns it into JSON results for a Cordova callback. The worker sets fields and calls
 * updateProgress, which sends the current state as an OK result with keepCallback set, so one
 * JavaScript callback can receive many updates. toJsonObject adds one extra field chosen by
 * status: progress while DOWNLOADING, localPath on SUCCEED, the error text on FAILED, and the word
 * "cancel" on CANCELLED. The static sendErrorMessage instead sends a one-off ERROR result to any
 * callback.
 */
package com.aldazo.assets;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadProgress 
{
	/**
	 * Status codes are plain ints from 0 to 6, compared with == wherever they are used.
	 */
	public static class Status
	{
		public final static int WAITING = 0;
		public final static int DOWNLOADING = 1;
		public final static int PROCESSING = 2;
		public final static int PAUSED = 3;
		public final static int SUCCEED = 4;
		public final static int FAILED = 5;
		public final static int CANCELLED = 6;

		/**
		 * Returns an empty string for unknown codes. It also names Downloader's DOWNLOADED and
		 * NOT_DOWNLOADED, which have no constant here.
		 */
		public static String toStringObject(int status)
		{
			String strStatus = "";
			
			if (status == WAITING) {
				strStatus = "WAITING";
			}else if (status == DOWNLOADING) {
				strStatus = "DOWNLOADING";
			}else if (status == PROCESSING) {
				strStatus = "PROCESSING";
			}else if (status == PAUSED) {
				strStatus = "PAUSED";
			}else if (status == SUCCEED) {
				strStatus = "SUCCEED";
			}else if (status == FAILED) {
				strStatus = "FAILED";
			}else if (status == CANCELLED) {
				strStatus = "CANCELLED";
			}else if (status == Downloader.DownloadStatus.DOWNLOADED) {
				strStatus = "DOWNLOADED";
			}else if (status == Downloader.DownloadStatus.NOT_DOWNLOADED) {
				strStatus = "NOT_DOWNLOADED";
			}
			return strStatus;
		}
		
	}
	
	public static class CallBackFunc
	{
		public final static String PROP_PROGRESS = "progress";
		public final static String PROP_STATUS = "status";
		public final static String PROP_LOCAL_PATH = "localPath";
		public final static String PROP_ERROR = "error";
		public final static String PROP_CANCEL = "cancel";
	}
	
	float m_progress;
	/**
	 * A new object starts as WAITING until the worker sets another status.
	 */
	int   m_status = Status.WAITING;
	String m_targetFile;
	CallbackContext m_callback;
	String m_errorMsg;
	/**
	 * Set only by cancel(); the worker reads it while holding this object's lock, both before the
	 * request and after each read.
	 */
	boolean m_isCancel = false;
	
	public DownloadProgress()
	{
		
	}
	
	public void setCallback(CallbackContext cb)
	{
		m_callback = cb;
	}
	
	public void setErrorMessage(String msg)
	{
		m_errorMsg = msg;
	}
	
	public void setTargetFile(String filePath)
	{
		m_targetFile = filePath;
	}
	
	public void cancel()
	{
		m_isCancel = true;
	}
	
	public boolean isCancel()
	{
		return m_isCancel;
	}
	
	public void setProgress(float percent)
	{
		m_progress = percent;
	}
	
	public void setStatus(int status)
	{
		m_status = status;
	}
	
	public int getStatus()
	{
		return m_status;
	}
	
	/**
	 * The JSON is built even when no callback is set, but nothing is sent in that case.
	 */
	public void updateProgress()
	{
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, toJsonObject());
		pluginResult.setKeepCallback(true);
	    if (m_callback != null) {
			m_callback.sendPluginResult(pluginResult);
		}
	}
	
	/**
	 * Same as updateProgress(), but it first stores the given status, so the status and the report
	 * change in a single call.
	 */
	public void updateProgress(int status)
	{
		setStatus(status);
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, toJsonObject());
		pluginResult.setKeepCallback(true);
	    if (m_callback != null) {
			m_callback.sendPluginResult(pluginResult);
		}
	}
	
	/**
	 * Example: DOWNLOADING at 0.25 gives {"progress":0.25,"status":"DOWNLOADING"}. WAITING,
	 * PROCESSING and PAUSED carry only the status name. The method returns null if a put throws
	 * JSONException.
	 */
	public JSONObject toJsonObject()
	{
		JSONObject jsonProgress =  new JSONObject();
		
		try {
			if (m_status == Status.DOWNLOADING) {
				jsonProgress.put(CallBackFunc.PROP_PROGRESS, m_progress);
			} else if (m_status == Status.SUCCEED) {
				jsonProgress.put(CallBackFunc.PROP_LOCAL_PATH, m_targetFile);
			} else if (m_status == Status.FAILED) {
				jsonProgress.put(CallBackFunc.PROP_ERROR, m_errorMsg);
			} else if (m_status == Status.CANCELLED) {
				jsonProgress.put(CallBackFunc.PROP_ERROR, CallBackFunc.PROP_CANCEL);
			}
			jsonProgress.put(CallBackFunc.PROP_STATUS, Status.toStringObject(m_status));

		} catch (JSONException e) {
			jsonProgress = null;
		}
		
		return jsonProgress;
	}
	
	/**
	 * The result has no keepCallback, so Cordova treats it as the last result for that callback.
	 * If building the JSON fails, nothing is sent.
	 */
	public static void sendErrorMessage(CallbackContext cb, String error)
	{
		JSONObject jsonProgress =  new JSONObject();
		try {
			jsonProgress.put(CallBackFunc.PROP_ERROR, error);
			PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, jsonProgress);
			cb.sendPluginResult(pluginResult);

		} catch (JSONException e) {
			
		}
	}
}
