package com.quadetec.movenow.entity;

/**
 * 球场的场地
 */
public class VenueFieldSecond {

}
