/*
 * Runs tests under Robolectric with one backend server per test JVM and a JVM-wide crash policy.
 * The server starts when the first runner is built and is published through the api.domain system
 * property. Both the server and the policy are static and guarded by synchronized flags, so all
 * the runner instances JUnit creates share them. createClassLoaderConfig keeps the backend package
 * and this class out of Robolectric's instrumenting class loader, so every sandbox sees the same
 * statics.
 */
package com.cydavan.host;

import backend.BackendServer;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the backend stand-in: one server per test JVM on a free loopback port, and the
 * app's base-URL setting (the system property api.domain) pointed at it before any Application
 * starts. The server lives outside the sandbox so that every test sees the same one.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static BackendServer backend;
    private static boolean deviceProcess;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // The server must be up and its address set before Robolectric creates any Application.
        backend();
        deviceProcess();
    }

    /**
     * A device's runtime has a handler for what threads leave uncaught before the app starts (the
     * app's CrashHandler keeps it and shows its dialog only then), and the process the app ends on a
     * crash is the app's alone: here an exit asked from the CrashHandler is refused, so the test JVM
     * stays up (Robolectric's killProcess has already recorded the end).
     */
    private static synchronized void deviceProcess() {
        if (deviceProcess) return;
        deviceProcess = true;
        // Uncaught exceptions from threads without a handler of their own are printed, so a
        // failing background thread shows its trace in the test output.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        // Java 17 allows a security manager; a newer JVM needs -Djava.security.manager=allow for it
        try {
            // Allows every permission except an exit whose call stack passes through a class named
            // CrashHandler. That exit gets a SecurityException, so the JVM keeps running.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                        if (frame.getClassName().endsWith(".CrashHandler")) throw new SecurityException("the app ended its process: " + status);
                    }
                }
            });
        } catch (UnsupportedOperationException e) {
            System.err.println("no security manager on this JVM: a crash in a test would end it");
        }
    }

    /**
     * Starts the server lazily. Later calls, from any test or from Backend, return the same
     * instance.
     */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start();
            System.setProperty("api.domain", backend.baseUrl());
        }
        return backend;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
