/*
 * Registration payload that the app fills through the setters and sends; MoshiConverterFactory
 * writes it as a request body wrapped as {"data": ...}, with attributes named by the @Json keys.
 * Unlike the other models in this package, it has setters.
 */
package be.bravinix.app.android.data.api.javamodels;

import com.squareup.moshi.Json;

import java.util.Date;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource of type "register-data", sent to register a participant. Facebook holds the Facebook access token of a Facebook registration.
 */
@SuppressWarnings("unused")
@JsonApi(type = "register-data")
public class RegisterData extends Resource {

    @Json(name = "firstName")
    private String firstName;
    @Json(name = "lastName")
    private String lastName;
    /**
     * Written by whatever Date adapter the Moshi instance carries; the converter factory adds no
     * date handling of its own.
     */
    @Json(name = "birthDate")
    private Date birthDate;
    @Json(name = "email")
    private String email;
    /**
     * location is a plain string attribute here, not a relationship to a GeoLocation resource.
     */
    @Json(name = "location")
    private String location;
    @Json(name = "password")
    private String password;
    @Json(name = "facebook")
    private String facebook;
    @Json(name = "image")
    private String image;

    public String getFirstName() {
        return firstName;
    }

    /**
     * Each setter stores the value as given, with no validation or trimming, so any checks must
     * happen before the request is built.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
