/*
 * Shows a list of goods fetched from the server, and opens a detail page when a good is picked.
 * onViewCreated builds the title bar and the list adapter, and onResume fetches the goods again
 * each time the fragment resumes. The JSON reply fills the adapter. A click on a row passes up
 * through GoodItemView and GoodListAdapter to onGoodSelected, which stacks a
 * GoodsDetailPageFragment on top of this one. The fragment must be created through newInstance,
 * because onCreateView reads the stack name from the arguments.
 */
package cn.com.veltavia.flow.buy;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.good.GoodsDetailPageFragment;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.bean.Good;
import cn.com.veltavia.http.good.HttpGetGoods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BuyFragment extends Fragment implements GoodListAdapter.CALLBACK {

    /**
     * Bundle key under which newInstance stores the stack name and onCreateView reads it back.
     */
    private static final String KEY_STACK_NAME = "stack_name";
    /**
     * Name of the tab stack this fragment belongs to; detail pages opened from here are pushed
     * onto the same stack.
     */
    private String stackName;

    private Context mContext;
    private FragmentManager mfManager;

    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView titleTextView;

    private ListView mGoodList;
    private GoodListAdapter mAdapter;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_btn:
                    // Reverses the last transaction on the back stack, for example the one that
                    // put this fragment on screen.
                    mfManager.popBackStack();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The stack name travels in the arguments Bundle, so it survives when the system recreates the
     * fragment.
     */
    public static BuyFragment newInstance(Context context, String stackname) {
        BuyFragment mFrag = new BuyFragment();
        Bundle args = new Bundle();
        args.putString(KEY_STACK_NAME, stackname);
        mFrag.setArguments(args);
        return mFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is null unless the fragment came from newInstance, and this line then
        // throws.
        stackName = getArguments().getString(KEY_STACK_NAME);

        return inflater.inflate(R.layout.fragment_buy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Held for the back button and for opening detail pages; it is set only once the view
        // exists.
        mfManager = getFragmentManager();

        leftImageView = (ImageView) view.findViewById(R.id.title_left_btn);
        rightImageView = (ImageView) view.findViewById(R.id.title_right_btn);
        titleTextView = (TextView) view.findViewById(R.id.title_text_view);
        titleTextView.setText("购物");
        leftImageView.setImageResource(R.drawable.back);
        rightImageView.setVisibility(View.INVISIBLE);
        leftImageView.setOnClickListener(listener);

        mGoodList = (ListView) view.findViewById(R.id.good_list);
        mAdapter = new GoodListAdapter(mContext);
        // The adapter reports row clicks to this fragment through onGoodSelected.
        mAdapter.setCallback(this);
        mGoodList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from a detail page reloads the list.
        getGoodlist();
    }

    private void getGoodlist() {
        HttpGetGoods getAllGoods = new HttpGetGoods(mContext);

        getAllGoods.doGet(new HttpBase.OnFinishListener() {
            @Override
            public void onSucess(String t) {
                Type type = new TypeToken<ArrayList<Good>>() {
                }.getType();
                // The reply is trimmed and parsed as a JSON array of Good; setData replaces
                // everything the adapter held before.
                ArrayList<Good> rcds = new Gson().fromJson(t.trim(), type);
                mAdapter.setData(rcds);
            }

            @Override
            public void onFailure(int errNo, String errMsg) {

            }
        });
    }

    @Override
    public void onGoodSelected(Good good) {
        GoodsDetailPageFragment detailFrag = GoodsDetailPageFragment.newInstance(stackName, GoodsDetailPageFragment.TYPE_BUY, good);
        FragmentTransaction tr = mfManager.beginTransaction();
        // Registers the new page with the object MainTabActivity returns for this stack name,
        // before the transaction is committed.
        MainTabActivity.getFragmentByName(stackName).pushFragment(detailFrag);
        tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // Uses add, not replace, into this fragment's container id, so this list stays underneath
        // the detail page.
        tr.add(getId(), detailFrag);
        // Putting the transaction on the back stack lets popBackStack or the back key remove the
        // detail page.
        tr.addToBackStack(null);
        tr.commit();
    }
}
