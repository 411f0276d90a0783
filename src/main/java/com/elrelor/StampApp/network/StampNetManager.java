/*
 * Sends JSON POST requests to one API root through a shared Volley queue and routes each reply to
 * a StampNetListener. It also loads images through Volley's ImageLoader, backed by one shared
 * bitmap cache. Each public endpoint method passes its URL and request body to createRequest. That
 * method tags the request with an MD5 of the URL, cancels any pending request with the same tag,
 * enqueues the new one and returns the tag for cancelRequestById. Replies pass through doCheck,
 * which treats status 1 as success and anything else, or a reply without status and msg, as an
 * error. The news, notice and report fetches first hand any rows cached in StampDbManager to
 * onLocaldata, then go to the network.
 */
package com.elrelor.StampApp.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.elrelor.StampApp.StamapApplication;
import com.elrelor.StampApp.db.StampDbManager;
import com.elrelor.StampApp.db.model.ConsuitationMechanism;
import com.elrelor.StampApp.db.model.ConsuitationNews;
import com.elrelor.StampApp.db.model.ConsuitationOfficial;
import com.elrelor.StampApp.utils.MD5Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求管理类
 */
public class StampNetManager {
	
	/** 服务器地址，可用系统属性 stamp.server 指定 */
	private static final String SERVER = System.getProperty("stamp.server", "http://203.0.113.5:8082");
	/**
	 * Prefixes for image URLs under the upload heads and pic folders, built from the same SERVER
	 * base as the API root.
	 */
	public static final String IMGHEADROOT = SERVER + "/upload/heads/";
	public static final String IMGPICROOT = SERVER + "/upload/pic/";
	/**
	 * Every endpoint URL in the api block is this root followed by the API method name, for
	 * example ROOT + "login".
	 */
	private static final String ROOT = SERVER + "/index.php/StampApp/Api/";
	/**
	 * Created by the first call to newInstance and returned by every later call.
	 */
	private static StampNetManager mStampManager = null;
	/**
	 * Taken from the application class, so requests from every caller of this manager share one
	 * queue, and cancelAll with a tag reaches all of them.
	 */
	private RequestQueue mRequestQueue = null;
	private StampDbManager stampDbManager = null;
	/**
	 * Shared by every ImageLoader built in fetchBitmapFromNetwork, so a bitmap loaded by one call
	 * can serve later calls even though each call builds a new loader.
	 */
	private BitmapCache bitmapCache = null;
	/**
	 * When true, createRequest prints each request body and doCheck prints each reply to standard
	 * output.
	 */
	private boolean isDebug = false;
	/**
	 * Fallback values passed to onError when a failure carries no HTTP response, or when a reply
	 * lacks a readable status or msg field.
	 */
	private int status = -1;
	private String msg = "请求失败,请检查网络是否可用！";
	
	/**
	 * Private so that instances come only from newInstance; it reads the queue from the
	 * application class at construction time.
	 */
	private StampNetManager() {
		mRequestQueue = StamapApplication.getmRequestQueue();
		stampDbManager = StampDbManager.newInstance();
		bitmapCache = new BitmapCache();
	}

	public static StampNetManager newInstance() {
		if (mStampManager == null) {
			mStampManager = new StampNetManager();
		}
		return mStampManager;
	}
	
	/**
	 * Builds a fresh ImageLoader on the shared queue and cache; Volley delivers either the bitmap
	 * or the error to imageListener.
	 */
	public void fetchBitmapFromNetwork(String requestUrl,ImageLoader.ImageListener imageListener){
		ImageLoader mImageLoader = new ImageLoader(mRequestQueue, bitmapCache);
		mImageLoader.get(requestUrl, imageListener);
	}
	
	/**
	 * Same as the two-argument form, but Volley scales the decoded bitmap to fit maxWidth by
	 * maxHeight, where zero leaves that side unconstrained.
	 */
	public void fetchBitmapFromNetwork(String requestUrl, ImageLoader.ImageListener imageListener,int maxWidth, int maxHeight){
		ImageLoader mImageLoader = new ImageLoader(mRequestQueue, bitmapCache);
		mImageLoader.get(requestUrl, imageListener,maxWidth,maxHeight);
	}
	
	/**
	 * Common path for every endpoint method; returns the tag under which the request was queued.
	 */
	private String createRequest(String url, JSONObject jsonRequest,final StampNetListener listener) {
		if (isDebug) {
			System.out.println("json=" + jsonRequest.toString());
		}
		// The tag depends only on the URL, not the body, so all calls to one endpoint share a tag;
		// asking for page 2 of news while page 1 is still pending cancels the page 1 request.
		String tag = MD5Util.string2MD5(url);
		// Cancelling first means that only the newest request to each endpoint delivers a reply to
		// its listener.
		mRequestQueue.cancelAll(tag);
		NormalPostRequest request = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Every parsed JSON reply, whatever its status, is judged by doCheck.
						doCheck(response, listener);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if(listener != null){
							// If the server answered, its HTTP code (for example 500) is reported
							// with the generic message; a timeout or lost connection has no
							// networkResponse, so the -1 fallback is reported instead.
							if(error!=null&&error.networkResponse!= null)listener.onError(error.networkResponse.statusCode, msg);
							else listener.onError(status,msg);
						}
					}
				}, jsonRequest.toString());
		// The tag must be set before add so that cancelAll and cancelRequestById can find this
		// request.
		request.setTag(tag);
		mRequestQueue.add(request);
		return tag;
	}
	
	/**
	 * Decides success or failure from the reply body, not from the HTTP status, which Volley
	 * already accepted.
	 */
	private void doCheck(JSONObject json,final StampNetListener listener){
		// These locals shadow the fields of the same name; the fields are used only in the
		// parse-failure branch.
		int status = 0;
		String msg = "";
		try {
			// Both keys must be present and of the right type; if either is missing, a
			// JSONException leads to the fallback onError.
			status = json.getInt("status");
			msg = json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			// Reports the fallback -1 and the generic network message, because the reply's own
			// values could not be read.
			if(listener != null)
				listener.onError(this.status, this.msg);
			return;
		}
		if(listener != null){
			// Only status 1 counts as success, and the listener receives the whole reply;
			// {"status":0,"msg":"x"} becomes onError(0, "x").
			if(status == 1)listener.onSuccess(status,json);
			else listener.onError(status,msg);
		}
		// Debug output is written after the listener has already been called.
		if (isDebug) {
			System.out.println("======================result===================");
			System.out.println(json.toString());
			System.out.println("======================result===================");
		}
	}
	
	/**
	 * Takes the tag returned by an endpoint method; because tags are per URL, this cancels every
	 * pending request to that endpoint.
	 */
	public void cancelRequestById(String uuid) {
		mRequestQueue.cancelAll(uuid);
	}
	
	/**
	 * 获取最新评论
	 * 
	 * @param context
	 * @param jsonRequest
	 * @param listener
	 */
	public String fetchNewReply(Context context, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHNEWREPLY, jsonRequest,listener);
	}
	
	/**
	 * K指数或仓单数据
	 * @param context
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchQdataForK(Context context, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHQDATAFORK, jsonRequest,listener);
	}
	
	/**
	 * 获取交易数据
	 * @param context
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchQdataForD(Context context, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHQDATAFORD, jsonRequest,listener);
	}
	
	/**
	 * 获取月数据
	 * @param context
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchQdataForM(Context context, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHQDATAFORM, jsonRequest,listener);
	}
	
	/**
	 * 获取周数据
	 * @param context
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchQdataForW(Context context, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHQDATAFORW, jsonRequest,listener);
	}
	
	/**
	 * 获取行情资讯列表
	 * 
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 */
	public String fetchNews(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		// getInt("page") acts as a guard: without an integer page, the exception skips the cached
		// data, but the network request below is still sent.
		try {
			jsonRequest.getInt("page");
			// Cached rows are handed over synchronously, before the request is queued, so
			// onLocaldata always fires before onSuccess or onError for this call.
			List<ConsuitationNews> consuitationsList = stampDbManager.fetchConsuitationNews();
			if(consuitationsList != null)listener.onLocaldata(consuitationsList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createRequest(FETCHNEWS, jsonRequest,listener);
	}

	/**
	 * 获取官方咨询列表
	 * 
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 */
	public String fetchNotice(final Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		// Follows the same steps as fetchNews, using the cached official notices.
		try {
				jsonRequest.getInt("page");
				List<ConsuitationOfficial> consuitationsList = stampDbManager.fetchConsuitationOfficial();
				if(consuitationsList != null)listener.onLocaldata(consuitationsList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createRequest(FETCHNOTICE, jsonRequest,listener);
	}

	/**
	 * 获取机构报告列表
	 * 
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 */
	public String fetchReport(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		// Follows the same steps as fetchNews, using the cached institution reports.
		try {
				jsonRequest.getInt("page");
				List<ConsuitationMechanism> consuitationsList = stampDbManager.fetchConsuitationMechanism();
				if(consuitationsList != null)listener.onLocaldata(consuitationsList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return createRequest(FETCHREPORT, jsonRequest,listener);
	}

	/**
	 * 获取行情讨论列表
	 * 
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 */
	public String fetchTopicByCategory(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		// Unlike the three list fetches above, this one delivers no local data and goes straight
		// to the network.
		return createRequest(FETCHTOPICBYCATEGORY, jsonRequest,listener);
	}
	//获取专家等级
	public String fetchExpert(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHEXPERT, jsonRequest,listener);
	}
	
	/**
	 * 获取我关注的人
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchAttenByUid(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHATTENBYUID, jsonRequest,listener);
	}
	
	/**
	 * 我的粉丝
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchFansByUid(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHFANSBYUID, jsonRequest,listener);
	}
	
	/**
	 * 获取私信
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchOnceSms(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHONCESMS, jsonRequest,listener);
	}
	
	/**
	 *  获取历史评论
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchReplyByOid(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHREPLYBYOID, jsonRequest,listener);
	}
	
	/**
	 * 注册
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String register(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(REGISTER, jsonRequest,listener);
	}
	//登录
	public String login(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(LOGIN, jsonRequest,listener);
	}
	
	/**
	 * 发布新话题
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String pushTopic(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(PUSHTOPIC, jsonRequest,listener);
	}
	
	/**
	 * 发送评论
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String pushReply(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(PUSHREPLY, jsonRequest,listener);
	}
	
	/**
	 * 添加关注
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String addAttenByVid(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(ADDATTENBYVID, jsonRequest,listener);
	}
	
	/**
	 * 被浏览记录
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchViewByUid(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHVIEWBYUID, jsonRequest,listener);
	}
	
	/**
	 * 直播
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchLiveByUid(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHLIVEBYUID, jsonRequest,listener);
	}
	
	/**
	 * 向我提问
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchQuestionByUid(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHQUESTIONBYUID, jsonRequest,listener);
	}
	
	/**
	 * 添加关注行情
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String addAttenQuotation(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(ADDATTENQUOTATION, jsonRequest,listener);
	}
	
	/**
	 * 获取关注行情
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchQuotationAtten(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHQUOTATIONATTEN, jsonRequest,listener);
	}
	
	
	/**
	 * 取消关注
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String delAttenQuotation(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(DELATTENQUOTATION, jsonRequest,listener);
	}
	
	/**
	 * 取消关注人
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String delAttenByVid(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(DELATTENBYVID, jsonRequest,listener);
	}
	
	/**
	 * 回购意向
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchInquiryByUid(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHINQUIRYBYUID, jsonRequest,listener);
	}
	
	/**
	 * 修改用户资料
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String updataUserInfo(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(UPDATAUSERINFO, jsonRequest,listener);
	}
	
	/**
	 * 申诉
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String complain(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(COMPLAIN, jsonRequest,listener);
	}
	
	/**
	 * 获取交易市场
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchMarkets(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHMARKETS, jsonRequest,listener);
	}
	
	/**
	 * 搜索用户
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String fetchAllByName(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(FETCHALLBYNAME, jsonRequest,listener);
	}
	
	/**
	 * 找回密码
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String reSetPassword(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(RESETPASSWORD, jsonRequest,listener);
	}
	
	/**
	 * 提醒收盘
	 * @param ctx
	 * @param jsonRequest
	 * @param listener
	 * @return
	 */
	public String pushWarning(Context ctx, JSONObject jsonRequest,
			final StampNetListener listener) {
		return createRequest(PUSHWARNING, jsonRequest,listener);
	}
	
	/****************************** api *******************************/
	
	private String FETCHMARKETS = ROOT+"fetchMarkets";
	/**
	 * These instance fields are set when the single instance is built, each to ROOT plus the
	 * server's method name, and createRequest hashes them into request tags.
	 */
	private String PUSHWARNING = ROOT+"pushWarning";
	private String FETCHALLBYNAME = ROOT+"fetchAllByName";
	private String RESETPASSWORD = ROOT+"reSetPassword";
	private String FETCHONCESMS = ROOT+"fetchOnceSms";
	private String REGISTER = ROOT+"register";
	private String LOGIN = ROOT+"login";
	private String FETCHNEWS = ROOT+"fetchNews";
	private String FETCHNOTICE = ROOT+"fetchNotice";
	private String FETCHREPORT = ROOT+"fetchReport";
	private String FETCHQDATAFORK = ROOT+"fetchQdataForK";
	private String FETCHQDATAFORD = ROOT+"fetchQdataForD";
	private String FETCHQDATAFORM = ROOT+"fetchQdataForM";
	private String FETCHQDATAFORW = ROOT+"fetchQdataForW";
	private String FETCHQUOTATIONATTEN = ROOT+"fetchQuotationAtten";
	private String PUSHTOPIC = ROOT+"pushTopic";
	private String FETCHTOPICBYCATEGORY = ROOT+"fetchTopicByCategory";
	private String FETCHEXPERT = ROOT+"fetchExpert";
	private String FETCHATTENBYUID = ROOT+"fetchAttenByUid";
	private String ADDATTENBYVID = ROOT+"addAttenByVid";
	private String PUSHREPLY = ROOT+"pushReply";
	private String FETCHREPLYBYOID = ROOT+"fetchReplyByOid";
	private String FETCHNEWREPLY = ROOT+"fetchNewReply";
	private String FETCHVIEWBYUID = ROOT+"fetchViewByUid";
	private String FETCHLIVEBYUID = ROOT+"fetchLiveByUid";
	private String FETCHQUESTIONBYUID = ROOT+"fetchQuestionByUid";
	private String FETCHFANSBYUID = ROOT+"fetchFansByUid";
	private String ADDATTENQUOTATION = ROOT+"addAttenQuotation";
	private String DELATTENQUOTATION = ROOT+"delAttenQuotation";
	private String DELATTENBYVID = ROOT+"delAttenByVid";
	private String FETCHINQUIRYBYUID = ROOT+"fetchInquiryByUid";
	private String UPDATAUSERINFO = ROOT+"updataUserInfo";
	private String COMPLAIN = ROOT+"complain";
	
	/**
	 * Callback contract: onSuccess fires only for status 1 and receives the full reply. onError
	 * receives the server's status and msg, an HTTP code with the generic message, or the -1
	 * fallback.
	 */
	public interface StampNetListener {
		/** 请求成功 */
		public void onSuccess(int status,JSONObject json);

		/** 请求失败 */
		public void onError(int status,String msg);
		
		/**
		 * Called only from fetchNews, fetchNotice and fetchReport, with the List of model objects
		 * that StampDbManager returns, so receivers must cast to the matching list type.
		 */
		public void onLocaldata(Object localDataObj);
	}
}
