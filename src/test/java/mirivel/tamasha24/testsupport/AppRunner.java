package mirivel.tamasha24.testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the API stand-in (and the Gson its data is made of) outside the sandboxes: one
 * server and one store for the whole
 * test JVM, whichever sandbox a test runs in.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // These packages load outside the instrumenting loader, so ApiStub's static server and
        // store are shared by all sandboxes. Gson is excluded as well, so test code and store use
        // the same JsonObject class.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("apistub.").doNotAcquirePackage("com.google.gson.").build();
    }
}
