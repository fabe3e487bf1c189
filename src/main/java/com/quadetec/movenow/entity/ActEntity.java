package com.quadetec.movenow.entity;

import com.quadetec.movenow.bean.ActivityBean;

/**
 * 我发起的活动。字段与活动Bean相同，所以放进Bundle后也能当作ActivityBean取出
 */
public class ActEntity extends ActivityBean {

}
