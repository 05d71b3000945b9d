// Stand-in for the SDK's account and order server, which the game's operator runs: it signs accounts
// in, registers formal and trial accounts, binds a trial account to a formal one and takes orders for
// the Alipay app, keeping everything in memory. It listens for HTTPS on 127.0.0.1:443 with the key that
// the build makes for the SDK's host names (-Djavax.net.ssl.keyStore); stubs/hosts sends those names there
// (-Djdk.net.hosts.file).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.welrozo.pay.common.MD5Util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

/**
 * Answers each HTTPS request on loopback port 443 by its path, reading a URL-encoded form body and
 * returning a JSON string, or a 404 with no body for an unknown path; a second call to start()
 * does nothing. Accounts live only in a map keyed by username, so they are lost when the process
 * ends, and uids and order numbers share one counter that starts at 1000. Formal accounts get an
 * hpid of "hp" plus the uid and trial accounts get none, which is how login and bind tell them
 * apart. Bind only checks both accounts and changes neither.
 */
public class SdkServer {
	private static HttpsServer server;
	private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private static final AtomicInteger nextId = new AtomicInteger(1000);

	static class Account {
		String uid;
		String username;
		String password; // MD5 of the password, as the client sends it
		String token = UUID.randomUUID().toString().replace("-", "");
		String hpid; // null for a trial account
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", SdkServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = parseForm(body);
		String answer;
		switch (exchange.getRequestURI().getPath()) {
			case "/ioauth/iregister":
				answer = register(form.get("username"), form.get("password"));
				break;
			case "/ioauth/authorize":
				answer = login(form.get("username"), form.get("password"), false);
				break;
			case "/ioauth/swregister":
				answer = swRegister();
				break;
			case "/ioauth/swlogin":
				answer = login(form.get("username"), form.get("password"), true);
				break;
			case "/ioauth/bind":
				answer = bind(form.get("swname"), form.get("username"), form.get("password"));
				break;
			case "/newsdkmalipay":
				answer = order(form.get("account"), form.get("money"));
				break;
			default:
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String register(String username, String password) {
		Account account = new Account();
		account.uid = String.valueOf(nextId.getAndIncrement());
		account.username = username;
		account.password = password;
		account.hpid = "hp" + account.uid;
		if (accounts.putIfAbsent(username, account) != null) {
			return error(10014, "用户名已经存在");
		}
		return user(account, null);
	}

	private static String swRegister() {
		Account account = new Account();
		account.uid = String.valueOf(nextId.getAndIncrement());
		account.username = "sw" + account.uid;
		String password = UUID.randomUUID().toString().substring(0, 8);
		account.password = MD5Util.md5(password);
		accounts.put(account.username, account);
		return user(account, password);
	}

	private static String login(String username, String password, boolean sw) {
		Account account = find(username, password);
		if (account == null || sw != (account.hpid == null)) {
			return error(10011, "用户名或密码错误");
		}
		return user(account, null);
	}

	private static String bind(String swname, String username, String password) {
		Account trial = swname == null ? null : accounts.get(swname);
		if (trial == null || trial.hpid != null) {
			return error(10015, "试玩账号不存在");
		}
		Account formal = find(username, password);
		if (formal == null || formal.hpid == null) {
			return error(10011, "用户名或密码错误");
		}
		return user(formal, null);
	}

	private static String order(String account, String money) {
		float amount;
		try {
			amount = Float.parseFloat(money);
		} catch (RuntimeException e) {
			amount = 0;
		}
		if (account == null || account.isEmpty() || "null".equals(account) || amount <= 0) {
			return "{\"status\":1,\"data\":\"\"}";
		}
		String orderInfo = "partner=\"sdk\"&out_trade_no=\"" + nextId.getAndIncrement()
				+ "\"&subject=\"" + account + "\"&total_fee=\"" + money + "\"";
		return "{\"status\":0,\"data\":" + quote(orderInfo) + "}";
	}

	private static Account find(String username, String password) {
		Account account = username == null ? null : accounts.get(username);
		return account != null && account.password != null && account.password.equals(password) ? account : null;
	}

	private static String user(Account account, String plainPassword) {
		StringBuilder json = new StringBuilder("{\"errorid\":0");
		json.append(",\"username\":").append(quote(account.username));
		json.append(",\"uid\":").append(quote(account.uid));
		json.append(",\"token\":").append(quote(account.token));
		if (account.hpid != null) {
			json.append(",\"hpid\":").append(quote(account.hpid));
		}
		if (plainPassword != null) {
			json.append(",\"password\":").append(quote(plainPassword));
		}
		return json.append(",\"logged\":1}").toString();
	}

	private static String error(int id, String message) {
		return "{\"errorid\":" + id + ",\"errormsg\":" + quote(message) + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
