/*
 * Pairs one MyOrderRows record with a list of MyOrderField entries. Both start null, and each
 * setter keeps the reference it is given.
 */
package com.quadetec.movenow.entity;

import java.util.List;

/**
 *我的订单数据封装
 */
public class MyOrderData {

    private MyOrderRows row;  //订单详情字段属性

    public MyOrderRows getRow() {
        return row;
    }

    public void setRow(MyOrderRows row) {
        this.row = row;
    }

    private List<MyOrderField> field;//订单球场详情字段

    public List<MyOrderField> getField() {
        return field;
    }

    public void setField(List<MyOrderField> field) {
        this.field = field;
    }
}
