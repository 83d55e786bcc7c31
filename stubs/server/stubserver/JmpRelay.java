/*
 * Stands in for the app's backend push socket, the JMP relay (not the real server): plain TCP on
 * loopback, one flat JSON object per message, as thread/SocketThread and socket/Message speak it.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Connect and Login are answered with result 1 (Login only for a known, not banned user), Logout
 * with result 1, and a Send is delivered to its logged-in recipient as Arrived. {@link #push} sends
 * what the backend creates for a user the same way.
 */
final class JmpRelay {

	/** One client connection; uid is set after Login. */
	static final class Conn {
		final Socket socket;
		volatile String uid;

		Conn(Socket socket) {
			this.socket = socket;
		}

		/** The client reads from a '{' to the next '}' outside its quoted values, so every write is one flat object. */
		synchronized void send(JSONObject m) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(m.toString().getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close(socket);
			}
		}
	}

	private final State state;
	private final ServerSocket server;
	private final Map<String, Conn> online = new ConcurrentHashMap<>();

	JmpRelay(State state) throws IOException {
		this.state = state;
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "stub-jmp");
		t.setDaemon(true);
		t.start();
	}

	String address() {
		return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
	}

	boolean online(String uid) {
		return uid != null && online.containsKey(uid);
	}

	/**
	 * Stops accepting. Open connections are left alone: SocketThread takes a closed socket (read
	 * of -1) for "readable" again and again, so closing them would leave the app's thread spinning.
	 */
	void close() {
		close(server);
	}

	static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(new Conn(s)), "stub-jmp-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Reads JSON objects one by one (braces counted outside strings) until the client goes. */
	private void serve(Conn c) {
		try (Reader in = new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8)) {
			StringBuilder buf = new StringBuilder();
			int depth = 0, ch;
			boolean str = false, esc = false;
			while ((ch = in.read()) >= 0) {
				if (depth == 0 && ch != '{') continue;
				buf.append((char) ch);
				if (str) {
					if (esc) esc = false;
					else if (ch == '\\') esc = true;
					else if (ch == '"') str = false;
				} else if (ch == '"') {
					str = true;
				} else if (ch == '{') {
					depth++;
				} else if (ch == '}' && --depth == 0) {
					handle(c, new JSONObject(buf.toString()));
					buf.setLength(0);
				}
			}
		} catch (Exception e) {
			// the client went away or sent something unreadable
		} finally {
			if (c.uid != null) online.remove(c.uid, c);
			close(c.socket);
		}
	}

	private void handle(Conn c, JSONObject m) throws Exception {
		String op = m.optString("opeType"), contents = m.optString("contents", null);
		if (op.equals("Connect")) {
			c.send(new JSONObject().put("opeType", "Connect").put("result", 1));
		} else if (op.equals("Login")) {
			boolean ok;
			synchronized (state) {
				JSONObject u = contents == null ? null : state.users.get(contents);
				ok = u != null && !u.optBoolean("banned");
			}
			if (ok) {
				c.uid = contents;
				online.put(contents, c);
			}
			c.send(new JSONObject().put("opeType", "Login").put("result", ok ? 1 : 0));
		} else if (op.equals("Logout")) {
			if (c.uid != null) online.remove(c.uid, c);
			c.uid = null;
			c.send(new JSONObject().put("opeType", "Logout").put("result", 1));
		} else if (op.equals("Send") && c.uid != null) {
			push(m.optString("to"), c.uid, 0, contents);
		}
	}

	/** An Arrived message to the user, when logged in here. */
	void push(String to, String from, int notifyType, String contents) {
		Conn c = to == null ? null : online.get(to);
		if (c == null) return;
		try {
			c.send(new JSONObject().put("opeType", "Arrived").put("from", from).put("to", to)
					.putOpt("contents", contents).put("notifyType", notifyType).put("result", 1));
		} catch (Exception e) {
			close(c.socket);
		}
	}
}
