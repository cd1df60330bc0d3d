// Stand-in for ACProgressLite (cc.cloudist.acplibrary): constants of the progress dialogs.
package cc.cloudist.acplibrary;

public class ACProgressConstant {
    /** The lit petal of ACProgressFlower moves clockwise. */
    public static final int DIRECT_CLOCKWISE = 100;
}
