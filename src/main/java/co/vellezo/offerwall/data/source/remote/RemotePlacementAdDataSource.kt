/*
 * Declares an internal placement ad data source class with no body.
 */
package co.vellezo.offerwall.data.source.remote

internal class RemotePlacementAdDataSource
