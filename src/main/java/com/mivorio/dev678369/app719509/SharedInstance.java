package com.mivorio.dev678369.app719509;

/**
 * Thread safe singleton holder.
 */
public final class SharedInstance {

	// Private to deny instantiation from external sources
	private SharedInstance() {
	}

	// Lazily initialized Singleton Pattern holder
	static final class Holder {
		/**
		 * Built when Holder is first initialized, and class initialization is thread safe.
		 */
		public static final SharedInstance INSTANCE = new SharedInstance();
	}

}
