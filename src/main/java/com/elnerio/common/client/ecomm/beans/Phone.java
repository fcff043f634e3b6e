/*
 * A JSON bean with no fields of its own; reading skips unknown properties.
 */
package com.elnerio.common.client.ecomm.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Phone extends AbstractJsonBean {
}
