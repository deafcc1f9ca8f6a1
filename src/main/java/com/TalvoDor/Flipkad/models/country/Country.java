/*
 * Body of RestAPI.getCountry; it shares its simple name with models.Country, so importing code
 * must choose one.
 */
package com.TalvoDor.Flipkad.models.country;

import java.util.List;

public class Country {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
