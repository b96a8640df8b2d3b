// Stand-in for the CityPickerView library's bean (not served): a region's name.
package com.lljjcoder.city_20170724.bean;

public class ProvinceBean {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
