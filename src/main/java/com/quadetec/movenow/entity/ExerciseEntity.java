package com.quadetec.movenow.entity;

/**
 * 运动的entity
 * 
 */
public class ExerciseEntity {
}
