package kotlinx.coroutines;

/**
 * Thin forwarding wrappers to BuildersKt that keep this class's entry points stable.
 */
public final class BuildersForwarders	{
	public static final Job launch(CoroutineScope coroutineScope, kotlin.coroutines.CoroutineContext coroutineContext, CoroutineStart coroutineStart, kotlin.jvm.functions.Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super kotlin.Unit>, ? extends Object> function2) {
		// Returns the Job at once; with CoroutineStart.LAZY nothing runs until the job is started
		// or joined.
		return BuildersKt.launch(coroutineScope, coroutineContext, coroutineStart, function2);
	}

	/**
	 * Kotlin's default-argument form of launch: mask bit 1 takes the empty context, bit 2 the
	 * default start; the handler is unused.
	 */
	public static Job launchWithDefaults(CoroutineScope coroutineScope, kotlin.coroutines.CoroutineContext coroutineContext, CoroutineStart coroutineStart, kotlin.jvm.functions.Function2 function2, int mask, Object handler) {
		// Example: mask 3 ignores both passed values and launches in the empty context with
		// CoroutineStart.DEFAULT; mask 2 keeps the passed context and only replaces the start;
		// mask 0 keeps both.
		return BuildersKt.launch(coroutineScope, (mask & 1) != 0 ? kotlin.coroutines.EmptyCoroutineContext.INSTANCE : coroutineContext, (mask & 2) != 0 ? CoroutineStart.DEFAULT : coroutineStart, function2);
	}

	/**
	 * Returns through the continuation, so the result may be a suspension marker rather than a T.
	 */
	public static final <T> Object withContext(kotlin.coroutines.CoroutineContext coroutineContext, kotlin.jvm.functions.Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super T>, ? extends Object> function2, kotlin.coroutines.Continuation<? super T> continuation) {
		return BuildersKt.withContext(coroutineContext, function2, continuation);
	}
}
