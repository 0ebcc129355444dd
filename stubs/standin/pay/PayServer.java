/*
 * Stand-in for the billing service of the payment SDK com.calrelor.pay (the server RequestExecutor
 * posts to under /ps). It serves the order (/l) and each pay type's parameters (/pa, /u, /wx, /ten)
 * and records the results the client reports (/r); it takes no money itself. Bodies are JSON
 * encrypted with the SDK's own DESCryptUtil.
 * Start: PayServer.start(port) (0 = a free port), or main [port] (default 8802);
 * point the app at it with -Dpay.server=http://127.0.0.1:PORT/ps.
 */
package standin.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrelor.pay.util.DESCryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PayServer {

	private static final String PAY_TYPES = "[{id:1,name:'支付宝'},{id:2,name:'财付通'},{id:4,name:'银联'},{id:5,name:'微信支付'}]";

	private final HttpServer http;
	/** token -> the login (order) request */
	private final Map<String, JSONObject> logins = new ConcurrentHashMap<String, JSONObject>();
	/** merchant order number -> last reported pay_result */
	private final Map<String, Integer> results = new ConcurrentHashMap<String, Integer>();

	private PayServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/ps/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
	}

	public static PayServer start(int port) throws IOException {
		return new PayServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/ps";
	}

	public void stop() {
		http.stop(0);
	}

	/** The pay_result last reported for a merchant order number, or null. */
	public Integer payResult(String orderNo) {
		return results.get(orderNo);
	}

	public static void main(String[] args) throws IOException {
		PayServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8802);
		System.out.println("pay server at " + server.baseUrl());
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] out;
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int len; (len = in.read(buffer)) != -1;) {
				body.write(buffer, 0, len);
			}
			JSONObject request = body.size() == 0 ? new JSONObject()
					: JSON.parseObject(DESCryptUtil.decryptDES(body.toString("utf-8")));
			String path = exchange.getRequestURI().getPath().substring("/ps".length());
			out = DESCryptUtil.encryptDES(answer(path, request).toJSONString()).getBytes("utf-8");
		} catch (Exception e) {
			out = new byte[0];
		}
		exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private JSONObject answer(String path, JSONObject request) {
		JSONObject response = new JSONObject();
		response.put("result", 1000);
		if (path.equals("/tc")) {
			response.put("success", true);
			return response;
		}
		if (path.equals("/l")) {
			String token = UUID.randomUUID().toString();
			logins.put(token, request);
			JSONObject order = new JSONObject();
			order.put("goodsName", "商品 " + request.getString("goodsid"));
			order.put("amount", request.getIntValue("price"));
			order.put("message", "");
			order.put("payTypes", JSONArray.parse(PAY_TYPES));
			response.put("token", token);
			response.put("order", order);
			return response;
		}
		String token = request.getString("token");
		JSONObject login = token == null ? null : logins.get(token);
		if (login == null) {
			response.put("result", 1001);
			response.put("msg", "未登录");
			return response;
		}
		String orderNo = login.getString("cp_order_no");
		if (path.equals("/pa")) {
			response.put("payInfo", "out_trade_no=\"" + orderNo + "\"&total_fee=\""
					+ login.getIntValue("price") / 100.0 + "\"");
		} else if (path.equals("/u")) {
			response.put("tn", orderNo);
			response.put("model", "01");
		} else if (path.equals("/wx")) {
			response.put("appId", "wx-standin");
			response.put("partnerId", "standin");
			response.put("prepayId", orderNo);
			response.put("nonceStr", token);
			response.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			response.put("packageValue", "Sign=WXPay");
			response.put("sign", "");
		} else if (path.equals("/ten")) {
			response.put("token_id", token);
			response.put("bargainor_id", "standin");
			response.put("caller", orderNo);
		} else if (path.equals("/r")) {
			results.put(orderNo, request.getIntValue("pay_result"));
		} else {
			response.put("result", 1004);
			response.put("msg", "未知请求");
		}
		return response;
	}

}
