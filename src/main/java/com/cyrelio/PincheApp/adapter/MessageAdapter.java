/*
 * Binds STNotifyOrder messages to rows of a SwipeListView, each row with a right-hand panel whose
 * width is taken from the list view once, at construction. Tapping that panel hides the swiped
 * panel, plays the item_anim animation on the row for 500 ms and, when it ends, reports the row
 * position to the registered onRightItemClickListener. The data list comes through setData, not
 * the constructor, and getView reads it directly.
 */
package com.cyrelio.PincheApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.DataClasses.STNotifyOrder;
import com.cyrelio.PincheApp.R;
import com.cyrelio.PincheApp.widget.SwipeListView;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context mContext = null;
    private SwipeListView mListView;
    private List<STNotifyOrder> data;
    /**
     * Read from the list view only in the constructor, so a later change to its right view width
     * does not reach the rows.
     */
    private int mRightWidth = 0;
    /**
     * Holds the position of the most recently tapped panel; the deletion callback uses its own
     * copy, passed as a parameter.
     */
    private int currentIndex = -1;

    private onRightItemClickListener mListener = null;

    public MessageAdapter(Context ctx, SwipeListView listView) {
        mContext = ctx;
        mListView = listView;
        mRightWidth = mListView.getRightViewWidth();
    }

    @Override
    public int getCount() {

        // Until setData is called the adapter reports no rows, which keeps getView from reading
        // the null list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {

        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the reference; the list view redraws once notifyDataSetChanged is called.
     */
    public void setData(List<STNotifyOrder> data) {
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;

        // Only a RelativeLayout convertView is reused as one of these rows; anything else is
        // replaced by a fresh item_info inflation with a new ViewHolder in its tag.
        if (convertView == null || !(convertView instanceof RelativeLayout)) {
            view = View.inflate(mContext, R.layout.item_info, null);
            holder = new ViewHolder();
            holder.item_right = (RelativeLayout) view.findViewById(R.id.item_right);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_info = (TextView) view.findViewById(R.id.tv_info);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_title.setText(data.get(position).title);
        holder.tv_info.setText(data.get(position).contents);
        holder.tv_time.setText(data.get(position).time);

        // The right panel's width is set again on every bind, so new and recycled rows all use
        // mRightWidth.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);

        final View currentView = view;
        holder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.hideRight();
                // position is the final parameter of this getView call, so the listener reports
                // the row it was bound for; a recycled row gets a new listener on its next bind.
                currentIndex = position;

                deleteCell(currentView, currentIndex);
            }

            private void deleteCell(View currentView, final int currentIndex) {
                Animation.AnimationListener al = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {

                        // The callback receives a null view and the position; with no listener
                        // set, the animation still runs and nothing else happens.
                        if (mListener!=null) {
                            mListener.onRightItemClick(null, currentIndex);
                        }
                    }
                    @Override public void onAnimationRepeat(Animation animation) { }
                    @Override public void onAnimationStart(Animation animation) { }
                };

                collapse(currentView, al);
            }

            private void collapse(View currentView, Animation.AnimationListener al) {
                final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.item_anim);
                if(al!=null){
                    animation.setAnimationListener(al);
                }

                // Setting the duration here overrides whatever item_anim declares, so the callback
                // fires after 500 ms.
                animation.setDuration(500);
                currentView.startAnimation(animation);
            }
        });

        return view;
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }
    private class ViewHolder {
        private RelativeLayout item_right;
        TextView tv_title;
        TextView tv_info;
        TextView tv_time;
    }
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }
}
