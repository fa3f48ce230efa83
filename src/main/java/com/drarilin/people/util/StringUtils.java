/*
 * Static string helpers for blank checks, whitespace cleanup, digit extraction, fixed-width
 * padding, CSV joining and search tokenising, plus a base REST URL built once when the class
 * loads.
 */
package com.drarilin.people.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static final String HTTP_PREFIX = "http://";
    public static final String PORT = ":8080";
    public static String REST_URL;   // http://localhost:8080/people-api

    static {
        // The URL uses this machine's host name, lowercased, and falls back to localhost when the
        // name cannot be resolved.
        try {
            REST_URL = HTTP_PREFIX + InetAddress.getLocalHost().getHostName() + PORT + "/" + "people-api";
            REST_URL = REST_URL.toLowerCase();
        } catch (UnknownHostException ex) {
            REST_URL = HTTP_PREFIX + "localhost" + PORT + "/" + "people-api";
        }
    }

	/**
	 * Is String Empty
	 * @param text
	 * @return
	 */
	public static boolean isEmpty(String text) {
		if (text == null) {
			return true;
		}
		// Whitespace-only text counts as empty; isPopulated below is the exact opposite.
		return text.trim().length() == 0;
	}
	
	/**
	 * Is String Populated
	 * 
	 * @param text
	 * @return
	 */
	public static boolean isPopulated(String text) {
		if (text == null) {
			return false;
		}
		return text.trim().length() != 0;
	}

	/**
	 * String Length after trimming leading and trailing whitespace
	 * @param text
	 * @return
	 */
	public static int significantLength(String text) {
		if (text == null) {
			return 0;
		}
		return text.trim().length();
	}
	
	/**
     * Collapses runs of consecutive spaces into a single space.
     */
    public static String removeDoubleSpace(String rawString) {
        if (rawString == null) {
            return rawString;
        }

        StringBuffer sb = new StringBuffer();
        boolean foundSpace = false;
        for (int i = 0; i < rawString.length(); i++) {
            char c = rawString.charAt(i);
            // Only a space that directly follows another space is dropped, so a b with three
            // spaces between becomes a b with one; tabs and other whitespace are kept as is.
            if (!(c == ' ' && foundSpace)) {
                sb.append(c);
            }
            foundSpace = (c == ' ');
        }
        return sb.toString();

    }

    /**
     * Strip spaces and control characters from a raw string, all other
     * characters are added as is.
     * 
     */
    public static String stripSpaces(String rawString) {

        if (rawString == null) {
            return rawString;
        }

        String trimmedString = rawString.trim();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < trimmedString.length(); i++) {
            char c = trimmedString.charAt(i);
            // Character.isISOControl covers tabs and line breaks, so those are removed along with
            // spaces anywhere in the text.
            if (c != ' ' && !Character.isISOControl(c)) {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    public static int getNumber(String rawString) {

        if (rawString == null) {
            return 0;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < rawString.length(); i++) {
            char c = rawString.charAt(i);
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }

        // Digits are joined wherever they sit, e.g. A12-3 gives 123; text with no digits, or more
        // digits than an int holds, makes parseInt throw NumberFormatException.
        return Integer.parseInt(sb.toString());
    }

   public static boolean isNumeric(String s) {  
        try {
            // A null string also makes parseInt throw NumberFormatException and so gives false,
            // while a leading sign such as -5 gives true.
            Integer.parseInt(s);  
            return true;  
        } catch (NumberFormatException nfe){  
            return false;  
        }
    }

    public static String forceLength(String rawString, int length, char padChar) {
        String s = "";
        if (rawString != null) {
            s = rawString.trim();
        }

        // Text is trimmed, then cut or right-padded, e.g. ab at length 4 with * gives ab**; null
        // input gives a run of pad characters only.
        if (s.length() > length) {
            return s.substring(0, length);
        }

        while (s.length() < length) {
            s += String.valueOf(padChar);
        }

        return s;
    }

    public static String listToCSVString(List<String> list) {
        String s = "";

        for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
            // A comma goes in only once the built text is non-blank, so blank leading items add no
            // separator; e.g. an empty string, then a, then b gives a,b.
            if (isPopulated(s)) {
                s += ",";
            }
            s += iterator.next();

        }
        return s;
    }

    public static List<String> buildSearchTokens(String searchString) {

        // Group 2 is the inside of single quotes, group 4 the inside of double quotes, and the
        // last alternative a run of word characters; anything else, such as commas and spaces
        // outside quotes, is skipped.
        Pattern p = Pattern.compile("('([^']*)')|(\"([^\"]*)\")|(\\w+)");

        Matcher m = p.matcher(searchString);
        List<String> tokens = new ArrayList<String>();
        while (m.find()) {
            if (m.group(2) != null) {
                tokens.add(m.group(2));
            } else if (m.group(4) != null) {
                tokens.add(m.group(4));
            } else {
                tokens.add(m.group());
            }
        }

        return tokens;
    }
    
    public static String trimmedOrNull(String input){
        if (isEmpty(input)) {
            return null;
        }
        return input.trim();
    }

    public static void main(String args[]) {
        // This sample yields HU1 1PQ, 'HELLO WORLD' with its inner single quotes kept, STOP, VUE
        // and blink.
        buildSearchTokens("'HU1 1PQ', \"'HELLO WORLD'\" STOP VUE,blink");
    }
}
