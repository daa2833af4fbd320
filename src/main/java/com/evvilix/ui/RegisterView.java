/*
 * Sign-up screen that registers an account and then logs straight in with the same credentials.
 * Touching the register button validates the fields and posts a signup JSON through
 * HttpConnection. receiveData reads each reply and, using the shared state field, either signals
 * signup success or stores the logged-in member. The handler then acts on those signals: after
 * signup it sets state to 1 and posts the login request, and after login it opens MainTableView
 * and closes this screen. Error replies and parse failures reset state to 0, so the next attempt
 * starts again with signup.
 */
package com.evvilix.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvilix.been.Logininfo;
import com.evvilix.been.UserInfo;
import com.evvilix.manager.BaseActivity;
import com.evvilix.util.HttpConnection;
import com.evvilix.util.HttpConnectionListener;
import com.evvilix.util.ToastInfo;
import com.evvilix.util.Tools;
import com.elvetra.R;

import org.json.JSONObject;

public class RegisterView extends BaseActivity implements View.OnTouchListener, HttpConnectionListener {

	private ImageView register_back;
	private Button register;
	private EditText eamil;
	private EditText name;
	private EditText password;
	/**
	 * Codes that receiveData posts after reading a reply; handleMessage turns each into a toast,
	 * the follow-up login request, or navigation.
	 */
	private final static int REGISTER_NETSUCCESS = 1;// 注册接口，网络请求成功
	private final static int MSG_LOGINMISS = 2;//账号密码错误
	private final static int MSG_NETFAILE = 3;//网络没有连接
	private final static int LOGIN_NETSUCCESS = 4;  //登陆接口，网络请求成功

	private Handler handler;
	private ProgressDialog progressDialog = null;

	// 注册输入的账号、密码和昵称
	String Email = null;
	String Pwd = null;
	String Name = null;

	/**
	 * Tells receiveData which request a success reply answers: the handler sets it to 1 just
	 * before the login request, and it returns to 0 after login or after any failure.
	 */
	private int state = 0;// 0为注册接口，1登陆接口

	private boolean isshow = true;

	private String TAG = "RegisterView";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		initView();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
 
				switch (msg.what) {
				case REGISTER_NETSUCCESS:
					Tools.setToast(RegisterView.this, "注册成功");
					state = 1;
					// JSONObject.quote wraps each value in quotes and escapes characters such as
					// quotes and backslashes, so the input can't break the JSON; e.g. the password
					// a"b is sent as "a\"b".
					String keydata="{\"key\":\"login\",\"condition\":{\"username\":"+JSONObject.quote(Email.trim())+",\"password\":"+JSONObject.quote(Pwd.trim())+"},\"limit\":\"1\"}";
					HttpConnection.getInstance().goLink(RegisterView.this,null,keydata,RegisterView.this,3);
				 
					
					break;
 
				case MSG_LOGINMISS:
					ToastInfo toast = ToastInfo.getInstance(RegisterView.this);
					// erroMessage is filled in receiveData before this code is sent.
					toast.setText(erroMessage);
					toast.show();
					break;
				case MSG_NETFAILE:
					ToastInfo toasts = ToastInfo.getInstance(RegisterView.this);
					toasts.setText(""+getString(R.string.net_fail));
					toasts.show();
					break;
				case LOGIN_NETSUCCESS:
					state=0;
					Intent it=new Intent(RegisterView.this,MainTableView.class);
					startActivity(it);
					RegisterView.this.finish();
					break;
				}
				super.handleMessage(msg);
			}

		};

	}

	/**
	 * 注册 生成Wine昵称
	 * 
	 * @param emailvalue
	 *            注册的账号
	 * @return ResultName 返回生成的昵称
	 */
	private String getNickName(String emailvalue) {
		int atIndex = emailvalue.indexOf("@");
		String ResultName = null;
		if (atIndex != -1) {
			ResultName = "wine_" + emailvalue.substring(0, atIndex).toString();
		} else {
			char[] NameChar = emailvalue.toCharArray();
			// The length test runs first, so an empty string never reaches NameChar[0].
			if (emailvalue.length() == 11 && NameChar[0] == '1') {// 是手机号，并且输入的11位都是数字
				ResultName = "wine_" + emailvalue.substring(emailvalue.length() - 6, emailvalue.length());
				boolean allDigits = true;
				for (int i = 0; i < NameChar.length; i++) {
					if (NameChar[i] != '1' && NameChar[i] != '2' && NameChar[i] != '3'
							&& NameChar[i] != '4' && NameChar[i] != '5' && NameChar[i] != '6'
							&& NameChar[i] != '7' && NameChar[i] != '8' && NameChar[i] != '9'
							&& NameChar[i] != '0') {
						allDigits = false;
						break;
					}
				}
				// The suffix is built before the digit scan and is dropped if any character is not
				// 0–9.
				if (!allDigits) {
					ResultName = null;
				}
			}
		}
		return ResultName;
	}

	private void setDialog() {
		progressDialog = new ProgressDialog(this, 0);// 建立LoadingDialog实例
		progressDialog.setCancelable(true);// 设置提示框是否可以被返回键取消
		progressDialog.setIndeterminate(true);// 设置提示框是否是无进度
		progressDialog.setTitle("正在注册中");
		progressDialog.setMessage("请稍等...");
		progressDialog.show();
	}

	/**
	 * Null-checked and cleared, so the several success and failure paths in receiveData can each
	 * call it and a second call does nothing.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void initView() {
		register_back = (ImageView) findViewById(R.id.register_back);
		register = (Button) findViewById(R.id.register_register);
		eamil = (EditText) findViewById(R.id.register_eamil);
		name = (EditText) findViewById(R.id.register_username);
		password = (EditText) findViewById(R.id.register_password);
		// Focus-loss checks only warn with a toast; the register touch repeats them and blocks the
		// request.
		eamil.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Email = eamil.getText().toString();
					if (Email.length() <= 0) {
						Tools.setToast(RegisterView.this, "注册账号不能为空，请输入!");
					}
				}
			}
		});
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Pwd = password.getText().toString();
					if (Pwd.length() <= 0) {
						Tools.setToast(RegisterView.this, "密码不能为空，请输入!");
					} else if (Pwd.length() < 6 || Pwd.length() > 20) {
						Tools.setToast(RegisterView.this, "密码6-20位,请重新输入!");
					}
				}
			}
		});
		Email = eamil.getText().toString();
		Pwd = password.getText().toString();

		register_back.setOnTouchListener(this);
		register.setOnTouchListener(this);
		
 		password.setOnTouchListener(this);

	}
     String erroMessage="";
     String mid=null;
     String status=null;
     @Override
		public void receiveData(int httpInterfaceID, String result) {
		     
		     // A reply with interface id 250 is treated as a network failure, whichever request
		     // was sent.
		     if(httpInterfaceID!=250){
		    	
		    	 if(result!=null){
		    		
		    		 JSONObject jsonObject;
		    		 try {
		    			 jsonObject = new JSONObject(result);
		    			 // A "status" of "0" means the request failed; its "message" is kept for
		    			 // the MSG_LOGINMISS toast.
		    			 if(jsonObject.getString("status").equals("0")){
	        				 state=0;
	        				 dismissProgressDialog();
	        				 erroMessage=jsonObject.getString("message");
	        				 handler.sendEmptyMessage(MSG_LOGINMISS);
		    			 }else{
	        				  if(state==0){
	        					    dismissProgressDialog();
	        						 handler.sendEmptyMessage(REGISTER_NETSUCCESS);
	        				 }else{  
	        						// Login reply: "data" and its nested "sns_info" are read as
	        						// strings and parsed again; a missing key throws and ends in
	        						// the catch below as MSG_NETFAILE.
	        						JSONObject data=new JSONObject(jsonObject.getString("data"));
	        						 UserInfo user = new UserInfo();
	        						 user.setMid(data.getString("mid"));
	        						 user.setNickname(data.getString("member_nick"));
	        						 JSONObject sns_info=new JSONObject(data.getString("sns_info"));
	        						 user.setUid(sns_info.getString("uid"));
	        						 // Stores the member id and nickname before LOGIN_NETSUCCESS
	        						 // opens MainTableView.
	        						 Logininfo logininfo = new Logininfo(this); 
	        						 logininfo.setId(user.getMid());
	        						 logininfo.setName(user.getNickname());
	        						 logininfo.setFlag_wine("true");
	        						 handler.sendEmptyMessage(LOGIN_NETSUCCESS);
	        						 dismissProgressDialog();
	        				     }
		    			   	}
		    			 	} catch (Exception e) {
		    				 e.printStackTrace();
		    				 state=0;
		    				 dismissProgressDialog();
		    				 handler.sendEmptyMessage(MSG_NETFAILE);
		    			  }
	    			 
	    	 }else{
	    		 // A null result with any other id only closes the dialog; state is left as it was
	    		 // and no toast is shown.
	    		 dismissProgressDialog();
	    	 }
		   
				
	    	
		     }else{
		    	 state=0;
		    	 dismissProgressDialog();
		    	 handler.sendEmptyMessage(MSG_NETFAILE);
		     }
	 
				
		}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();

		// Only ACTION_DOWN acts, so one touch sends one request and not one for each move or lift
		// event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.register_back:
				finish();
				break;

			// Touching the password field fills the nickname from the account text.
			case R.id.register_password:
				if (eamil != null && !(eamil.getText().toString()).equals("")) {
					String Nicname = getNickName(eamil.getText().toString());
					if (Nicname == null) {
						Tools.setToast(this, "帐号错误!");
					} else {
						name.setText(Nicname);
					}
				}
				break;

			case R.id.register_register:
				Email = eamil.getText().toString();
				Pwd = password.getText().toString();
				Name = name.getText().toString();
				if (Email.length() <= 0) {
					Tools.setToast(this, "注册账号不能为空，请输入!");
					return false;
				} else if (Pwd.length() <= 0) {
					Tools.setToast(this, "密码不能为空，请输入!");
					return false;
				} else if (Pwd.length() < 6 || Pwd.length() > 20) {
					Tools.setToast(this, "密码6-20位,请重新输入!");
					return false;
				} else if (Name.length() <= 0 || Name.length() > 20) {
					Tools.setToast(this, "昵称1-20位,请重新输入!");
					return false;
				} else {

					// The network check comes before the dialog, so an offline tap only shows a
					// toast.
					if (Tools.IsNetWork(this) <= 0) {
						Tools.setToast(this, ""+getString(R.string.net_fail));
					} else {
						setDialog();
						// 拼接注册数据
						String keyData="{\"key\":\"signup\",\"condition\":{\"username\":"+JSONObject.quote(Email.trim())+",\"password\":"+JSONObject.quote(Pwd.trim())+",\"nickname\":"+JSONObject.quote(Name.trim())+"},\"limit\":\"1\"}";
						HttpConnection.getInstance().goLink(RegisterView.this,null,keyData,RegisterView.this,4);
						  
					}
				}

				break;

			}

		}
		return super.onTouchEvent(event);
	}

 
}
