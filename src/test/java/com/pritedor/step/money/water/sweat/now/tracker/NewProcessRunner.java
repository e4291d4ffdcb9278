package com.pritedor.step.money.water.sweat.now.tracker;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a new process of the app: Robolectric's sandbox (its class loader, so the
 * app's and SDKs' static state) is made anew for each test method, as a device starts the app
 * anew. Robolectric otherwise keeps one sandbox, and the singletons of an earlier start (the
 * logged-in user, the SDK's init) would carry over.
 */
public class NewProcessRunner extends RobolectricTestRunner {

    private static int processes;

    public NewProcessRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("process" + (++processes)).build();
    }
}
