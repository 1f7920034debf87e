// Stand-in for the in-app billing sample's Base64 (billing/Base64): decodes with android.util.Base64.
package gt.outlier.nutritionist.billing;

public class Base64 {
    private Base64() {
    }

    /**
     * Decodes Base64 text; an invalid character throws IllegalArgumentException.
     */
    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
