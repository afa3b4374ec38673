/*
 * Holds URI query parameters as a string map and converts between that map and query text.
 * fromUriQuery splits on & and = and URL-decodes each key and value as UTF-8. toString encodes
 * them again and joins them, and appendTo attaches the result to a URI with the right separator.
 * Being a HashMap, it does not keep parameter order.
 */
package de.obledor.bigscreen.util;

import android.net.Uri;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UriQuery extends HashMap<String, String>{
	public static final String QUERY_SEPARATOR = "?";
	public static final String QUERYPART_SEPARATOR = "&";
	public static final String KEYVALUE_SEPARATOR = "=";
	
	
	
	
	public UriQuery() { }

	public UriQuery(Map<String, String> map) {
		super(map);
	}

	/**
	 * On UnsupportedEncodingException the input comes back unchanged. URLEncoder writes spaces as
	 * + rather than %20.
	 */
	public static String encode(String value) {
		try {
			value = URLEncoder.encode(value, Charsets.UTF_8.name());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return value;
	}
	
	public static String decode(String value) {
		try {
			value = URLDecoder.decode(value, Charsets.UTF_8.name());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Chooses & when the string already contains ?, otherwise ?; for example "a/b" becomes "a/b?"
	 * followed by the parameters.
	 */
	public static String appropriateQuerySeparator(String uri)
	{
		return uri.contains(QUERY_SEPARATOR) ? QUERYPART_SEPARATOR : QUERY_SEPARATOR;
	}
	
	@Override
	public String toString() {
		Map<String, String> map = new HashMap<String, String>();

		for (Entry<String, String> entry : entrySet()) {
			String key = encode(entry.getKey());
			String value = encode(entry.getValue());

			map.put(key, value);
		}

		return Joiner.on(QUERYPART_SEPARATOR).withKeyValueSeparator(KEYVALUE_SEPARATOR).join(map);
	}
	
	public String appendTo(String uri)
	{
		return uri + appropriateQuerySeparator(uri) + toString();
	}
	
	/**
	 * Everything from the first ? onward, including any fragment, is cut first, so these
	 * parameters replace the Uri's query instead of extending it.
	 */
	public String appendTo(Uri uri)
	{
		String uriString = uri.toString();
		int queryIndex = uriString.indexOf(QUERY_SEPARATOR);
		
		if (queryIndex != -1)
			uriString = uriString.substring(0, queryIndex);
		
		return appendTo(uriString); 
	}
	
	public static UriQuery fromUri(Uri uri) {
	    return fromUriQuery(uri.getQuery());
	}
	
	public static UriQuery fromUriQuery(String uriQuery) {
	    UriQuery query = new UriQuery();

	    // A Uri without a query yields an empty map.
	    if (uriQuery == null) return query;

	    // Guava's map splitter throws IllegalArgumentException for a part without = and for a
	    // repeated key such as "a=1&a=2".
	    Map<String, String> map = Splitter.on(QUERYPART_SEPARATOR).withKeyValueSeparator(KEYVALUE_SEPARATOR).split(uriQuery);

	    for (Entry<String, String> entry : map.entrySet()) {
	    	String key = decode(entry.getKey());
	    	String value = decode(entry.getValue());
	    	
	    	query.put(key, value);
	    }
	    
	    return query;
	}
}
