/*
 * Builds the class-loader configuration by reading every field of Robolectric's default
 * configuration through reflection and passing them to a subclass whose shouldAcquire also accepts
 * javax.microedition names. createClassLoaderConfig hands that Config to Robolectric for each test
 * method, so the MIDP classes load in the sandbox.
 */
package com.evvevia;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes in its sandbox, so the MIDP stand-ins would see other
 * android.* classes than the activity; this runner loads javax.microedition.* in the sandbox too.
 */
public class MidpTestRunner extends RobolectricTestRunner {

	public MidpTestRunner(Class<?> c) throws InitializationError {
		super(c);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
		return new Config(super.createClassLoaderConfig(m));
	}

	static Object get(Object o, String name) {
		try {
			// Reads a private field of InstrumentationConfiguration by name; a missing field turns
			// into IllegalStateException when a test starts.
			Field f = InstrumentationConfiguration.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static class Config extends InstrumentationConfiguration {
		Config(InstrumentationConfiguration c) {
			// Arguments in the order of the superclass constructor, each taken from the default
			// configuration.
			super((Map<String, String>) get(c, "classNameTranslations"), (Collection) get(c, "interceptedMethods"),
					(Collection<String>) get(c, "instrumentedPackages"), (Collection<String>) get(c, "instrumentedClasses"),
					(Collection<String>) get(c, "classesToNotAcquire"), (Collection<String>) get(c, "packagesToNotAcquire"),
					(Collection<String>) get(c, "classesToNotInstrument"), (Collection<String>) get(c, "packagesToNotInstrument"),
					(String) get(c, "classesToNotInstrumentRegex"));
		}

		@Override
		public boolean shouldAcquire(String name) {
			return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
		}

		@Override
		public boolean equals(Object o) {
			// A Config equals only another Config, and its hash is shifted by 1, so it never
			// counts as equal to a plain configuration with the same fields.
			return o instanceof Config && super.equals(o);
		}

		@Override
		public int hashCode() {
			return super.hashCode() + 1;
		}
	}
}
