package com.mivorio.dev678369.app719509;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads requested bitmaps asynchronously using a single background thread.
 */
public class AsyncBitmapLoader {

	protected interface Cache {
		Bitmap get(String fileName);
		void put(String fileName, Bitmap bitmap);
		boolean contains(String fileName);
	}

	/**
	 * Values are held softly, so an entry can outlive its bitmap; contains alone does not mean get
	 * returns non-null. The worker puts while the main thread reads, so each call holds the cache's lock.
	 */
	protected final static class MemoryCache implements Cache {
		private final HashMap<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

		public MemoryCache() {
		}

		@Override
		public synchronized Bitmap get(String fileName) {
			// Callers check contains first; the result is null once the bitmap has been reclaimed.
			return map.get(fileName).get();
		}

		@Override
		public synchronized void put(String fileName, Bitmap bitmap) {
			map.put(fileName, new SoftReference<Bitmap>(bitmap));
		}

		@Override
		public synchronized boolean contains(String fileName) {
			return map.containsKey(fileName);
		}
	}

	private final static String TAG = AsyncBitmapLoader.class.getName();
	/**
	 * Created on the constructing thread's looper, so callbacks run on that thread.
	 */
	private final Handler handler = new Handler();
	private final LoadWorker worker = new LoadWorker();
	private final ArrayList<Request> pendingRequests;
	/**
	 * Weak so the loader does not keep the context alive; a collected context drops requests
	 * without a callback.
	 */
	private WeakReference<Context> contextRef = null;
	final Cache cache;

	private Thread thread = new Thread(worker);
	/**
	 * Cleared by the worker when it finds the queue empty, under the same lock as load adds to it,
	 * so a request added after that starts a new worker.
	 */
	private boolean workerRunning;

	private AsyncBitmapLoader(Cache cache, Context context) {
		this.cache = cache;
		this.pendingRequests = new ArrayList<Request>();
		this.contextRef = new WeakReference<Context>(context);
	}

	final class Request {
		final String fileName;
		final Callback callback;

		public Request(String fileName, Callback callback) {
			this.fileName = fileName;
			this.callback = callback;
		}
	}

	final class LoadWorker implements Runnable {
		private LoadWorker() {
		}

		@Override
		public void run()
		{
			synchronized (this) {
				// Drains the queue until it is empty, then the thread ends and load starts a new
				// one.
				while (true) {
					Request request = nextRequest();
					if (request == null)
						break;
					else {
						// Both checks are needed: an entry whose bitmap was reclaimed falls
						// through to reloading from assets.
						if (cache.contains(request.fileName) && cache.get(request.fileName) != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (request.callback != null) {
										// Read again at delivery; if the bitmap was reclaimed
										// meanwhile, the callback is not called.
										Bitmap bitmap = cache.get(request.fileName);
										if (bitmap != null)
											request.callback.onLoaded(new BitmapDrawable(bitmap));
									}
								}
							});
						} else {
							Context context = contextRef != null ? contextRef.get() : null;
							if (context != null) {
								try {
									InputStream is = context.getResources().getAssets().open(request.fileName);
									try {
										Bitmap bitmap = BitmapDecoder.decode(is);
										if (bitmap != null) {
											cache.put(request.fileName, bitmap);
											final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
											handler.post(new Runnable() {
												@Override
												public void run() {
													if (request.callback != null)
														request.callback.onLoaded(drawable);
												}
											});
										}
									} finally {
										// Closed even if decoding throws; an IOException from open
										// or close drops the request with no callback.
										is.close();
									}
								} catch (IOException ignore) {}
							}
						}
					}
				}
			}
		}
	}

	private Request nextRequest() {
		synchronized (pendingRequests) {
			if (pendingRequests.isEmpty()) {
				workerRunning = false;
				return null;
			}
			return pendingRequests.remove(0);
		}
	}

	/**
	 * Creates an AsyncBitmapLoader using a SoftReference based
	 * in-memory cache
	 *
	 * @return AsyncBitmapLoader
	 */
	public static AsyncBitmapLoader create(Context context) {
		return new AsyncBitmapLoader(new MemoryCache(), context);
	}

	/**
	 * Load a bitmap asynchronously
	 *
	 * @param fileName relative path and filename of bitmap in assets
	 * @param callback callback for when the bitmap is loaded
	 * @return BitmapDrawable or null if the bitmap is loading asynchronously
	 */
	public final BitmapDrawable load(String fileName, Callback callback) {

		// Returns a drawable right away only while the cached bitmap is still reachable; otherwise
		// returns null and the callback gets the result later.
		if (cache.contains(fileName)) {
			Bitmap bitmap = cache.get(fileName);
			if (bitmap != null)
				return new BitmapDrawable(bitmap);
        }

		Request request = new Request(fileName, callback);
		synchronized (pendingRequests) {
			pendingRequests.add(request);

			// A Thread can start only once, so a finished worker is replaced; a running one takes
			// the new request from the queue.
			if (thread.getState() == Thread.State.NEW)
				thread.start();
			else if (!workerRunning) {
				thread = new Thread(worker);
				thread.start();
			}
			workerRunning = true;
		}

		return null;
	}

	public interface Callback {
		void onLoaded(BitmapDrawable drawable);
	}
}
