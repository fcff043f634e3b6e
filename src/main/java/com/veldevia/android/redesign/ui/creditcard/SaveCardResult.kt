/*
 * Models a card-save outcome: an Error wrapping its ResponseException, or a Success pairing the
 * gateway response with the SaveCardParams used.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.network.responseexception.ResponseException

import unnamed.GatewayRequestParams
import unnamed.SaveCardParams

sealed class SaveCardResult {

    data class Error(val exception: ResponseException): SaveCardResult()
    data class Success(val response: GatewayRequestParams, val saveCardParams: SaveCardParams): SaveCardResult()
}
