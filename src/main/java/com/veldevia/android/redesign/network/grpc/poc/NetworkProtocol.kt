/*
 * Protocols a network call can use, each with a lowercase title string.
 */
package com.veldevia.android.redesign.network.grpc.poc

enum class NetworkProtocol(val title: String) {
    Http("http"),
    Grpc("grpc"),
}
