/*
 * Stand-in for the PC server that the remote drives; the real one moves the PC's mouse and steers
 * its presentation program. This one serves the same GET commands on port 6800, keeps a pointer,
 * the clicks at each pointer position and the current slide, prints each change, and advertises
 * _pptsr._tcp.local. with JmDNS. Its one argument is a text file of slide titles, one a line.
 */
package pcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class SlideShowServer {

	public static final int PORT = 6800;
	public static final int STEP = 10;

	public volatile int x, y, slide;
	/** Clicks counted by "LeftClick at x,y" or "RightClick at x,y". */
	public final Map<String, Integer> clicks = new ConcurrentHashMap<String, Integer>();
	public final List<String> titles;

	private HttpServer http;
	private JmDNS jmdns;

	public SlideShowServer(List<String> titles) {
		this.titles = titles;
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(PORT), 0);
		http.createContext("/action", this::handle);
		http.start();
		jmdns = JmDNS.create();
		jmdns.registerService(ServiceInfo.create("_pptsr._tcp.local.", "Slide show stand-in", PORT, ""));
	}

	public void stop() throws IOException {
		jmdns.close();
		http.stop(0);
	}

	/** Carries out one command; returns the answer's body, or null for a bad request. */
	String answer(String op, String act, String index) {
		switch (op + "&" + act) {
		case "MouseMove&MoveLeft": x -= STEP; break;
		case "MouseMove&MoveRight": x += STEP; break;
		case "MouseMove&MoveUp": y -= STEP; break;
		case "MouseMove&MoveDown": y += STEP; break;
		case "MouseControl&LeftClick":
		case "MouseControl&RightClick":
			clicks.merge(act + " at " + x + "," + y, 1, Integer::sum);
			break;
		case "SlideNavigation&GetTitles":
			return String.join("\n", titles);
		case "SlideNavigation&GoTo":
			try {
				int n = Integer.parseInt(index);
				if (n < 0 || n >= titles.size()) return null;
				slide = n;
			} catch (NumberFormatException e) {
				return null;
			}
			break;
		default:
			return null;
		}
		System.out.println(op + " " + act + ": pointer " + x + "," + y + ", clicks " + clicks + ", slide " + slide);
		return "";
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String query = ex.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		String body = answer(q.get("op"), q.get("Act"), q.get("Index"));
		byte[] bytes = (body == null ? "Bad request" : body).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(body == null ? 400 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		new SlideShowServer(Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)).start();
		System.out.println("Serving on port " + PORT);
	}
}
