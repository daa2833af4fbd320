/*
 * Tests against the live back end. Parsers read answers fetched through Tools.setNet, and account
 * calls go through the HttpConnection singleton, whose callback result is handed back to the test
 * thread. The account test uses a fresh username per run, so its signup results do not depend on
 * earlier runs. One test builds a signed request by hand to check that the server rejects a wrong
 * signature.
 */
package com.evvilix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvilix.AppTestBase;
import com.evvilix.been.UserInfo;
import com.evvilix.been.WordsInfo;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's own calls to its back end: the parsers on real answers, the signed account call. */
public class ServerCallsTest extends AppTestBase {

	/** Sends an account call through HttpConnection and waits for receiveData. */
	private static Object[] call(String url, String keydata) throws InterruptedException {
		// Capacity one hands the callback's id and result from whichever thread answers to the
		// test thread. poll waits at most 15 seconds and returns null on timeout, which
		// assertNotNull then fails.
		BlockingQueue<Object[]> answer = new ArrayBlockingQueue<>(1);
		HttpConnection.getInstance().goLink(RuntimeEnvironment.getApplication(), url, keydata,
				(id, result) -> answer.add(new Object[] {id, result}), 3);
		Object[] a = answer.poll(15, TimeUnit.SECONDS);
		assertNotNull(a);
		return a;
	}

	@Test
	public void parsersReadTheServersAnswers() {
		WordsInfo day = JsonParseUtil.getDayWord(Tools.setNet("http://d.dictionary.example/open-one_word.shtml"));
		assertNotNull(day.getDic_id());
		assertTrue(day.getSynonyms().size() >= 3);

		// A full keyword answers id 3, with one image and 单宁 as the first synonym. The partial
		// Tann has no entry, so getDayWord gives null while getGuideWord still suggests Tannin.
		WordsInfo found = JsonParseUtil.getDayWord(Tools.setNet("http://dict.example/open-search.shtml?keyword=tannin"));
		assertEquals("3", found.getDic_id());
		assertEquals(1, found.getDic_image().size());
		assertEquals("单宁", found.getSynonyms().get(0).getWord());

		String miss = Tools.setNet("http://dict.example/open-search.shtml?keyword=Tann");
		assertEquals(null, JsonParseUtil.getDayWord(miss));
		assertEquals("Tannin", JsonParseUtil.getGuideWord(miss).get(0).getSyn_word());

		assertEquals("Tannin", JsonParseUtil.getGuideWord(
				Tools.setNet("http://d.dictionary.example/Index-search_point.shtml?mobile=1&keyword=ta")).get(0).getSyn_word());
		// A prefix with no match gives null, not an empty list.
		assertNull(JsonParseUtil.getGuideWord(
				Tools.setNet("http://d.dictionary.example/Index-search_point.shtml?mobile=1&keyword=zzz")));
		assertTrue(JsonParseUtil.getPoater(Tools.setNet(
				"http://www.portal.example/news/api/terminal/terminal.php?request=terminalAds&terminal_type=372&ad_type=0")).size() > 0);
		// Two recommended apps are expected, matching the two rows the settings list shows.
		assertEquals(2, JsonParseUtil.getRecommentSoft(Tools.setNet(
				"http://www.soft.example/news/api/terminal/terminal.php?terminal_type=android&request=getSoft")).size());
	}

	@Test
	public void accountCallRoundTrip() throws Exception {
		String user = "round" + System.nanoTime() + "@example.com";
		// JSONObject.quote wraps the username in quotes and escapes it.
		String signup = "{\"key\":\"signup\",\"condition\":{\"username\":" + JSONObject.quote(user)
				+ ",\"password\":\"secret1\",\"nickname\":\"品酒人\"},\"limit\":\"1\"}";
		Object[] a = call(null, signup);
		assertEquals(3, a[0]);
		assertEquals("1", new JSONObject((String) a[1]).getString("status"));
		// The first signup answers status 1; repeating the same signup answers 0.
		assertEquals("0", new JSONObject((String) call(null, signup)[1]).getString("status"));

		String login = "{\"key\":\"login\",\"condition\":{\"username\":" + JSONObject.quote(user)
				+ ",\"password\":\"secret1\"},\"limit\":\"1\"}";
		UserInfo member = JsonParseUtil.getLoginInfo((String) call(null, login)[1]);
		assertEquals("品酒人", member.getNickname());
		assertNotNull(member.getMid());
	}

	@Test
	public void serverRefusesAWrongSignature() throws Exception {
		String keydata = "{\"key\":\"login\",\"condition\":{\"username\":\"a\",\"password\":\"b\"}}";
		byte[] data = keydata.getBytes("utf-8");
		// The signature is the hex of SHA-1 over keydata, then "wrong", then
		// Tools.getCurrentDate(). d carries the Base-encoded bytes and s carries the signature.
		String sign = HttpConnection.byte2hex(HttpConnection.getSHA1(keydata + "wrong" + Tools.getCurrentDate()));
		JSONObject answer = new JSONObject(Tools.setNet(HttpConnection.urlNet + "?d="
				+ Base.encode(data, 0, data.length) + "&s=" + sign));
		assertEquals("签名错误", answer.getString("message"));
	}

	@Test
	public void failedAccountCallAnswers250() throws Exception {
		// An account call to this address answers 250 and a null result instead of the id 3 used
		// for successful calls.
		Object[] a = call("http://open.example:9/api/mobile.php", "{\"key\":\"login\"}");
		assertEquals(250, a[0]);
		assertNull(a[1]);
	}
}
