package app.binding;

/**
 * How a binding is kept: one shared instance, a new one per request, or one per scope.
 */
public enum BindingScope {
	/**
	 * Reordering these constants changes each one's ordinal and its compareTo order.
	 */
	Single,
	Factory,
	Scoped
}
