/*
 * Helpers bound to one Context: a connectivity check, a string store in the private "XWalkProxy"
 * preferences file keyed by id, and a file rename. Apart from the context and the preferences, no
 * state is kept between calls.
 */
package org.apache.cordova.androidplugins.XWalkProxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * Network state, the MIME type saved for each download id, and file moves for WebProxyDelegate.
 */
public class Utils
{
    Context m_context;
    SharedPreferences m_prefs;

    public Utils(Context context)
    {
        m_context=context;
        m_prefs=context.getSharedPreferences("XWalkProxy", Context.MODE_PRIVATE);
    }

    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm=(ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and then the device counts as offline.
        NetworkInfo info=cm==null?null:cm.getActiveNetworkInfo();
        return info!=null&&info.isConnected();
    }

    public void saveValue(String id, String value)
    {
        // commit writes synchronously, so the value is stored before this returns.
        m_prefs.edit().putString(id,value).commit();
    }

    public String getValue(String id)
    {
        // Null means no value was ever saved under id.
        return m_prefs.getString(id,null);
    }

    public boolean renameFile(File from, File to)
    {
        // renameTo returns false instead of throwing when the move fails, for example across file
        // systems.
        return from.renameTo(to);
    }
}
