package calvitro.amarta.pojos;

/** One outcome of an order action: whether it went through, and the text to show. */
public class HasilDisetujuiPojo {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
