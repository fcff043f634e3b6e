/*
 * Kinds of failure a network call result can report, each with a lowercase title.
 */
package com.veldevia.android.redesign.network.grpc.poc

enum class FailureType(val title: String) {
    Http("http"),
    Grpc("grpc"),
    Logic("logic"),
}
