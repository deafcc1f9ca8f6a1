package com.TalvoDor.Flipkad.models.country;

import com.TalvoDor.Flipkad.models.Country;

/**
 * One country; its id and name come from models.Country.
 */
public class Result extends Country {
}
