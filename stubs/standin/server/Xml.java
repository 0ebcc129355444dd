/*
 * Stand-in for the app's own server (its XMPP side): a small XML element and a reader that cuts an
 * XMPP stream into its stream header, its stanzas and its end. Not part of the app.
 */
package standin.server;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Xml {
	/** Names the reader gives for the opening and closing tags of the stream itself. */
	static final String STREAM_START = "stream:stream", STREAM_END = "/stream:stream";

	final String name;
	final Map<String, String> attrs = new LinkedHashMap<String, String>();
	/** Child elements (Xml) and text (String), in order. */
	final List<Object> children = new ArrayList<Object>();

	Xml(String name) {
		this.name = name;
	}

	Xml attr(String key, String value) {
		if (value != null) {
			attrs.put(key, value);
		}
		return this;
	}

	String attr(String key) {
		return attrs.get(key);
	}

	/** Adds a child element and returns it. */
	Xml add(String childName) {
		Xml child = new Xml(childName);
		children.add(child);
		return child;
	}

	Xml text(String value) {
		children.add(value == null ? "" : value);
		return this;
	}

	/** First child element of that name, or null. */
	Xml child(String childName) {
		for (Object o : children) {
			if (o instanceof Xml && ((Xml) o).name.equals(childName)) {
				return (Xml) o;
			}
		}
		return null;
	}

	List<Xml> elements() {
		List<Xml> list = new ArrayList<Xml>();
		for (Object o : children) {
			if (o instanceof Xml) {
				list.add((Xml) o);
			}
		}
		return list;
	}

	String text() {
		StringBuilder sb = new StringBuilder();
		for (Object o : children) {
			if (o instanceof String) {
				sb.append(o);
			}
		}
		return sb.toString();
	}

	String ns() {
		return attrs.get("xmlns");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(sb);
		return sb.toString();
	}

	private void write(StringBuilder sb) {
		sb.append('<').append(name);
		for (Map.Entry<String, String> e : attrs.entrySet()) {
			sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
		}
		if (children.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (Object o : children) {
			if (o instanceof Xml) {
				((Xml) o).write(sb);
			} else {
				sb.append(escape((String) o));
			}
		}
		sb.append("</").append(name).append('>');
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	static String unescape(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi < 0) {
				sb.append(c);
				i++;
				continue;
			}
			String ent = s.substring(i + 1, semi);
			if (ent.startsWith("#x")) {
				sb.appendCodePoint(Integer.parseInt(ent.substring(2), 16));
			} else if (ent.startsWith("#")) {
				sb.appendCodePoint(Integer.parseInt(ent.substring(1)));
			} else {
				sb.append("lt".equals(ent) ? "<" : "gt".equals(ent) ? ">" : "amp".equals(ent) ? "&"
						: "quot".equals(ent) ? "\"" : "apos".equals(ent) ? "'" : "");
			}
			i = semi + 1;
		}
		return sb.toString();
	}

	/** Reads an XMPP stream: each call returns the stream header, one whole stanza, or the stream end. */
	static final class StreamReader {
		private final Reader in;

		StreamReader(Reader in) {
			this.in = in;
		}

		/** The next top-level item, or null at the end of input. */
		Xml next() throws IOException {
			List<Xml> stack = new ArrayList<Xml>();
			StringBuilder text = new StringBuilder();
			int c;
			while ((c = in.read()) >= 0) {
				if (c != '<') {
					text.append((char) c);
					continue;
				}
				if (!stack.isEmpty() && text.length() > 0) {
					stack.get(stack.size() - 1).children.add(unescape(text.toString()));
				}
				text.setLength(0);
				String tag = readTag();
				if (tag.startsWith("?") || tag.startsWith("!")) {
					continue;
				}
				if (tag.startsWith("/")) {
					if (stack.isEmpty()) {
						return new Xml(STREAM_END);
					}
					Xml done = stack.remove(stack.size() - 1);
					if (stack.isEmpty()) {
						return done;
					}
					continue;
				}
				boolean empty = tag.endsWith("/");
				Xml el = parseStart(empty ? tag.substring(0, tag.length() - 1) : tag);
				if (stack.isEmpty() && el.name.equals(STREAM_START)) {
					return el;
				}
				if (!stack.isEmpty()) {
					stack.get(stack.size() - 1).children.add(el);
				} else if (empty) {
					return el;
				}
				if (!empty) {
					stack.add(el);
				}
			}
			return null;
		}

		/** Reads up to the closing '>' of a tag (quotes respected; comments read to their end). */
		private String readTag() throws IOException {
			StringBuilder sb = new StringBuilder();
			char quote = 0;
			int c;
			while ((c = in.read()) >= 0) {
				if (quote == 0 && c == '>' && !(sb.indexOf("!--") == 0 && !endsWith(sb, "--"))) {
					break;
				}
				if (c == '"' || c == '\'') {
					quote = quote == 0 ? (char) c : quote == c ? 0 : quote;
				}
				sb.append((char) c);
			}
			if (c < 0) {
				throw new IOException("stream ended inside a tag");
			}
			return sb.toString().trim();
		}

		private static boolean endsWith(StringBuilder sb, String s) {
			return sb.length() >= s.length() + 3 && sb.substring(sb.length() - s.length()).equals(s);
		}

		private static Xml parseStart(String tag) {
			int i = 0;
			while (i < tag.length() && !Character.isWhitespace(tag.charAt(i))) {
				i++;
			}
			Xml el = new Xml(tag.substring(0, i));
			while (i < tag.length()) {
				int eq = tag.indexOf('=', i);
				if (eq < 0) {
					break;
				}
				String key = tag.substring(i, eq).trim();
				int q = eq + 1;
				while (q < tag.length() && tag.charAt(q) != '"' && tag.charAt(q) != '\'') {
					q++;
				}
				if (q >= tag.length()) {
					break;
				}
				int end = tag.indexOf(tag.charAt(q), q + 1);
				if (end < 0) {
					break;
				}
				el.attrs.put(key, unescape(tag.substring(q + 1, end)));
				i = end + 1;
			}
			return el;
		}
	}
}
