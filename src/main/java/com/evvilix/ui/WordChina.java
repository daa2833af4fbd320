/*
 * Shows the user's notebook words in a list ordered by the pinyin of their Chinese text, with a
 * letter side bar for jumping to a group. onCreate parses the notebook JSON passed in the intent.
 * getWords then splits and sorts the words into parallel lists, and onCreate derives one lowercase
 * first letter per row plus the distinct initials handed to RightCharacterListView. A tap builds a
 * search URL from the word and its dic_id and fetches it on a worker thread; the Handler receives
 * the reply on the main thread and opens DetailView on success. A long press opens
 * NotebookDeleteView for the same word.
 */
package com.evvilix.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvilix.adapter.WordAdapterCh;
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

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class WordChina extends BaseActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * MSG_ values are Message.what codes read by handler, and ACT_SEARCH_DATA is the state passed
     * to initThread to choose which request to run.
     */
    private static final int MSG_NET_FAIL = 0;
    private static final int ACT_SEARCH_DATA = 1;
    private static final int MSG_SEARCH_DATA = 2;
    private WordAdapterCh listAdapter;
    private int cityID = -1;
    private ListView listMain;

    private String searchurl;
    /**
     * Replaced in onCreate by the list parsed from the "jsonstr" extra; getWords reads it, so
     * parsing must come first.
     */
    List<NoteBookWordsInfo> wordlist = new ArrayList<NoteBookWordsInfo>();
    /**
     * Chinese words that do not start with an ASCII letter, digit or space, plus "空字符"+index
     * placeholders for blank Chinese; getWords leaves it in collator order.
     */
    private List<String> stringChe = new ArrayList<String>();
    /**
     * displayChe and stringEng are parallel by row: the adapter shows displayChe.get(i) with
     * stringEng.get(i), and click handlers index displayChe by list position.
     */
    private List<String> displayChe = new ArrayList<String>();
    private List<String> stringEng = new ArrayList<String>();
    /**
     * Words starting with a space, letter or digit; kept in input order and appended after the
     * sorted rows under the "#" group.
     */
    private List<String> stringChe_ = new ArrayList<String>();
    private String[] letters = new String[] {};
    private ArrayList<String> rowInitials = new ArrayList<String>();
    private ArrayList<String> initials = new ArrayList<String>();
    private ArrayList<String> upperInitials = new ArrayList<String>();
    /**
     * Chinese text or placeholder to English text; a later word with the same Chinese overwrites
     * the earlier entry.
     */
    private Map<String, String> map_arr = new HashMap<String, String>();
    /**
     * Chinese text to dic_id, filled only for non-blank Chinese, so placeholder rows look up null.
     */
    private Map<String, String> map_word = new HashMap<String, String>();
    private RightCharacterListView letterListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_main);
        // Without the extra, a toast is shown and onCreate returns before any view is bound, so
        // the list stays empty.
        if(getIntent().getStringExtra("jsonstr") != null && !getIntent().getStringExtra("jsonstr").equals("")){
         wordlist = JsonParseUtil.getNoteBook(getIntent().getStringExtra("jsonstr"));
            getWords();
       }else {
        Tools.setToast(WordChina.this, "登录后才可以使用生词本！");
        return;
        }
        // rowInitials holds one initial per sorted Chinese row, and initials holds each distinct
        // initial in order of first appearance. Initials stay lowercase here and are uppercased
        // only for the side bar.
        for (int i = 0; i < stringChe.size(); i++) {
            // Returns a single character, e.g. "苹果" gives "p", the first letter of its first
            // pinyin reading.
            String string = converterToPinYin(stringChe.get(i));
            rowInitials.add(string);
            if (!initials.contains(string.substring(0, 1))) {
                initials.add(string.substring(0, 1));
            }
        }
        // The "#" group follows all pinyin groups, matching the order in which displayChe receives
        // the stringChe_ words.
        if (stringChe_.size() > 0) {
            initials.add("#");
            rowInitials.add("#");
            for (int i = 0; i < stringChe_.size(); i++) {
                displayChe.add(stringChe_.get(i) + "");
                stringEng.add(map_arr.get(stringChe_.get(i) + ""));
            }
        }

        for (int i = 0; i < initials.size(); i++) {
            upperInitials.add(initials.get(i).toUpperCase());
        }
        // toArray allocates a new array of the right size because letters starts with length
        // zero.
        letters = upperInitials.toArray(letters);
        letterListView = (RightCharacterListView) findViewById(R.id.rightCharacterListView);
        letterListView.setLetters(letters);

        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

        listAdapter = new WordAdapterCh(this, rowInitials, displayChe,stringEng,this, 1);
        listMain = (ListView) findViewById(R.id.listInfo);
        listMain.setOnItemClickListener(this);
        listMain.setOnScrollListener(this);
        listMain.setAdapter(listAdapter);
        // Called after setAdapter, since it works from the list's children.
        Utility.setListViewHeightBasedOnChildren(listMain);
        // ===============================长按删除生词========================================
        listMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
            	// position indexes displayChe; for a placeholder row map_word has no entry and
            	// dic_id is null.
            	String wordCh = displayChe.get(position);
                String dic_id = map_word.get(wordCh);
                Intent intent = new Intent(getApplicationContext(),NotebookDeleteView.class);
                intent.putExtra("str", wordCh);
                intent.putExtra("dic_id", dic_id);
                startActivity(intent);
                return true;
            }
        });
    }

    /**
     * Splits wordlist into stringChe, sorted with the Chinese collator, and stringChe_, kept in
     * input order. It fills the parallel display lists displayChe and stringEng for the sorted
     * part and records each Chinese word's dic_id in map_word.
     */
    public void getWords() {
        if (wordlist != null && wordlist.size() > 0) {
            for (int i = 0; i < wordlist.size(); i++) {
            	String ch=wordlist.get(i).getChinese();

                // Also treats the literal text "null" as blank. Adding the index i keeps each
                // placeholder a distinct key in map_arr.
                if(ch == null || ch.equals("null") || ch.equals("") ||ch.equals(" ")){
                    String che_name =  "空字符" + i;
                    stringChe.add(che_name);
                    String eng_name = wordlist.get(i).getEnglish();
                    map_arr.put(che_name, eng_name);
                }else{
                    char[] chars = ch.toCharArray();
                    // getAsc gives the first byte of the first character, so only ASCII characters
                    // fall into the ranges checked below.
                    int ascs = getAsc(String.valueOf(chars[0]));
                    map_word.put(wordlist.get(i).getChinese(), wordlist.get(i).getDic_id());
                    String che_name = wordlist.get(i).getChinese();
                    String eng_name = wordlist.get(i).getEnglish();
                	// Ranges are ASCII digits (48–57), uppercase (65–90) and lowercase (97–122); a
                	// leading space is caught by startsWith.
                	if(che_name.startsWith(" ") || (ascs > 47&&ascs < 58) || (ascs > 64 && ascs <91) ||(ascs > 96&&ascs < 123) || (ascs > 47&&ascs < 58)){//空格、字母、数字
                		stringChe_.add(che_name);
                	}else{
                		stringChe.add(che_name);
                	}
                    map_arr.put(che_name, eng_name);
                }
            }
            String strArr[] = stringChe.toArray(new String[stringChe.size()]);
            // Locale.CHINA collation orders Chinese text by pinyin, so the initials collected in
            // onCreate come out in roughly alphabetical order.
            Arrays.sort(strArr, (RuleBasedCollator) Collator.getInstance(Locale.CHINA));
            // Arrays.asList returns a fixed-size list backed by strArr; later code only reads
            // stringChe.
            stringChe =  Arrays.asList(strArr);
            for (int i = 0; i < stringChe.size(); i++) {
                displayChe.add(stringChe.get(i) + "");
                stringEng.add(map_arr.get(stringChe.get(i) + ""));
            }
        } else {
            Tools.setToast(WordChina.this, "没有内容!");
        }
    }

    /**
     * Tools.setNet blocks, so it runs on a new thread, and results go through handler, which was
     * created on the main thread, before any UI is touched.
     */
    private void initThread(final int state) {
        Tools.setDialog(getParent());
        new Thread() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                // A value of zero or less from IsNetWork counts as no connection.
                if (Tools.IsNetWork(WordChina.this) <= 0) {
                    msg.what = MSG_NET_FAIL;
                    handler.sendMessage(msg);
                    Tools.dismissProgressDialog();
                } else {
                    // For any state other than ACT_SEARCH_DATA, msg.what keeps its default of 0,
                    // the same value as MSG_NET_FAIL, so the handler shows the network-failure
                    // toast.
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
                    Tools.setToast(WordChina.this, "" + getString(R.string.net_fail));
                    break;

                case MSG_SEARCH_DATA:
                    // A null reply from Tools.setNet is reported with the same message as no
                    // connection.
                    if (msg.obj == null) {
                        Tools.setToast(WordChina.this, "" + getString(R.string.net_fail));
                        break;
                    }
                    // On "success" the raw JSON is forwarded to DetailView and the static
                    // NoteBookView.falg is set; any other result text is shown as a toast.
                    String result = JsonParseUtil.getAddResule((String)msg.obj);
                    if(result.equals("success")){
                         Intent it = new Intent(WordChina.this,DetailView.class);
                         it.putExtra("jsonstr",(String)msg.obj);
                         startActivity(it);
                         NoteBookView.falg = true;
                    }else{
                        Tools.setToast(WordChina.this, ""+result);
                        return;
                    }
                    break;
            }
        }
    };

    /**
     * Empty OnScrollListener methods required by the interface; no scroll handling is done.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {}

    @SuppressLint("ResourceAsColor")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String wordCh = displayChe.get(position);
        String dic_id = map_word.get(wordCh);
        try {
            // URLEncoder turns spaces into "+" and escapes ':' and '/', which the next line
            // restores, e.g. "a b:c" becomes "a+b:c".
            wordCh = URLEncoder.encode(wordCh, "utf-8").replaceAll("%20", "\\+");
            wordCh = wordCh.replaceAll("%3A", ":").replaceAll("%2F", "/");
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();

        }
        // A null dic_id is concatenated as the text "null".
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
            // 该字母首次出现的位置：rowInitials 每行一个小写首字母，"#" 组只占一项，正是其第一行
            int num = rowInitials.indexOf(s.toLowerCase());
            // Scrolls so the first row of the touched group sits at the top of the list.
            listMain.setSelectionFromTop(num, 0);
        }
    }

    /**
     * Returns only the first character's initial: the character itself for an ASCII letter or
     * digit, otherwise the first letter of its first pinyin reading. If the format exception is
     * thrown, the result is null.
     */
    public String converterToPinYin(String chinese) {
        char[] chars = chinese.toCharArray();
        String pinyin = null;
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        try {
            char c = chars[0];
            int ascf = getAsc(String.valueOf(c));
            if((ascf > 64 && ascf < 91)||(ascf > 96 && ascf < 123)||(ascf > 47 && ascf < 58)){//字母或者数字时
            	pinyin = c+"";
            }else{
            	char c1 = PinyinHelper.toHanyuPinyinStringArray(c,defaultFormat)[0].charAt(0);
            	pinyin = c1+"";//获取拼音首字母
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return pinyin;
    }

    /**
     * Encodes with the platform default charset and keeps the first byte: 'A' gives 65, while a
     * multi-byte UTF-8 Chinese character starts with a byte above 0x7F that is negative as a Java
     * byte and so matches none of the ASCII ranges.
     */
    private int getAsc(String st) {
        byte[] gc = st.getBytes();
        int ascNum = (int) gc[0];
        return ascNum;
    }

}
