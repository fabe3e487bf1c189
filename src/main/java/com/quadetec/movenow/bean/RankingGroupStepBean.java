package com.quadetec.movenow.bean;

/**
 * 运动排行榜Bean
 * 
 */
public class RankingGroupStepBean {

}
