/*
 * Shows a parcel's courier name, tracking number and delivery steps, all read from the starting
 * Intent. The steps arrive as a serializable list of ExpressBean. initData walks the list from the
 * end and builds one two-line row per step, accept time above station, in a plain ArrayAdapter.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.ExpressBean;

import java.util.ArrayList;

/**
 * 物流信息：订单详情传来的快递公司、单号（expressname、expresscode）和物流步骤（express），最新的一步在最上面
 */
public class ExpressActivity extends BaseActivity {

    private TextView express_tv_name;
    private TextView express_tv_code;
    private ListView express_lv;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_express;
    }

    @Override
    public void initView() {
        setTitles("物流信息");
        base_ib_menu.setVisibility(View.INVISIBLE);
        express_tv_name = findView(R.id.express_tv_name);
        express_tv_code = findView(R.id.express_tv_code);
        express_lv = findView(R.id.express_lv);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        express_tv_name.setText(intent.getStringExtra("expressname"));
        express_tv_code.setText(intent.getStringExtra("expresscode"));
        // The "express" extra must be present, because the loop below reads its size directly.
        ArrayList<ExpressBean> express = (ArrayList<ExpressBean>) intent.getSerializableExtra("express");
        ArrayList<String> steps = new ArrayList<>();
        // The walk runs in reverse: a list of A, B, C from the sender gives rows C, B, A, so the
        // last entry in the list heads the screen.
        for (int i = express.size() - 1; i >= 0; i--) {
            steps.add(express.get(i).getAcceptTime() + "\n" + express.get(i).getAcceptStation());
        }
        express_lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, steps));
    }
}
