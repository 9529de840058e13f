package app.util2;

import java.lang.reflect.Array;

public final class ArrayUtils {

    /**
     * Concat two arrays.
     *
     * @param a the first array to concat
     * @param b the second array to concat
     * @return the concatenated array
     */
    public static <T> T[] concat(final T[] a, T... b) {
        int aLen;
        int bLen;
        T[] c;

        if (a == null) {
            bLen = b.length;
            // When a is null the element type comes from the runtime class of b[0], so b must then
            // hold at least one element.
            c = (T[]) Array.newInstance(b[0].getClass(), bLen);
            aLen = 0;
        } else {
            aLen = a.length;
            bLen = b.length;
            // The result takes a's component type; every element of b must fit it or the copy
            // below throws ArrayStoreException.
            c = (T[]) Array.newInstance(a.getClass().getComponentType(), aLen + bLen);
            System.arraycopy(a, 0, c, 0, aLen);
        }

        System.arraycopy(b, 0, c, aLen, bLen);

        return c;
    }
}
