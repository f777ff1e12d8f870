/*
 * Builds, in code, an overlay panel with a title and a two-column grid of text cells taken from
 * gridViewList. A tap on a cell reports its position to UserVideoCallback and shows a Toast.
 * Touches on the panel itself are consumed there, while touches that reach the outer view hide the
 * whole overlay. showView and hideView only switch visibility, and reloadView shows the view
 * again.
 */
package com.tencent.slugsdk.shortvideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

import java.util.ArrayList;

public class UserVideoListView extends RelativeLayout {
    private static final String TAG = "UserVideoListView";
    private ArrayList<String> gridViewList;
    private String userId;
    private UserVideoCallback callback;

    public UserVideoListView(final Context context, String userId, UserVideoCallback callback) {
        super(context);
        gridViewList = new ArrayList<>();
        // Everything is built inside this try, so an exception is logged and leaves the view only
        // partly built.
        try {
            SlugLog.i(TAG, "start UserVideoListView");
            this.userId = userId;
            this.callback = callback;

            RelativeLayout contentArea = new RelativeLayout(context);
            RelativeLayout.LayoutParams contentAreaLayoutParams = SlugUtil.getRelativeWrapLayoutParams();
            contentAreaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            contentAreaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentArea.setBackgroundColor(SlugUtil.HextoColor("#ff132540"));
            addView(contentArea, contentAreaLayoutParams);
            // Padding and the sizes below are raw pixels, not dp.
            contentArea.setPadding(30, 30, 30, 0);
            // Consuming every touch on the panel keeps it from reaching the outer listener set in
            // bindEvent, which would hide the view.
            contentArea.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            TextView tv = new TextView(context);
            tv.setText("XXX的精彩时刻");
            tv.setTextColor(SlugUtil.HextoColor("#ffffffff"));
            contentArea.addView(tv);

            GridView listView = new GridView(getContext());
            // The grid is filled with 19 entries, "item0" to "item18", before the adapter is
            // attached.
            for (int i = 0; i < 19; ++i) {
                gridViewList.add("item" + i);
            }

            RelativeLayout.LayoutParams layoutParams = SlugUtil.getRelativeWrapLayoutParams();
            layoutParams.width = 800;
            layoutParams.topMargin = 40;

            listView.setNumColumns(2);
            listView.setHorizontalSpacing(30);
            listView.setVerticalSpacing(30);
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            listView.setScrollBarStyle(SlugUtil.HextoColor("#ff0a1322"));
            listView.setAdapter(new GridViewAdapter(context));
            contentArea.addView(listView, layoutParams);

            // The callback gets the grid position, which is also the index into gridViewList; a
            // Toast with the position appears on every click, with or without a callback.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (callback != null) {
                        callback.userVideoListItemClick(position);
                    }
                    Toast.makeText(context, "position：" + position, Toast.LENGTH_SHORT).show();
                }
            });
            bindEvent();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public void reloadView(String userId) {
        // Shows the view again with the same grid content.
        this.showView();
    }

    public void showView() {
        this.setVisibility(VISIBLE);
    }

    public void hideView() {
        this.setVisibility(INVISIBLE);
    }

    private void bindEvent() {
        // Any touch that reaches this view, including the first down event, hides it and is
        // consumed, so one tap outside the panel dismisses it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideView();
                return true;
            }
        });
    }

    /**
     * Reads gridViewList from the outer view, so its count follows that list's size.
     */
    private class GridViewAdapter extends BaseAdapter {

        private Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return gridViewList.size();
        }

        @Override
        public Object getItem(int position) {
            return gridViewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView textView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                SlugLog.i(TAG, "start getView");
                ViewHolder holder;
                // A recycled cell already carries its ViewHolder in its tag, so only the text is
                // replaced.
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = new RelativeLayout(context);

                    RelativeLayout.LayoutParams layoutParams = SlugUtil.getRelativeWrapLayoutParams();
                    // Each new cell is a 290 by 220 pixel text area on a dark background.
                    layoutParams.width = 290;
                    layoutParams.height = 220;

                    holder = new ViewHolder();
                    holder.textView = new TextView(context);
                    ((RelativeLayout) convertView).addView(holder.textView, layoutParams);
                    convertView.setBackgroundColor(SlugUtil.HextoColor("#ff1a2b46"));
                    convertView.setTag(holder);
                }

                // On an exception the cell is returned as far as it was built, with the error
                // logged.
                holder.textView.setText(gridViewList.get(position));
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
            return convertView;
        }

    }

    public interface UserVideoCallback {
        void userVideoListItemClick(int position);
    }

}
