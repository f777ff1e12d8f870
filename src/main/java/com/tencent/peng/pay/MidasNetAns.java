/*
 * Parses a JSON reply into a result code, an error message and offer fields, which callers read
 * through the getters after calling parse. A ret of 0 fills the product list, rate, bracketed list
 * strings and time range; any other ret fills only the error message. The two static helpers turn
 * strings such as "[a,b,c]" into entries of lists this object owns, and both clear those lists
 * before filling them.
 */
package com.tencent.peng.pay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MidasNetAns {
	/**
	 * Stays 0 until parse succeeds in reading ret, so a reply that is not JSON leaves it at 0 with
	 * no other field changed.
	 */
	private int resultCode = 0; // 错误码
	private String resultMsg = ""; // 错误信息

	private String rate = "";
	private String firstsave_present_count = "";
	private String beginTime = "";
	private String endTime = "";
	private List<String> mpValueList = new ArrayList<String>();
	private List<String> mpPresentList = new ArrayList<String>();
	private List<String> mpList = new ArrayList<String>();

	private List<ProductItem> mGoodsList = new ArrayList<ProductItem>();

	/**
	 * Inner class, so instances exist only through a MidasNetAns; fields stay "" until filled from
	 * a product entry.
	 */
	class ProductItem {
		public String name, num, price, productId;

		public ProductItem() {
			name = "";
			num = "";
			price = "";
			productId = "";
		}

	}

	public int getResultCode() {
		return resultCode;
	}

	public String GetResultMsg() {
		return resultMsg;
	}

	public List<String> getMPList() {
		return mpList;
	}

	public List<String> getMpValueList() {

		return mpValueList;
	}

	public List<String> getMpPresentList() {
		return mpPresentList;
	}

	public String getRate() {
		return rate;
	}

	public String getFirstsave_present_count() {
		return firstsave_present_count;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public List<ProductItem> getProductList() {
		return mGoodsList;
	}

	public void parse(String rst) {

		try {
			JSONObject res = new JSONObject(rst);

			// ret arrives as a string; a non-numeric value throws and is caught below, leaving
			// every field unchanged.
			resultCode = Integer.parseInt(res.getString("ret"));
			if (resultCode == 0) {
				// 解析product_list字段
				if(res.has("product_list")){
					JSONArray product_list = res.getJSONArray("product_list");
					mGoodsList.clear();
					for(int i = 0;i < product_list.length();i++){
						// Sits outside the inner try, so an entry that is not an object ends the
						// whole parse.
						JSONObject product = product_list.getJSONObject(i);
						ProductItem productItem = new ProductItem();
						// An entry missing any of the four keys is skipped, and the items before
						// it are kept.
						try{
							productItem.name = product.getString("name");
							productItem.productId = product.getString("productid");
							productItem.price = product.getString("price");
							productItem.num = product.getString("num");
							mGoodsList.add(productItem);
						}catch(Exception e){
							continue;
						}
					}
				}

				// These keys are required; the first missing one throws, leaving it and the later
				// fields unchanged.
				rate = res.getString("rate");
				String s = res.getString("list");
				transformStrToList(s, mpList);

				firstsave_present_count = res
						.getString("firstsave_present_count");

				s = res.getString("present_level");
				transformStrToMpInfoList(s, mpValueList, mpPresentList);

				beginTime = res.getString("begin_time");
				endTime = res.getString("end_time");

			} else {
				resultMsg = res.getString("msg");
				String error_code = res.getString("err_code");
				if (!error_code.equals("")) {
					// A non-empty err_code replaces the server msg with a generic busy message
					// ending in the code on its own line.
					resultMsg = "系统繁忙,请稍后再试" + "\n(" + error_code + ")";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads alternate entries as value/present pairs: "[10,1,50,8]" gives values [10,50] and
	 * presents [1,8]. Missing brackets or an odd count leave both lists untouched; "[]" empties
	 * them.
	 */
	public static void transformStrToMpInfoList(String s,
			List<String> mpValueList, List<String> mpPresentList) {
		int bg = 0, end = 0;
		bg = s.indexOf("[");
		end = s.indexOf("]");
		if (bg == -1 || end == -1 || end <= bg) {
			return;
		}
		String subS = s.substring(bg + 1, end);
		if (subS.length() == 0) {
			mpValueList.clear();
			mpPresentList.clear();
			return;
		}
		String[] keys = subS.split(",");
		int length = keys.length;
		if (length <= 0 || length % 2 != 0) {
			return;
		}
		mpValueList.clear();
		mpPresentList.clear();
		for (int i = 0; i < length / 2; i++) {
			String mpValue = keys[i * 2];
			String mpPresentValue = keys[i * 2 + 1];

			mpValueList.add(mpValue);
			mpPresentList.add(mpPresentValue);
		}
	}

	public static void transformStrToList(String s, List<String> mpList) {
		int bg = 0, end = 0;
		bg = s.indexOf("[");
		end = s.indexOf("]");
		// Cleared before the bracket check, so a string without brackets yields an empty list.
		mpList.clear();
		if (bg == -1 || end == -1 || end <= bg) {
			return;
		}
		String subS = s.substring(bg + 1, end);
		if (subS.length() == 0) {
			return;
		}
		// Entries are not trimmed: "[6, 30]" gives "6" and " 30".
		String[] keys = subS.split(",");
		for (String systemKey : keys) {
			mpList.add(systemKey);
		}
	}
}
