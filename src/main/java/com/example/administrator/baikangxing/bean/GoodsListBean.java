/*
 * One product in a goods list: id, name, description, price and thumbnail address. Each is kept as
 * a string, and the price is not parsed here.
 */
package com.example.administrator.baikangxing.bean;

/**
 * 商品列表的一项（LoadGoodsListFromBanner）
 */
public class GoodsListBean {
    private String goodsid;
    private String goodsname;
    private String goodsdesc;
    private String shopprice;
    private String goodsthumb;

    public String getGoodsid() {
        return goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getGoodsdesc() {
        return goodsdesc;
    }

    public String getShopprice() {
        return shopprice;
    }

    public String getGoodsthumb() {
        return goodsthumb;
    }
}
