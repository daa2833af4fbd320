/*
 * Turns JSON response text into the app's data objects: a login user, a word entry with its
 * dictionary text, images, synonyms, related and expanded words, poster ads, an add-result
 * message, notebook words, recommended apps and guide words. Each static method stands alone. It
 * takes the raw text, checks a success flag or a result field, then reads fixed keys. Many
 * failures are printed and turned into null, but some methods instead return a list holding only
 * the items read before the failure.
 */
package com.evvilix.util;

import com.evvilix.been.AdvertisementInfo;
import com.evvilix.been.GuideWordsInfo;
import com.evvilix.been.MoreSoftInfo;
import com.evvilix.been.NoteBookWordsInfo;
import com.evvilix.been.Synonyms;
import com.evvilix.been.UserInfo;
import com.evvilix.been.WordsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {
	private static String TAG = "JsonParseUtil";
	
	/**
	 * Returns a user only when status is the string "1" and data is not empty; data and its
	 * sns_info are parsed again from their string form. A missing key or bad JSON anywhere is
	 * caught and gives null.
	 */
	public static UserInfo getLoginInfo(String jsonstr){
		try {
			JSONObject jsonObj = new JSONObject(jsonstr);
			if (jsonObj.has("status") && jsonObj.getString("status").equals("1")) {
				if(jsonObj.has("data") && !jsonObj.getString("data").equals("")){
					JSONObject data = new JSONObject(jsonObj.getString("data"));
					UserInfo user = new UserInfo();
					user.setMid(data.getString("mid"));
					user.setNickname(data.getString("member_nick"));
					
					JSONObject snsInfo = new JSONObject(data.getString("sns_info"));
					user.setUid(snsInfo.getString("uid"));
					return user;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Needs success "1", a non-empty result and a non-empty dictionary inside it; if any is
	 * missing the method falls through to return null, and any parse error also gives null. The
	 * dictionary's plain fields are read with getString, so a missing one throws and drops the
	 * whole word.
	 */
	public static WordsInfo getDayWord(String jsonstr){
		try {
			JSONObject jsonObj = new JSONObject(jsonstr);
			if (jsonObj.has("success") && jsonObj.getString("success").equals("1")) {
				if(jsonObj.has("result") && !jsonObj.getString("result").equals("")){
					JSONObject jsonresult = new JSONObject(jsonObj.getString("result"));
					WordsInfo word = new WordsInfo();
					if(jsonresult.has("dictionary") && !jsonresult.getString("dictionary").equals("")){
						JSONObject dictionary = jsonresult.getJSONObject("dictionary");
						{//dictionary
							word.setDic_id(dictionary.getString("dic_id"));
							word.setDic_explanation(dictionary.getString("dic_explanation"));
							ArrayList<String> image = null;
							// dic_image stays null when it is absent, empty or the text "null";
							// otherwise each array element is cast to String.
							if(dictionary.has("dic_image") && !dictionary.getString("dic_image").equals("")){
								if(!dictionary.getString("dic_image").equals("null")){
									image = new ArrayList<String>();
									JSONArray imagearray = dictionary.getJSONArray("dic_image");
									for(int i = 0;i<imagearray.length();i++){
										image.add((String) imagearray.get(i));
									}
									word.setDic_image(image);
								}else{
									word.setDic_image(null);
								}
								word.setDic_image(image);
							}else{
								word.setDic_image(null);
							}
							word.setDic_ext_evvilix_url(dictionary.getString("dic_ext_evvilix_url"));
							word.setDic_ext_evvilix_txt(dictionary.getString("dic_ext_evvilix_txt"));
							word.setDic_ext_baidu_url(dictionary.getString("dic_ext_baidu_url"));
							word.setDic_ext_baidu_txt(dictionary.getString("dic_ext_baidu_txt"));
							word.setDic_ext_wiki_url(dictionary.getString("dic_ext_wiki_url"));
							word.setDic_ext_wiki_txt(dictionary.getString("dic_ext_wiki_txt"));
						}//dictionary
						
						{//synonyms
							// Synonyms are read from result itself, while related and expanded
							// words below come from dictionary; the text "null" leaves them null.
							if(jsonresult.has("synonyms") && !jsonresult.getString("synonyms").equals("")){
								ArrayList<Synonyms> syslist = null;
								if(jsonresult.getString("synonyms") != null && !jsonresult.getString("synonyms").equals("null") && !jsonresult.getString("synonyms").equals(null)){
									syslist = new ArrayList<Synonyms>();
									JSONArray synonymsarray = jsonresult.getJSONArray("synonyms");
									int count = synonymsarray.length();
									for(int i=0; i<count; i++) {
										JSONObject item = synonymsarray.getJSONObject(i);
										Synonyms synonyms = new Synonyms();
										synonyms.setId(item.getString("syn_language_id"));
										synonyms.setName(item.getString("syn_language_name"));
										synonyms.setWord(item.getString("syn_word"));
										synonyms.setType(item.getString("syn_type"));
										syslist.add(synonyms);
									}
								}else{
									word.setSynonyms(null);
								}
								
								word.setSynonyms(syslist);
							}else{
								word.setSynonyms(null);
							}
						}//synonyms
						
						{//related
							// related_words becomes null when missing, empty, "null" or an empty
							// array "[]", so callers get null rather than an empty list.
							if(dictionary.has("related_words") && !dictionary.getString("related_words").equals("") 
									&& !dictionary.getString("related_words").equals("null") 
									&& !dictionary.getString("related_words").equals("[]")
									&& !dictionary.getString("related_words").equals(null)
									&& dictionary.getString("related_words") != null){
								ArrayList<GuideWordsInfo> relatived = new ArrayList<GuideWordsInfo>();
								JSONArray relative_array = dictionary.getJSONArray("related_words");
								int count = relative_array.length();
								for(int i=0; i<count; i++) {
									JSONObject item = relative_array.getJSONObject(i);
									GuideWordsInfo i_word = new GuideWordsInfo();
									i_word.setId(item.getString("syn_dic_id"));
									i_word.setSyn_word(item.getString("syn_word"));
									relatived.add(i_word);
								}
								word.setRelated(relatived);
							}else{
								word.setRelated(null);
							}
						}//related
						
						{//expand_words
							// expand_words holds two arrays under keys t and s, parsed the same
							// way; each one is set to null on its own when absent or "null".
							if(dictionary.has("expand_words") && !dictionary.getString("expand_words").equals("")
									&& !dictionary.getString("expand_words").equals("null")
									&& !dictionary.getString("expand_words").equals("[]")){
								JSONObject expendsobj = dictionary.getJSONObject("expand_words");
								if(expendsobj.has("t") && !expendsobj.getString("t").equals("") 
										&& !expendsobj.getString("t").equals("null") ){
									ArrayList<GuideWordsInfo> expend_t = new ArrayList<GuideWordsInfo>();
									JSONArray t_array = expendsobj.getJSONArray("t");
									int num = t_array.length();
									for(int i = 0; i<num; i++) {
										JSONObject item = t_array.getJSONObject(i);
										GuideWordsInfo i_word = new GuideWordsInfo();
										i_word.setId(item.getString("syn_dic_id"));
										i_word.setSyn_word(item.getString("syn_word"));
										i_word.setLanguage(item.getString("syn_language_name"));
										// Entries whose syn_language_id is "0" are dropped, so
										// items with ids "0", "2" and "5" leave two words in the
										// list.
										if(!item.getString("syn_language_id").equals("0")){
											expend_t.add(i_word);
										}
									}
									word.setExpend_t(expend_t);
								}else{
									word.setExpend_t(null);
								}
								
								if(expendsobj.has("s") && !expendsobj.getString("s").equals("") 
										&& !expendsobj.getString("s").equals("null") ){
									ArrayList<GuideWordsInfo> expend_s = new ArrayList<GuideWordsInfo>();
									JSONArray s_array = expendsobj.getJSONArray("s");
									int num = s_array.length();
									for(int i = 0; i<num; i++) {
										JSONObject item = s_array.getJSONObject(i);
										GuideWordsInfo i_word = new GuideWordsInfo();
										i_word.setId(item.getString("syn_dic_id"));
										i_word.setSyn_word(item.getString("syn_word"));
										i_word.setLanguage(item.getString("syn_language_name"));
										if(!item.getString("syn_language_id").equals("0")){
											expend_s.add(i_word);
										}
									}
									word.setExpend_s(expend_s);
								}else{
									word.setExpend_s(null);
								}
							}else{
								word.setExpend_t(null);
								word.setExpend_s(null);
							}
						}//expand_words
						return word;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Starts with an empty list, so a zero-length result array returns an empty list, while a
	 * status other than "1" or an empty result returns null. A JSONException partway keeps the ads
	 * read so far, e.g. two of three if the third lacks ad_url.
	 */
	public static ArrayList<AdvertisementInfo> getPoater(String jsonstr){
		ArrayList<AdvertisementInfo> adverlist = new ArrayList<AdvertisementInfo>();
		try {
			JSONObject jsonObj = new JSONObject(jsonstr);
			if (jsonObj.has("status") && jsonObj.getString("status").equals("1")) {
				if(jsonObj.has("result") && !jsonObj.getString("result").equals("")){
					JSONArray array = jsonObj.getJSONArray("result");
					for(int i= 0;i<array.length();i++){
						JSONObject ad = (JSONObject) array.get(i);
						AdvertisementInfo adver = new AdvertisementInfo();
						adver.setAd_customer(ad.getString("ad_customer"));
						adver.setAd_path(ad.getString("ad_path"));
						adver.setAs_url(ad.getString("ad_url"));
						adverlist.add(adver);
					}
				}else{
					adverlist = null;
				}
			}else{
				adverlist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adverlist;
	}
	
	/**
	 * Returns "success" when success is "1", else the msg text; if msg is missing or the text is
	 * not JSON, the caught error leaves null.
	 */
	public static String getAddResule(String jsonstr){
		String result = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonstr);
			if(jsonObj.has("success") && jsonObj.getString("success").equals("1")){
				result = "success";
			}else{
				result = jsonObj.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Checks no success flag: any result other than missing, empty or the text "false" is read as
	 * an array, and those three cases return null. An error partway returns the words read so far.
	 */
	public static ArrayList<NoteBookWordsInfo> getNoteBook(String jsonstr){
		ArrayList<NoteBookWordsInfo> wordlist = new ArrayList<NoteBookWordsInfo>();;
		try {
			JSONObject jsonObj = new JSONObject(jsonstr);
			if(jsonObj.has("result") && !jsonObj.getString("result").equals(null) && !jsonObj.getString("result").equals("false") && !jsonObj.getString("result").equals("")){
				JSONArray wordarray = jsonObj.getJSONArray("result");
				for(int i = 0;i<wordarray.length();i++){
					JSONObject item = wordarray.getJSONObject(i);
					NoteBookWordsInfo word = new NoteBookWordsInfo();
					word.setDic_id(item.getString("dic_id"));
					word.setChinese(item.getString("chinese"));
					word.setEnglish(item.getString("english"));
					wordlist.add(word);
				}
			}else{
				wordlist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wordlist;
	}
	
	/**
	 * Reads a top-level object whose keys run from "1" to n, where n is its key count, e.g. keys
	 * "1", "2", "3" give three apps in that order. If a key in that range is missing, the caught
	 * error leaves the apps read before it; text that is not JSON gives null.
	 */
	public static List<MoreSoftInfo> getRecommentSoft(String jsonstr){
		List<MoreSoftInfo> list = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			list = new ArrayList<MoreSoftInfo>();
			for(int i = 0;i<jsonObject.length();i++){
				MoreSoftInfo infro = new MoreSoftInfo();
				JSONObject object = jsonObject.getJSONObject(String.valueOf(i+1));
				infro.setContent(object.getString("content"));
				infro.setName(object.getString("name"));
				infro.setPath(object.getString("path"));
				infro.setUrl(object.getString("url"));
				list.add(infro);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns null when result is missing or empty, and also on text that is not JSON. Otherwise
	 * it builds a list from syn_dic_id and syn_word, cut short at the first item that fails.
	 */
	public static ArrayList<GuideWordsInfo> getGuideWord(String jsonstr){
		ArrayList<GuideWordsInfo> list = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonstr);
			if(jsonObj.has("result") && !jsonObj.getString("result").equals("")){
				JSONArray wordarray = jsonObj.getJSONArray("result");
				list = new ArrayList<GuideWordsInfo>();
				for(int i = 0;i<wordarray.length();i++){
					GuideWordsInfo word = new GuideWordsInfo();
					JSONObject words = wordarray.getJSONObject(i);
					word.setId(words.getString("syn_dic_id"));
					word.setSyn_word(words.getString("syn_word"));
					list.add(word);
				}
			}else{
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
