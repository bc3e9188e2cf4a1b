/*
 * Cordova plugin that opens native viewers for PDFs, image galleries and videos. execute stores
 * the call's CallbackContext in a shared static, then dispatches on the action. pdf checks a file
 * path and calls open to start the PDF activity, and gallery collects titles and URLs, turning
 * base64 data URIs into local files through Base64Decoder, before starting the gallery activity
 * with a start position and background color. video passes a path to the video activity, and test
 * copies the first bundled asset under pdf to external storage and opens it. Errors go back
 * through callbackContext.error, and success is shown only by the true return.
 */
package com.aldazo.reader;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dornelor.ui.Constants;
import com.dornelor.ui.GalleryActivity;
import com.jit.video.VideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMReader extends CordovaPlugin {
    /**
     * Keys read from the JSON object passed as an argument.
     */
    public static final String PARAM_TITLE_NAME = "title";
    public static final String PARAM_PATH_NAME = "path";
    public static final String PARAM_PATH_URL = "url";

    /**
     * Action names accepted by execute; any other name is answered with "Invalid Action".
     */
    public static final String ACTION_GET_PDF = "pdf";
    public static final String ACTION_GET_VIDEO = "video";
    public static final String ACTION_GET_GALLERY = "gallery";

    public static final String ACTION_GET_TEST = "test";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        // Stored before dispatch for every action, invalid ones included, so anything reading the
        // shared context later sees this call's context.
        Constants.CallBack.callbackContext=callbackContext;
        if (ACTION_GET_PDF.equals(action)) {
            JSONObject paramObj = args.getJSONObject(0);
            if (paramObj.has(PARAM_PATH_NAME)) {
                String path = paramObj.getString(PARAM_PATH_NAME);
                String title = "";
                if (paramObj.has(PARAM_TITLE_NAME)) {
                    title = paramObj.getString(PARAM_TITLE_NAME);
                }
                // optJSONObject yields null when "data" is absent, so such a call sets the shared
                // pdfData to null instead of leaving an earlier value.
                JSONObject data=paramObj.optJSONObject("data");
                Constants.JsonObject.pdfData=data;
                File file = new File(path);
                // The existence check uses the raw path string, so only a filesystem path, not a
                // URI, gets past it.
                if (file.exists()) {
                    open(path, title);
                    result = true;
                } else {
                    callbackContext.error("filepath not exist");
                }
            } else {
                callbackContext.error("no [path] param");
            }
        } else if (ACTION_GET_GALLERY.equals(action)) {
            if (args.length() > 0) {
                JSONArray paramArr = args.getJSONArray(0);
                String[] titles = new String[paramArr.length()];
                String[] urls = new String[paramArr.length()];
                // Titles and URLs are filled index by index, so both arrays stay parallel to the
                // input array.
                for (int i = 0; i < paramArr.length(); i++) {
                    JSONObject paramObj = paramArr.getJSONObject(i);
                    if (paramObj.has(PARAM_PATH_URL)) {
                        String path = paramObj.getString(PARAM_PATH_URL);
                        // A fixed default title is used when an entry has none.
                        String title = "无标题";
                        if (paramObj.has(PARAM_TITLE_NAME)) {
                            title = paramObj.getString(PARAM_TITLE_NAME);
                        }
                        titles[i] = title;
                        if (Base64Decoder.isBase64Image(path)) {
                            Base64Decoder decoder = new Base64Decoder(path);
                            try {
                                path = decoder.decode();
                            } catch (Exception e) {
                                System.out.println(e);
                            }
                        }
                        urls[i] = path;
                    } else {
                        // The first entry lacking url stops the loop, and no activity starts.
                        callbackContext.error("no [path] param at index " + i);
                        return false;
                    }
                }
                Intent intent = new Intent(cordova.getActivity(), GalleryActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("titles", titles);
                intent.putExtra("urls", urls);
                // With only the array, the start is 0. A second argument containing a comma is
                // taken as a background color, and any other as an integer start index such as
                // "3". With three arguments, index 1 is the start, where JSON null arrives as
                // "null" and means 0, and index 2 is the color; more than three arguments add
                // neither extra.
                if (args.length() == 1) {
                    intent.putExtra("startpos", 0);
                } else if (args.length() == 2) {
                    String paramSecond = args.getString(1);
                    if (paramSecond.contains(",")) {  //传过来的是背景色
                        intent.putExtra("backgroundColor", paramSecond);
                        intent.putExtra("startpos", 0);
                    } else {  //传过来的是开始位置
                        // Integer.valueOf throws NumberFormatException for non-numeric text, and
                        // it is not caught here.
                        intent.putExtra("startpos", Integer.valueOf(paramSecond));
                    }
                } else if (args.length() == 3) {
                    String startPos = args.getString(1);
                    if (!startPos.equals("null")) {
                        intent.putExtra("startpos", Integer.valueOf(startPos));

                    } else {
                        intent.putExtra("startpos", 0);
                    }
                    String backgroundColor = args.getString(2);
                    intent.putExtra("backgroundColor", backgroundColor);
                }

                cordova.getActivity().startActivity(intent);
                result = true;
            } else {
                callbackContext.error("no param");
            }
        }else if (ACTION_GET_VIDEO.equals(action)){  //视频播放器
            Intent intent = new Intent(cordova.getActivity(), VideoActivity.class);
            JSONObject paramObj = args.getJSONObject(0);
            // "path" takes precedence over "url". With neither, an empty path is still passed and
            // the activity still starts.
            String path="";
            if (paramObj.has(PARAM_PATH_NAME)) {
                path = paramObj.getString(PARAM_PATH_NAME);
            }else if(paramObj.has(PARAM_PATH_URL)){
                path = paramObj.getString(PARAM_PATH_URL);

            }
            intent.putExtra("path",path);
            cordova.getActivity().startActivity(intent);
            result=true;
        }else if(ACTION_GET_TEST.equals(action)){
            // When external storage is not mounted, the directory path stays empty, so the copy
            // targets "/" plus the asset name.
            String directory_path = "";
            boolean sdCardExist = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                directory_path = Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath() + "/MyApp";
            }

            //　Create the directory
            File directory = new File(directory_path);
            // mkdir returns false when the directory already exists, and the result is not
            // checked.
            directory.mkdir();

            try {
                // Only the first name listed under the pdf asset folder is copied, and
                // FileOutputStream replaces any existing file of that name.
                String[] filePath = cordova.getActivity().getAssets().list("pdf");
                InputStream is = cordova.getActivity().getAssets().open("pdf/" + filePath[0]);//文件名
                File newFile=new File(directory_path+"/"+filePath[0]);
                if (!newFile.exists()) {
                    newFile.createNewFile();
                }
                FileOutputStream os=new FileOutputStream(newFile);
                try {
                    // The buffer is sized from available(), which is only an estimate, and holds at
                    // least 4 KB, so an empty asset still reads -1; the loop keeps reading until
                    // -1, so the whole stream is copied anyway.
                    int length = is.available();
                    byte [] buffer = new byte[Math.max(length, 4096)];
                    while (true){
                        int len=is.read(buffer);
                        if (len==-1){
                            is.close();
                            os.close();
                            // The viewer starts only after the output stream is closed, so it
                            // opens a fully written file; the title is the fixed string "123".
                            open(newFile.getAbsolutePath(),"123");
                            break;
                        }else{
                            os.write(buffer,0,len);

                        }
                    }
                } finally {
                    // Also closed when a read or write fails.
                    is.close();
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                callbackContext.error(e.toString());
            }
            // true is returned even when the copy failed and an error was already sent.
            result=true;
        }else {
            callbackContext.error("Invalid Action");
        }
        return result;
    }

    /**
     * Starts the PDF activity with the title as an extra and the path parsed as the intent's data
     * URI.
     */
    void open(String fileName,String title) {
        Uri uri = Uri.parse(fileName);

        Intent intent = new Intent(cordova.getActivity(), MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("title", title);
        intent.setData(uri);
        //start the activity
        cordova.getActivity().startActivity(intent);
    }

    /**
     * Copies every asset under path into the same external-storage folder and returns their
     * absolute paths in listing order. On an IOException it returns null, dropping any paths
     * already copied.
     */
    String[] copyAssetFiles(String path){
        String directory_path = "";
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            directory_path = Environment
                    .getExternalStorageDirectory()
                    .getAbsolutePath() + "/MyApp";
        }

        //　Create the directory
        File directory = new File(directory_path);
        directory.mkdir();
        try {
            String[] filePath = cordova.getActivity().getAssets().list(path);
            String[] files=new String[filePath.length];
            for (int i=0;i<filePath.length;i++){
                InputStream is = cordova.getActivity().getAssets().open(path+"/" + filePath[i]);//文件名
                File newFile=new File(directory_path+"/"+filePath[i]);
                if (!newFile.exists()) {
                    newFile.createNewFile();
                }
                FileOutputStream os=new FileOutputStream(newFile);
                try {
                    int length = is.available();
                    // Uses the same buffer sizing and read-until -1 loop as the test action.
                    byte [] buffer = new byte[Math.max(length, 4096)];
                    while (true){
                        int len=is.read(buffer);
                        if (len==-1){
                            is.close();
                            os.flush();
                            os.close();
                            files[i]=newFile.getAbsolutePath();
                            break;
                        }else{
                            os.write(buffer,0,len);

                        }
                    }
                } finally {
                    is.close();
                    os.close();
                }
            }
            return files;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
