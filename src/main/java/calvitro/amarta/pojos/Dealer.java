/*
 * Holds one dealer's details as public String fields, with no behavior.
 */
package calvitro.amarta.pojos;

public class Dealer {

    public String id, name, address, phone, accountNumber, mondayToFriday, saturday, sunday;
}
