package org.prinelix.relativity.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MoneyUtil {
	/**
	 * converts yuan to cents.
	 */
	public static long yuanToCent(double number) {
		// Goes through the plain decimal text, e.g. 12.3 becomes "12.3" and then 1230, and 1.0E7
		// becomes "10000000".
		return Long.parseLong(moneyYuanToFen(BigDecimal.valueOf(number).toPlainString()));
	}

	/**
	 * converts yuan to cents.
	 */
	public static long yuanToCent(String money) {
		return Long.parseLong(moneyYuanToFen(money));
	}

	/**
	 * converts yuan to cents.
	 */
	public static long yuanToCent(Long number) {
		return Long.parseLong(moneyYuanToFen(number.toString()));
	}

	/**
	 * converts cents to a yuan string.
	 */
	public static String fenToYuan(Long number) {
		return moneyFenToYuan(String.valueOf(number));
	}

	/**
	 * formats a value in hundredths as a decimal string.
	 */
	public static String rateDown(Long number) {
		// Inserts a decimal point two places from the right: 125 gives "1.25".
		return moneyFenToYuan(String.valueOf(number));
	}

	/**
	 * formats a value in hundredths as a decimal string.
	 */
	public static String rateDown(Integer number) {
		return moneyFenToYuan(String.valueOf(number));
	}

	/**
	 * keep one decimal place only
	 */
	public static String normalize(Long number) {
		// Values below 100000 get the fixed label. Larger ones are divided by 100000 and given one
		// decimal with DecimalFormat's half-even rounding: 100000 gives "1K", 145000 gives "1.4K",
		// 155000 gives "1.6K".
		String result = "低于1K";

		if (number >= 100000) {
			NumberFormat nf = new DecimalFormat("#.#");
			result = nf.format(number / 100000d) + "K";
		}

		return result;

	}
	
	/**
	 * Prints the thresholds and the .4/.5 midpoints, so the rounding of normalize can be checked
	 * by eye.
	 */
	public static  void  main(String[] args){
		System.out.println(normalize(100L));
		System.out.println(normalize(1000L));
		System.out.println(normalize(10000L));
		System.out.println(normalize(100000L));
		System.out.println(normalize(1000000L));
		System.out.println(normalize(10000000L));
		System.out.println(normalize(100000000L));
		System.out.println(normalize(150L));
		System.out.println(normalize(1500L));
		System.out.println(normalize(15000L));
		System.out.println(normalize(150000L));
		System.out.println(normalize(1500000L));
		System.out.println(normalize(15000000L));
		System.out.println(normalize(150000000L));
		System.out.println(normalize(140L));
		System.out.println(normalize(1400L));
		System.out.println(normalize(14000L));
		System.out.println(normalize(140000L));
		System.out.println(normalize(1400000L));
		System.out.println(normalize(14000000L));
		System.out.println(normalize(140000000L));
		System.out.println(normalize(145L));
		System.out.println(normalize(1450L));
		System.out.println(normalize(14500L));
		System.out.println(normalize(145000L));
		System.out.println(normalize(1450000L));
		System.out.println(normalize(14500000L));
		System.out.println(normalize(145000000L));
		System.out.println(normalize(155L));
		System.out.println(normalize(1550L));
		System.out.println(normalize(15500L));
		System.out.println(normalize(155000L));
		System.out.println(normalize(1550000L));
		System.out.println(normalize(15500000L));
		System.out.println(normalize(155000000L));
		
	}

	/**
	 * converts a yuan amount to cents, keeping at most two decimal places
	 * without rounding.
	 */
	public static String moneyYuanToFen(String amount) {
		// Digits after the second decimal place are dropped, not rounded: "12" gives 1200, "1.5"
		// gives 150, "1.239" gives 123, "-1.5" gives -150. Blank input is returned unchanged.
		if (!isEmpty(amount)) {
			if (-1 == amount.indexOf(".")) {
				amount = (Long.parseLong(amount) * 100) + "";
			} else {
				long money_fen = (Long.parseLong(amount.substring(0, amount
						.indexOf("."))) * 100);// yuan
				// The fraction takes the amount's sign, also when the yuan part is "-0".
				long sign = amount.startsWith("-") ? -1 : 1;
				String pointBehind = amount.substring(amount.indexOf(".") + 1);
				if (pointBehind.length() == 1) {
					amount = (money_fen + sign * Long.parseLong(pointBehind) * 10) + "";
				} else
				{
					long pointString_1 = Long.parseLong(pointBehind.substring(
							0, 1));
					long pointString_2 = Long.parseLong(pointBehind.substring(
							1, 2));
					if (pointString_1 == 0) {
						amount = (money_fen + sign * pointString_2) + "";
					} else {
						amount = (money_fen + sign * (pointString_1 * 10 + pointString_2))
								+ "";
					}
				}
			}
		}
		return amount;
	}

	/**
	 * unused; converts yuan to cents, rounding on the third decimal place.
	 */
	private static String moneyYuanToFenByRound(String amount) {
		if (!isEmpty(amount)) {
			if (-1 == amount.indexOf(".")) {
				amount = (Integer.parseInt(amount) * 100) + "";
			} else {
				int money_fen = (Integer.parseInt(amount.substring(0, amount
						.indexOf("."))) * 100);// yuan
				String pointBehind = amount.substring(amount.indexOf(".") + 1);
				if (pointBehind.length() == 1) {
					amount = (money_fen + Integer.parseInt(pointBehind) * 10)
							+ "";
				} else {
					int pointString_1 = Integer.parseInt(pointBehind.substring(
							0, 1));// fen
					int pointString_2 = Integer.parseInt(pointBehind.substring(
							1, 2));// li
					if (pointBehind.length() > 2) {
						if (Integer.parseInt(pointBehind.substring(2, 3)) >= 5) {
							if (pointString_2 == 9) {
								if (pointString_1 == 9) {
									pointString_1 = 0;
									pointString_2 = 0;
									money_fen = money_fen + 100;
								} else {
									pointString_1 = pointString_1 + 1;
									pointString_2 = 0;
								}
							} else {
								pointString_2 = pointString_2 + 1;
							}
						}
					}
					if (pointString_1 == 0) {
						amount = (money_fen + pointString_2) + "";
					} else {
						amount = (money_fen + pointString_1 * 10 + pointString_2)
								+ "";
					}
				}
			}
		}
		return amount;
	}

	/**
	 * converts a cent amount to a yuan string.
	 */
	private static String moneyFenToYuan(String amount) {
		// Pads to two decimals: "5" gives "0.05", "45" gives "0.45", "12345" gives "123.45", "-5"
		// gives "-0.05". Text that already contains a dot is returned unchanged.
		if (!isEmpty(amount) && amount.indexOf(".") <= -1) {
			if (amount.startsWith("-")) {
				amount = "-" + moneyFenToYuan(amount.substring(1));
			} else if (amount.length() == 1) {
				amount = "0.0" + amount;
			} else if (amount.length() == 2) {
				amount = "0." + amount;
			} else // >=3
			{
				amount = amount.substring(0, amount.length() - 2) + "."
						+ amount.substring(amount.length() - 2);
			}
		}
		return amount;
	}

	/**
	 * 确认字符是否为空
	 */
	private static boolean isEmpty(String input) {
		// Counts as blank when the input is null, empty, or only whitespace.
		return input == null || input.length() == 0
				|| input.replaceAll("\\s", "").length() == 0;
	}
}
