/*
 * Hosts a single fragment whose class is passed in the launch intent. start and startWithBundle
 * store the class object under fragmentKey together with any extra bundle. onCreate defers
 * setupContent through AppContext.post, and setupContent inflates the container and adds a
 * fragment created by reflection only when the container is still empty. Touch events and activity
 * results go on to the hosted fragment. A result with the pay request code sets a flag that
 * triggers an order fix call when the activity is destroyed.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenberen.pay.base.PayManager;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.common.view.BackPressHandler;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.commonlib.AppContext;
import com.jr.cdxs.ereader.R;

import app.constants.PayPushConstants;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class FragmentWrapperActivity extends BaseActivity {

	private static String fragmentKey = "frag_key";

	/**
	 * Becomes true once any result with the pay request code arrives, and is checked in onDestroy.
	 */
	private boolean needOrderFix = false;

	private void loadFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment curFrag = fragmentManager
				.findFragmentById(R.id.fragment);
		// When the activity is recreated, the fragment manager has already restored a fragment
		// into the container, so a second one is not added.
		if (curFrag == null) {
			Fragment targetFragment = getFragment();
			if (targetFragment != null) {
				// The fragment receives every launch extra as its arguments, including the class
				// entry, plus a flag asking it to load data on create.
				Bundle args = getIntent().getExtras();
				args.putBoolean("KEY_NEED_LOAD_DATA_ON_CREATE", true);
				targetFragment.setArguments(args);
				fragmentManager.beginTransaction().add(R.id.fragment, targetFragment).commit();
			}
		}
	}

	private void setupContent() {
		// Any failure while inflating or adding the fragment is reported and ends the activity
		// instead of leaving a broken screen.
		try {
			setContentView(R.layout.act_base_fragment_layout);
			loadFragment();
		} catch (Exception e) {
			AnalyticsReporter.reportException(e);
			finish();
		}
	}

	public static void start(Activity context,
							 Class<? extends Fragment> targetFragmentClass) {
		startWithBundle(context,targetFragmentClass,null);
	}

	public static void startWithBundle(Activity context,
							 Class<? extends Fragment> targetFragmentClass, Bundle bundle) {
		Intent intent = new Intent(context, FragmentWrapperActivity.class);
		intent.putExtra(fragmentKey, targetFragmentClass);
		if(bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
		// A hosted fragment that implements BackPressHandler sees touches first; if it returns
		// true the event is consumed and the activity's normal dispatch is skipped.
		if (fragment != null && fragment instanceof BackPressHandler) {
			if (((BackPressHandler) fragment).dispatchTouchEvent(ev)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	protected Fragment getFragment() {
		Object target = getIntent().getSerializableExtra(fragmentKey);
		if(target instanceof Class) {
			Class<? extends Fragment> clazz = (Class<? extends Fragment>) target;
			try {
				// Reflective creation needs an accessible no-argument constructor; if it fails,
				// null is returned and loadFragment adds nothing, leaving the empty container.
				Fragment fragment = clazz.newInstance();
				if (fragment != null) {
					return fragment;
				}
			} catch (IllegalAccessException iae) {
				// inaccessible constructor: no fragment is created
			} catch (Throwable e) {
				LogUtils.printStackTrace(e);
			}
		}

		return null;
	}

	@Override
	public Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.fragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The flag stays set for the life of the activity, whatever resultCode the payment screen
		// returned.
		if (requestCode == PayPushConstants.PAY_REQUEST_CODE) {
			needOrderFix = true;
		}

		// Results are passed to the hosted fragment explicitly, and any exception it throws is
		// logged so it cannot crash the host.
		try {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception ex) {
			LogUtils.printStackTrace(ex);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The posted task holds only a weak reference, so a pending post does not keep a finished
		// activity alive, and ActivityChecker skips setup if the activity is no longer valid.
		WeakReference<FragmentWrapperActivity> contextRef = new WeakReference<>(this);
		AppContext.post(this, new Runnable() {
			@Override
			public void run() {
				FragmentWrapperActivity context = contextRef.get();
				if (ActivityChecker.isInvalid(context)) {
					return;
				}
				context.setupContent();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (needOrderFix) {
			PayManager.orderFixService("5");
		}
		super.onDestroy();
	}

	@Override
	public boolean supportFragment() {
		return true;
	}

}
