/*
 * Holds two identical tables mapping ActType.CHEST_EXP's ordinal to case 1, while every other
 * ActType keeps 0.
 */
package vic.tools.ppebundle.exam;

public final class ExamSwitchMap	{
	public static final int[] examOrdinals;
	public static final int[] examOrdinals2;

	static	{

		examOrdinals2 = new int[ActType.values().length];
		examOrdinals2[ActType.CHEST_EXP.ordinal()] = 1;


		examOrdinals = new int[ActType.values().length];
		examOrdinals[ActType.CHEST_EXP.ordinal()] = 1;
	}
}
