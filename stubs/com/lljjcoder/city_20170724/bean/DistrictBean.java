// Stand-in for the CityPickerView library's bean (not served): a region's name.
package com.lljjcoder.city_20170724.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
