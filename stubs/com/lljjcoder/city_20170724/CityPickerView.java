// Stand-in for the CityPickerView library (not served): a dialog with a province, a city and a district wheel over a
// few regions of its own, answering the chosen three or a cancel.
package com.lljjcoder.city_20170724;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;

public class CityPickerView {
    /** Each province: its name, then "city:district,district,...". */
    private static final String[][] REGIONS = {
            {"北京市", "北京市:东城区,西城区,朝阳区,海淀区"},
            {"广东省", "广州市:越秀区,天河区,海珠区", "深圳市:福田区,南山区,宝安区"},
            {"江苏省", "南京市:玄武区,秦淮区,鼓楼区", "苏州市:姑苏区,吴中区,虎丘区"},
            {"浙江省", "杭州市:上城区,西湖区,滨江区", "宁波市:海曙区,江北区,鄞州区"},
    };

    public interface OnCityItemClickListener {
        void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

        void onCancel();
    }

    private final Dialog dialog;
    private final NumberPicker provinceWheel, cityWheel, districtWheel;
    private OnCityItemClickListener listener;

    private CityPickerView(Builder b) {
        Context context = b.context;
        provinceWheel = wheel(context, b.provinceCyclic, b.textColor);
        cityWheel = wheel(context, b.cityCyclic, b.textColor);
        districtWheel = wheel(context, b.districtCyclic, b.textColor);
        // Only these few regions are offered, whereas the library reads every province, city and
        // district of China from its bundled data.
        String[] provinces = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) {
            provinces[i] = REGIONS[i][0];
        }
        show(provinceWheel, provinces, b.province);
        showCities(b.city, b.district);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(null, null);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showDistricts(null);
            }
        });

        TextView cancel = button(context, "取消", b.textColor, b.textSize);
        TextView title = button(context, "选择地区", b.titleTextColor, b.textSize);
        TextView confirm = button(context, "确定", b.textColor, b.textSize);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel);
        bar.addView(title);
        bar.addView(confirm);
        LinearLayout wheels = new LinearLayout(context);
        for (NumberPicker wheel : new NumberPicker[]{provinceWheel, cityWheel, districtWheel}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.addView(bar);
        panel.addView(wheels);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(b.backgroundPop);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelected(new ProvinceBean(value(provinceWheel)), new CityBean(value(cityWheel)),
                            new DistrictBean(value(districtWheel)));
                }
            }
        });
    }

    private static NumberPicker wheel(Context context, boolean cyclic, int textColor) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setTextColor(textColor);
        wheel.setTag(cyclic);
        return wheel;
    }

    private static TextView button(Context context, String text, int color, int textSize) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(textSize);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** Puts the names on the wheel and selects the one named (the first if none is). */
    private static void show(NumberPicker wheel, String[] names, String selected) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setWrapSelectorWheel((Boolean) wheel.getTag());
        wheel.setValue(0);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(selected)) {
                wheel.setValue(i);
            }
        }
    }

    private static String value(NumberPicker wheel) {
        return wheel.getDisplayedValues()[wheel.getValue()];
    }

    private void showCities(String city, String district) {
        String[] province = REGIONS[provinceWheel.getValue()];
        String[] cities = new String[province.length - 1];
        for (int i = 1; i < province.length; i++) {
            cities[i - 1] = province[i].split(":")[0];
        }
        show(cityWheel, cities, city);
        showDistricts(district);
    }

    private void showDistricts(String district) {
        String city = REGIONS[provinceWheel.getValue()][cityWheel.getValue() + 1];
        show(districtWheel, city.split(":")[1].split(","), district);
    }

    public void show() {
        dialog.show();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int titleTextColor = Color.BLACK;
        private int textColor = Color.BLACK;
        private int backgroundPop = 0xa0000000;
        private String province, city, district;
        private boolean provinceCyclic = true, cityCyclic = true, districtCyclic = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Here the size only reaches the bar's three labels, not the wheels, whereas the library's
         * builder sizes the wheel items with it.
         */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder titleTextColor(String color) {
            titleTextColor = Color.parseColor(color);
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder backgroundPop(int color) {
            backgroundPop = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        /** The wheels here always show three rows. */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        /**
         * The padding is ignored in this stub, unlike the library's builder, which spaces the
         * wheel items by it.
         */
        public Builder itemPadding(int padding) {
            return this;
        }

        public CityPickerView build() {
            return new CityPickerView(this);
        }
    }
}
