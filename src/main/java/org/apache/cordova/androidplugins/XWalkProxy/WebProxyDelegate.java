/*
 * Intercepts web view requests and serves them from a disk cache kept by a shared downloader,
 * filling that cache in the background on the Cordova thread pool. For the bundled Cordova script,
 * interceptRequest answers from the app's assets. When the network is up, a finished download is
 * served from its target file, API and start-page URLs are refetched by CacheApiThread, and other
 * URLs are queued by AddDownloadTaskThread. When offline, only finished downloads are served. Both
 * workers store each URL's MIME type under its download id through Utils, and that type is read
 * back when the file is served. Returning null lets the web view load the URL itself.
 */
package org.apache.cordova.androidplugins.XWalkProxy;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.aldazo.assets.DownloadTask;
import com.aldazo.assets.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.LOG;

public class WebProxyDelegate implements IWebProxyDelegate
{
    XWalkWebViewEngineProxy m_engine;
    final String LogTag="WebProxyDelegate";
    CordovaInterface m_cordova;
    /**
     * Obtained through getInstance; each constructor call runs init(1) on it again and points its
     * download directory at IMAssets under the app cache directory.
     */
    Downloader m_downloader;
    Utils m_utils;
    Context m_context;

    CordovaResourceApi m_resourceApi;
    WebProxyDelegate(XWalkWebViewEngineProxy engine, CordovaResourceApi resourceApi)
    {
        m_engine=engine;
        m_resourceApi=resourceApi;
        m_downloader=Downloader.getInstance();
        m_context=m_engine.getContext();
        m_utils=new Utils(m_context);
        m_cordova=m_engine.getCordova();
        m_downloader.init(1).setDownloadDir(m_context.getCacheDir().getAbsolutePath()+"/IMAssets");
    }

  /**
   * Keeps only the part before the first semicolon, so "text/html; charset=utf-8" gives
   * "text/html", and null gives "text/plain".
   */
  String getMimeType(String type)
  {
      String typeFormat= "text/plain";
      if(type==null){
          typeFormat= "text/plain";
      }else if(type.contains(";")){
          String[] kw = type.split(";");
          typeFormat = kw[0];
      }else {
          typeFormat = type;
      }
      return typeFormat;
  }

    /**
     * Returns the MIME type that a worker saved under this download id.
     */
    String getFileType(String id)
    {
        return  m_utils.getValue(id);
    }

    /**
     * This is a plain substring test, so the marker can appear anywhere in the URL, query
     * included.
     */
    boolean isYangBenTongApi(String url)
    {
        return url.contains("catalogapp.example/api");
    }

    /**
     * Matches any URL that contains the configured start URL as a substring.
     */
    boolean isHome(String url)
    {
        return url.contains(Config.getStartUrl());
    }

    String formatType(String type)
    {
        return null;
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        WebResourceResponse resp;
        try {
            // Both tests must pass; a URL that fails either one, including any non-http scheme,
            // takes the else branch below.
            if (m_engine.getPluginManager().shouldAllowRequest(url) && url.startsWith("http")) {
                // The id is the key for both the cached file and its stored MIME type.
                String id = m_downloader.getIdFromUrl(url);
                if(url.contains("cordova.js")){
                    // Any URL containing "cordova.js" is answered from this class-path resource,
                    // online or offline. If the resource is missing, null lets the web view fetch
                    // the URL itself.
                    InputStream stream=m_context.getClass().getResourceAsStream("/assets/www/cordova.bundle.js");
                    if(stream!=null){
                        resp=new WebResourceResponse("application/javascript","UTF-8",stream);
                    }else{
                        resp=null;
                    }
                }else if (m_utils.isNetworkAvailable()) {
                    // A finished download's target file is served.
                    if (m_downloader.getDownloadStatus(id) == Downloader.DownloadStatus.DOWNLOADED) {
                        // API and start-page URLs are served from the cached copy now and
                        // refreshed in the background for later loads.
                        if (isYangBenTongApi(url)||isHome(url)) {
                            CacheApiThread runnable = new CacheApiThread();
                            runnable.init(url);
                            m_engine.getCordova().getThreadPool().execute(runnable);
                        }
                        String contentType = m_utils.getValue(id);
                        InputStream isStream = new FileInputStream(m_downloader.getTargetFile(id));
                        resp = new WebResourceResponse(
                                contentType,
                                "UTF-8",
                                isStream
                        );
                    } else if (isYangBenTongApi(url)||isHome(url)) {
                        // Not cached yet: it is fetched in the background for next time, and the
                        // web view loads it directly now.
                        CacheApiThread runnable = new CacheApiThread();
                        runnable.init(url);
                        m_engine.getCordova().getThreadPool().execute(runnable);
                        resp = null;
                    } else {
                        // Other uncached URLs are queued for download, and the current load goes
                        // to the network.
                        AddDownloadTaskThread runnable = new AddDownloadTaskThread();
                        runnable.init(url);
                        m_engine.getCordova().getThreadPool().execute(runnable);
                        resp = null;
                    }
                } else {
                    // Offline, only finished downloads are served; anything else gets a response
                    // with no stream.
                    if (m_downloader.getDownloadStatus(id) == Downloader.DownloadStatus.DOWNLOADED) {
                        File file = m_downloader.getTargetFile(id);
                        InputStream instream = new FileInputStream(file);
                        resp = new WebResourceResponse(getFileType(id), "UTF-8", instream);
                    } else {
                        resp = new WebResourceResponse("text/plain", "UTF-8", null);
                    }
                }
            } else {
                LOG.w(LogTag, "URL blocked by whitelist: " + url);
                // Results in a 404.
                resp = new WebResourceResponse("text/plain", "UTF-8", null);
            }
        } catch (IOException e) {
            // A missing target file is not logged; other I/O errors are.
            if (!(e instanceof FileNotFoundException)) {
                LOG.e(LogTag, "Error occurred while loading a file (returning a 404).", e);
            }
            // Results in a 404.
            resp = new WebResourceResponse("text/plain", "UTF-8", null);
        }
        return resp;
    }
    /**
     * Refetches one URL into the downloader's tmp file and renames that onto the target file. A
     * timeout or I/O error skips the rename, so the previous cached copy stays in place.
     */
    public class CacheApiThread implements Runnable
    {
        private  String m_url;
        /**
         * Milliseconds allowed for reading the body, counted from just after connect; init(url)
         * keeps 3000.
         */
        private   long  m_timeout=3000;
        public void init(String url)
        {
            m_url=url;
        }
        public void init(String url, long timeout)
        {
            m_url=url;
            m_timeout=timeout;
        }
        @Override
        public void run()
        {
            try {
                Uri origUri = Uri.parse(m_url);
                String id=m_downloader.getIdFromUrl(m_url);
                final HttpURLConnection conn = m_resourceApi.createHttpConnection(origUri);
                // This limits only the connect step; the body limit is checked per chunk below.
                conn.setConnectTimeout(5000);
                conn.connect();
                LOG.e(LogTag,"Cache Api begin");
                long time=System.currentTimeMillis();
                LOG.e(LogTag,"start time is "+time);
                if(conn.getResponseCode()==200) {
                    String type=conn.getContentType();
                    InputStream is=conn.getInputStream();
                    File tmpFile=m_downloader.getTmpFile(id);
                    FileOutputStream out = new FileOutputStream(tmpFile);
                    try {
                        int len=-1;
                        byte[] rawBytes= new byte[4096];
                        while((len=is.read(rawBytes))!=-1){
                            LOG.e(LogTag,"cost time is "+(System.currentTimeMillis()-time));
                            // The check runs only after a read returns, so a single read that
                            // blocks is not cut short. Returning here skips the rename, and the
                            // finally block still runs.
                            if(System.currentTimeMillis()-time>m_timeout){
                                LOG.e(LogTag,"Cache Api timeout");
                                return;
                            }
                            out.write(rawBytes,0,len);
                        }
                        out.flush();
                    } finally {
                        // Also on a timeout or a failed read or write.
                        out.close();
                        conn.disconnect();
                    }
                    // The MIME type is saved only when the rename succeeds, so the stored type
                    // changes together with the file.
                    boolean flag=m_utils.renameFile(tmpFile,m_downloader.getTargetFile(id));
                    if(flag){
                        LOG.e(LogTag,"rename file success");
                        m_utils.saveValue(id,getMimeType(type));
                    }else{
                        LOG.e(LogTag,"rename file failed");
                    }
                    LOG.e(LogTag,"Cache Api success");
                }else{
                    LOG.e(LogTag,"Cache Api failed");
                    LOG.e(LogTag,"error code is "+conn.getResponseCode());
                }
            } catch (IOException e) {
                LOG.e(LogTag,"Cache Api failed");
            }
            return;
        }
    }

    /**
     * Reads a URL's content type and, unless the type is missing or it is a PDF, queues a download
     * and records the type under the URL's id.
     */
    public  class AddDownloadTaskThread implements Runnable{
        private  String m_url;
        private  String m_urlFormat;

        public void init(String url)
        {
            m_url=url;
            m_urlFormat=m_url;
            // The marker is joined with & if a query exists and with ? if not, so "a/cordova.js"
            // becomes "a/cordova.js?__androidwebviewproxy__=1". Only the fetched URL carries it;
            // the id still comes from the original URL.
            if(m_urlFormat.contains("cordova.js")){
                if(m_urlFormat.contains("?")) {
                    m_urlFormat = m_urlFormat + "&__androidwebviewproxy__=1";
                }else{
                    m_urlFormat = m_urlFormat + "?__androidwebviewproxy__=1";
                }
            }
        }
        @Override
        public void run()
        {
            try {
                Uri origUri = Uri.parse(m_urlFormat);
                final HttpURLConnection conn = m_resourceApi.createHttpConnection(origUri);
                conn.setConnectTimeout(5000);
                // getContentType makes the connection and reads the response headers, so this line
                // does the network request.
                String type=conn.getContentType();
                // Only the type was needed: the download opens its own connection.
                conn.disconnect();
                DownloadTask task;
                String id;
                id=m_downloader.getIdFromUrl(m_url);
                // No task is queued when the type is missing, when it names pdf, or when the URL
                // ends in .pdf.
                if(type==null||type.contains("pdf")||m_urlFormat.endsWith(".pdf")) return;
                task=new DownloadTask(id,m_urlFormat);
                m_downloader.addTask(task);
                // The type is saved under the same id that interceptRequest uses when it serves
                // the finished file.
                m_utils.saveValue(id,getMimeType(type));
            } catch (IOException e) {
                LOG.e(LogTag,"Add download task failed");
            }
        }
    }
}
