/*
 * Wraps one KeyguardManager.KeyguardLock in a process-wide singleton so the system keyguard can be
 * disabled and re-enabled, and reports whether the keyguard is secure. The static helpers fetch
 * the singleton and call reenable and disable as a pair, so the lock ends in the state the helper
 * names. Unforced calls are skipped while the keyguard is in restricted input mode or the SIM is
 * locked, and mDisabled records the last call that went through.
 */
package com.telrara.screenlocker.utils;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.SdkUtil;

import java.lang.reflect.Method;

public final class KeyguardUtil {
	private static final String TAG = "KeyguardUtil";

	private static KeyguardUtil sInstance;
	private static final Object sLocker = new Object();
	/**
	 * Lazily creates the instance under sLocker; the Context from the first call is kept for the
	 * life of the process and later arguments are ignored.
	 */
	public static KeyguardUtil getInstance(Context context) {
		synchronized (sLocker) {
			if (sInstance==null) {
				sInstance = new KeyguardUtil(context);
			}
			return sInstance;		}
	}
	
	private Context mContext = null;
	private KeyguardManager mKM = null;
	private KeyguardManager.KeyguardLock mLock = null;
	private String mLockName = null;
	private boolean mDisabled=false;
	
	private KeyguardUtil(Context ctx) {
		mContext = ctx;
		mLockName =  "adksl";
		mKM = (KeyguardManager)ctx.getSystemService(Context.KEYGUARD_SERVICE);
		mLock = mKM.newKeyguardLock(mLockName);
	}
	
	// Calls a no-argument method of the hidden LockPatternUtils class via reflection
	private static Object invoke(Context ctx, String methodName) {
		Object retVal = null;
		try {
			Class<?> cls = Class.forName("com.android.internal.widget.LockPatternUtils");
			// A new LockPatternUtils is built on each call; any failure, from a missing class to a
			// throwing method, is logged and yields null.
			Object obj = cls.getConstructor(Context.class).newInstance(ctx); 
			Method method = cls.getMethod(methodName);
			retVal = method.invoke(obj);
		} catch (Throwable t) {
			LogUtil.e(TAG, "Failed to invoke method: " + methodName, t);
		}

		return retVal;
	}
	
	public static void disableKeyguard(Context context, boolean force) {
		KeyguardUtil u = KeyguardUtil.getInstance(context);
		// Reenabling first and then disabling leaves the lock disabled whatever state it was in
		// before.
		u.reenable(force);
		u.disable(force);
	}
	
	public static void reenableKeyguard(Context context, boolean force) {
		KeyguardUtil u = KeyguardUtil.getInstance(context);
		u.disable(force);
		u.reenable(force);
	}
	
	public static void disableKeyguard(Context context) {
		disableKeyguard(context, false);
	}
	
	public static void reenableKeyguard(Context context) {
		// Re-enabling is forced by default, unlike disableKeyguard(context), so restoring the
		// keyguard skips the restricted-mode and SIM checks.
		reenableKeyguard(context, true);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static boolean isSecure(Context context) {
		boolean secure = false;
		if (SdkUtil.more(Build.VERSION_CODES.JELLY_BEAN)) {
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			secure = km.isKeyguardSecure();
		} else {
			// Before JELLY_BEAN the hidden API is used; a failed reflective call returns null,
			// which counts as not secure.
			Object retVal = invoke(context, "isSecure");
			secure = (retVal != null) ? ((Boolean) retVal).booleanValue() : false;
		}
		
		return secure;
	}
	
	private boolean isNormalKeyguard() {
		LogUtil.e(TAG, "inKeyguardRestrictedInputMode? " + mKM.inKeyguardRestrictedInputMode());
		// True only when the keyguard is not in restricted input mode and CtxUtil reports no SIM
		// lock.
		return !mKM.inKeyguardRestrictedInputMode() && !CtxUtil.isSimLocked(mContext);	
	}
	
	public final void reenable(boolean force) {
		try {
			if(force ||isNormalKeyguard()){
				LogUtil.e(this, "reenable", "reenableKeyguard: " + mLockName);
				mLock.reenableKeyguard();
				// The flag changes only after the lock call returns; if it throws, the catch
				// blocks log it and mDisabled keeps its old value.
				mDisabled=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashlyticsUtil.logException(e);
		} catch (Error e) {
			e.printStackTrace();
			CrashlyticsUtil.logException(e);
		}
	}
	
	public final void disable(boolean force) {
		try {
			if(force ||isNormalKeyguard()){
				LogUtil.e(this, "disable", "disableKeyguard: " + mLockName);
				mLock.disableKeyguard();
				mDisabled=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashlyticsUtil.logException(e);
		} catch (Error e) {
			e.printStackTrace();
			CrashlyticsUtil.logException(e);
		}
	}
	
	public final boolean isDisabled(){
		return mDisabled;
	}
	
	public final boolean isRestrictedKeyguard(){
		return mKM.inKeyguardRestrictedInputMode();
	}
}
