/*
 * Describes one download by a task id and URL, with optional file details (id, url, type) and a
 * Cordova callback. The worker reads only getID, getUrl and getCallback. The constructors differ
 * in which fields they fill, and those without a callback argument leave it null until setCallback
 * is called.
 */
package com.aldazo.assets;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One queued download identified by an id.
 */
public class DownloadTask 
{
	/**
	 * A non-static inner class, so creating one needs an enclosing DownloadTask instance; its
	 * fields are public and can be changed.
	 */
	public class FileInfo 
	{
		public FileInfo(String url)
		{
			m_url = url;
		}
		
		public FileInfo(String id, String url)
		{
			m_id = id;
			m_url = url;
		}

		public FileInfo(String id, String url, String type)
		{
			m_id = id;
			m_url = url;
			m_type = type;
		}
		
		public String m_id;
		public String m_url;
		public String m_type;
	}
	
	
	private String m_id;
	private String m_url;
	private FileInfo m_info;
	private CallbackContext m_callback;
	
	public String getID()
	{
		return m_id;
	}
	
	public void setCallback(CallbackContext cb)
	{
		m_callback = cb;
	}
	
	public CallbackContext getCallback()
	{
		return m_callback;
	}
	
	public  String getUrl()
	{
		return m_url;
	}
	
	public DownloadTask(String id, FileInfo info)
	{
		m_id = id;
		// Copies the caller's FileInfo into a new object, so later changes to the caller's object
		// do not reach this task.
		m_info = new FileInfo(info.m_id, info.m_url, info.m_type);
		m_url = m_info.m_url;
	}

	public DownloadTask(String id, String url) {
		m_id = id;
		m_url = url;
	}

	/**
	 * Needs the objectId, file and mime_type keys. If any is missing, it throws with the key's name.
	 */
	public DownloadTask(String id, JSONObject info, CallbackContext callback) {
		m_id = id;
		m_callback = callback;
		try {
			// The "file" value becomes the URL, and objectId becomes the FileInfo id, which is
			// separate from the task id.
			m_info = new FileInfo(info.getString("objectId"), info.getString("file"), info.getString("mime_type"));
			m_url = m_info.m_url;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * The id is left null here.
	 */
	public DownloadTask(String url) 
	{
		m_url = url;
	}
	
}
