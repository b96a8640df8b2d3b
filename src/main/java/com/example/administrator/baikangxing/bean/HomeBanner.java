/*
 * goodsids holds several product ids in one comma-separated string, which is not split here.
 */
package com.example.administrator.baikangxing.bean;

/**
 * 首页轮播图的一项：图片地址和它所推荐的商品号（逗号分隔）
 */
public class HomeBanner {
    private String img;
    private String goodsids;

    public String getImg() {
        return img;
    }

    public String getGoodsids() {
        return goodsids;
    }
}
