/*
 * Swaps fragments inside one container through FragmentManager transactions. replaceFragment
 * always creates a new instance. The switch methods look the fragment up by its class name as tag,
 * hide the other visible fragments in the same container, and show or add the target in a single
 * transaction. Both paths create instances through newFragment, which needs a public no-argument
 * constructor.
 */
package com.quadetec.movenow.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quadetec.movenow.base.BaseFragment;

/**
 * 在一个容器里切换 fragment。每个 fragment 以类名为 tag，只建一次，之后隐藏和显示
 * （被隐藏或显示时收到 onHiddenChanged）。
 */
public class FragmentUtils {

	/** 用新建的 fragment 替换容器里的内容 */
	public static Fragment replaceFragment(FragmentManager fragmentManager, int containerId,
			Class<? extends Fragment> fragmentClass, Bundle args, boolean isAddToBackStack) {
		Fragment fragment = newFragment(fragmentClass, args);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Tagging with the class name lets switchTo find this instance again later.
		ft.replace(containerId, fragment, fragmentClass.getName());
		if (isAddToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
		return fragment;
	}

	/**
	 * 显示 fragmentClass 的 fragment（没有时新建并加入），容器里其余的都隐藏，返回显示的那个。
	 * current 是调用者记着的当前 fragment，它可能从没加入过，所以按容器隐藏所有别的，而不只隐藏它。
	 */
	public static BaseFragment switchFragment(FragmentManager fragmentManager, int containerId,
			BaseFragment current, Class<? extends Fragment> fragmentClass, Bundle args,
			boolean isAddToBackStack) {
		return switchTo(fragmentManager, containerId, fragmentClass, args, isAddToBackStack, false);
	}

	/** 同 switchFragment，但提交时允许丢失状态（界面已保存状态后切换也不抛异常） */
	public static BaseFragment switchFragment2(FragmentManager fragmentManager, int containerId,
			BaseFragment current, Class<? extends Fragment> fragmentClass, Bundle args,
			boolean isAddToBackStack) {
		return switchTo(fragmentManager, containerId, fragmentClass, args, isAddToBackStack, true);
	}

	private static BaseFragment switchTo(FragmentManager fragmentManager, int containerId,
			Class<? extends Fragment> fragmentClass, Bundle args, boolean isAddToBackStack,
			boolean allowStateLoss) {
		// 先完成还没执行的事务，才能按 tag 找到前面加入的 fragment
		fragmentManager.executePendingTransactions();
		String tag = fragmentClass.getName();
		Fragment target = fragmentManager.findFragmentByTag(tag);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		for (Fragment f : fragmentManager.getFragments()) {
			// Only fragments in the same container are hidden. f != target keeps the fragment
			// about to be shown out of the hide list. getFragments can hold null slots, hence the
			// null check.
			if (f != null && f != target && f.getId() == containerId && !f.isHidden()) {
				ft.hide(f);
			}
		}
		// args are applied only when the fragment is first created; an existing fragment is shown
		// with the arguments it already had.
		if (target == null) {
			target = newFragment(fragmentClass, args);
			ft.add(containerId, target, tag);
		} else {
			ft.show(target);
		}
		if (isAddToBackStack) {
			ft.addToBackStack(null);
		}
		if (allowStateLoss) {
			ft.commitAllowingStateLoss();
		} else {
			ft.commit();
		}
		// The cast throws ClassCastException if fragmentClass does not extend BaseFragment.
		return (BaseFragment) target;
	}

	private static Fragment newFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
		try {
			Fragment fragment = fragmentClass.newInstance();
			if (args != null) {
				fragment.setArguments(args);
			}
			return fragment;
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + fragmentClass.getName(), e);
		}
	}
}
