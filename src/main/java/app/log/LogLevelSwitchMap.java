package app.log;

import app.di.core.logging.LogLevel;

/**
 * Maps enum ordinals to 1-based case numbers; unlisted constants stay 0, so a switch on them falls
 * to its default branch.
 */
public final class LogLevelSwitchMap	{
	public static final int[] $EnumSwitchMapping$0;

	static	{
		int[] mapping = new int[LogLevel.values().length];
		$EnumSwitchMapping$0 = mapping;
		mapping[LogLevel.DEBUG.ordinal()] = 1;
		$EnumSwitchMapping$0[LogLevel.INFO.ordinal()] = 2;
		$EnumSwitchMapping$0[LogLevel.ERROR.ordinal()] = 3;
	}
}
