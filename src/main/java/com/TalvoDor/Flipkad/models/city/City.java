package com.TalvoDor.Flipkad.models.city;

import java.util.List;

/**
 * Body of RestAPI.postCity: the cities of one state, as id and name pairs.
 */
public class City {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
