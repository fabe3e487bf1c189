package com.quadetec.movenow.bean;

/**
 * 设备信息Bean
 * 
 */
public class DeviceInfo {

}
