/*
 * Lists suggested words when a dictionary search finds nothing, and lets the user search one of
 * them. initview parses the "jsonstr" extra into GuideWordsInfo items. Tapping an item copies its
 * id and syn_word into fields; initThread's background thread then builds the search URL from them
 * and posts the reply to the handler. A reply whose parsed result is "success" opens DetailView;
 * any other reply opens another SearchFailView with the new JSON, and this screen stays open
 * beneath it.
 */
package com.evvilix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilix.adapter.SearchFailListAdapter;
import com.evvilix.been.GuideWordsInfo;
import com.evvilix.util.JsonParseUtil;
import com.evvilix.util.Tools;
import com.elvetra.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

//单词搜索失败时的推荐词

public class SearchFailView extends Activity{  

	private ArrayList<GuideWordsInfo> list=null;
	private static final int MSG_NET_FAIL = 0;
	private static final int MSG_SEARCH_DATA = 1;
	private String synWord,searchurl,dic_id;
	private Handler handler;
	private ImageView back;
    private ListView listview;
    private TextView text;
    private SearchFailListAdapter listadp;
 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_fail);
		
		initview();
		// Created before any item tap can start initThread, so the thread finds the handler set.
		handler = new Handler(){
			 @Override
            public void handleMessage(Message msg) {
				 super.handleMessage(msg);
					// Only MSG_NET_FAIL carries no object; every other message holds the non-null
					// reply string.
					if(msg.what==MSG_NET_FAIL){
						Tools.setToast(SearchFailView.this, ""+getString(R.string.net_fail));
					}else if(JsonParseUtil.getAddResule((String)msg.obj).equals("success")){
						 Intent it = new Intent(SearchFailView.this, DetailView.class);
						 it.putExtra("jsonstr", (String)msg.obj);
						 it.putExtra("word", synWord);
						 startActivity(it);
					}else{
						 Intent it = new Intent(SearchFailView.this, SearchFailView.class);
						 it.putExtra("jsonstr", (String)msg.obj);
						 startActivity(it);
					}	
				   
			 }
		 };
	}
 
	
	@SuppressLint("ResourceAsColor")
	public void initview(){
		back=(ImageView) findViewById(R.id.searchFail_back);
		listview=(ListView) findViewById(R.id.searchFail_list);
		text=(TextView) findViewById(R.id.searchFail_text);
		String jsonstr=getIntent().getStringExtra("jsonstr");
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list=JsonParseUtil.getGuideWord(jsonstr);
		// With no parsable suggestions the heading is hidden and no adapter is set, so the list
		// stays empty and has no click listener.
		if(list==null){
			text.setVisibility(View.GONE);
		}else{
			text.setVisibility(View.VISIBLE);
			listadp=new SearchFailListAdapter(this, list);
			listview.setAdapter(listadp);
			 
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
 					word = (GuideWordsInfo) listview.getItemAtPosition(arg2);
					// dic_id and synWord are written here on the UI thread before the thread
					// starts; initThread reads them to build the URL.
					dic_id=word.getId();
					synWord=word.getSyn_word();		
		    	    if(Tools.IsNetWork(getApplicationContext())<=0){
	    	    		Tools.setToast(getApplicationContext(), ""+getString(R.string.net_fail));
					}else
						initThread();
					 
				}
			});	 
			    
		}
	
		
		
		
	}
	private GuideWordsInfo word=null;
 

	private void initThread() {
		 
	        Thread thread = new Thread(){
	           public void run(){
	        		Message msg = handler.obtainMessage();
	        		// 关键词URL编码，空格转为+，保留:和/；synWord留作显示的词
	        		String keyword = synWord;
	        		try {
						// Example: "a b:c/d" encodes to "a+b%3Ac%2Fd", then ":" and "/" are
						// restored to give "a+b:c/d"; if encoding throws, the raw word is used.
						keyword = java.net.URLEncoder.encode(synWord, "utf-8").replaceAll("%20", "\\+");
						keyword = keyword.replaceAll("%3A", ":").replaceAll("%2F", "/");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				    searchurl = "http://dict.example/open-search.shtml?keyword="+keyword
		    				+"&dic_id="+dic_id;
					String searchJson = Tools.setNet(searchurl);
					 // Only a non-null reply is sent as MSG_SEARCH_DATA, so the handler's success
					 // test always parses a string.
					 if(searchJson!=null){
	     				msg.what=MSG_SEARCH_DATA;
            			msg.obj=searchJson;
            		}else{
	        			msg.what=MSG_NET_FAIL;
	                }
	                	handler.sendMessage(msg);
 	          }
	        };
	        thread.start();
		 
	}
  
	protected void onResume() {
		super.onResume();
		
	}
	
	
	
}
