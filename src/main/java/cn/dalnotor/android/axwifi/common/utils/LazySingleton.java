/*
 * Lazily builds one value per instance with double-checked locking; param matters only on the
 * first non-null create.
 */
package cn.dalnotor.android.axwifi.common.utils;

public abstract class LazySingleton<T, P> {

	private volatile T value;

	public final T get(P param) {
		if (value == null) {
			synchronized (this) {
				if (value == null) {
					value = create(param);
				}
			}
		}
		return value;
	}

	protected abstract T create(P param);
}
