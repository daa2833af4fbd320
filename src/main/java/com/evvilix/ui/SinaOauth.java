/*
 * Handles Sina Weibo authorization, links the Weibo account to the app's own account, and then
 * posts the user's share text as a status. AuthDialogListener.onComplete stores the uid, token and
 * expiry in static fields, saves the token, and looks up the screen name. If no local account id
 * exists, openLogin sends a signed request through HttpTask and doHttpGet, and receiveData saves
 * the returned account before starting SinaThread. Otherwise SinaThread posts at once. The Context
 * constructor must run first because it sets mcontext, adl and handler, which every callback uses.
 */
package com.evvilix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evvilix.been.Logininfo;
import com.evvilix.been.UserInfo;
import com.evvilix.util.AccessTokenKeeper;
import com.evvilix.util.Base;
import com.evvilix.util.HttpConnection;
import com.evvilix.util.Tools;
import com.elvetra.R;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 新浪微博授权分享
 * **/
public class SinaOauth {

 
    private  Weibo mWeibo ;
    private UserInfo user = null;
	/**
	 * Set to true only by the catch in doHttpGet and cleared at the start of each background
	 * request; onPostExecute reads it to choose between code 250 and a normal result.
	 */
	private boolean isOutTime = false;
	/**
	 * Holds the server's "status" value, then is overwritten with the "message" text when the
	 * status is not "1".
	 */
	String status = null;
	/**
	 * Static so the values from the auth bundle and the nickname lookup are still there when
	 * openLogin builds its request.
	 */
	public static String sns_id ;
	public static String token;
	private Handler handler;
	/**
	 * Both codes show a toast and finish the current activity.
	 */
	private static final int SHARE_SUCCESS = 0x02;
	private static final int SHARE_FAILE = 0x03;
	public static String expires_in;
	/**
	 * The most recently constructed Activity; every toast, dialog and finish() call in this class
	 * goes through it.
	 */
	private static Activity mcontext;
	public Logininfo logininfo;
	public static String nickName ;
	
    /**
     * Sets no fields, so handler, logininfo, mcontext and adl stay as they were.
     */
    public SinaOauth(){
    
    }
    /**
     * The cast means the context must be an Activity; the listener is kept in the static adl so
     * the token-expiry dialog in SinaThread can reauthorize with it.
     */
    public SinaOauth(Context context) {
    	mcontext = (Activity)context;
    	adl =new  AuthDialogListener();
    	logininfo = new Logininfo( mcontext);
    	handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHARE_FAILE:
					Tools.setToast(mcontext, "分享失败");
					mcontext.finish();
					
					break;
					
					
				case SHARE_SUCCESS:
					Tools.setToast(mcontext, "分享成功");
					mcontext.finish();
					break;
					
					
				}
				super.handleMessage(msg);
			}
		};
    }
  public   static AuthDialogListener adl;
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
        	
            sns_id = values.getString("uid");
            token = values.getString("access_token");
            expires_in = values.getString("expires_in");
            //保存wibo信息
            LoginView.accessToken = new Oauth2AccessToken(token, expires_in);
            // Continues only for a valid session; an invalid token ends the flow with no message.
            if (LoginView.accessToken.isSessionValid()) {
                AccessTokenKeeper.keepAccessToken(mcontext, LoginView.accessToken);
                UsersAPI userApi = new UsersAPI( LoginView.accessToken);
                //获取用户昵称
                userApi.show(Long.parseLong(sns_id), new RequestListener() {
					@Override
					public void onIOException(IOException arg0) {
						handler.sendEmptyMessage(SHARE_FAILE);
					}
					@Override
					public void onError(WeiboException arg0) {
						handler.sendEmptyMessage(SHARE_FAILE);
					}
					@Override
					public void onComplete(String result) {
						try {
							// A null or empty lookup result ends the flow silently.
							if (result != null && !result.equals("")) {
								JSONObject obj = new JSONObject(result);
								nickName = obj.getString("screen_name");
								Logininfo logininfo = new Logininfo(mcontext);
								logininfo.setSina_nickName(nickName);
								logininfo.setSina_expires_in(expires_in);
								logininfo.setSina_token(token);
								logininfo.setSina_sns_id(sns_id);
								// An empty local id means no app account yet, so the server
								// openlogin call creates or links one; otherwise the share is
								// posted straight away with flag_sina set to "false".
								if(logininfo.getId().equals("")){
									System.out.println("直接登录");
									openLogin();
								}else{
									System.out.println("已经登录");
							    	new Logininfo(mcontext).setFlag_sina("false");
							    	SinaThread threads = new SinaThread();
									threads.start();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
                });
               
            }
        }
      
        @Override
        public void onError(WeiboDialogError e) {
        	Tools.setToast(mcontext," Auth error : " + e.getMessage());
        }

        @Override
        public void onCancel() {
        	Tools.setToast(mcontext," Auth cancel");
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	Tools.setToast(mcontext, "Auth WeiboException : " + e.getMessage());
        }

    }
    /**
     * Runs doHttpGet off the UI thread. onPostExecute runs on the UI thread, and a thrown request
     * there is reported as code 250.
     */
    class HttpTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String resultMsg = null;
            isOutTime = false;
            try {
                resultMsg = doHttpGet(arg0[0]);
            } catch (Exception e) {
            }
            
            return resultMsg;
        }

        @Override
        protected void onPostExecute(String result) {
            // doInBackground clears isOutTime before each request, so only this task's failure
            // reports 250.
            if (isOutTime) {
                receiveData(250, null);
            } else {
                receiveData(0, result);
            }
        }
    }
    private void openLogin() {
        // JSONObject.quote escapes and wraps each value, so a nickname like a"b becomes "a\"b" and
        // keeps the JSON valid.
        String keydata = "{\"key\":\"openlogin\",\"condition\":{\"from\":\"1\",\"sns_id\":" + JSONObject.quote(sns_id) +
                ",\"nickname\":" + JSONObject.quote(nickName) + ",\"access_token\":" + JSONObject.quote(token)
                + ",\"expires_in\":" + JSONObject.quote(expires_in) + "},\"limit\":\"1\"}";

        HttpTask httpTask = new HttpTask();
        httpTask.execute(keydata);
    }

    // 以 GET 请求提交签名后的数据到服务器
    private String doHttpGet(String data) {
        String strResult = null;
        try {
            StringBuilder key = new StringBuilder();
            String pass = "YOUR_API_SECRET";
            key.append(pass).append(Tools.getCurrentDate());

            byte[] byteData = data.getBytes();
            String keyd = Base.encode(byteData, 0, byteData.length);
            String sha1data = HttpConnection.byte2hex(HttpConnection.getSHA1(data.trim() + key.toString()));

            StringBuilder parms = new StringBuilder();
            parms.append(HttpConnection.urlNet.trim()).append("?d=").append(keyd.trim()).append("&s=")
                    .append(sha1data.trim());
            HttpGet request = new HttpGet(parms.toString());
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // Sends the device id as cookie _mhuid; BrowserCompatSpec formats it into one Cookie
            // header, and the first header is used.
            BasicClientCookie cookie = new BasicClientCookie("_mhuid", HttpConnection.android_userid());
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Cookie> cookieList = new ArrayList<Cookie>();
            cookieList.add(cookie);
            cookieSpecBase.formatCookies(cookieList);
            Header header = cookieSpecBase.formatCookies(cookieList).get(0);
            request.setHeader(header);

            // Sets 10-second read and connect timeouts; a timeout throws into the catch, which
            // marks isOutTime.
            httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
            httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);

            HttpResponse httpResponse = httpclient.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }
            httpclient.getConnectionManager().shutdown();
            // Returns the body only if it contains "status"; any other body is reported as null,
            // which receiveData treats as a network failure.
            if (strResult.contains("status") && !strResult.equals("") && !strResult.equals(null)) {
                return strResult;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOutTime = true;
        }
        return null;
    }
	/**
	 * Code 250 means the request threw an exception; any other code means result holds the body,
	 * or null.
	 */
	public void receiveData(int httpInterfaceID, String result) {
			if (httpInterfaceID == 250) {
				Tools.setToast(mcontext, "分享失败，稍后重试！");
				Tools.dismissProgressDialog();
			} else {
				try {
					if (result != null) {
						JSONObject rootObj = new JSONObject(result);
						status = rootObj.getString("status");
						// 登录成功状态
						if (status.equals("1")) {
							// On status "1", the first element of data supplies mid and
							// member_nick, and sns_info is a JSON string that holds the uid.
							JSONObject data = rootObj.getJSONArray("data").getJSONObject(0);
							user = new UserInfo();
							user.setMid(data.getString("mid"));
							user.setNickname(data.getString("member_nick"));
							JSONObject snsInfo = new JSONObject(data.getString("sns_info"));
							user.setUid(snsInfo.getString("uid"));
							// Saves the server account locally and marks Sina as linked before
							// posting the share.
							logininfo.setId(user.getMid());
							logininfo.setName(user.getNickname());
							logininfo.setFlag_sina("true");
							Tools.setDialog(mcontext);
							SinaThread threads = new SinaThread();
							threads.start();
							
							Tools.dismissProgressDialog();
						} else {
							status = rootObj.getString("message");
							Toast.makeText(mcontext,
									"" + status.toString(), Toast.LENGTH_LONG)
									.show();
						}
					} else {
						// A null body shows the net_fail string.
						Toast.makeText(mcontext,
								"" + mcontext.getString(R.string.net_fail),
								Toast.LENGTH_SHORT).show();
					}
					Tools.dismissProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
	}
	/**
	 * Posts ShareEditAct.shareValue with coordinates "0.0"; the SDK callbacks can arrive off the
	 * UI thread, so each one switches to mcontext's UI thread.
	 */
	class SinaThread extends Thread{
		public void run() {
			StatusesAPI sm= new StatusesAPI(LoginView.accessToken);
			sm.update(ShareEditAct.shareValue, "0.0", "0.0",new RequestListener(){
				@Override
				public void onIOException(IOException arg0) {
					mcontext.runOnUiThread(new Runnable(){
						public void run() {
							handler.sendEmptyMessage(SHARE_FAILE);
						}
						});

				}

				@Override
				public void onError(final WeiboException e) {
					mcontext.runOnUiThread(new Runnable(){
					public void run() {
						// For token errors, the "yes" button reauthorizes with adl; its onComplete
						// runs the whole flow again and posts the share once more.
						if (e.getMessage().equals("invalid_access_token")
								|| e.getMessage().equals("expired_token") ) {
							new AlertDialog.Builder(mcontext).setMessage("access_token已过期，请重新授权")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// 重新授权，完成后由adl继续分享
								Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://i.example").authorize(mcontext, adl);
							}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mcontext.finish();
								}
							}).show();
							Toast.makeText(mcontext, "分享失败", Toast.LENGTH_LONG).show();
						} else {
							// Error messages containing "repeat" get a toast asking the user to
							// wait before posting the same text again.
							if (e.getMessage().contains("repeat")) {
								Toast.makeText(mcontext, "相同内容请间隔10分钟再进行发布哦！", Toast.LENGTH_LONG).show();
							}
							Tools.dismissProgressDialog();
						}
					
	
					}
					});
					
				}

				@Override
				public void onComplete(String arg0) {
					mcontext.runOnUiThread(new Runnable(){
						public void run() {
							Toast.makeText(mcontext, "成功分享到新浪微博!", Toast.LENGTH_SHORT).show();
							mcontext.finish();
						
							
							
							}
						});
					
					}
			});
		}
	}
}
