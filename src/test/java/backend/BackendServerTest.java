package backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The stand-in's transport: encrypted form fields in (urlencoded and multipart), encrypted JSON out, files kept and served. */
public class BackendServerTest {

	private final BackendServer server = BackendServer.start(0);

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void loginThenUploadRoundTrip() throws Exception {
		String form = "m=" + enc("13800000001") + "&p=" + enc("123456") + "&key=" + enc("500");
		JSONObject login = new JSONObject(post("api/user/login", "application/x-www-form-urlencoded; charset=UTF-8", form.getBytes("UTF-8")));
		assertEquals(1, login.getInt("error_code"));
		assertEquals("1", login.getString("uid"));

		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0, 13, 10 };
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String b = "----b0undary";
		String[][] fields = { { "uid", "1" }, { "uuid", login.getString("uuid") }, { "type_id", "1" }, { "msg", "桥下积水" } };
		for (String[] f : fields) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + BackendServer.encode(f[1]) + "\r\n").getBytes("UTF-8"));
		}
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"myimg1\"; filename=\"a.png\"\r\n\r\n").getBytes("UTF-8"));
		body.write(png);
		body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		JSONObject up = new JSONObject(post("api/bao/upload", "multipart/form-data; boundary=" + b, body.toByteArray()));
		assertEquals(1, up.getInt("error_code"));

		String my = "uid=" + enc("1") + "&uuid=" + enc(login.getString("uuid")) + "&p=" + enc("0");
		JSONObject first = new JSONObject(post("api/bao/my", "application/x-www-form-urlencoded", my.getBytes("UTF-8")))
				.getJSONArray("n").getJSONObject(0);
		assertEquals("桥下积水", first.getString("content"));
		assertArrayEquals(png, read(new URL(first.getJSONArray("img").getString(0)).openStream()));
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(BackendServer.encode(s), "UTF-8");
	}

	private String post(String path, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		c.getOutputStream().write(body);
		assertEquals(200, c.getResponseCode());
		String reply = new String(read(c.getInputStream()), StandardCharsets.UTF_8);
		// the reply is encrypted: it is not JSON until decoded
		assertFalse(reply.startsWith("{"));
		return BackendServer.decode(reply);
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
