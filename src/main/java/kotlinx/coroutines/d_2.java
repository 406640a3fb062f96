package kotlinx.coroutines;

/**
 * Thin forwarding wrappers to e_2 that keep this class's entry points stable.
 */
public final class d_2	{
	public static final j1 a(g0 coroutineScope, f.u.g_2 coroutineContextT, j0 coroutineStart, f.x.c.p<? super g0, ? super f.u.d_2<? super f.r>, ? extends Object> function2) {
		return e_2.a(coroutineScope, coroutineContextT, coroutineStart, function2);
	}

	/**
	 * The mask and handler pass through unchanged to e_2.b.
	 */
	public static j1 b(g0 coroutineScope, f.u.g_2 coroutineContextT, j0 coroutineStart, f.x.c.p function2, int mask, Object handler) {
		return e_2.b(coroutineScope, coroutineContextT, coroutineStart, function2, mask, handler);
	}

	/**
	 * Returns through the continuation, so the result may be a suspension marker rather than a T.
	 */
	public static final <T> Object c(f.u.g_2 coroutineContextT, f.x.c.p<? super g0, ? super f.u.d_2<? super T>, ? extends Object> function2, f.u.d_2<? super T> continuation) {
		return e_2.c(coroutineContextT, function2, continuation);
	}
}
