// Part of the web-service stand-in (see Backend): a minimal JSON reader and writer, because the
// plain JDK that runs the backend has none (org.json ships only inside the Android jar).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Objects become LinkedHashMaps, arrays ArrayLists, numbers Longs or Doubles. */
	static Object parse(String s) {
		Json j = new Json(s);
		Object v = j.value();
		j.space();
		if (j.i != s.length()) {
			throw new IllegalArgumentException("bad JSON at " + j.i);
		}
		return v;
	}

	private void space() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private char next() {
		space();
		if (i >= s.length()) {
			throw new IllegalArgumentException("JSON ends early");
		}
		return s.charAt(i++);
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			space();
			if (s.startsWith("}", i)) {
				i++;
				return m;
			}
			do {
				if (next() != '"') {
					throw new IllegalArgumentException("bad JSON key at " + i);
				}
				String k = string();
				if (next() != ':') {
					throw new IllegalArgumentException("bad JSON at " + i);
				}
				m.put(k, value());
				c = next();
			} while (c == ',');
			if (c != '}') {
				throw new IllegalArgumentException("bad JSON object at " + i);
			}
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			space();
			if (s.startsWith("]", i)) {
				i++;
				return l;
			}
			do {
				l.add(value());
				c = next();
			} while (c == ',');
			if (c != ']') {
				throw new IllegalArgumentException("bad JSON array at " + i);
			}
			return l;
		}
		if (c == '"') {
			return string();
		}
		i--;
		for (String w : new String[] { "true", "false", "null" }) {
			if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		}
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		String n = s.substring(start, i);
		if (n.length() == 0) {
			throw new IllegalArgumentException("bad JSON value at " + i);
		}
		return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
	}

	private String string() {
		StringBuilder b = new StringBuilder();
		char c;
		while ((c = s.charAt(i++)) != '"') {
			if (c == '\\') {
				c = s.charAt(i++);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				} else if (c == 'n') {
					c = '\n';
				} else if (c == 't') {
					c = '\t';
				} else if (c == 'r') {
					c = '\r';
				} else if (c == 'b') {
					c = '\b';
				} else if (c == 'f') {
					c = '\f';
				}
			}
			b.append(c);
		}
		return b.toString();
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(v, b);
		return b.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(Object v, StringBuilder b) {
		if (v instanceof Map) {
			String sep = "{";
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				b.append(sep);
				sep = ",";
				write(e.getKey(), b);
				b.append(':');
				write(e.getValue(), b);
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (v instanceof List) {
			String sep = "[";
			for (Object o : (List<Object>) v) {
				b.append(sep);
				sep = ",";
				write(o, b);
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		} else {
			b.append(String.valueOf(v));
		}
	}
}
