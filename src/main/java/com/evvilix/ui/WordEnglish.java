/*
 * Shows the notebook words sorted by their English text, with the Chinese beside each row and a
 * side bar of uppercase initials. onCreate parses the intent JSON, and getWords fills stringEng in
 * sorted order and stringCh to match, appending Chinese-only words at the end. onCreate then
 * builds initials with arrayPosition holding each initial's first row index, which the side bar
 * listener uses to scroll. Tapping a row searches by that row's Chinese text on a worker thread
 * and opens DetailView when the reply reports success; a long press opens NotebookDeleteView.
 */
package com.evvilix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvilix.adapter.WordAdapter;
import com.evvilix.been.NoteBookWordsInfo;
import com.evvilix.manager.BaseActivity;
import com.evvilix.util.JsonParseUtil;
import com.evvilix.util.Tools;
import com.evvilix.util.Utility;
import com.elvetra.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WordEnglish extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final int MSG_NET_FAIL = 0;
    private static final int ACT_SEARCH_DATA = 1;
    private static final int MSG_SEARCH_DATA = 2;
    private WordAdapter listAdapter;
    private int cityID = -1;
    private ListView listMain;
    private String searchurl;
    List<NoteBookWordsInfo> wordlist = new ArrayList<NoteBookWordsInfo>();
    /**
     * Chinese text for each list row, in the same order as the sorted English rows, followed by
     * the Chinese of words with no English.
     */
    private List<String> stringCh = new ArrayList<String>();
    private List<String> stringEng = new ArrayList<String>();
    /**
     * Chinese of words whose English is empty; these rows sit after the "#" marker.
     */
    private List<String> stringCh_ = new ArrayList<String>();
    private String[] letters = new String[] {};
    /**
     * The sorted English words followed by a single "#" entry when Chinese-only words exist; it
     * replaces stringEng before the adapter is built.
     */
    private ArrayList<String> engRows = new ArrayList<String>();
    private ArrayList<String> initials = new ArrayList<String>();
    /**
     * Maps each English word to itself and is handed to the adapter.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * English word to Chinese; when both are blank the key is the word's index in wordlist.
     */
    private Map<String, String> map_arr = new HashMap<String, String>();
    /**
     * Row index strings kept parallel to initials; parsed back to int by LetterListViewListener.
     */
    private ArrayList<String> arrayPosition = new ArrayList<String>();

    private RightCharacterListView letterListView;
    private Map<String, String> map_word = new HashMap<String, String>();
    /**
     * Row counter that starts at -1 so the first increment in onCreate gives row 0.
     */
    private int position = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.word_main);
        if(getIntent().getStringExtra("jsonstr") != null && !getIntent().getStringExtra("jsonstr").equals("")){
            wordlist = JsonParseUtil.getNoteBook(getIntent().getStringExtra("jsonstr"));
            getWords();
        }else {
            Tools.setToast(WordEnglish.this, "登录后才可以使用生词本！");
            return;
        }
        for (int i = 0; i < stringEng.size(); i++) {
            position++;
            String string = stringEng.get(i);
            engRows.add(string);
            // getWords never adds an empty English string to stringEng, so substring(0, 1) always
            // has a character here.
            string = string.substring(0, 1).toUpperCase();
            if (!initials.contains(string)) {
                // arrayPosition stays parallel to initials and records the row of the first word
                // for each initial. Sorted "apple", "Avocado", "beer" give initials A and B at
                // rows 0 and 2.
                lengnum = position;
                arrayPosition.add(lengnum + "");
                initials.add(string);
            }
            map.put(stringEng.get(i), stringEng.get(i));
        }


        if (stringCh_.size() > 0) {
            // The "#" entry points at the row just after the last English row, where the stringCh_
            // words begin in stringCh.
            arrayPosition.add((position+1) + "");
            initials.add("#");
            engRows.add("#");
        }
        stringEng = engRows;
        letters = initials.toArray(letters);
        letterListView = (RightCharacterListView) findViewById(R.id.rightCharacterListView);
        letterListView.setLetters(letters);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

        // stringEng now refers to engRows, so the adapter receives the "#" entry as well.
        listAdapter = new WordAdapter(this, stringEng, stringCh,this, map,0);

        listMain = (ListView) findViewById(R.id.listInfo);
        listMain.setOnItemClickListener(this);
        listMain.setOnScrollListener(this);
        listMain.setAdapter(listAdapter);
        Utility.setListViewHeightBasedOnChildren(listMain);
        // ===============================长按删除生词========================================
        listMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
                // The long-pressed row is looked up by position in stringCh, the same list
                // onItemClick uses.
                String wordCh = stringCh.get(position);
                String dic_id = map_word.get(wordCh);
                Intent intent = new Intent(getApplicationContext(),NotebookDeleteView.class);
                intent.putExtra("str", wordCh);
                intent.putExtra("dic_id", dic_id);
                startActivity(intent);
                return true;
            }
        });

    }

    public void getWords() {
        if (wordlist != null && wordlist.size() > 0) {
            for (int i = 0; i < wordlist.size(); i++) {
                // Blank Chinese is stored as the "空字符" placeholder only in map_arr, never in
                // map_word, so those rows have no dic_id.
                if(wordlist.get(i).getChinese() == null ||  wordlist.get(i).getChinese().equals("") || wordlist.get(i).getChinese().equals(" ")){//中文为空的情况
                	String che_name =  "空字符";
                	String eng_name = wordlist.get(i).getEnglish();
                	// With both fields blank, the blank Chinese goes into stringCh_ and the
                	// placeholder is keyed by the index i.
                	if(eng_name.equals("")){
                		stringCh_.add(wordlist.get(i).getChinese());
                		map_arr.put(i+"", che_name);
                	}else{
                		  stringEng.add(eng_name);
                          map_arr.put(eng_name, che_name);
                	}
                }else{
                    map_word.put(wordlist.get(i).getChinese(), wordlist.get(i).getDic_id());
                    String eng_name = wordlist.get(i).getEnglish();
                    if(eng_name.equals("")){
                    	 stringCh_.add(wordlist.get(i).getChinese());
                    }else{
                    	stringEng.add(eng_name);
                        map_arr.put(eng_name, wordlist.get(i).getChinese());
                    }
                }
            }
            // Sorts with the English collator rather than by raw char order.
            String strArr[] = stringEng.toArray(new String[stringEng.size()]);
            Arrays.sort(strArr, (RuleBasedCollator) Collator.getInstance(Locale.ENGLISH));
            stringEng =  Arrays.asList(strArr);
            // Looks up the Chinese by English text, so duplicate English words both show the
            // Chinese from the last matching word, e.g. two "bank" entries share one translation.
            for (int i = 0; i < stringEng.size(); i++) {
            	stringCh.add(map_arr.get(stringEng.get(i) + ""));
            }
            // 将英文为空的对象的中文添加进来
            if (stringCh_.size() > 0) {
                for (int i = 0; i < stringCh_.size(); i++) {
                    stringCh.add(stringCh_.get(i));
                }
            }
        } else {
            Tools.setToast(WordEnglish.this, "没有内容!");
        }
    }

    /**
     * Runs the blocking Tools.setNet call on a new thread and passes its result through handler
     * back to the main thread.
     */
    private void initThread(final int state) {
        Tools.setDialog(getParent());
        new Thread() {
            @Override
            public void run() {
                // For a state other than ACT_SEARCH_DATA, what stays 0, which the handler treats
                // as MSG_NET_FAIL.
                Message msg = handler.obtainMessage();
                if (Tools.IsNetWork(WordEnglish.this) <= 0) {
                    msg.what = MSG_NET_FAIL;
                    handler.sendMessage(msg);
                    Tools.dismissProgressDialog();
                } else {
                    switch (state) {
                        case ACT_SEARCH_DATA:
                            String jsonstr = Tools.setNet(searchurl);
                            msg.what = MSG_SEARCH_DATA;
                            msg.obj = jsonstr;
                            break;
                    }
                    handler.sendMessage(msg);
                    Tools.dismissProgressDialog();
                }
            }
        }.start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NET_FAIL:
                    Tools.setToast(WordEnglish.this, "" + getString(R.string.net_fail));
                    break;

                case MSG_SEARCH_DATA:
                    if(msg.obj == null){
                        Tools.setToast(WordEnglish.this, "" + getString(R.string.net_fail));
                    } else{
                        // Only the text "success" opens DetailView and sets NoteBookView.falg; any
                        // other result is shown to the user.
                        String result = JsonParseUtil.getAddResule((String)msg.obj);
                        if(result.equals("success")){
                             Intent it = new Intent(WordEnglish.this,DetailView.class);
                             it.putExtra("jsonstr",(String)msg.obj);
                             startActivity(it);
                             NoteBookView.falg = true;
                        }else{
                            Tools.setToast(WordEnglish.this, ""+result);
                            return;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Written in onCreate with the first row of each new initial before it is stored in
     * arrayPosition.
     */
    int lengnum = 0;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // For a row whose Chinese was blank, stringCh holds the placeholder text and map_word has
        // no entry, so dic_id is null.
        String wordCh = stringCh.get(position);
        String dic_id = map_word.get(wordCh);
        try {
            // After encoding, ':' and '/' are restored from their escapes, so "a b/c" becomes
            // "a+b/c".
            wordCh = URLEncoder.encode(wordCh, "utf-8").replaceAll("%20", "\\+");
            wordCh = wordCh.replaceAll("%3A", ":").replaceAll("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        searchurl = "http://search.example/open-search.shtml?keyword="+wordCh+"&dic_id=" + dic_id;
        initThread(ACT_SEARCH_DATA);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class LetterListViewListener implements RightCharacterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            int num = 0;
            // Matches exactly against the uppercase initials. A letter not in initials leaves
            // num at 0 and jumps to the top.
            for (int i = 0; i < initials.size(); i++) {
                // 循环字母表，找到与所选字母相同的项
                if (initials.get(i).substring(0, 1).equals(s)) {
                    // Initials are distinct, so at most one entry matches and num becomes that
                    // initial's first row.
                    num = Integer.parseInt(arrayPosition.get(i));
                }
            }

            // 该字母首次出现的位置
            listMain.setSelectionFromTop(num, 0);
        }
    }
}
