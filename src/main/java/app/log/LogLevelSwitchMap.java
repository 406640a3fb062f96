/*
 * Maps Koin log Level ordinals to switch case numbers: DEBUG 1, INFO 2, ERROR 3, and any other
 * level keeps 0.
 */
package app.log;

import org.koin.core.logger.Level;

public final class LogLevelSwitchMap	{
	public static final int[] $EnumSwitchMapping$0;

	static	{
		$EnumSwitchMapping$0 = new int[Level.values().length];
		$EnumSwitchMapping$0[Level.DEBUG.ordinal()] = 1;
		$EnumSwitchMapping$0[Level.INFO.ordinal()] = 2;
		$EnumSwitchMapping$0[Level.ERROR.ordinal()] = 3;
	}
}
