package com.quadetec.movenow.entity;

/**
 * 城市列表中的城市
 */
public class CitiesMessage {

}
