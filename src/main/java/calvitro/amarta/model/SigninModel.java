/*
 * A reply flag with a getter only; it stays false unless filled from outside the class.
 */
package calvitro.amarta.model;

public class SigninModel {
	private boolean status;

	public boolean isStatus() {
		return status;
	}
}
