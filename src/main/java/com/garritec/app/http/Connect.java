/*
 * Sends one HTTP request in the background and reports the result through ICallbackResult. The
 * constructor used decides the request. With a parameter map, doInBackground calls getHttp, which
 * sends a GET with the map as a query string. Otherwise it calls postHttp, which posts the
 * name/value list form-encoded. Either method sets isSuccessed only on status 200, and
 * onPostExecute reads that flag to choose success or fail.
 */
package com.garritec.app.http;

import android.os.AsyncTask;

import com.garritec.app.callback.ICallbackResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Connect extends AsyncTask<Integer, Integer, String> {
	
	String URL;
	Map<String ,String> params;
	ArrayList<NameValuePair> alist;
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground returns.
	 */
	private boolean isSuccessed = false;
	ICallbackResult iCallback;
	
	public Connect(String URL,Map<String ,String> params,ICallbackResult iCallback){
		this.URL=URL;
		this.params=params;
		this.iCallback=iCallback;
	}
	
	public   Connect(String URL,ArrayList<NameValuePair> alist,ICallbackResult iCallback){
		this.URL=URL;
		this.alist=alist;
		this.iCallback=iCallback;
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		String str = null;
		// A non-null map is the only test, so an object built with the list constructor always
		// posts.
		if (params!=null) {
			str=getHttp();
		}else{
			str=postHttp();
		}
		return str;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// isSuccessed is set only on HTTP 200. Every other returned string, including
		// status lines and exception messages, goes to fail.
		if( isSuccessed )
			iCallback.success(result);
		else
			iCallback.fail(result);
	}

	public  String  getHttp() {
		String str="";
		try { 
			StringBuilder sb = new StringBuilder();
			sb.append(URL);
			if (params!=null) {
				sb.append("?");
				Iterator<Map.Entry<String, String>> i = params.entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry<String, String> e = i.next();
					// Keys and values are both encoded, and "&" goes only between pairs. For
					// example, {a="1", b="x y"} gives "URL?a=1&b=x+y".
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					if (i.hasNext()) {
						sb.append('&');
					}
				}
				HttpGet hg = new HttpGet(sb.toString());
				HttpResponse hr = new DefaultHttpClient().execute(hg);
				if (hr.getStatusLine().getStatusCode() == 200) {
					isSuccessed = true;
					return EntityUtils.toString(hr.getEntity());
				} else {
					// A non-200 response returns its status line, such as "HTTP/1.1 404 Not
					// Found", which onPostExecute passes to fail.
					return hr.getStatusLine().toString();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			str=e.getStackTrace().toString();
		} catch (IOException e) {
			e.printStackTrace();
			// String.valueOf turns a null message into the text "null", so the result is not null
			// on this path.
			str=String.valueOf(e.getLocalizedMessage());
		}

		return str;
	}

	public  String  postHttp() {
		String str="";
		HttpPost hp = null;
		hp=new HttpPost(URL);
		try {
			hp.setEntity(new UrlEncodedFormEntity(alist, "UTF-8"));
			HttpResponse hr = new DefaultHttpClient().execute(hp);
			if (hr.getStatusLine().getStatusCode() == 200) {
				isSuccessed = true;
				// The body is decoded as UTF-8 here, while getHttp leaves the charset to
				// EntityUtils.
				str = EntityUtils.toString(hr.getEntity(), "UTF-8");
			} else {
				str=hr.getStatusLine().toString();
			}
		} catch (UnsupportedEncodingException e) {
			str=String.valueOf(e.getLocalizedMessage());
		} catch (ClientProtocolException e) {
			str=String.valueOf(e.getLocalizedMessage());
		} catch (IOException e) {
			str=String.valueOf(e.getLocalizedMessage());
		}
		
		return str;
	
		
	}

}
