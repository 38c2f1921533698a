/*
 * Customises Robolectric's runner in two places. The class-loader configuration keeps
 * ActivityProcess out of the sandbox and instruments Material's SnackbarManager. beforeTest resets
 * static library state in the test's sandbox before each test.
 */
package app.imps;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

/**
 * Loads app.imps.ActivityProcess (JNI) outside Robolectric's sandbox class loaders, so that
 * libhelloc.so is bound to one class loader for the whole JVM, however many sandboxes the tests create.
 * Every Robolectric test of this project runs with it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // doNotAcquireClass leaves ActivityProcess to the parent class loader, so every sandbox
        // sees one copy; a JVM binds a native library to a single class loader, and a load from a
        // second loader fails with UnsatisfiedLinkError. SnackbarManager is instrumented so the
        // sandbox loads its own copy, which beforeTest can then reset.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("app.imps.ActivityProcess")
                .addInstrumentedClass("com.google.android.material.snackbar.SnackbarManager")
                .build();
    }

    /**
     * Each test starts as a new process would: the sandbox is shared, so the library singletons that
     * Robolectric does not reset (Material's snackbar queue and the snackbars ShadowSnackbarManager
     * holds, AppCompat's list of live activities, FileProvider's roots, which follow the storage a
     * test sets up) are emptied here.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // The sandbox loader comes from the bootstrapped test method, so the fields cleared below
        // are the copies this test uses, not the runner's own.
        ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
        // Nulling the singleton makes Material build a new SnackbarManager on its next
        // getInstance.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(loader,
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        ((java.util.Collection<?>) ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(loader,
                "com.google.android.material.snackbar.ShadowSnackbarManager"), "HELD")).clear();
        ((java.util.Collection<?>) ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(loader,
                "androidx.appcompat.app.AppCompatDelegate"), "sActivityDelegates")).clear();
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(loader,
                "androidx.core.content.FileProvider"), "sCache")).clear();
    }
}
