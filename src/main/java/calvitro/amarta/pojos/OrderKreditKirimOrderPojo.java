package calvitro.amarta.pojos;

/** The outcome of sending a credit order to a CMO: the text to show. */
public class OrderKreditKirimOrderPojo {
    private String message;

    public String getMessage() {
        return message;
    }
}
