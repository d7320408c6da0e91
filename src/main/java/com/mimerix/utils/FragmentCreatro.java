/*
 * Maps each numeric dialog id to a new login, binding or payment fragment, so every call returns a
 * fresh instance rather than a shared one.
 */
package com.mimerix.utils;

import com.mimerix.sbasdk.fragments.BaseFragment;
import com.mimerix.sbasdk.fragments.BindAccountFragment;
import com.mimerix.sbasdk.fragments.BindAllFragment;
import com.mimerix.sbasdk.fragments.BindTipsFragment;
import com.mimerix.sbasdk.fragments.EmailBindFragment;
import com.mimerix.sbasdk.fragments.sbaLoginFragment;
import com.mimerix.sbasdk.fragments.sbaPayAllFragment;
import com.mimerix.sbasdk.fragments.sbaPayChooseFragment;
import com.mimerix.sbasdk.fragments.sbapayFragment;

/**
 * Makes the fragment for an ActivityforFragments dialog id; null for an id with no fragment.
 */
public class FragmentCreatro {

	/**
	 * An id without a case falls to default and yields null, so a caller must check the result
	 * before adding it; the eight listed ids each get a different fragment type.
	 */
	public static BaseFragment createNewFragment(int id) {
		switch (id) {
		case 102:
			return new sbaLoginFragment();
		case 1104:
			return new BindTipsFragment();
		case 1105:
			return new BindAllFragment();
		case 2106:
			return new BindAccountFragment();
		case 2107:
			return new EmailBindFragment();
		case 2101:
			return new sbaPayChooseFragment();
		case 2108:
			return new sbapayFragment();
		case 2109:
			return new sbaPayAllFragment();
		default:
			return null;
		}
	}
}
