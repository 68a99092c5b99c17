/*
 * Adapter that backs the goods ListView with a private copy of the list. It forwards each row's
 * tap to one listener, the fragment, via onGoodSelected. setData replaces the contents and redraws
 * the list.
 */
package cn.com.veltavia.flow.buy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.veltavia.flow.R;
import cn.com.veltavia.http.bean.Good;

import java.util.ArrayList;
import java.util.List;

public class GoodListAdapter extends BaseAdapter implements GoodItemView.CALLBACK {
    private Context mContext;
    private List<Good> gdList = new ArrayList<Good>();

    /**
     * No-op default, so taps before a listener is set are dropped.
     */
    private CALLBACK mCallback = new EmptyCallback();

    public interface CALLBACK {
        void onGoodSelected(Good good);
    }

    private class EmptyCallback implements CALLBACK {
        @Override
        public void onGoodSelected(Good good) {
        }
    }

    public GoodListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return gdList.size();
    }

    @Override
    public Object getItem(int position) {
        return gdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses recycled rows; the inflated root of list_item_good is cast to GoodItemView, then
        // bound and given this adapter as its callback.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_good, null);
        }
        ((GoodItemView) convertView).setGood(gdList.get(position));
        ((GoodItemView) convertView).setCallback(this);
        return convertView;
    }

    /**
     * Copies the elements, so later changes to the caller's list do not affect the adapter; a null
     * list makes addAll throw.
     */
    public void setData(List<Good> gds) {
        gdList.clear();
        gdList.addAll(gds);
        notifyDataSetChanged();
    }

    @Override
    public void onGoodSelected(Good good) {
        // Passes the row's good straight to the registered listener.
        mCallback.onGoodSelected(good);
    }

    public void setCallback(CALLBACK callback) {
        if (callback == null) {
            return;
        }

        mCallback = callback;
    }
}
