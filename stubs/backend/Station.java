/*
 * Stand-in for the station's backend: the data (in memory, seeded from stubs/backend/seed.json) and
 * the logic of every endpoint BackendServer routes to. The user is the one whose uid + uuid the
 * request's default params name. Success fields as the app reads them: error_code 1 / error_msg
 * (user, bao, coin, scratch card), status "1" / msg (news detail), errcode "0" / errmsg (refund),
 * s 1 (shake-for-gold); list endpoints answer their data only.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Station {
	static final int NEWS_PAGE = 4, COLUMN_PAGE = 4, PAGE = 10;

	private final JSONObject seed;
	private final BackendServer server;
	private final List<JSONObject> users, news, comments, baos, baoComments, purchases;
	/** issued SMS codes: phone|type -> code */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	/** face votes: nid|voter -> face id */
	private final Map<String, String> faces = new HashMap<String, String>();
	/** once-only marks: comment likes, bao votes, news read coins, focus clicks, signs, shares, cards played */
	private final Set<String> done = new HashSet<String>();
	/** per uid: the last bao comment id seen in "my comments" */
	private final Map<String, Integer> lastRead = new HashMap<String, Integer>();
	/** open scratch cards: useqid -> [uid, awards, aid] */
	private final Map<String, String[]> pending = new HashMap<String, String[]>();
	private final Map<String, JSONObject> addresses = new HashMap<String, JSONObject>();
	/** shake-for-gold: shakes paid and coins won, per uid|day and per uid (in all); each user's open term */
	private final Map<String, Integer> shakes = new HashMap<String, Integer>(), won = new HashMap<String, Integer>();
	private final Map<String, JSONObject> yaoTerms = new HashMap<String, JSONObject>();
	private int seq = 1000;

	Station(JSONObject seed, BackendServer server) throws JSONException {
		this.seed = seed;
		this.server = server;
		users = list(seed.getJSONArray("users"));
		news = list(seed.getJSONArray("news"));
		comments = list(seed.getJSONArray("comments"));
		baos = list(seed.getJSONArray("baos"));
		baoComments = list(seed.getJSONArray("bao_comments"));
		purchases = list(seed.getJSONArray("purchases"));
	}

	// ---- web pages ----

	/** The HTML page at a web/* path: a seeded page, a stored news item, or the order of the user whose page it is; null when none. */
	String page(BackendServer.Req r, String path) throws JSONException {
		JSONObject p = seed.getJSONObject("pages").optJSONObject(path);
		if (p != null) {
			return html(p.getString("title"), p.getString("text"));
		}
		p = path.startsWith("web/news/") ? find(news, "nid", path.substring(9)) : null;
		if (p != null) {
			return html(p.getString("title"), p.optString("content"));
		}
		JSONObject u = user(r);
		p = path.startsWith("web/order/") ? find(purchases, "goods_id", path.substring(10)) : null;
		if (p == null || u == null || !p.getString("uid").equals(u.getString("uid"))) {
			return null;
		}
		String state = p.getString("goods_flag").equals("10") ? "退款申请已提交"
				: p.getString("goods_flag").equals("2") && p.getString("clarity_type").equals("1") ? "可申请退款" : "不可退款";
		return html(p.getString("goods_title"), p.getString("goods_price") + "<br>购买日期：" + p.getString("buy_date") + "<br>状态：" + state);
	}

	private static String html(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + text + "</p></body></html>";
	}

	// ---- news ----

	JSONObject newsIndex(BackendServer.Req r) throws JSONException {
		JSONArray quick = new JSONArray();
		JSONArray quickLabels = seed.getJSONArray("quickfun");
		for (int i = 0; i < quickLabels.length(); i++) {
			JSONObject m = find(list(seed.getJSONObject("backend").getJSONArray("funct")), "lable", quickLabels.getString(i));
			if (m != null) {
				quick.put(m);
			}
		}
		JSONArray plate = slice(news, 1, NEWS_PAGE, this::newsItem);
		return o("focus", o("show_flag", "1", "img_arr", seed.getJSONArray("focus")),
				"quickfun", o("show_flag", quick.length() > 0 ? "1" : "0", "funct", quick),
				"info", o("show_flag", "1", "system", seed.getString("info")),
				"ad_column", adColumn(1), "weather", seed.getJSONObject("weather"),
				"news_plate", o("format", plate), "p", next(1, plate), "sign", sign(user(r)));
	}

	JSONObject newsIndexList(BackendServer.Req r) throws JSONException {
		int page = page(r.s("p"));
		JSONArray plate = slice(news, page, NEWS_PAGE, this::newsItem);
		return o("news_plate", o("format", plate), "ad_column", adColumn(page), "p", next(page, plate));
	}

	JSONObject interaction(BackendServer.Req r) throws JSONException {
		return o("funad", seed.getJSONArray("funad"));
	}

	JSONObject information(BackendServer.Req r) throws JSONException {
		String tid = r.s("tid");
		List<JSONObject> in = new ArrayList<JSONObject>();
		for (JSONObject n : news) {
			if (tid.isEmpty() || tid.equals("0") || tid.equals(n.getString("tid"))) {
				in.add(n);
			}
		}
		int page = page(r.s("p"));
		JSONArray plate = slice(in, page, NEWS_PAGE, this::newsItem);
		return o("title_top", seed.getJSONArray("channels"), "news_plate", plate, "p", next(page, plate));
	}

	JSONObject openNews(BackendServer.Req r) throws JSONException {
		JSONObject n = find(news, "nid", r.s("nid"));
		if (n == null) {
			return o("status", "0", "msg", "新闻不存在");
		}
		JSONObject o = newsItem(n);
		o.put("status", "1").put("msg", "");
		if (n.has("content_arr")) {
			o.put("content_arr", n.getJSONArray("content_arr"));
		}
		if (n.has("content")) {
			o.put("content", n.getString("content"));
		}
		JSONArray barrage = new JSONArray();
		for (JSONObject c : commentsOf(n.getString("nid"))) {
			if (barrage.length() < 20) {
				barrage.put(o("uimage", c.getString("uimg"), "comment", c.getString("comment")));
			}
		}
		o.put("barrage_arr", o("bflag", "1", "barrage", barrage));
		o.put("look_flag", "1").put("look_arr", n.getJSONObject("look_arr"));
		JSONObject u = user(r);
		int gold = seed.getJSONObject("awards").getInt("news");
		if (u != null && gold > 0 && done.add("read|" + u.getString("uid") + "|" + n.getString("nid"))) {
			coin(u, gold);
			o.put("newscoin_flag", "1").put("news_msg", "阅读新闻，获得" + gold + "金币");
		} else {
			o.put("newscoin_flag", "0");
		}
		return o;
	}

	/** A face vote (praise = face id 1..5; "5" is also the like button): once per user/device per news; a new face moves the vote. */
	JSONObject faceVote(BackendServer.Req r) throws JSONException {
		JSONObject n = find(news, "nid", r.s("nid"));
		String face = r.s("praise");
		if (n == null || !face.matches("[1-5]")) {
			return o("status", "0", "msg", "表态失败");
		}
		String key = n.getString("nid") + "|" + voter(r);
		String old = faces.get(key);
		if (face.equals(old)) {
			return o("status", "0", "msg", "您已经表过态了");
		}
		JSONObject look = n.getJSONObject("look_arr");
		if (old != null) {
			look.put(old, Math.max(0, look.optInt(old) - 1));
		}
		look.put(face, look.optInt(face) + 1);
		faces.put(key, face);
		return o("status", "1", "msg", "表态成功");
	}

	JSONObject newsComment(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		JSONObject n = find(news, "nid", r.s("nid"));
		if (u == null) {
			return o("status", "0", "msg", "请先登录");
		}
		if (n == null || r.s("comment").trim().isEmpty()) {
			return o("status", "0", "msg", "评论内容不能为空");
		}
		comments.add(comment(u, n.getString("nid"), r.s("comment"), "", ""));
		return o("status", "1", "msg", "评论成功");
	}

	/** p "0" (or "1") = first page, newest first; the reply's p is the page to ask next. */
	JSONObject commentList(BackendServer.Req r) throws JSONException {
		int page = page(r.s("p"));
		JSONArray got = slice(commentsOf(r.s("nid")), page, PAGE, null);
		return o("comment", got, "p", next(page, got));
	}

	/** Like a comment (praise "1", once per user/device) or reply to it (content). */
	JSONObject doComment(BackendServer.Req r) throws JSONException {
		JSONObject c = find(comments, "cid", r.s("cid"));
		if (c == null) {
			return o("status", "0", "msg", "评论不存在");
		}
		if (r.s("praise").equals("1")) {
			if (!done.add("like|" + c.getString("cid") + "|" + voter(r))) {
				return o("status", "0", "msg", "您已经赞过了");
			}
			c.put("p_num", String.valueOf(Integer.parseInt(c.getString("p_num")) + 1));
			return o("status", "1", "msg", "点赞成功");
		}
		JSONObject u = user(r);
		if (u == null) {
			return o("status", "0", "msg", "请先登录");
		}
		if (r.s("content").trim().isEmpty()) {
			return o("status", "0", "msg", "回复内容不能为空");
		}
		comments.add(comment(u, c.getString("nid"), r.s("content"), c.getString("uname"), c.getString("comment")));
		return o("status", "1", "msg", "回复成功");
	}

	// ---- users ----

	JSONObject login(BackendServer.Req r) throws JSONException {
		JSONObject u = find(users, "phone", r.s("m"));
		if (u == null || !u.getString("password").equals(r.s("p"))) {
			return fail("手机号或密码错误");
		}
		return o("error_code", 1, "error_msg", "登录成功", "uid", u.getString("uid"), "uuid", u.getString("uuid"),
				"key", r.s("key"), "award", "0", "coin", u.getInt("coin"), "phone", u.getString("phone"),
				"nickname", u.optString("nickname"), "gender", u.optString("gender"), "birth", u.optString("birth"),
				"ucarneer", u.optString("carneer"), "userimg", u.optString("userimg"),
				"infoflag", u.optString("nickname").isEmpty() ? "0" : "1", "inviteflag", u.optString("icode").isEmpty() ? "0" : "1");
	}

	/** The server makes the 4-digit code and sends it by SMS: here it is kept and printed. */
	JSONObject getCode(BackendServer.Req r) throws JSONException {
		String phone = r.s("m"), type = r.s("type");
		boolean known = find(users, "phone", phone) != null;
		if (type.equals("1") && known) {
			return fail("该手机号已注册");
		}
		if (type.equals("2") && !known) {
			return fail("该手机号未注册");
		}
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号格式错误");
		}
		String code = String.valueOf(random.nextInt(9000) + 1000);
		codes.put(phone + "|" + type, code);
		System.out.println("backend stand-in: SMS to " + phone + ": " + code);
		return ok("验证码已发送");
	}

	JSONObject checkCode(BackendServer.Req r) throws JSONException {
		return codeOk(r.s("m"), r.s("type"), r.s("vcode")) ? ok("验证成功") : fail("验证码错误");
	}

	/** c = the coins the device earned before registering; they are carried over, plus the register award. */
	JSONObject register(BackendServer.Req r) throws JSONException {
		String phone = r.s("m");
		if (!codeOk(phone, "1", r.s("vcode"))) {
			return fail("验证码错误");
		}
		if (find(users, "phone", phone) != null) {
			return fail("该手机号已注册");
		}
		if (r.s("p").isEmpty()) {
			return fail("密码不能为空");
		}
		codes.remove(phone + "|1");
		int award = seed.getJSONObject("awards").getInt("register");
		JSONObject u = o("uid", String.valueOf(++seq), "uuid", UUID.randomUUID().toString(), "phone", phone,
				"password", r.s("p"), "coin", toInt(r.s("c")) + award);
		users.add(u);
		return o("error_code", 1, "error_msg", "注册成功", "uid", u.getString("uid"), "uuid", u.getString("uuid"),
				"key", r.s("key"), "award", String.valueOf(award));
	}

	JSONObject forgetPswd(BackendServer.Req r) throws JSONException {
		JSONObject u = find(users, "phone", r.s("m"));
		if (u == null || !codeOk(r.s("m"), "2", r.s("c"))) {
			return fail("验证码错误");
		}
		if (r.s("p").isEmpty()) {
			return fail("密码不能为空");
		}
		codes.remove(r.s("m") + "|2");
		u.put("password", r.s("p"));
		return ok("密码已重置");
	}

	JSONObject perfectUser(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) {
			return fail("请先登录");
		}
		for (String k : new String[] { "nickname", "gender", "birth", "carneer", "icode" }) {
			if (!r.s(k).isEmpty()) {
				u.put(k, r.s(k));
			}
		}
		return o("error_code", 1, "error_msg", "资料已保存", "uid", u.getString("uid"), "uuid", u.getString("uuid"),
				"key", "", "award", "0");
	}

	/** One field per call (nickname, gender, birth or carneer), or the avatar as file part myfile. */
	JSONObject updateUser(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) {
			return fail("请先登录");
		}
		if (r.files.containsKey("myfile")) {
			u.put("userimg", server.keep(r.files.get("myfile"), r.fileNames.get("myfile")));
			return o("error_code", 1, "error_msg", "头像已更新", "userimg", u.getString("userimg"));
		}
		for (String k : new String[] { "nickname", "gender", "birth", "carneer" }) {
			if (r.f.containsKey(k)) {
				if (r.s(k).trim().isEmpty()) {
					return fail("内容不能为空");
				}
				u.put(k, r.s(k));
				return ok("修改成功");
			}
		}
		return fail("没有要修改的内容");
	}

	JSONObject consumeRecord(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject p : purchases) {
			if (u != null && p.getString("uid").equals(u.getString("uid"))) {
				mine.add(p);
			}
		}
		int page = page(r.s("p"));
		JSONArray got = slice(mine, page, PAGE, null);
		return o("goods_record", got, "p", next(page, got));
	}

	/** Only goods_flag "2" with clarity_type "1" may be refunded; it then becomes goods_flag "10". */
	JSONObject refund(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		JSONObject p = find(purchases, "goods_id", r.s("did"));
		if (u == null || p == null || !p.getString("uid").equals(u.getString("uid"))) {
			return o("errcode", "1", "errmsg", "订单不存在");
		}
		if (!p.getString("goods_flag").equals("2") || !p.getString("clarity_type").equals("1")) {
			return o("errcode", "1", "errmsg", "该商品不能退款");
		}
		p.put("goods_flag", "10").put("clarity_type", "0");
		return o("errcode", "0", "goods_flag", "10", "errmsg", "退款申请已提交");
	}

	JSONObject getAddress(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		JSONObject a = u == null ? null : addresses.get(u.getString("uid"));
		return a == null ? ok("") : ok("").put("address_details", a);
	}

	JSONObject saveAddress(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) {
			return fail("请先登录");
		}
		if (r.s("uname").trim().isEmpty() || r.s("address").trim().isEmpty()) {
			return fail("收货人和地址不能为空");
		}
		addresses.put(u.getString("uid"), o("uname", r.s("uname"), "phone", r.s("phone"), "address", r.s("address"), "zipcode", r.s("zipcode")));
		return ok("保存成功");
	}

	// ---- bao (reader reports) ----

	/** Cities, types and unread count; plus the list n: type t (absent = all), city c ("0" = all), nh "1" hot first else newest. */
	JSONObject baoIndex(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		List<JSONObject> in = new ArrayList<JSONObject>();
		for (int i = baos.size() - 1; i >= 0; i--) {
			JSONObject b = baos.get(i);
			if ((r.s("t").isEmpty() || r.s("t").equals("0") || r.s("t").equals(b.getString("type_id")))
					&& (r.s("c").isEmpty() || r.s("c").equals("0") || r.s("c").equals(b.getString("c")))) {
				in.add(b);
			}
		}
		if (r.s("nh").equals("1")) {
			Collections.sort(in, (a, b) -> b.optInt("u") - a.optInt("u"));
		}
		int page = page(r.s("p"));
		JSONArray got = slice(in, page, PAGE, this::baoItem);
		return o("city", seed.getJSONArray("bao_cities"), "type", seed.getJSONArray("bao_types"),
				"unread", u == null ? 0 : unread(u), "n", got, "p", next(page, got));
	}

	/** pt "1" up, "0" down; once per user/device per report. */
	JSONObject baoZanCai(BackendServer.Req r) throws JSONException {
		JSONObject b = find(baos, "id", r.s("id"));
		if (b == null || !done.add("bao|" + b.getString("id") + "|" + voter(r))) {
			return fail("您已经表过态了");
		}
		String k = r.s("pt").equals("1") ? "u" : "d";
		b.put(k, b.optInt(k) + 1);
		return ok("");
	}

	JSONObject baoMy(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = baos.size() - 1; i >= 0; i--) {
			if (u != null && baos.get(i).getString("userid").equals(u.getString("uid"))) {
				mine.add(baos.get(i));
			}
		}
		int page = page(r.s("p"));
		JSONArray got = slice(mine, page, PAGE, this::baoItem);
		return o("error_code", 1, "n", got, "p", next(page, got));
	}

	/** Comments by the user, on the user's reports and replies to the user, newest first; marks them read. Item id = the report, pid = the comment. */
	JSONObject baoMyComment(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = baoComments.size() - 1; u != null && i >= 0; i--) {
			JSONObject c = baoComments.get(i);
			if (concerns(u, c) || c.getString("uid").equals(u.getString("uid"))) {
				JSONObject item = new JSONObject(c.toString());
				mine.add(item.put("id", c.getString("bid")).put("pid", c.getString("id")));
			}
		}
		if (u != null && !baoComments.isEmpty()) {
			lastRead.put(u.getString("uid"), toInt(baoComments.get(baoComments.size() - 1).getString("id")));
		}
		int page = page(r.s("p"));
		JSONArray got = slice(mine, page, PAGE, null);
		return o("error_code", 1, "n", got, "p", next(page, got));
	}

	/** Fields phone, username, area_id, type_id, msg, location; files myimg1..9, myaudio, video_img, myvideo. */
	JSONObject baoUpload(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) {
			return fail("请先登录");
		}
		if (r.s("msg").trim().isEmpty() && r.files.isEmpty()) {
			return fail("爆料内容不能为空");
		}
		JSONArray img = new JSONArray();
		for (int i = 1; i <= 9; i++) {
			if (r.files.containsKey("myimg" + i)) {
				img.put(server.keep(r.files.get("myimg" + i), r.fileNames.get("myimg" + i)));
			}
		}
		baos.add(o("id", String.valueOf(++seq), "type_id", r.s("type_id"), "c", r.s("area_id"), "userid", u.getString("uid"),
				"userimg", u.optString("userimg"), "title", r.s("username"), "time", now("yyyy-MM-dd HH:mm"),
				"content", r.s("msg"), "location", r.s("location"), "img", img, "a", file(r, "myaudio"), "v", file(r, "myvideo"),
				"video_img", file(r, "video_img"), "u", 0, "d", 0, "f", 1, "fc", "", "re", "", "gold", "0"));
		return ok("爆料成功");
	}

	JSONObject baoDetails(BackendServer.Req r) throws JSONException {
		JSONObject b = find(baos, "id", r.s("id"));
		if (b == null) {
			return fail("爆料不存在");
		}
		List<JSONObject> in = new ArrayList<JSONObject>();
		for (int i = baoComments.size() - 1; i >= 0; i--) {
			if (baoComments.get(i).getString("bid").equals(b.getString("id"))) {
				in.add(baoComments.get(i));
			}
		}
		int page = page(r.s("pa"));
		JSONArray got = slice(in, page, PAGE, null);
		return o("error_code", 1, "p", next(page, got), "a", b.getString("a"), "co", String.valueOf(in.size()),
				"c", b.getString("content"), "d", b.optString("d"), "img", b.getJSONArray("img"), "time", b.getString("time"),
				"uname", b.getString("title"), "u", b.optString("u"), "uid", b.getString("userid"), "uimg", b.getString("userimg"),
				"dly", b.getString("gold"), "n", got);
	}

	/** id = the report; pid, r_uid, r_name only for a reply. */
	JSONObject baoComment(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		JSONObject b = find(baos, "id", r.s("id"));
		if (u == null) {
			return fail("请先登录");
		}
		if (b == null || r.s("c").trim().isEmpty()) {
			return fail("评论内容不能为空");
		}
		String name = u.optString("nickname").isEmpty() ? r.s("uname") : u.optString("nickname");
		baoComments.add(o("id", String.valueOf(++seq), "bid", b.getString("id"), "pid", r.s("pid"), "uid", u.getString("uid"),
				"uname", name, "userimg", u.optString("userimg"), "c", r.s("c"), "time", now("yyyy-MM-dd HH:mm"),
				"r_uid", r.s("r_uid"), "r_name", r.s("r_name")));
		return ok("评论成功");
	}

	/** kw in text, name or place; type = a type id, "-1" the user's own reports, "-2" or "" all. */
	JSONObject baoSearch(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		String kw = r.s("kw").trim(), type = r.s("type");
		List<JSONObject> in = new ArrayList<JSONObject>();
		for (int i = baos.size() - 1; i >= 0; i--) {
			JSONObject b = baos.get(i);
			boolean typeOk = type.isEmpty() || type.equals("-2") || type.equals("0") || type.equals(b.getString("type_id"))
					|| type.equals("-1") && u != null && b.getString("userid").equals(u.getString("uid"));
			String text = b.getString("content") + " " + b.getString("title") + " " + b.optString("location");
			if (typeOk && !kw.isEmpty() && text.contains(kw)) {
				in.add(b);
			}
		}
		int page = page(r.s("p"));
		JSONArray got = slice(in, page, PAGE, this::baoItem);
		return o("n", got, "p", next(page, got));
	}

	// ---- shake-for-gold ----

	/**
	 * tcode must be the MD5 of t. A logged-in user's term (tid, seqid and a prize) stays while uterm names it and it is
	 * not paid; else a new term takes the seed's next prize (by the shakes in all). Answers whether the user signed in
	 * today, the shakes left today, the coins won by shaking today and in all, and the term.
	 */
	JSONObject yaoAdCheck(BackendServer.Req r) throws Exception {
		JSONObject u = user(r);
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(r.s("t").getBytes("UTF-8"))));
		if (u == null || !md5.equalsIgnoreCase(r.s("tcode"))) {
			return o("s", 0, "result", 0, "pcount", 0, "showflag", "1", "newmsg", u == null ? "请先登录" : "校验失败");
		}
		String uid = u.getString("uid"), day = uid + "|" + now("yyyyMMdd");
		JSONObject term = yaoTerms.get(uid);
		if (term == null || !term.getString("tid").equals(r.s("uterm"))) {
			JSONArray prizes = seed.getJSONObject("yaojinbi").getJSONArray("prizes");
			term = new JSONObject(prizes.getJSONObject(count(shakes, uid) % prizes.length()).toString())
					.put("tid", String.valueOf(++seq)).put("seqid", String.valueOf(++seq));
			yaoTerms.put(uid, term);
		}
		int left = yaoLeft(uid);
		JSONObject reply = new JSONObject(term.toString()).put("s", done.contains("sign|" + day) ? 1 : 0)
				.put("result", left > 0 ? 1 : 0).put("pcount", left).put("awards", count(won, day)).put("allawards", count(won, uid))
				.put("showflag", left > 0 ? "0" : "1").put("newmsg", left > 0 ? "" : "今天的摇金币次数已用完");
		reply.remove("gold");
		return reply;
	}

	/** Pays the user's open term once: seqid, tid and flag (its awardflag) must name it, and a shake must be left today. */
	JSONObject yaoUploadGold(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		JSONObject term = u == null ? null : yaoTerms.get(u.getString("uid"));
		if (term == null || !term.getString("seqid").equals(r.s("seqid")) || !term.getString("tid").equals(r.s("tid"))
				|| !term.getString("awardflag").equals(r.s("flag")) || yaoLeft(u.getString("uid")) <= 0) {
			return o("s", 0);
		}
		String uid = u.getString("uid");
		yaoTerms.remove(uid);
		for (String k : new String[] { uid + "|" + now("yyyyMMdd"), uid }) {
			shakes.put(k, count(shakes, k) + 1);
			won.put(k, count(won, k) + term.getInt("gold"));
		}
		coin(u, term.getInt("gold"));
		return o("s", 1, "coin", u.getInt("coin"));
	}

	private int yaoLeft(String uid) throws JSONException {
		return Math.max(seed.getJSONObject("yaojinbi").getInt("times") - count(shakes, uid + "|" + now("yyyyMMdd")), 0);
	}

	private static int count(Map<String, Integer> in, String key) {
		Integer n = in.get(key);
		return n == null ? 0 : n;
	}

	JSONObject yaoNews(BackendServer.Req r) throws JSONException {
		return o("news", seed.getJSONObject("yaojinbi").getJSONArray("news"));
	}

	// ---- coins, scratch card, share, config ----

	JSONObject getCoin(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) {
			return fail("请先登录");
		}
		return ok("").put("coin", String.valueOf(u.getInt("coin"))).put("sysmsg", String.valueOf(unread(u)));
	}

	/** kd coins once per focus ad (fid) when is_coin is "1" and a user is logged in. */
	JSONObject focusClick(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u != null && r.s("is_coin").equals("1") && toInt(r.s("kd")) > 0 && done.add("focus|" + u.getString("uid") + "|" + r.s("fid"))) {
			coin(u, toInt(r.s("kd")));
		}
		return ok("").put("coin", u == null ? "0" : String.valueOf(u.getInt("coin")));
	}

	/** alertmsg non-empty when the card can't be played (not logged in, unknown, played already). */
	JSONObject ggkInfo(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		JSONObject card = seed.getJSONObject("ggk").optJSONObject(r.s("aid"));
		String alert = u == null ? "请先登录" : card == null ? "活动已结束"
				: done.contains("ggk|" + u.getString("uid") + "|" + r.s("aid")) ? "您已经参与过这次刮刮卡了" : "";
		String useqid = "";
		if (alert.isEmpty()) {
			useqid = String.valueOf(++seq);
			pending.put(useqid, new String[] { u.getString("uid"), card.getString("awards"), r.s("aid") });
		}
		return o("error_code", 1, "alertmsg", alert, "nmsg", card == null ? "" : card.getString("nmsg"),
				"awards", card == null ? "0" : card.getString("awards"), "topic", card == null ? "" : card.getString("topic"),
				"topic_flag", card == null ? "0" : card.getString("topic_flag"), "useqid", useqid);
	}

	/** isright 1 = guessed right: the card's awards in coins. One play per card per user. */
	JSONObject ggkClick(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		String[] p = pending.get(r.s("useqid"));
		if (u == null || p == null || !p[0].equals(u.getString("uid"))) {
			return fail("刮刮卡无效");
		}
		pending.remove(r.s("useqid"));
		done.add("ggk|" + p[0] + "|" + p[2]);
		if (!r.s("isright").equals("1")) {
			return ok("很遗憾，没有猜中");
		}
		coin(u, toInt(p[1]));
		return ok("恭喜获得" + p[1] + "金币");
	}

	/** The share award, once a day per share type. */
	JSONObject shareGold(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		if (u == null) {
			return fail("请先登录");
		}
		int gold = seed.getJSONObject("awards").getInt("share");
		boolean first = done.add("share|" + u.getString("uid") + "|" + r.s("type") + "|" + now("yyyyMMdd"));
		if (first) {
			coin(u, gold);
		}
		return ok(first ? "分享成功，获得" + gold + "金币" : "分享成功").put("coin", String.valueOf(u.getInt("coin")));
	}

	JSONObject backend(BackendServer.Req r) throws JSONException {
		return new JSONObject(seed.getJSONObject("backend").toString()).put("error_code", 1);
	}

	JSONObject appUpdate(BackendServer.Req r) throws JSONException {
		return new JSONObject(seed.getJSONObject("app_update").toString()).put("error_code", 1);
	}

	// ---- helpers ----

	interface Item {
		JSONObject of(JSONObject o) throws JSONException;
	}

	/** The logged-in user the default params uid + uuid name, or null. */
	private JSONObject user(BackendServer.Req r) throws JSONException {
		JSONObject u = r.s("uid").isEmpty() ? null : find(users, "uid", r.s("uid"));
		return u != null && u.getString("uuid").equals(r.s("uuid")) ? u : null;
	}

	/** Who votes: the user, else the device (its address). */
	private String voter(BackendServer.Req r) throws JSONException {
		JSONObject u = user(r);
		return u != null ? "u" + u.getString("uid") : "d" + r.remote;
	}

	/** The daily sign-in: s "1" + gold the first time a logged-in user opens the home page in a day. */
	private JSONObject sign(JSONObject u) throws JSONException {
		int gold = seed.getJSONObject("awards").getInt("sign");
		if (u == null) {
			return o("s", "0", "gold", 0, "msg", "登录后每天签到领金币");
		}
		if (!done.add("sign|" + u.getString("uid") + "|" + now("yyyyMMdd"))) {
			return o("s", "0", "gold", 0, "msg", "今天已经签到过了");
		}
		coin(u, gold);
		return o("s", "1", "gold", gold, "msg", "签到成功，获得" + gold + "金币");
	}

	/** The last code sent by SMS to the phone for the type (1 register, 2 password), as its owner reads it. */
	String smsCode(String phone, int type) {
		return codes.get(phone + "|" + type);
	}

	private boolean codeOk(String phone, String type, String code) {
		String issued = codes.get(phone + "|" + type);
		return issued != null && issued.equals(code);
	}

	private void coin(JSONObject u, int n) throws JSONException {
		u.put("coin", u.getInt("coin") + n);
	}

	private JSONObject adColumn(int page) throws JSONException {
		List<JSONObject> ads = list(seed.getJSONArray("ad_column"));
		return o("show_flag", ads.isEmpty() ? "0" : "1", "ad", slice(ads, page, COLUMN_PAGE, null));
	}

	private JSONObject newsItem(JSONObject n) throws JSONException {
		return pick(n, "nid", "title", "source", "mago", "img", "label", "type", "news_url", "open_flag", "share_title", "share_url")
				.put("comment_num", String.valueOf(commentsOf(n.getString("nid")).size()));
	}

	private JSONObject baoItem(JSONObject b) throws JSONException {
		int co = 0;
		for (JSONObject c : baoComments) {
			co += c.getString("bid").equals(b.getString("id")) ? 1 : 0;
		}
		return pick(b, "id", "userid", "userimg", "title", "time", "content", "img", "a", "v", "video_img", "f", "fc", "re", "gold")
				.put("u", b.optString("u")).put("d", b.optString("d")).put("co", String.valueOf(co));
	}

	/** Newest first. */
	private List<JSONObject> commentsOf(String nid) throws JSONException {
		List<JSONObject> in = new ArrayList<JSONObject>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (comments.get(i).getString("nid").equals(nid)) {
				in.add(comments.get(i));
			}
		}
		return in;
	}

	private JSONObject comment(JSONObject u, String nid, String text, String replyName, String replyText) throws JSONException {
		String name = u.optString("nickname").isEmpty() ? u.getString("phone").substring(7) : u.optString("nickname");
		return o("cid", String.valueOf(++seq), "nid", nid, "uid", u.getString("uid"), "uname", name, "uimg", u.optString("userimg"),
				"comment", text, "ctime", now("MM-dd HH:mm"), "p_num", "0", "reply_name", replyName, "reply_comment", replyText);
	}

	/** A bao comment that is addressed to the user: on the user's report or a reply to the user, by someone else. */
	private boolean concerns(JSONObject u, JSONObject c) throws JSONException {
		String uid = u.getString("uid");
		JSONObject b = find(baos, "id", c.getString("bid"));
		return !c.getString("uid").equals(uid) && (c.getString("r_uid").equals(uid) || b != null && b.getString("userid").equals(uid));
	}

	private int unread(JSONObject u) throws JSONException {
		Integer seen = lastRead.get(u.getString("uid"));
		int n = 0;
		for (JSONObject c : baoComments) {
			n += concerns(u, c) && (seen == null || toInt(c.getString("id")) > seen) ? 1 : 0;
		}
		return n;
	}

	private String file(BackendServer.Req r, String part) {
		return r.files.containsKey(part) ? server.keep(r.files.get(part), r.fileNames.get(part)) : "";
	}

	static JSONObject ok(String msg) throws JSONException {
		return o("error_code", 1, "error_msg", msg);
	}

	static JSONObject fail(String msg) throws JSONException {
		return o("error_code", 0, "error_msg", msg);
	}

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			if (from.has(k)) {
				o.put(k, from.get(k));
			}
		}
		return o;
	}

	static JSONObject find(List<JSONObject> in, String key, String value) {
		for (JSONObject o : in) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	/** p "0", "" or "1" = the first page. */
	static int page(String p) {
		return Math.max(1, toInt(p));
	}

	/** The page to ask next: the following one, or the same one when this one came back empty. */
	static String next(int page, JSONArray got) {
		return String.valueOf(got.length() == 0 ? page : page + 1);
	}

	static JSONArray slice(List<JSONObject> in, int page, int size, Item item) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(in.size(), page * size); i++) {
			a.put(item == null ? in.get(i) : item.of(in.get(i)));
		}
		return a;
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
