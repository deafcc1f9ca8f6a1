/*
 * Holds a list of Result entries, exposed only through a getter.
 */
package com.TalvoDor.Flipkad.models.state;

import java.util.List;

public class State {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
