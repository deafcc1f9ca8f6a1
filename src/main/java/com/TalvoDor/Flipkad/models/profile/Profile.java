package com.TalvoDor.Flipkad.models.profile;

/**
 * Body of RestAPI.postProfile: a single Result object, not a list like the other bodies.
 */
public class Profile {

    private Result result;

    public Result getResult() {
        return result;
    }
}
