/*
 * Shows each string of the list as one row. Each row is built by a new SexHolder, which inflates a
 * single text view and then sets the string as its text.
 */
package com.example.administrator.baikangxing.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.holder.BaseHolder;

import java.util.ArrayList;

/**
 * The sex labels of SexActivity, one row each, in the order of the list.
 */
public class SexAdapter extends BasicAdapter<String> {

    public SexAdapter(ArrayList<String> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<String> getHolder(int position) {
        // A holder is only needed when there is no recycled row, and every row looks the same, so
        // position is not used.
        return new SexHolder();
    }

    static class SexHolder extends BaseHolder<String> {
        private TextView sex_tv;

        @Override
        protected View getHolderView() {
            // Inflating with no parent means the root's layout parameters from the XML are not
            // applied against the list.
            View view = View.inflate(MyApplication.context, R.layout.sex_item_layout, null);
            sex_tv = (TextView) view.findViewById(R.id.sex_tv);
            return view;
        }

        @Override
        public void bindData(String sex) {
            sex_tv.setText(sex);
        }
    }
}
