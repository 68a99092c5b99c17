/*
 * Keeps its own record of pushed fragments alongside a FragmentManager back stack. Callers commit
 * the transaction themselves and then call pushFragment. popFragment drops the record and pops one
 * back stack entry. A back stack listener removes records whose fragment is no longer added.
 */
package cn.com.veltavia.flow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Stack;

public class FragmentStack {
    private Stack<Fragment> mFragmentStack;

    private FragmentManager fm;

    public String name;

    public FragmentStack(FragmentManager fm, String name) {
        this.name = name;
        this.fm = fm;
        mFragmentStack = new Stack<Fragment>();
        // 页面自行 popBackStack() 关闭时，同步移出本栈
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Walks from the top down, so removing index i does not shift entries that are
                // still to be checked.
                for (int i = mFragmentStack.size() - 1; i >= 0; i--) {
                    if (!mFragmentStack.get(i).isAdded()) {
                        mFragmentStack.remove(i);
                    }
                }
            }
        });
    }

    public Fragment currentFragment() {
        if (mFragmentStack.isEmpty()) {
            return null;
        }
        return mFragmentStack.lastElement();
    }

    public void popFragment(Fragment fragment) {
        if (fragment != null) {
            mFragmentStack.remove(fragment);
            // Pops exactly one back stack entry, so each push is expected to match one transaction
            // added to the back stack.
            fm.popBackStack();
        }
    }

    public void pushFragment(Fragment fragment) {
        mFragmentStack.add(fragment);
    }

    public void popAllFragmentExceptOne(Class<Fragment> clz) {
        while (true) {
            Fragment curFrag = currentFragment();
            // Stops on an exact class match. If none is found, every fragment is popped and the
            // loop ends when the stack is empty.
            if (curFrag == null || curFrag.getClass().equals(clz)) {
                break;
            }
            popFragment(curFrag);
        }
    }

    public int getFragmentSize() {
        return mFragmentStack.size();
    }
}
