package app.imps;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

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
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("app.imps.ActivityProcess")
                .build();
    }
}
