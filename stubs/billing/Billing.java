package billing;

/**
 * Stand-in for the phone operator's billing service, which can't be had here: it charges nothing
 * and answers every fee unpaid.
 */
public class Billing {
	public static Billing service = new Billing();

	public boolean pay(int fee) {
		return false;
	}
}
