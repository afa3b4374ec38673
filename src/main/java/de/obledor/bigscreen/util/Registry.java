package de.obledor.bigscreen.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps instances in registration order and hands out the first one that is an instance of the
 * asked type, so a lookup may name an interface or an implementation class.
 */
public class Registry<T> {
	private final List<T> mInstances = new ArrayList<T>();

	public synchronized void register(T instance) {
		mInstances.add(instance);
	}

	public synchronized List<T> getAll() {
		return new ArrayList<T>(mInstances);
	}

	/**
	 * Returns null when no registered instance is of the given type.
	 */
	public synchronized <X extends T> X getInstanceImplementing(Class<X> type) {
		for (T instance : mInstances) {
			if (type.isInstance(instance)) {
				return type.cast(instance);
			}
		}
		return null;
	}

	/**
	 * Creates and registers an instance through the type's no-argument constructor when none is
	 * registered yet.
	 */
	public synchronized <X extends T> X getInstanceImplementingOrCreate(Class<X> type) throws InstantiationException {
		X instance = getInstanceImplementing(type);
		if (instance == null) {
			try {
				instance = type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException ex) {
				InstantiationException error = new InstantiationException("Unable to create " + type.getName());
				error.initCause(ex);
				throw error;
			}
			register(instance);
		}
		return instance;
	}
}
