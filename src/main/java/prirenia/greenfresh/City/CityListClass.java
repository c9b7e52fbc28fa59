/*
 * Holds one city row for CityListAdapter: id, name, latitude, longitude and radius as strings,
 * plus the checked flag that drives the row's radio button. The strings start empty, so the
 * getters return "" rather than null until a setter runs.
 */
package prirenia.greenfresh.City;

public class CityListClass {
    private String id = "";
    private String cityName = "";
    /**
     * False by default; CityListAdapter.setSelectedIndex clears it on every item but the tapped
     * one.
     */
    boolean Checked;
    private String cityLatt = "";
    private String cityLongg = "";
    private String radious = "";


    public String getCityId() {
        return id;
    }

    public void setCityId(String id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean getChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

    public String getCityLatt() {
        return cityLatt;
    }

    public void setCityLatt(String cityLatt) {
        this.cityLatt = cityLatt;
    }

    public String getCityLongg() {
        return cityLongg;
    }

    public void setCityLongg(String cityLongg) {
        this.cityLongg = cityLongg;
    }

    public String getRadious() {
        return radious;
    }

    public void setRadious(String radious) {
        this.radious = radious;
    }
}
