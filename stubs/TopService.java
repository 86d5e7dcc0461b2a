/*
 * 替身：代替视频站的top web服务（本机没有真实服务），供top-client在本机运行和测试。
 * 运行：java stubs/TopService.java PORT DATAFILE
 * 数据文件每行一个视频，制表符分隔，UTF-8：频道 tab itemId 播放数。
 * GET /invoke/getVideoTop4ClientNew.action 和 /invoke/getVideoTop4Client.action，参数app、channel（及isIndex、clientVersion），
 * 应答该频道的 {"<tab>": [{"itemId": N}, ...], ...}：tab按文件中的顺序，各tab的视频按播放数从多到少；GBK编码。
 */
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class TopService {

	public static void main(String[] args) throws IOException {
		Path data = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		HttpHandler handler = exchange -> answer(exchange, data);
		server.createContext("/invoke/getVideoTop4ClientNew.action", handler);
		server.createContext("/invoke/getVideoTop4Client.action", handler);
		server.start();
	}

	static void answer(HttpExchange exchange, Path data) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		int status = 200;
		String body;
		if (!"GET".equals(exchange.getRequestMethod())
				|| !exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())) {
			status = 404;
			body = "not found";
		} else if (params.getOrDefault("app", "").isBlank() || params.get("channel") == null) {
			status = 400;
			body = "app and channel are required";
		} else {
			body = top(data, params.get("channel"));
		}
		byte[] bytes = body.getBytes("GBK");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=GBK");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * 频道的各tab，tab内按播放数从多到少
	 */
	static String top(Path data, String channel) throws IOException {
		Map<String, List<long[]>> tabs = new LinkedHashMap<>();
		for (String line : Files.readAllLines(data, UTF_8)) {
			String[] fields = line.split("\t");
			if (fields.length == 4 && fields[0].equals(channel)) {
				tabs.computeIfAbsent(fields[1], tab -> new ArrayList<>())
						.add(new long[] { Long.parseLong(fields[2]), Long.parseLong(fields[3]) });
			}
		}
		StringJoiner json = new StringJoiner(", ", "{", "}");
		tabs.forEach((tab, videos) -> {
			videos.sort((a, b) -> Long.compare(b[1], a[1]));
			StringJoiner items = new StringJoiner(", ", "[", "]");
			for (long[] video : videos) {
				items.add("{\"itemId\": " + video[0] + "}");
			}
			json.add("\"" + tab + "\": " + items);
		});
		return json.toString();
	}

}
