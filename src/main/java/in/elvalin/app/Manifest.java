package in.elvalin.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {

    public static final class permission {
        /**
         * Generated from the permission declared in the app manifest. Editing it here does not
         * change the manifest.
         */
        public static final String C2D_MESSAGE="in.elvalin.app.gcm.permission.C2D_MESSAGE";
    }
}
