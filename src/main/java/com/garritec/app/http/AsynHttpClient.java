/*
 * Runs one HTTP request off the main thread and hands the response body back through an
 * ICallbackResult on the main thread. A caller picks the method with doPost, doPut, doGet or
 * doDelete; each stores the URL, parameters and callback in fields and starts the task.
 * doInBackground then builds the request from those fields: for POST and PUT the parameters are
 * form-encoded in the body, and for GET and DELETE they are appended to the URL. onPostExecute
 * maps a null body to fail and anything else to success. An AsyncTask can be executed only once,
 * so each request needs a new instance.
 */
package com.garritec.app.http;

import android.os.AsyncTask;

import com.garritec.app.callback.ICallbackResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Http连接管理类
 * 更方便对Http连接的管理和控制
 *
 */
public class AsynHttpClient extends AsyncTask<String, Integer, String>
{
	
	/**
	 * 请求方式
	 */
	private int REQUEST_METHOD = 0;
	/**
	 * post方式
	 */
	private static final int doPostMethod = 0;
	/**
	 * put方式
	 */
	private static final int doPutMethod = 1;
	/**
	 * get方式
	 */
	private static final int doGetMethod = 2;
	/**
	 * delete方式
	 */
	private static final int doDeleteMethod = 3;
	
	private HttpResponse httpResponse;
	/**
	 * Starts as the caller's URL. For GET and DELETE, addParamsToUrl rewrites it with the query
	 * string before the request is built.
	 */
	private String requestUrl = "";
	private Map<String, String> requestParams;
	/**
	 * Called on the main thread from onPostExecute and used there without a null check, so it must
	 * be non-null.
	 */
	private ICallbackResult responseResult;
	
	private static final String ENCODE = "utf-8";
	
	public void doPost(String reQuestUrl,Map<String, String> requestParams, ICallbackResult responseResult){
		// The method and fields must be set before execute, because doInBackground reads them once
		// the task starts.
		REQUEST_METHOD = doPostMethod;
		this.requestParams = requestParams;
		this.requestUrl = reQuestUrl;
		this.responseResult = responseResult;
		this.execute();
	}
	
	public void doGet(String reQuestUrl,Map<String, String> requestParams, ICallbackResult responseResult){
		REQUEST_METHOD = doGetMethod;
		this.requestParams = requestParams;
		this.responseResult = responseResult;
		this.requestUrl = reQuestUrl;
		this.execute();
	}
	
	public void doPut(String reQuestUrl,Map<String, String> requestParams, ICallbackResult responseResult){
		REQUEST_METHOD = doPutMethod;
		this.requestParams = requestParams;
		this.responseResult = responseResult;
		this.requestUrl = reQuestUrl;
		this.execute();
	}
	
	public void doDelete(String reQuestUrl,Map<String, String> requestParams, ICallbackResult responseResult){
		REQUEST_METHOD = doDeleteMethod;
		this.requestParams = requestParams;
		this.responseResult = responseResult;
		this.requestUrl = reQuestUrl;
		this.execute();
	}

	@Override
	protected String doInBackground(String... params)
	{
		String responseResult = null;
		try{
			HttpRequestBase requestMethod = null;
			switch (REQUEST_METHOD)
			{
			case doPostMethod:
				requestMethod = new HttpPost(requestUrl);
				// A null or empty map sends no body at all.
				if(requestParams != null && requestParams.size() > 0 ){
					((HttpPost) requestMethod).setEntity(new UrlEncodedFormEntity(addParamsCommit(),ENCODE));
				}
				break;
			case doPutMethod:
				requestMethod = new HttpPut(requestUrl);
				if(requestParams != null && requestParams.size() > 0 ){
					((HttpPut) requestMethod).setEntity(new UrlEncodedFormEntity(addParamsCommit(),ENCODE));
				}
				break;
			case doGetMethod:
				// The query string has to be added before the request object is built, because
				// HttpGet and HttpDelete take the URL when constructed.
				addParamsToUrl();
				requestMethod = new HttpGet(requestUrl);
				break;
			case doDeleteMethod:
				addParamsToUrl();
				requestMethod = new HttpDelete(requestUrl);
				break;
			}
			/**
			 * 创建Http连接，执行http请求得到Response
			 */
			HttpClient httpClient = getNewHttpClient();
			// A new client is created for each request. The status code is not checked, so
			// whatever body comes back is passed on, whatever the status.
			httpResponse = httpClient.execute(requestMethod);
			responseResult = EntityUtils.toString(httpResponse.getEntity());
		}catch(Exception e){
			e.printStackTrace();
		}
		return responseResult;
	}
	
	/**
	 * 该方法主要用于添加Post方式的参数集合
	 * @return List<BasicNameValuePair>
	 */
	private List<BasicNameValuePair> addParamsCommit(){
		// Entries come out in the map's iteration order; UrlEncodedFormEntity encodes the values
		// later, using UTF-8.
		List<BasicNameValuePair> paramsPostList = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair basicNameValuePair = null;
		for(Map.Entry<String, String> params : requestParams.entrySet()){
			basicNameValuePair = new BasicNameValuePair(params.getKey(),params.getValue());
			paramsPostList.add(basicNameValuePair);
		}
		return paramsPostList;
	}
	
	/**
	 * 该方法主要用于将参数拼接到地址后面
	 */
	private void addParamsToUrl(){
		try{
			if(requestParams != null && requestParams.size() > 0){
				StringBuffer sb = new StringBuffer(requestUrl + "?");
				for(Map.Entry<String, String> params : requestParams.entrySet()){
					sb.append(params.getKey() + "=" + URLEncoder.encode(params.getValue(), ENCODE) + "&");
				}
				requestUrl = sb.toString();
			}
		}catch(Exception e){
			
		}
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		// Null means doInBackground caught an exception. An empty body is still non-null and goes
		// to success.
		if( result != null )
			responseResult.success(result);
		else
			responseResult.fail("网络异常");
	}
	
	/**
	 * Builds a client with HTTP/1.1 and a UTF-8 content charset, using plain sockets on port 80
	 * and the default SSL factory on 443. Connections are pooled by a thread-safe connection
	 * manager. If setup throws, a default client is returned instead.
	 */
	public static HttpClient getNewHttpClient() {
	    try {
	        // 使用系统默认的证书校验和主机名校验
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));

	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        return new DefaultHttpClient();
	    }
	}

	
	public interface onResponseRequest
	{
		public void successed(String response);
		public void failed(String fail);
	}
	
}
