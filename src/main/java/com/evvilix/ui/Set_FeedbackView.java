/*
 * Feedback screen that posts the typed text to a note API and reports the outcome with a toast. A
 * tap on send checks for blank text and a network, then shows a progress dialog. It then posts
 * MSGID_NETSUCCESS to its own handler, which starts the worker thread. The worker runs setData and
 * replies through the same handler with MSG_FEEDSUCCESS or MSG_LOGINMISS. setSuggest builds the
 * request body on top of the signed credential pairs from getNetList.
 */
package com.evvilix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evvilix.been.Logininfo;
import com.evvilix.been.NetInfo;
import com.evvilix.manager.BaseActivity;
import com.evvilix.manager.Const;
import com.evvilix.util.ToastInfo;
import com.evvilix.util.Tools;
import com.elvetra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 意见反馈界面
 * 
 */
public class Set_FeedbackView extends BaseActivity implements View.OnClickListener {

	public static String URL = "https://open.example/note/index.php?m=api/json/note.feedback";

	/**
	 * Supplies the member id sent as mid; built from the application context in onCreate before
	 * any request can start.
	 */
	private Logininfo logininfo;

	private Button back;
	private Button send;
	private EditText content;
	private String textstr;

	private Handler handler;

	private String result = null;
	private String rst = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		logininfo = new Logininfo(getApplicationContext());

		initView();

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				// Submission success and MSG_NETFAILE both close the screen, while MSG_LOGINMISS
				// only shows the network-failure text and leaves the screen open for another try.
				case MSG_NETFAILE:
					ToastInfo toast = ToastInfo.getInstance(Set_FeedbackView.this);
					toast.setText("反馈提交失败");
					toast.show();
					finish();
					break;
				case MSGID_NETSUCCESS:
					// The worker is started from the handler rather than directly from onClick,
					// after the dialog is already shown.
					initThread();

					break;
				case MSG_LOGINMISS:
					toast = ToastInfo.getInstance(Set_FeedbackView.this);
					toast.setText(""
							+ getString(R.string.net_fail));
					toast.show();

					break;
				case MSG_FEEDSUCCESS:
					toast = ToastInfo.getInstance(Set_FeedbackView.this);
					toast.setText("反馈提交成功");
					toast.show();

					finish();
					break;
				}
				super.handleMessage(msg);
			}

		};

	}

	@Override
	public void initView() {
		back = (Button) findViewById(R.id.feedback);
		send = (Button) findViewById(R.id.feedok);
		content = (EditText) findViewById(R.id.feedcontent);

		back.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback:
			finish();
			break;
		case R.id.feedok:

			if (content.getText().toString().trim() == null
					|| "".equals(content.getText().toString().trim())) {
				Tools.setToast(Set_FeedbackView.this,
						"反馈内容不能为空!");
			} else {
				// A positive IsNetWork result counts as connected; otherwise the handler shows the
				// network-failure toast.
				if(Tools.IsNetWork(this)>0){
					Tools.setDialog(this);
					handler.sendEmptyMessage(MSGID_NETSUCCESS);
				}else{
					handler.sendEmptyMessage(MSG_LOGINMISS);
				}
			}
			break;
		}

	}

	private void initThread() {
		new Thread() {

			@Override
			public void run() {
				setData();
			}

		}.start();

	}

	/**
	 * Runs on the worker thread: posts the request, closes the dialog, then maps the reply. A
	 * non-empty "rst" string is success; an empty one, a missing key or unparsable JSON (caught as
	 * an exception), or a null response all become MSG_LOGINMISS.
	 */
	public void setData() {
		try {
			// The text gets a fixed tag prefix before sending.
			List<NetInfo> Netlist = setSuggest("<示例应用> "
					+ content.getText().toString());
			result = Tools.setNet(Netlist, URL);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		Tools.dismissProgressDialog();
		if (result != null) {
			try {
				rst = new JSONObject(result).getString("rst");
				if(!rst.equals("")){
					handler.sendEmptyMessage(MSG_FEEDSUCCESS);
				}else{
					handler.sendEmptyMessage(MSG_LOGINMISS);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_LOGINMISS);
			}

		} else {
			handler.sendEmptyMessage(MSG_LOGINMISS);
		}
	}

	/**
	 * Builds the POST pairs in order: the six common ones from getNetList, then content and
	 * type=android, eight in all.
	 */
	public List<NetInfo> setSuggest(String content) {
		List<NetInfo> list = new ArrayList<NetInfo>();
		list.addAll(getNetList("feedback"));
		NetInfo netInfo = new NetInfo();
		NetInfo netInfo1 = new NetInfo();
		netInfo.setParameter("content");
		netInfo.setValue(content);
		list.add(netInfo);
		netInfo1 = new NetInfo();
		netInfo1.setParameter("type");
		netInfo1.setValue("android");
		list.add(netInfo1);
		return list;
	}

	private List<NetInfo> getNetList(String method) {
		// The signature is computed from the method name, here "feedback"; api_time, access_token
		// and token_secret come from Const.
		String sign = Tools.getSign(method);
		List<NetInfo> list = new ArrayList<NetInfo>();
		NetInfo netInfo = new NetInfo();
		netInfo.setParameter("api_time");
		netInfo.setValue(Const.API_TIME);

		list.add(netInfo);
		netInfo = new NetInfo();
		netInfo.setParameter("api_sign");
		netInfo.setValue(sign);

		list.add(netInfo);
		netInfo = new NetInfo();
		netInfo.setParameter("access_token");
		netInfo.setValue(Const.access_token);

		list.add(netInfo);
		netInfo = new NetInfo();
		netInfo.setParameter("token_secret");
		netInfo.setValue(Const.token_secret);

		list.add(netInfo);

		netInfo = new NetInfo();
		netInfo.setParameter("mid");
		// Appending to "" turns the id into its string form.
		netInfo.setValue(logininfo.getId() + "");
		list.add(netInfo);

		netInfo = new NetInfo();
		netInfo.setParameter("uuid");
		netInfo.setValue(Tools.android_userid(this));
		list.add(netInfo);

		return list;
	}

	private static final int MSGID_NETSUCCESS = 1;

	private static final int MSG_LOGINMISS = 2;

	private static final int MSG_NETFAILE = 3;

	private static final int MSG_FEEDSUCCESS = 4;

}
