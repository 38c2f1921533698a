/*
 * Holds a person's first and last name and a street, city and postal code, each with a getter and
 * setter.
 */
package app.imps.model;

public class PostalAddress {
    private String firstName;
    private String lastName;
    private String street;
    private String city;
    /**
     * The postal code is text, so leading zeros are kept; nothing checks its format.
     */
    private String postalCode;

    public String getStreet() { return street; }

    public String getCity() { return city; }

    public String getPostalCode() { return postalCode; }

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }

    public void setStreet(String street) { this.street = street; }

    public void setCity(String city) { this.city = city; }

    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public void setLastName(String lastName) { this.lastName = lastName; }


}
