package com.zenretia.app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric, with the packages HoloEverywhere looks up by name loaded before the manifest's
 * Application is created (a JVM, unlike Dalvik, knows a package only once it has loaded a class of it).
 */
public class ZenreTiaTestRunner extends RobolectricTestRunner {

	private static final String[] PRELOADED_CLASSES = {"android.webkit.WebView", "android.view.View",
			"android.widget.TextView", "android.support.v4.view.ViewPager", "org.holoeverywhere.widget.TextView"};

	public ZenreTiaTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
		for (String name : PRELOADED_CLASSES) {
			Class.forName(name, false, loader);
		}
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
