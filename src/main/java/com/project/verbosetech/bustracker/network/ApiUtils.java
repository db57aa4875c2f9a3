package com.project.verbosetech.bustracker.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {

    // The backend's address: the system property "bustracker.base_url" sets it.
    private static final String BASE_URL = "http://localhost:8080/";

    // The backend sends each student with its school; settings are only read for a single school.
    private static final boolean SINGLE_SCHOOL = false;

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("bustracker.base_url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static boolean isSingleSchool() {
        return SINGLE_SCHOOL;
    }
}
