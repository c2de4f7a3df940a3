package com.c.filepicker;

/**
 * BuildInfo is the compile-time constant information about the build.
 */
public final class BuildInfo {
    /**
     * The application package name.
     */
    public static final String PACKAGE_NAME = "com.nononsenseapps.filepicker";

    /**
     * The build config type, for example "debug" or "release".
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The "flavor" of the current build, for example "staging".
     */
    public static final String FLAVOR = "";

    /**
     * The current version code.
     */
    public static final int VERSION_CODE = 189;

    /**
     * The current version name.
     */
    public static final String VERSION_NAME = "2.5.2";

    /**
     * Whether the current build is debuggable.
     */
    public static final boolean DEBUG = false;
}
