/*
 * Entry of the order list: order id, total price, address, and the goods in the order. Both this
 * class and its nested goods class are Serializable, so the whole order serializes together with
 * its goods.
 */
package com.example.administrator.baikangxing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表的一项（GetAllOrders），作为 "order" 传给订单详情页面
 */
public class OrderListBean implements Serializable {
    private String orderid;
    /**
     * The total is kept as the server's string. It is not worked out here from the goods' prices
     * and counts.
     */
    private String totalprice;
    private String address;
    private List<GoodsinfoBean> goodsinfo;

    public String getOrderid() {
        return orderid;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getAddress() {
        return address;
    }

    public List<GoodsinfoBean> getGoodsinfo() {
        return goodsinfo;
    }

    /**
     * 订单中的一种商品
     */
    public static class GoodsinfoBean implements Serializable {
        private String goodsid;
        private String goodsname;
        private String goodsdesc;
        /**
         * The count is a string too, so any sum of count times price has to parse both first, for
         * example "2" and "15.00" give 30.00.
         */
        private String goodscount;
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

        public String getGoodscount() {
            return goodscount;
        }

        public String getShopprice() {
            return shopprice;
        }

        public String getGoodsthumb() {
            return goodsthumb;
        }
    }
}
