/*
 * Lets a host ask a fragment to redraw its views or commit data.
 */
package com.quadetec.movenow.base;

public interface FragmentInterface {
	public void refreshViews();
	public boolean commitData();//提交数据
}
