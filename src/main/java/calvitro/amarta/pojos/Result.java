package calvitro.amarta.pojos;

import java.util.List;

/** The reply envelope of the Retrofit 2 calls: JSON keys status and message. */
public class Result<T> {
    private boolean status;
    private List<T> message;

    public boolean isStatus() {
        return status;
    }

    public List<T> getMessage() {
        return message;
    }
}
