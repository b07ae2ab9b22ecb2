/*
 * Static pass-throughs that return g1_2's results for identical arguments.
 */
package o7;

public final class f1_2 {
    public static final q_2 a(c1_2 context) {
        return g1_2.a(context);
    }

    public static q_2 b(c1_2 coroutineContext, int i, Object obj) {
        return g1_2.b(coroutineContext, i, obj);
    }
}
