package calvitro.amarta.model;

import java.util.List;

/**
 * The server's reply envelope: JSON keys status, message and info.
 */
public class GenericModel<T> {
	private boolean status;
	private List<T> message;
	private String info;

	public boolean isStatus() {
		return status;
	}

	public List<T> getMessage() {
		return message;
	}

	public String getInfo() {
		return info;
	}
}
