package com.TalvoDor.Flipkad.models.near_by_category;

import java.util.List;

/**
 * Body of RestAPI.postNearByCategories: result is a list of category lists, so readers walk two
 * levels, alongside the location_ids strings.
 */
public class NearByCategory {

    private List<List<Result>> result;
    private List<String> location_ids;

    public List<List<Result>> getResult() {
        return result;
    }

    public List<String> getLocation_ids() {
        return location_ids;
    }
}
