package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Response object of processing a payment order
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZooZProcessingResponseObject extends ZoozResponseObject {

}
