/*
 * Backs a list of definition choices. Each key in the given list becomes a centered TextView whose
 * text is its display name from ShortVideoConstants.QUALITY_MAP. The row at selectedItem is
 * colored yellow and the others white. Whenever getView builds the selected row, it also notifies
 * the registered OnSelectListener, so calling setSelectedItem and then redrawing that row reports
 * the new choice.
 */
package com.tencent.slugsdk.shortvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.slugsdk.shortvideo.ShortVideoConstants;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

import java.util.List;

public class DefinitionItemAdapter extends BaseAdapter{
	private String TAG = DefinitionItemAdapter.class.getSimpleName();
	private List<String> defnInfos;
	private Context context;
	/**
	 * Position in defnInfos of the highlighted row; it is not checked against the list size.
	 */
	private int selectedItem;

	private OnSelectListener listener = null;
	
	public DefinitionItemAdapter(Context context, int selectedItem, List<String> defnInfos){
		try{
			this.context = context;
			this.selectedItem = selectedItem;
			this.defnInfos = defnInfos;
		}catch (Exception exception){
			SlugLog.e(TAG, exception);
		}
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		try{
			if(defnInfos != null)
				return this.defnInfos.size();
		}catch (Exception e){
			SlugLog.e(TAG, e);
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call; convertView is not reused.
		TextView textView = new TextView(context);
		try{
			
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(layoutParams);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, SlugUtil.dp2px(context,28), 0,SlugUtil.dp2px(context,28));
			
			// display name of the definition key
			String s = ShortVideoConstants.QUALITY_MAP.get(defnInfos.get(position));
			textView.setText(s == null? "" : s);
			textView.setTextSize(16);
			
			if(selectedItem == position){
				if(listener != null)
					listener.onSelect(s == null ? "" : defnInfos.get(position));
				textView.setTextColor(Color.parseColor("#FFED57"));
			}else{
				textView.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}catch (Exception e){
			SlugLog.e(TAG, e);
		}
		
		return textView;
	}

	public void setSelectedItem(int item){
		this.selectedItem = item;
	}
	
	public interface OnSelectListener{
		public void onSelect(String s);
	}

	public void setListener(OnSelectListener listener) {
		this.listener = listener;
	}
}
