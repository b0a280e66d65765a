/*
 * Builds request signatures. The path and the parameters sorted by key are each Base64 encoded,
 * then joined with the key, stripped of all whitespace and hashed to lowercase MD5 hex.
 */
package com.mobile.vid.net;

import android.text.TextUtils;
import android.util.Base64;

import com.mobile.vid.support.HashUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：签名工具
 */
public class SignUtil {

	private final static String TAG = "SignUtil";

	/**
	 * 路径与排序后的参数分别做 Base64，拼接密钥后去空白，取小写 MD5
	 */
	public static String buildMD5Sign(String requestPath, Map map,
									  String keyS) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {

		String encodedPath = requestPath;

		// An empty or null path becomes null, and the concatenation below then writes it as the
		// four letters null.
		if (TextUtils.isEmpty(encodedPath)) {
			encodedPath = null;
		} else {
			// Base64.DEFAULT wraps lines and ends with a newline; trim drops the final one and
			// replaceBlank later removes any inner breaks.
			encodedPath = new String(Base64.encode(encodedPath.getBytes("UTF-8"), Base64.DEFAULT)).trim();
		}

		String sortedParams = mapFilterAndSort(map).trim();

		String encodedParams = new String(Base64.encode(sortedParams.getBytes("UTF-8"), Base64.DEFAULT)).trim();

		// Order matters: path, then params, then key. Swapping them changes the hash.
		String sign = encodedPath + encodedParams + keyS;

		sign = replaceBlank(sign);

		sign = (HashUtils.md5(sign)).toLowerCase();

		return sign;
	}

	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Removes every whitespace character, so keys or values containing spaces are signed
			// without them.
			Pattern p = Pattern
					.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 按键排序后拼接为 key=value
	 * @param map
	 * @return
	 */
	public static String mapFilterAndSort(Map map) {
		// Keys must be Strings (the cast throws otherwise) and the map must not be null; an empty
		// map gives an empty string.
		String str = "";

		List sortList = new ArrayList();
		for (Iterator keyIter = map.keySet().iterator(); keyIter.hasNext();) {
			String key = (String) keyIter.next();

			boolean insertFlag = false;
			if (sortList.size() > 0) {
				int pos = 0;
				for (Iterator it = sortList.iterator(); it.hasNext();) {
					String tempStr = (String) it.next();
					// Insertion sort by String.compareTo: a key goes before the first larger one,
					// or at the end. Keys {sid, net, p} give net, p, sid.
					if (tempStr.compareTo(key) > 0) {
						sortList.add(pos, key);
						insertFlag = true;
						break;
					} else {
						pos++;
					}
				}
			}
			if (!insertFlag) {
				sortList.add(key);
			}
		}

		for (Iterator it = sortList.iterator(); it.hasNext();) {
			String key = (String) it.next();
			// Pairs are joined with no separator, e.g. net=1p=2sid=x; a null value appears as
			// null.
			str += key + "=" + map.get(key);
		}

		return str;
	}
}
