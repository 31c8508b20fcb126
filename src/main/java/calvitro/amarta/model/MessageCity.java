/*
 * Holds a city id, a name and a region id, each with a getter and setter.
 */
package calvitro.amarta.model;

public class MessageCity {

	/**
	 * There is no explicit constructor, so all three fields are null until their setters run.
	 */
	private String id_city;
	private String city_name;
	private String id_city_region;

	public String getIdCity() {
		return id_city;
	}

	public void setIdCity(String idCity) {
		this.id_city = idCity;
	}

	public String getCityName() {
		return city_name;
	}

	public void setCityName(String cityName) {
		this.city_name = cityName;
	}

	public String getIdCityRegion() {
		return id_city_region;
	}

	public void setIdCityRegion(String id_city_region) {
		this.id_city_region = id_city_region;
	}

}
