/*
 * Creates test data over HTTP against the stub server, posting to the same endpoints the app
 * calls. Form posts go through call and ok, uploads through multipart, and both end in send, which
 * parses the JSON reply. Higher steps chain these in the order the server needs: an SMS code
 * before registering, a verified owner before releasing a project, and tiers before confirming it.
 * A few steps read or write the server's store directly where no endpoint is used. All mobile
 * numbers come from one counter shared by every instance.
 */
package com.ss.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.ss.app.utils.UserInfoContext;

import stubserver.StubServer;

/**
 * Test data made through the stub server's own endpoints, as the app would make it: users,
 * sign-in state, verified owners, published projects and paid supports.
 */
public final class Fixtures {

	/**
	 * Seeded from the clock and kept below ten million, so numbers differ between runs; it is
	 * incremented atomically, so each call gets a new value.
	 */
	private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 10000000));

	private final StubServer server;

	public Fixtures(StubServer server) {
		this.server = server;
	}

	/** A new, unused 11-digit mobile number. */
	public static String newMobile() {
		// The counter is cut to eight digits and zero-padded after 139: a counter value of 1234568
		// gives "13901234568".
		return String.format("139%08d", next.incrementAndGet() % 100000000);
	}

	/** Calls an endpoint with form params (key, value, key, value…) and returns its reply. */
	public JSONObject call(String endpoint, String... params) {
		try {
			StringBuilder body = new StringBuilder();
			// Params are read in pairs. Keys go in as they are and values are URL-encoded as
			// UTF-8, so ("pwd", "a b") becomes pwd=a+b; pairs are joined by &.
			for (int i = 0; i < params.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			return send(endpoint, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	private JSONObject send(String endpoint, String type, byte[] body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/"
					+ endpoint).openConnection();
			// Writing a body makes the request a POST. An error status makes getInputStream throw,
			// which surfaces as a RuntimeException.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in.transferTo(bytes);
				return new JSONObject(bytes.toString("UTF-8"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Like call, but the reply must be a success; returns its data object (or {} for arrays). */
	public JSONObject ok(String endpoint, String... params) {
		JSONObject reply = call(endpoint, params);
		// The whole reply serves as the failure message. optJSONObject gives null for an absent
		// data field or an array, so both come back as an empty object.
		assertEquals(reply.toString(), "200", reply.optString("code"));
		JSONObject data = reply.optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	/** Registers a user with a code sent to its mobile, then dropped so screens wait for their own; returns its userid. */
	public String register(String mobile, String pwd) {
		ok("sendSmsCode", "mobile", mobile);
		ok("reg", "mobile", mobile, "pwd", pwd, "smscode", AppTestBase.sentCode(mobile));
		// Removing the code means a test that later waits for smsCodes to hold this mobile sees
		// only a code its own screen requested.
		server.store.smsCodes.remove(mobile);
		return ok("login", "mobile", mobile, "pwd", pwd).optString("userid");
	}

	/** Registers a user and stores it in the app as the signed-in user, as LoginActivity does. */
	public String signIn() {
		String mobile = newMobile();
		register(mobile, "password1");
		return signIn(mobile, "password1");
	}

	public String signIn(String mobile, String pwd) {
		JSONObject data = ok("login", "mobile", mobile, "pwd", pwd);
		Context context = RuntimeEnvironment.getApplication();
		for (String key : new String[] { "userid", "usersystemid", "nick", "mobile", "sex", "email",
				"province", "city", "introduction", "head_img", "is_notice", "is_message" }) {
			// optString turns a missing field into an empty string, so every key is written even
			// when the login reply leaves it out.
			UserInfoContext.setUserInfoForm(context, key, data.optString(key));
		}
		UserInfoContext.setUserInfoForm(context, " person_auth_status", data.optString("person_auth_status"));
		UserInfoContext.setUserInfoForm(context, " company_auth_status", data.optString("company_auth_status"));
		UserInfoContext.setUserInfoForm(context, "pwd", pwd);
		return data.optString("userid");
	}

	/** Approves the person verification of userid, as the operator would after a submission. */
	public void verifyPerson(String userid) {
		stubserver.Store.PersonAuth auth = new stubserver.Store.PersonAuth();
		auth.real_name = "张三";
		auth.card_id = "110101199003078515";
		auth.person_auth_status = "3";
		synchronized (server.store) {
			// Written straight to the store rather than through an endpoint; put replaces any
			// earlier entry for userid.
			server.store.personAuths.put(userid, auth);
		}
	}

	/**
	 * Publishes a project of owner (verified on the way) through releaseProject, one reward tier
	 * of price yuan and setProjectConfirm, and returns its cfid.
	 */
	public String publishProject(String owner, String name, String price) {
		verifyPerson(owner);
		// multipart asserts that each step succeeded, so a refused release stops the fixture
		// before any tier is added. A null cover_img sends the small image part.
		String cfid = multipart("releaseProject", "userid", owner, "name", name, "fundraising_amount",
				"1000", "fundraising_days", "30", "tradeid", "3", "place", "北京市 北京市", "summary",
				name + "的简介", "release_type", "1", "cover_img", null).optString("cfid");
		multipart("setProjectDetail", "cfid", cfid, "detail_content", name + "的详情", "detail_img", null);
		tier(cfid, price, "0", name);
		multipart("setProjectConfirm", "cfid", cfid);
		return cfid;
	}

	/**
	 * A published project of a new verified owner with two tiers: 20 yuan (回报：小号) and 50 yuan
	 * with 8 yuan freight (回报：大号); returns its cfid.
	 */
	public String project() {
		String owner = register(newMobile(), "password1");
		verifyPerson(owner);
		String cfid = multipart("releaseProject", "userid", owner, "name", "众筹项目", "fundraising_amount",
				"1000", "fundraising_days", "30", "tradeid", "3", "place", "北京市 北京市", "summary", "简介",
				"release_type", "1", "cover_img", null).optString("cfid");
		tier(cfid, "20", "0", "小号");
		tier(cfid, "50", "8", "大号");
		multipart("setProjectConfirm", "cfid", cfid);
		return cfid;
	}

	/** Adds a reward tier of price yuan, with freight, whose content reads 回报：content. */
	public void tier(String cfid, String price, String freight, String content) {
		multipart("setProjectReturn", "cfid", cfid, "support_cache", price, "retrun_content", "回报：" + content,
				"limited_places", "100", "freight", freight, "return_days", "10", "return_type", "1",
				"return_img_url", null);
	}

	/** Tier index of cfid, as getProjectReturn lists it. */
	public JSONObject tier(String cfid, int index) {
		// Uses call, not ok, so nothing is asserted; an index past the end of the list gives null.
		return call("getProjectReturn", "cfid", cfid).optJSONArray("data").optJSONObject(index);
	}

	/** A new user backs cfid's first tier and pays the order from a recharged balance; returns the user. */
	public String paidSupport(String cfid) {
		String user = register(newMobile(), "password1");
		// completeRecharge finishes the recharge order in the store directly, with no payment
		// step, so the balance that owerPay draws on is already there.
		server.store.completeRecharge(ok("recharge", "userid", user, "recharge_cash", "500").optString("order_id"));
		ok("setPayPwd", "userid", user, "pay_pwd", "123456");
		ok("addReceivingAddress", "userid", user, "receiving_name", "李四", "receiving_mobile", "13800000000",
				"province", "北京市", "city", "北京市", "address", "长安街1号");
		// The address id is read back from the address list, taking its first entry, because the
		// add reply's data is not used.
		String address = call("getReceivingAddress", "userid", user).optJSONArray("data").optJSONObject(0)
				.optString("receiving_id");
		// The order backs the first listed tier, whose id the listing calls retur_id; owerPay then
		// settles it with the pay password set above.
		String order = ok("supportProject", "cfid", cfid, "remark", "", "support_userid", user, "return_id",
				tier(cfid, 0).optString("retur_id"), "receiving_id", address, "is_pay", "0").optString("order_id");
		ok("owerPay", "userid", user, "order_id", order, "pay_pwd", "123456");
		return user;
	}

	/** A multipart call, as HttpUtil.postRequestWithFile sends it; a null value is a small image part. */
	public JSONObject multipart(String endpoint, String... params) {
		try {
			// The nanoTime suffix gives each request its own boundary.
			String boundary = "----fixture" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < params.length; i += 2) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"").getBytes("UTF-8"));
				// A null value becomes a file part with a fixed short byte body; any other value
				// becomes a UTF-8 text part. Each part ends with CRLF, and the body ends with the
				// closing --boundary-- line.
				if (params[i + 1] == null) {
					body.write("; filename=\"abc.png\"\r\nContent-Type: application/octet-stream\r\n\r\n".getBytes("UTF-8"));
					body.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
				} else {
					body.write(("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + params[i + 1]).getBytes("UTF-8"));
				}
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			JSONObject reply = send(endpoint, "multipart/form-data; boundary=" + boundary, body.toByteArray());
			// Checked the same way as ok: the code must be 200, and a missing or array data field
			// gives an empty object.
			assertEquals(reply.toString(), "200", reply.optString("code"));
			JSONObject data = reply.optJSONObject("data");
			return data == null ? new JSONObject() : data;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
