/*
 * List of sign-up entries as EnrollBean rows; it stays null until something fills it.
 */
package com.quadetec.movenow.entity;

import com.quadetec.movenow.bean.EnrollBean;

import java.util.List;

/**
 * 报名成员列表数据封装
 */
public class EnrollData {

	private List<EnrollBean> rows;

	public List<EnrollBean> getRows() {
		return rows;
	}

}
