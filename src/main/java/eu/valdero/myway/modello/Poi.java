/*
 * Serializable record of a point of interest with names, location, category index and address
 * parts. Its category int is turned into a CategoryType by index, and getStringedAddress combines
 * city, territory and country into one display string.
 */
package eu.valdero.myway.modello;

import eu.valdero.myway.modello.enumerators.CategoryType;

import java.io.Serializable;

public class Poi implements Serializable {
    private int id;
    private String name_ita;
    private String name_eng;
    private String city;
    private String country;
    private Geopoint point;
    /**
     * Index into CategoryType.values(); getCategoryType relies on it being in range.
     */
    private int category;
    /**
     * Kept as a double here, while SuggestionRequest stores altitude as an int.
     */
    private double altitude;
    private String address;
    private String postalcode;
    private String formatted_address;
    private String external_uri;
    private String detail_data;
    private String territory;

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }



    public Geopoint getPoint() {
        return point;
    }

    public void setPoint(Geopoint point) {
        this.point = point;
    }

    /**
     * Replaces the point with a new Geopoint rather than changing the existing one.
     */
    public void setPoint(double lat, double lng) {
        this.point = new Geopoint(lat, lng);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName_ita() {
        return name_ita;
    }

    public void setName_ita(String name_ita) {
        this.name_ita = name_ita;
    }

    public String getName_eng() {
        return name_eng;
    }

    public void setName_eng(String name_eng) {
        this.name_eng = name_eng;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCategory() {
        return category;
    }

    /**
     * Uses the declaration order of CategoryType: 0 gives the first constant, and a value below 0
     * or past the last constant throws ArrayIndexOutOfBoundsException.
     */
    public CategoryType getCategoryType() {
        return CategoryType.values()[category];
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public String getExternal_uri() {
        return external_uri;
    }

    public void setExternal_uri(String external_uri) {
        this.external_uri = external_uri;
    }

    public String getDetail_data() {
        return detail_data;
    }

    public void setDetail_data(String detail_data) {
        this.detail_data = detail_data;
    }

    /**
     * Builds the place text. City "Roma", territory "Roma", country "IT" gives "Roma (Italia)".
     * City "Fiumicino", territory "Roma" gives "Fiumicino, Roma " followed by the country block.
     * The city comparison ignores case. Without a country the text keeps a trailing space.
     * Without city and territory only the country block is left.
     */
    public String getStringedAddress() {
        String cityBlock = "";
        String countryBlock = "";

        // When both are present and equal ignoring case, the name is shown once, taken from city.
        if (territory != null && city != null && city.equalsIgnoreCase(territory)) {
            cityBlock = city + " ";
        } else if (territory != null && city != null){
            // Both present but different: city first, then territory, comma separated.
            cityBlock = city + ", " + territory + " ";
        } else if (city != null || territory != null) {
            cityBlock = city != null ? city : territory;
            cityBlock +=" ";
        }
        // Skipped when country is null, so no empty parentheses appear.
        if(country != null)
            countryBlock = "("+ getConvertedCountry()+")" ;
        return cityBlock + countryBlock;
    }

    /**
     * Only the exact upper-case code IT is mapped; "it" or any other code is returned unchanged
     * inside the parentheses.
     */
    private String getConvertedCountry(){
        return "IT".equals(country) ? "Italia": country;
    }
}
