/*
 * Maps each BindingScope ordinal to a switch case number: Single 1, Factory 2, Scoped 3, and any
 * other constant 0.
 */
package app.binding;

public final class BindingScopeSwitchMap	{
	public static final int[] $EnumSwitchMapping$0;

	static	{
		$EnumSwitchMapping$0 = new int[BindingScope.values().length];
		$EnumSwitchMapping$0[BindingScope.Single.ordinal()] = 1;
		$EnumSwitchMapping$0[BindingScope.Factory.ordinal()] = 2;
		$EnumSwitchMapping$0[BindingScope.Scoped.ordinal()] = 3;
	}
}
