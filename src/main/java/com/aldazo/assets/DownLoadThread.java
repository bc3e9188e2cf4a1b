/*
 * A background AsyncTask worker that loops until stopped, taking tasks from the Downloader
 * singleton, fetching each by HTTP GET into a temp file and renaming that file to the task's
 * target file. For each task it creates a DownloadProgress, registers it under the task id and
 * reports through it to the task's Cordova callback: DOWNLOADING with a progress fraction, then
 * SUCCEED, FAILED or CANCELLED. stopThread, idleThread and resumeThread only set volatile flags,
 * which are read at the top of each loop pass, so they take effect between tasks and not during a
 * transfer. Cancellation is read from the progress object, under its lock, once before the request
 * and once after each read.
 */
package com.aldazo.assets;

import android.os.AsyncTask;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadThread extends AsyncTask<String, String, String>{
	/**
	 * The task most recently taken, kept in a field so the exception handler can still find its id
	 * after dTask has gone out of scope.
	 */
	DownloadTask m_downloadTask;
	/**
	 * Volatile because these flags are set from other threads and read by the loop in
	 * doInBackground.
	 */
	volatile boolean m_idle = false;
	volatile boolean m_stop = false;
	DownLoadThread() {
	}
	public void stopThread()
	{
		m_stop = true;
	}
	public void idleThread()
	{
		m_idle = true;
	}
	public void resumeThread()
	{
		m_idle = false;
	}
	@Override  
    protected String doInBackground(String... params) {
		// Declared outside the loop so the finally block can disconnect whatever connection the
		// pass opened.
		HttpURLConnection conn = null; 
		while (true){
			DownloadProgress progressStatus = null;
			try{
				// Stopping exits the loop, so doInBackground returns null and the worker ends.
				if (m_stop)
					break;
				if (m_idle)
				{
					// While idle, the loop polls every 2 seconds and takes no tasks.
					Thread.sleep(2000);
					continue;
				}
				// get url from download item
	            DownloadTask dTask = Downloader.getInstance().getTask();
	            
	            // Null means no task is queued, so the loop sleeps 2 seconds and asks again.
	            if (dTask == null) {  
		            // 线程睡眠  
		           
		            Thread.sleep(2000);  
	            } else {  
		        	Log.d("download", "get task, url is: "+dTask.getUrl());
	            	m_downloadTask = dTask;
		            progressStatus = new DownloadProgress();  
		            progressStatus.setCallback(dTask.getCallback());
		            progressStatus.setStatus(DownloadProgress.Status.DOWNLOADING);
		            // The target path is stored now so that a later SUCCEED report can send it as
		            // localPath.
		            progressStatus.setTargetFile(Downloader.getInstance().getTargetFile(dTask.getID()).getAbsolutePath());
		            Downloader.getInstance().addWorkingTask(dTask.getID(), progressStatus);
		            
		            synchronized (progressStatus) {
		            	// A task cancelled before the request starts is dropped and tells its caller.
		            	if (progressStatus.isCancel()) {
		            		Downloader.getInstance().removeWorkingTask(dTask.getID());
		            		progressStatus.updateProgress(DownloadProgress.Status.CANCELLED);
		            		continue;
		            	}
		            }
		            //download task
	                URL url = new URL(dTask.getUrl()); //使用url 连接网络  
	                conn = (HttpURLConnection) url.openConnection();  
	                // Asking for identity encoding keeps the body uncompressed, so the bytes read
	                // can be compared with Content-Length.
	                conn.setRequestProperty("Accept-Encoding", "identity");
	        		conn.setConnectTimeout(5000); 
	        		conn.setRequestMethod("GET"); 
	        		conn.connect();
	        		
	                // Only status 200 counts as success; any other code, even another 2xx, is
	                // reported as FAILED with "connect failed".
	                if(conn.getResponseCode()==200 ){
	            		  // The body is written to a temp file first, so the target file only
	            		  // appears once the download is complete and renamed.
	            		  File newFile = Downloader.getInstance().getTmpFile(dTask.getID());
	            		  DataInputStream is = new DataInputStream(conn.getInputStream());  
	                      FileOutputStream os = new FileOutputStream(newFile);  
	                      
	                      int count = conn.getContentLength();
	                      System.out.println(Integer.toString(count));
	                      int readed = 0;
	                      byte[] info = new byte[1024*4];
	                      boolean isCancel = false;
	                      float lastProgress = 0.0f;
	                      int len;
	                      try {
		                      while ((len = is.read(info)) != -1) { 
		                    	  readed += len;
		                    	  synchronized (progressStatus) {
		                    		  if (progressStatus.isCancel()) {
		                    			  isCancel = true;
		                    			  break;
		                    		  }
		                    		  // Example: with count 1,000,000 and full 4096-byte reads,
		                    		  // the fractions are 0.004096, 0.008192 and then 0.012288, so
		                    		  // the first update is sent on the third read. Later updates
		                    		  // follow each further step of at least 0.01, and a last
		                    		  // update is sent when the fraction reaches exactly 1.0.
		                    		  float currProgress = (float) readed / count;
		                    		  if (currProgress - lastProgress >= 0.01
		                    				  || currProgress == 1.0f)
		                    		  {
			                    		  progressStatus.setProgress(currProgress);
			                    		  progressStatus.updateProgress();
			                    		  lastProgress = currProgress;
		                    		  }
								}
		                    	  os.write(info, 0, len);  
		                      }
		                      // Both a normal end of the stream and a cancel break reach this
		                      // line, so the task leaves the working list in either case.
		                      Downloader.getInstance().removeWorkingTask(dTask.getID());
		                      os.flush();
	                      } finally {
		                      is.close();  
		                      os.close();
	                      }
	                      // A cancelled download leaves the partial temp file and tells its caller.
	                      if (isCancel) {
	                    	  progressStatus.updateProgress(DownloadProgress.Status.CANCELLED);
	                    	  continue;
	                      }
	                     
	                     // File.renameTo reports failure by returning false rather than by
	                     // throwing, so a false result becomes a FAILED report with "rename
	                     // failed".
	                     if (renameFile(newFile, Downloader.getInstance().getTargetFile(dTask.getID()))) {
	                    	  progressStatus.setStatus(DownloadProgress.Status.SUCCEED);
	                    	  progressStatus.updateProgress();
	                      }else {
	                    	  progressStatus.setStatus(DownloadProgress.Status.FAILED);
	                    	  progressStatus.setErrorMessage("rename failed");
	                    	  progressStatus.updateProgress();
	                    	  System.out.println("rename failed");
	                      }	
	                     
	
	                }else {
	              	  Downloader.getInstance().removeWorkingTask(dTask.getID());
	              	  progressStatus.setStatus(DownloadProgress.Status.FAILED);
	              	  progressStatus.setErrorMessage("connect failed");
	              	  progressStatus.updateProgress();
	                  System.out.println("connect error");
	                }
	                
	            } 
  
            }catch(Exception e){  
                System.out.println("error");  
                // A task whose request or body read failed leaves the working list and tells its caller.
                if (progressStatus != null) {
                	// A non-null progressStatus means m_downloadTask was set earlier in this same
                	// pass, so its id is the id of the task that failed.
                	Downloader.getInstance().removeWorkingTask(m_downloadTask.getID());
                	progressStatus.setErrorMessage(e.toString());
                	progressStatus.updateProgress(DownloadProgress.Status.FAILED);
                }
            }finally{  
            	// This runs on every pass, including passes ended by continue.
            	if(conn != null){  
                    conn.disconnect();  
                }  
            } 
        }  

        return null;  
    }
	
	/**
	 * Returns the result of File.renameTo unchanged.
	 */
	public boolean renameFile(File from, File to) {
		return from.renameTo(to);
	}
	
	/**
	 * Copies the file in 1000-byte chunks and then deletes the source. It returns true when the
	 * source does not exist, even though nothing was copied, and returns false when any step
	 * throws.
	 */
	public boolean copyFile(File from, File to) {
		try { 
	           int bytesum = 0; 
	           int byteread = 0; 
	           if (from.exists()) { //文件存在时 
	               InputStream inStream = new FileInputStream(from); //读入原文件 
	               FileOutputStream fs = new FileOutputStream(to); 
	               byte[] buffer = new byte[1000]; 
	               while ( (byteread = inStream.read(buffer)) != -1) { 
	                   bytesum += byteread; //字节数 文件大小 
	                   System.out.println(bytesum); 
	                   fs.write(buffer, 0, byteread); 
	               } 
	               inStream.close(); 
	               fs.close(); 
	           } 
	           if (from.exists())
	        	   from.delete();
	        return true;
		}catch (Exception e) { 
		       System.out.println("copy error"); 
		       e.printStackTrace();

		} 
		
		return false;
	}

}
