/*
 * Carries the optional settings Framework.init reads: security, cache and exception delegates, a
 * module-load listener, a fragment dispatcher and a debug switch. Values are set through the
 * Builder and copied in by the builder constructor; unset ones stay null or false.
 */
package com.selberix.framework.basic;

import com.selberix.framework.module.ILoadModuleListener;

public class FrameworkConfig {
	
	/**
	 * Static, so it is shared by every config. Building any config overwrites it, and isDebug
	 * returns the last built value, not this instance's.
	 */
	public static boolean debug = false;
	
	private ISecurityDelegate securityDelegate;
	
	private ICacheDelegate cacheDelegate;
	
	private IExceptionHandler exceptionHandler;

	private ILoadModuleListener moduleLoadListener;

	private FragmentDispatcher fragmentDispatcher;

	/**
	 * Leaves every delegate null and keeps whatever debug value is currently set.
	 */
	public FrameworkConfig() {
		
	}
	
	public FrameworkConfig(Builder builder) {
		debug = builder.debug;
		securityDelegate = builder.securityDelegate;
		cacheDelegate = builder.cacheDelegate;
		exceptionHandler = builder.exceptionHandler;
		moduleLoadListener = builder.moduleLoadListener;
		fragmentDispatcher = builder.fragmentDispatcher;
	}

	
	public boolean isDebug() {
		return debug;
	}


	public ISecurityDelegate getSecurityDelegate() {
		return securityDelegate;
	}


	public ICacheDelegate getCacheDelegate() {
		return cacheDelegate;
	}


	public IExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	public ILoadModuleListener getModuleLoadListener() {
		return moduleLoadListener;
	}

	public FragmentDispatcher getFragmentDispatcher() {
		return fragmentDispatcher;
	}

	/**
	 * Each setter returns the builder for chaining. build hands the current values to a new
	 * config, so one builder can produce several configs.
	 */
	public static class Builder {
		
		private boolean debug;
		
		private ISecurityDelegate securityDelegate;
		
		private ICacheDelegate cacheDelegate;
		
		private IExceptionHandler exceptionHandler;

		private ILoadModuleListener moduleLoadListener;

		private FragmentDispatcher fragmentDispatcher;

		public Builder setDebug(boolean debug) {
			this.debug = debug;
			return this;
		}

		public Builder setSecurityDelegate(ISecurityDelegate securityDelegate) {
			this.securityDelegate = securityDelegate;
			return this;
		}

		public Builder setCacheDelegate(ICacheDelegate cacheDelegate) {
			this.cacheDelegate = cacheDelegate;
			return this;
		}

		public Builder setExceptionHandler(IExceptionHandler exceptionHandler) {
			this.exceptionHandler = exceptionHandler;
			return this;
		}

		public Builder setModuleLoadListener(ILoadModuleListener moduleLoadListener) {
			this.moduleLoadListener = moduleLoadListener;
			return this;
		}

		public Builder setFragmentDispatcher(FragmentDispatcher fragmentDispatcher) {
			this.fragmentDispatcher = fragmentDispatcher;
			return this;
		}
		
		
		public FrameworkConfig build() {
			return new FrameworkConfig(this);
		}
	}

}
