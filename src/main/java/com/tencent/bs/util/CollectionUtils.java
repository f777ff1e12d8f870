/*
 * Null-tolerant emptiness checks for lists and maps, plus conversion between maps and key=value
 * text. parseMap reads back text in the form map2String writes, provided the separator is safe as
 * a regular expression.
 */
package com.tencent.bs.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {
    public static <T> boolean isEmpty(List<T> data) {
        return data == null || data.size() <= 0;
    }

    public static <T, S> boolean isEmpty(Map<T, S> data) {
        return data == null || data.size() <= 0;
    }

    /**
     * A null list gives "NULL"; the list [a, b] gives "size = 2data = [a,b]".
     */
    public static <T> String list2String(List<T> data) {
        if (data == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("size = ").append(data.size());
        sb.append("data = [");
        int size = data.size();
        for (int i = 0; i < size; i++) {
            sb.append(data.get(i));
            if (i < size - 1) {
                sb.append(",");
            }

        }
        sb.append("]");
        return sb.toString();
    }


    /**
     * 把key value的列表组成一个字符串
     */
    public static <T, S> String map2String(Map<T, S> data, String separator) {
        // A null or empty map gives an empty string.
        if (isEmpty(data)) {
            return "";
        }
        Set<T> keys = data.keySet();
        int size = keys.size();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        // The separator goes only between entries, so {a=1, b=2} with "&" yields "a=1&b=2"; entry
        // order is whatever keySet iteration gives.
        for (T key : keys) {
            sb.append(key).append("=").append(data.get(key));
            if (index < size - 1) {
                sb.append(separator);
            }
            index++;
        }
        return sb.toString();

    }

    /**
     * 把一个字符串 a=b&c=d&e=f 的字符串解析成一个map
     */
    public static Map<String, String> parseMap(String str, String separator){
        // Null or empty input returns null, not an empty map.
        if(TextUtils.isEmpty(str)){
            return null;
        }
        // String.split treats separator as a regular expression, so "|" or "." must be escaped.
        String[] strs = str.split(separator);
        Map<String,String> map = new HashMap<String, String>();
        for(String ret: strs){
            try {
                // Splits at the first =, so "a=b=c" gives key a and value b=c. A piece with no =
                // makes substring throw, and it is printed and skipped. A repeated key keeps its
                // last value.
                String key= ret.substring(0, ret.indexOf("="));
                String value = ret.substring(ret.indexOf("=") + 1);
                map.put(key,value);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return map;
    }
}
