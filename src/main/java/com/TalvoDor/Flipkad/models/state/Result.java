/*
 * Declares nothing of its own, so it carries exactly what Country has.
 */
package com.TalvoDor.Flipkad.models.state;

import com.TalvoDor.Flipkad.models.Country;

public class Result extends Country {
}
