/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "quabenex.java_conf.gr.jp.golfnumeric.permission.C2D_MESSAGE";
    }
}
