/*
 * Retrofit declarations of the backend calls. Paths have no leading slash, so they resolve under
 * the base URL's path. The authenticated calls send the given token unchanged as the Authorization
 * header.
 */
package com.project.verbosetech.bustracker.network;

import com.project.verbosetech.bustracker.model.Guardian;
import com.project.verbosetech.bustracker.model.GuardianUpdateRequest;
import com.project.verbosetech.bustracker.model.Student;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BusService {

    /**
     * Not authenticated: the phone number goes as the mobile_number query parameter.
     */
    @GET("api/guardians/check")
    Call<Guardian> checkExists(@Query("mobile_number") String phone);

    @GET("api/students")
    Call<ArrayList<Student>> students(@Header("Authorization") String token);

    @GET("api/guardians")
    Call<Guardian> guardians(@Header("Authorization") String token);

    /**
     * E.g. token "k" and id 5 send PUT api/students/5 with "Authorization: k", and the map is sent
     * as a flat JSON object.
     */
    @PUT("api/students/{id}")
    Call<Student> updateStudent(@Header("Authorization") String token, @Path("id") Integer id,
                                @Body HashMap<String, String> body);

    @DELETE("api/guardians/{id}")
    Call<Guardian> deleteGuardian(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * Takes no id in the path, unlike deleteGuardian.
     */
    @PUT("api/guardians")
    Call<Guardian> updateGuardian(@Header("Authorization") String token, @Body GuardianUpdateRequest request);
}
