/*
 * Shows one contact in a phone-book list. getHolderView inflates phone_book_lv_item and stores the
 * name and number views, which bindData then fills from a PhoneUser's getName and getPhone.
 * Because bindData uses the stored views, getHolderView has to be called on the instance first.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.PhoneUser;

public class PhoneBookHolder extends BaseHolder<PhoneUser> {
    private TextView phone_item_tv_name;
    private TextView phone_item_tv_number;

    @Override
    protected View getHolderView() {
        View inflate = View.inflate(MyApplication.context, R.layout.phone_book_lv_item, null);
        phone_item_tv_name = (TextView) inflate.findViewById(R.id.phone_item_tv_name);
        phone_item_tv_number = (TextView) inflate.findViewById(R.id.phone_item_tv_number);
        return inflate;
    }

    @Override
    public void bindData(PhoneUser phoneUser) {
        phone_item_tv_name.setText(phoneUser.getName());
        phone_item_tv_number.setText(phoneUser.getPhone());
    }


}
