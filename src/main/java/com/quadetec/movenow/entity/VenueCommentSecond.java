package com.quadetec.movenow.entity;

/**
 * 球场评论
 */
public class VenueCommentSecond {

}
