// Stand-in for ThrowableExtension of the desugar runtime (a build artefact, served by no registry).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
