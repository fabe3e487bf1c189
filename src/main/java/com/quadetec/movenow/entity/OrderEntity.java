/*
 * Holds one order as 49 text fields, each with a get and set pair that stores or returns the value
 * unchanged. Every value is a String, including amounts, times and yes/no flags, so callers
 * compare codes as text and parse numbers themselves. No method derives one field from another,
 * and no value is checked when set. Every field stays null until its setter runs.
 */
package com.quadetec.movenow.entity;

/**
 * 订单的实体模型
 */
public class OrderEntity {

    /**
     * order_id, order_sn and pay_sn are three separate strings, and none is derived from another
     * here. Each has to be set on its own when an order is filled in.
     */
    private String order_id;
    private String upid;
    private String order_sn;
    private String pay_sn;
    private String pay_type;
    private String pay_time;
    /**
     * Being text, the flag is tested as "1".equals(getMark_book()), which gives false rather than
     * an exception while the field is still null. mark_book_str has its own setter and does not
     * follow changes made here.
     */
    private String mark_book;  //是否预定半场 0.否 1.是
    /**
     * setDateline leaves this field as it was. dateline and dateline_str therefore only match when
     * both setters have been given matching values.
     */
    private String dateline_str;  //格式化过的时间
    private String pay_type_str;  //支付类型描述
    /**
     * Amounts are text, so arithmetic needs a parse such as new BigDecimal(getOrder_amount()). For
     * example, "12.50" becomes 12.50 with its two decimals kept; an empty or non-numeric string
     * throws NumberFormatException, and null throws NullPointerException.
     */
    private String order_amount; //订单金额
    private String goods_amount; //订单商品总价
    private String buyer_type;
    private String buyer_id;
    private String buyer_username;
    private String buyer_name;
    private String buyer_phone;
    private String company_id;
    private String company_name;
    private String stadium_id;
    private String stadium_type;
    /**
     * setStatus does not touch status_str, and setStatus_str does not touch status. The same holds
     * for pay_type, book_type, order_from and balance_status and their *_str fields.
     */
    private String status;
    private String status_str;
    private String refund_amount;
    private String refund_apply_time;
    private String refund_time;
    /**
     * The codes are compared as text, so a value such as "01" or " 1" matches none of them in an
     * equals check. refund_amount, refund_apply_time and refund_time are neither cleared nor
     * filled when this code changes.
     */
    private String refund_status;  //退款状态 0.无退款 1.申请（审核中） 2.成功
    private String book_type;
    private String book_type_str;  //预定类型描述
    private String order_type;
    private String order_from;
    private String order_from_str;  //订单来源描述
    private String balance_status;
    private String balance_status_str;
    private String balance_time;
    private String balance_amount;
    private String mark_book_str;
    private String modified;
    private String dateline;
    private String logo;
    /**
     * Reading this as a number takes Integer.parseInt(getTotal_field()). "12" gives 12, while
     * null, empty or non-digit text throws NumberFormatException.
     */
    private String total_field; //球场表中 总的场地数
    /**
     * type has its own setter and is separate from order_type, book_type, stadium_type and
     * buyer_type. None of these is read to fill another.
     */
    private String type;

    private String reserve;  //预定时间
    private String stadium_name;  //球场名称
    private String card_name;  //会员卡 名称
    private String card_num;  //会员卡 卡号
    private String pay_status;  //支付状态
    /**
     * Like is_lock below, this is tested as text, for example "1".equals(getIs_timeout()). Null or
     * any other string gives false.
     */
    private String is_timeout;  //是否过期 1是
    /**
     * Unlike the other fields, this one has package access. Classes in com.quadetec.movenow.entity
     * can read or write it directly without going through its accessors.
     */
    String match_status_str;
    private String is_lock;  //是否锁定 1是

    /**
     * The accessor pairs do not follow field order. Each reads or writes only the field it names,
     * so their order has no effect.
     */
    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getMatch_status_str() {
        return match_status_str;
    }

    /**
     * Because the field has package access, a value read through getMatch_status_str may have been
     * written by another class in the package without passing through this setter.
     */
    public void setMatch_status_str(String match_status_str) {
        this.match_status_str = match_status_str;
    }

    public String getIs_timeout() {
        return is_timeout;
    }

    public void setIs_timeout(String is_timeout) {
        this.is_timeout = is_timeout;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public String getReserve() {
        return reserve;
    }

    /**
     * reserve, stadium_name, card_name and card_num have no constructor parameter or initial
     * value. A new OrderEntity carries them as null until their setters run.
     */
    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getStadium_name() {
        return stadium_name;
    }

    public void setStadium_name(String stadium_name) {
        this.stadium_name = stadium_name;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_num() {
        return card_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }


    public String getMark_book() {
        return mark_book;
    }

    public void setMark_book(String mark_book) {
        this.mark_book = mark_book;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    /**
     * The text is stored as given with no format check. A value like "abc" is accepted here and
     * fails only where a caller parses it.
     */
    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getBuyer_type() {
        return buyer_type;
    }

    public void setBuyer_type(String buyer_type) {
        this.buyer_type = buyer_type;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getBuyer_username() {
        return buyer_username;
    }

    public void setBuyer_username(String buyer_username) {
        this.buyer_username = buyer_username;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public String getBuyer_phone() {
        return buyer_phone;
    }

    public void setBuyer_phone(String buyer_phone) {
        this.buyer_phone = buyer_phone;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getStadium_id() {
        return stadium_id;
    }

    public void setStadium_id(String stadium_id) {
        this.stadium_id = stadium_id;
    }

    public String getStadium_type() {
        return stadium_type;
    }

    public void setStadium_type(String stadium_type) {
        this.stadium_type = stadium_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getRefund_apply_time() {
        return refund_apply_time;
    }

    public void setRefund_apply_time(String refund_apply_time) {
        this.refund_apply_time = refund_apply_time;
    }

    public String getRefund_time() {
        return refund_time;
    }

    public void setRefund_time(String refund_time) {
        this.refund_time = refund_time;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }


    public String getBook_type() {
        return book_type;
    }

    public void setBook_type(String book_type) {
        this.book_type = book_type;
    }


    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getOrder_from() {
        return order_from;
    }

    public void setOrder_from(String order_from) {
        this.order_from = order_from;
    }


    public String getBalance_status() {
        return balance_status;
    }

    public void setBalance_status(String balance_status) {
        this.balance_status = balance_status;
    }

    public String getBalance_time() {
        return balance_time;
    }

    public void setBalance_time(String balance_time) {
        this.balance_time = balance_time;
    }

    public String getBalance_amount() {
        return balance_amount;
    }

    public void setBalance_amount(String balance_amount) {
        this.balance_amount = balance_amount;
    }


    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getStatus_str() {
        return status_str;
    }

    public void setStatus_str(String status_str) {
        this.status_str = status_str;
    }

    public String getDateline_str() {
        return dateline_str;
    }

    public void setDateline_str(String dateline_str) {
        this.dateline_str = dateline_str;
    }

    public String getPay_type_str() {
        return pay_type_str;
    }

    public void setPay_type_str(String pay_type_str) {
        this.pay_type_str = pay_type_str;
    }

    public String getBook_type_str() {
        return book_type_str;
    }

    public void setBook_type_str(String book_type_str) {
        this.book_type_str = book_type_str;
    }


    public String getOrder_from_str() {
        return order_from_str;
    }

    public void setOrder_from_str(String order_from_str) {
        this.order_from_str = order_from_str;
    }

    public String getBalance_status_str() {
        return balance_status_str;
    }

    public void setBalance_status_str(String balance_status_str) {
        this.balance_status_str = balance_status_str;
    }


    public String getMark_book_str() {
        return mark_book_str;
    }

    public void setMark_book_str(String mark_book_str) {
        this.mark_book_str = mark_book_str;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTotal_field() {
        return total_field;
    }

    public void setTotal_field(String total_field) {
        this.total_field = total_field;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
