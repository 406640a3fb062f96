/*
 * Builds two identical tables indexed by ActType ordinal, giving LUNG_ONE case 1 and LUNG_TWO case
 * 2, while every other ActType keeps the array default 0.
 */
package vic.tools.ppebundle.billing;

import vic.tools.ppebundle.exam.ActType;

public final class LungSwitchMap	{

	public static final int[] lungOrdinals;
	public static final int[] lungOrdinals2;

	static	{

		lungOrdinals2 = new int[ActType.values().length];
		lungOrdinals2[ActType.LUNG_ONE.ordinal()] = 1;
		lungOrdinals2[ActType.LUNG_TWO.ordinal()] = 2;


		lungOrdinals = new int[ActType.values().length];
		lungOrdinals[ActType.LUNG_ONE.ordinal()] = 1;
		lungOrdinals[ActType.LUNG_TWO.ordinal()] = 2;
	}
}
