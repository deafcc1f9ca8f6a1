package com.TalvoDor.Flipkad.models.city;

import com.TalvoDor.Flipkad.models.Country;

/**
 * One city; its id and name come from models.Country.
 */
public class Result extends Country {
}
