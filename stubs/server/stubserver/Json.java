// Test-scope code for the stub API server (StubServer, the stand-in for the TV station's API and media
// hosts): a tiny JSON reader (objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double)
// and writer, since the JDK has none.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads by recursive descent over the one shared cursor i, and writes recursively. Unlike an RFC
 * 8259 parser, it checks no syntax: the char after a key is skipped as ':' whatever it is, and any
 * other bare word goes to Double.parseDouble, so NaN or 1f pass. Text that ends early gives
 * StringIndexOutOfBoundsException.
 */
final class Json {
    private final String s;
    private int i;

    private Json(String text) {
        s = text;
    }

    static Object parse(String text) {
        return new Json(text).value();
    }

    private Object value() {
        char c = skip();
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            i++;
            if (skip() == '}') {
                i++;
                return map;
            }
            do {
                skip();
                String key = string();
                skip();
                i++; // ':'
                map.put(key, value());
            } while (next() == ',');
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            i++;
            if (skip() == ']') {
                i++;
                return list;
            }
            do {
                list.add(value());
            } while (next() == ',');
            return list;
        }
        if (c == '"') {
            return string();
        }
        int start = i;
        while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) {
            i++;
        }
        String word = s.substring(start, i);
        switch (word) {
            case "true": return true;
            case "false": return false;
            case "null": return null;
            default: return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
        }
    }

    private char skip() {
        while (Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return s.charAt(i);
    }

    /** Reads the ',' or the closing bracket after a member. */
    private char next() {
        char c = skip();
        i++;
        return c;
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        i++;
        for (char c; (c = s.charAt(i++)) != '"'; b.append(c)) {
            if (c == '\\') {
                c = s.charAt(i++);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                    i += 4;
                } else if ("bfnrt".indexOf(c) >= 0) {
                    c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
            }
        }
        return b.toString();
    }

    static String write(Object value) {
        StringBuilder b = new StringBuilder();
        write(b, value);
        return b.toString();
    }

    private static void write(StringBuilder b, Object value) {
        if (value instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                write(b, e.getKey());
                b.append(':');
                write(b, e.getValue());
                b.append(',');
            }
            end(b, '}');
        } else if (value instanceof List) {
            b.append('[');
            for (Object item : (List<?>) value) {
                write(b, item);
                b.append(',');
            }
            end(b, ']');
        } else if (value instanceof String) {
            b.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < ' ') {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        } else {
            b.append(value);
        }
    }

    /** Closes a container, replacing the last ',' if there is one. */
    private static void end(StringBuilder b, char close) {
        if (b.charAt(b.length() - 1) == ',') {
            b.setLength(b.length() - 1);
        }
        b.append(close);
    }
}
