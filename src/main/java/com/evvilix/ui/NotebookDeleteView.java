/*
 * Popup for a notebook entry that either looks the stored word up again or deletes it, then closes
 * itself. A button click builds a request URL and calls initThread, whose background thread
 * fetches it with Tools.setNet and posts the outcome to the handler built in onCreate. The handler
 * opens a result screen or shows a toast, and every message ends with finish(). The intent must
 * carry "dic_id" and "str", because initView copies both into the fields the requests use.
 */
package com.evvilix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvilix.been.Logininfo;
import com.evvilix.manager.BaseActivity;
import com.evvilix.util.JsonParseUtil;
import com.evvilix.util.Tools;
import com.elvetra.R;

import java.io.UnsupportedEncodingException;

//笔记本弹窗

public class NotebookDeleteView extends BaseActivity implements View.OnClickListener{
	 
	/**
	 * Codes posted to the handler; the ACT_ codes below choose which request initThread runs, and
	 * each ACT_ code leads either to its own MSG_ code or to MSG_NET_FAIL.
	 */
	private static final int MSG_NET_FAIL = 0;
	private static final int MSG_SEARCH_DATA = 2;
	private static final int MSG_DELETE_DATA = 4;
	
	private static final int ACT_SEARCH_DATA = 1;
	private static final int ACT_DELETE_DATA = 3;
	private Handler handler;
	private Button open,delete,cancel;
	private String dic_id,str,searchurl,deleteurl;
	private Logininfo logininfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notebookdelete);
		
		initView();
		
		// Built before any click can call initThread, so the background thread finds the handler
		// set.
		handler = new Handler(){
			 @Override
             public void handleMessage(Message msg) {
				 super.handleMessage(msg);
				 	switch(msg.what){
				 	case MSG_NET_FAIL:
				 		Tools.setToast(NotebookDeleteView.this, ""+getString(R.string.net_fail));
				 		Tools.dismissProgressDialog();
				 		break;
					case MSG_SEARCH_DATA:
						// A search reply counts as a hit when its parsed result is "success";
						// otherwise the raw JSON goes to SearchFailView, which reads suggested
						// words from it.
						if(JsonParseUtil.getAddResule((String)msg.obj).equals("success")){
							 Intent it = new Intent(NotebookDeleteView.this, DetailView.class);
							 it.putExtra("jsonstr", (String)msg.obj);
							 it.putExtra("word", str);
							 startActivity(it);
						}else{
							Intent it = new Intent(NotebookDeleteView.this, SearchFailView.class);
							it.putExtra("jsonstr", (String)msg.obj);
							startActivity(it);
						}
						  NoteBookView.falg = true;
						 Tools.dismissProgressDialog();
						break;
					case MSG_DELETE_DATA:
						// Here msg.obj is already the parsed result string, not the raw JSON; only
						// a result other than "success" is shown.
						if(!msg.obj.equals("success")){
							Tools.setToast(NotebookDeleteView.this, ""+msg.obj);
						}
					 	break;
					 
				 	
				 	}
				 	// Runs after every message, including network failure, so each finished
				 	// request closes the popup.
				 	finish();
			 }
		 };
  }


	private void initThread(final int state) {
		 
		    Tools.setDialog(NotebookDeleteView.this);
	        Thread thread = new Thread(){
	           public void run(){
	        		Message msg = handler.obtainMessage();
	        		// With no network the request is skipped, and the dialog opened above is
	        		// closed by the handler's MSG_NET_FAIL case.
	        		if(Tools.IsNetWork(NotebookDeleteView.this)<=0){
	        			msg.what=MSG_NET_FAIL;
	                	handler.sendMessage(msg);
	        		}else{
	        			switch(state){
        				case ACT_SEARCH_DATA:
        					String jsonstr1 = Tools.setNet(searchurl);
        					 // A null reply is reported as MSG_NET_FAIL, so the MSG_SEARCH_DATA
        					 // case always casts and parses a non-null string.
        					 msg.what=jsonstr1==null?MSG_NET_FAIL:MSG_SEARCH_DATA;
        					 msg.obj=jsonstr1;
        	         		 break;
        				case ACT_DELETE_DATA:
        					String jsonstr2 = Tools.setNet(deleteurl);
        					msg.what=jsonstr2==null?MSG_NET_FAIL:MSG_DELETE_DATA;
	           				msg.obj=jsonstr2==null?null:JsonParseUtil.getAddResule(jsonstr2);
	           				break;	               	
        			}
	                	handler.sendMessage(msg);
	                	Tools.dismissProgressDialog();
	        		}
	          }
	        };
	        thread.start();
	 }
 
	
	@Override
	public void initView() {
		logininfo = new Logininfo(getApplicationContext());
		Intent intent = getIntent();
		dic_id = intent.getStringExtra("dic_id");
		str = intent.getStringExtra("str");
		deleteurl = "http://dict.example/open-del_word.shtml?auth_key=YOUR_AUTH_KEY&mid="
						+logininfo.getId()+"&dic_id="+dic_id ;
	
		open=(Button) findViewById(R.id.notebook_open);
		delete=(Button) findViewById(R.id.notebook_delete);
		cancel=(Button) findViewById(R.id.notebook_cancel);
	
		open.setOnClickListener(this);
		delete.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
 		int id=v.getId();
 		
 		switch(id){
 		case R.id.notebook_open:
 			// 关键词URL编码，空格转为+，保留:和/；str留作显示的词
 			String keyword = str;
 			try {
				// Example: "a b:c/d" encodes to "a+b%3Ac%2Fd", and the replacements restore ":"
				// and "/" to give "a+b:c/d"; if encoding throws, the raw word is used.
				keyword = java.net.URLEncoder.encode(str, "utf-8").replaceAll("%20", "\\+");
				keyword = keyword.replaceAll("%3A", ":").replaceAll("%2F", "/");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
 			searchurl = "http://dict.example/open-search.shtml?keyword="+keyword
    				+"&dic_id="+dic_id;
    		initThread(ACT_SEARCH_DATA);
 			
 			break;
 		case R.id.notebook_delete:
 			initThread(ACT_DELETE_DATA);
			break;
 		case R.id.notebook_cancel:
 			finish();
 			break;
 		
 		}
		
	}
	
 	
 	
	
 	 
}
