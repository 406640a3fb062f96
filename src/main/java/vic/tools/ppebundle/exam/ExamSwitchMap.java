package vic.tools.ppebundle.exam;

/**
 * Both arrays map only CHEST_EXP to 1; every other ActType stays 0.
 */
public final class ExamSwitchMap	{
	public static final int[] examOrdinals;
	public static final int[] examOrdinals2;

	static	{

		int[] arr = new int[ActType.values().length];
		examOrdinals2 = arr;
		arr[ActType.CHEST_EXP.ordinal()] = 1;


		int[] mapping = new int[ActType.values().length];
		examOrdinals = mapping;
		mapping[ActType.CHEST_EXP.ordinal()] = 1;
	}
}
