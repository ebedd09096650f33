/*
 * Gathers request parameters and sends them to a URL with AsyncHttpClient. Each parameter goes
 * into one shared RequestParams set, and string pairs are also added to a URL-encoded query
 * string. All parameter setters must run before execute. A post sends the whole RequestParams set,
 * including bitmaps as Base64 JPEG text and files. A get sends only the string pairs, appended to
 * the URL.
 */
package com.pritelin.minquan.tools;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

public class UploadClass {
    private String result = null;
    final private String tag = "hok";
    private String paramsAll = "";
    private int timeOut = 0;
    public int getTimeOut() {
        return timeOut;
    }
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
    public String requestMethod = "post";
    
    public String getRequestMethod() {
        return requestMethod;
    }
    public void setRequestMethod(String requestMethod) {
        // Lowercasing lets values such as "POST" or "Get" match the checks in execute; a null
        // argument throws here.
        this.requestMethod = requestMethod.toLowerCase();
    }
    private RequestParams params=null;
    public UploadClass() {
        params = new RequestParams();
    }
    
    //1.传入key-value键对,返回就是当前参数集对象
    public RequestParams setParams(String key,String value) {
        // Each pair is added with a trailing "&", so key "a b" with value "1" adds "a%20b=1&";
        // only this overload feeds the get query.
        paramsAll = paramsAll + Uri.encode(key)+"="+Uri.encode(value)+"&";
        params.put(key,value);
        return params;
    }
    
    //2.传入图片位图，返回就是当前参数集对象
    public RequestParams setParams(String key, Bitmap bitmap) {
        RequestParams return_params=null;
        if(bitmap!=null){
            ByteArrayOutputStream baos=new ByteArrayOutputStream();    
            // Compresses as JPEG at quality 75 before Base64 encoding; a null bitmap adds nothing
            // and returns null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);   
            byte [] byteArrayPhoto=baos.toByteArray();             
            String bytes=Base64.encodeToString(byteArrayPhoto, 0, byteArrayPhoto.length, Base64.DEFAULT);
            Log.v(tag,""+bytes);
            params.put(key, bytes);
            return_params=params;
        }
        return return_params;  
    }
    
    //3.根据文件路径设置参数集
    public RequestParams setFilePathParams(String key,String filePath) {
        File upload_file = new File(filePath);
        // A missing file adds nothing and returns null instead of the parameter set.
        try {
            params.put(key, upload_file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }
    
    public void start() {
        Log.v(tag,"参数"+params);
    }
    
    public void execute(String actionUrl,AsyncHttpResponseHandler asyncHttpResponseHandler) {
        Log.v(tag,"params="+params);
        AsyncHttpClient client = new AsyncHttpClient();
        // A timeout of zero or less falls back to 20000 here.
        if (getTimeOut()>0) {
            client.setTimeout(getTimeOut());
        }else {
            client.setTimeout(20000);
        }
        
        // A method other than post or get sends no request, and the handler is never called.
        if (getRequestMethod().equals("post")) {
            Log.v(tag,"post请求");
            client.post(actionUrl,params,asyncHttpResponseHandler);
        }else if (getRequestMethod().equals("get")) {
            // 去掉末尾的"&"
            String query = paramsAll.isEmpty() ? "" : paramsAll.substring(0,paramsAll.length()-1);
            Log.v(tag,actionUrl+"?"+query);
            // With no string pairs set, the URL ends in a bare "?".
            client.get(actionUrl+"?"+query,asyncHttpResponseHandler);
        }
    }
}
