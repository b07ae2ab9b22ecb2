/*
 * Both static methods forward their arguments unchanged to the matching g_2 method and return its
 * result. One takes a typed suspend block; the other is untyped and adds an int and an Object.
 */
package o7;

public final class f_2 {
    public static final <T> i0_2<T> a(b0_2 coroutineScope, y6.g_2 context, kotlinx.coroutines.d_2 start,
            g7.p_2<? super b0_2, ? super y6.d_2<? super T>, ? extends Object> suspendBlock) {
        return g_2.a(coroutineScope, context, start, suspendBlock);
    }

    public static i0_2 b(b0_2 coroutineScope, y6.g_2 coroutineContext, kotlinx.coroutines.d_2 coroutineStart, g7.p_2 suspendBlock, int i, Object obj) {
        return g_2.b(coroutineScope, coroutineContext, coroutineStart, suspendBlock, i, obj);
    }
}
